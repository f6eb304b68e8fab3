package com.welvotec.kingfisher.vo;

/**
 * An application of the current user (t_apply, t_apply_finish).
 */
public class ApplyTransferVo extends ApplyListItemVo {

	private int me_user_id;

	public void setMe_user_id(int me_user_id) {
		this.me_user_id = me_user_id;
	}
}
