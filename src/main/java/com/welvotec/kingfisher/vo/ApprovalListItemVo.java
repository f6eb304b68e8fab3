package com.welvotec.kingfisher.vo;

/**
 * An application waiting for the current user's approval (t_approval_transfer).
 */
public class ApprovalListItemVo extends ApplyListItemVo {

	private int meUserId;

	public void setMeUserId(int meUserId) {
		this.meUserId = meUserId;
	}
}
