package com.welvotec.kingfisher.weiget;

/**
 * Chooser of how to send or share; only its listener is used by the screens.
 */
public class SelectContactDialog {

	/**
	 * Told which entry of the chooser was picked.
	 */
	public interface SelectListener {
		void onFragmentItemSelect(int id);
	}
}
