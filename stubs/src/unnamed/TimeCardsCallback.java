// Stand-in for an internal of the card SDK (package "unnamed"): passes the card service's answer to a request for the cards since a time
// on to the app's MkxBackCards. (The server it is made with is not needed by the stand-in.)
package unnamed;

import java.util.List;

import cn.meldetro.uploadSdk.MkxBackCards;
import cn.meldetro.uploadSdk.MkxCard;
import cn.meldetro.uploadSdk.MkxServer;

public final class TimeCardsCallback implements MkxBackCards {

	private final MkxBackCards getter;

	public TimeCardsCallback(MkxServer server, MkxBackCards getter) {
		this.getter = getter;
	}

	@Override
	public void onCards(List<MkxCard> cards) {
		getter.onCards(cards);
	}

	@Override
	public void onFailed(String reason) {
		getter.onFailed(reason);
	}
}
