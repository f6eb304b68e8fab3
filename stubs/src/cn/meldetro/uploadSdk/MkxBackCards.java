// Stand-in for the card SDK's MkxBackCards: the answer of MkxServer.getDataWithUUID / getDataWithTime, on the main thread.
package cn.meldetro.uploadSdk;

import java.util.List;

public interface MkxBackCards {

	/** The recognised cards asked for (those not recognised yet are left out): in the order of the uuids asked for, or in upload order for a time; may be empty. */
	void onCards(List<MkxCard> cards);

	void onFailed(String reason);
}
