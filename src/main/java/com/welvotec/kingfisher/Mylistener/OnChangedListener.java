package com.welvotec.kingfisher.Mylistener;

/**
 * 状态变化监听接口
 */

public interface OnChangedListener {
	/**
	 * 
	 * @param CheckState 新的状态
	 */
	public void OnChanged(boolean CheckState);
}
