// Stand-in for the card SDK's recognition service (a server that cannot be had here) and its client
// (CameraUiHelper.netClient), in process. The service keeps, for the whole process, the auths it issued and each
// uploaded picture under its card uuid and upload time. It recognises nothing: the fields of a card are those a test
// gives it with recognise(carduuid, card). It answers only with what it holds:
//  - auth: refuses an empty app key or user, else issues a token, which the client keeps (see AuthCallback);
//  - requestCards: the recognised cards among the uuids asked for, in that order, or, with no uuids, the recognised
//    cards whose upload time (seconds) is at or after the time asked for, in upload order;
//  - requestCardImage: the picture held for a card;
//  - upload (from the uploader thread): keeps the picture.
// Requests need the token kept on the phone to be one the service issued ("not authorised" otherwise).
// Answers reach the callbacks on the main thread.
// For tests: recognise, uploadedUuids, clear.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.meldetro.uploadSdk.MkxBackCards;
import cn.meldetro.uploadSdk.MkxBackPicture;
import cn.meldetro.uploadSdk.MkxCard;

public final class CardService {

	private static final class Held {
		long time;
		byte[] picture;
		MkxCard card;
	}

	private static final Set<String> tokens = new HashSet<String>();
	private static final Map<String, Held> held = new LinkedHashMap<String, Held>();

	private final CameraUiHelper app;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	CardService(CameraUiHelper app) {
		this.app = app;
	}

	public void auth(String deviceUuid, String userUuid, final String appKey, final AuthCallback callback) {
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userUuid)) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onRefused("an app key and a user are needed");
				}
			});
			return;
		}
		final String token = UUID.randomUUID().toString();
		synchronized (CardService.class) {
			tokens.add(token);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onAuthorised(token, appKey);
			}
		});
	}

	public void requestCards(long time, String[] uuids, final MkxBackCards callback) {
		final String refusal = checkAuth();
		final List<MkxCard> cards = new ArrayList<MkxCard>();
		if (refusal == null) {
			synchronized (CardService.class) {
				if (uuids.length > 0) {
					for (String carduuid : uuids) {
						Held card = held.get(carduuid);
						if (card != null && card.card != null) {
							cards.add(card.card);
						}
					}
				} else {
					for (Held card : held.values()) {
						if (card.card != null && card.time >= time) {
							cards.add(card.card);
						}
					}
				}
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (refusal == null) {
					callback.onCards(cards);
				} else {
					callback.onFailed(refusal);
				}
			}
		});
	}

	public void requestCardImage(final String carduuid, final MkxBackPicture callback) {
		String refusal = checkAuth();
		byte[] picture = null;
		if (refusal == null) {
			synchronized (CardService.class) {
				Held card = held.get(carduuid);
				picture = card == null ? null : card.picture;
			}
			if (picture == null) {
				refusal = "no picture for card " + carduuid;
			}
		}
		final String answerRefusal = refusal;
		final byte[] answerPicture = picture;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (answerRefusal == null) {
					callback.onPicture(carduuid, answerPicture);
				} else {
					callback.onFailed(answerRefusal);
				}
			}
		});
	}

	/** Keeps a picture; returns null when taken, else why not. */
	String upload(String carduuid, long time, byte[] picture) {
		String refusal = checkAuth();
		if (refusal != null) {
			return refusal;
		}
		synchronized (CardService.class) {
			Held card = held.get(carduuid);
			if (card == null) {
				card = new Held();
				held.put(carduuid, card);
			}
			card.time = time;
			card.picture = picture;
			if (card.card != null) {
				card.card.time = time;
			}
		}
		return null;
	}

	private String checkAuth() {
		String token = app.auth.token;
		synchronized (CardService.class) {
			return token != null && tokens.contains(token) ? null : "not authorised";
		}
	}

	/**
	 * For tests: the fields "recognised" on a card's picture. The card's carduuid and time are set (the time is
	 * the upload time, or now if no picture is held yet); requestCards answers it from then on.
	 */
	public static synchronized void recognise(String carduuid, MkxCard card) {
		Held known = held.get(carduuid);
		if (known == null) {
			known = new Held();
			known.time = System.currentTimeMillis() / 1000;
			held.put(carduuid, known);
		}
		card.carduuid = carduuid;
		card.time = known.time;
		known.card = card;
	}

	/** For tests: the card uuids whose pictures the service holds, in upload order. */
	public static synchronized List<String> uploadedUuids() {
		List<String> uuids = new ArrayList<String>();
		for (Map.Entry<String, Held> entry : held.entrySet()) {
			if (entry.getValue().picture != null) {
				uuids.add(entry.getKey());
			}
		}
		return uuids;
	}

	/** For tests: forgets all auths, pictures and cards. */
	public static synchronized void clear() {
		tokens.clear();
		held.clear();
	}
}
