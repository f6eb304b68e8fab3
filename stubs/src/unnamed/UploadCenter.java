// Stand-in for an internal of the card SDK (package "unnamed"): the uploads of card pictures to the card service.
// locationStore holds the pictures waiting (appended by the capture screen or by uploadImage). The monitor's
// uploader thread sends each waiting picture that the scheduler has not had tried since its last reset, and runs
// until none is left or it is told to stop. A picture the service took leaves the store; one it did not take stays
// and is tried again after the next reset. Each result goes to CameraUiHelper.uploadListener on the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import cn.meldetro.ctrl.module.RqUploadLocation;
import cn.meldetro.uploadSdk.MkxBackUpload;

public final class UploadCenter {

	/** The pictures waiting for upload; changed on the main thread only. */
	public static final class LocationStore {
		public volatile RqUploadLocation[] locations = null;
	}

	/** Which waiting pictures have been tried since the last reset; each is tried once. */
	public static final class Scheduler {
		private final Set<String> tried = new HashSet<String>();

		/** Every waiting picture is to be tried again. */
		public synchronized void reset() {
			tried.clear();
		}

		synchronized boolean take(String carduuid) {
			return tried.add(carduuid);
		}
	}

	/** The uploader thread. */
	public final class Monitor {
		private boolean running = false;
		private Thread thread = null;

		/** Starts the uploader (true), or has it stop after the upload in hand (false). */
		public synchronized void setRunning(boolean run) {
			running = run;
			if (run && thread == null) {
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						work();
					}
				}, "card-upload");
				thread.setDaemon(true);
				thread.start();
			}
		}

		/** The next picture to send, or null, in which case the uploader ends. */
		private synchronized RqUploadLocation next() {
			RqUploadLocation[] waiting = locationStore.locations;
			if (running && waiting != null) {
				for (RqUploadLocation location : waiting) {
					if (scheduler.take(location.carduuid)) {
						return location;
					}
				}
			}
			running = false;
			thread = null;
			return null;
		}
	}

	public final Scheduler scheduler = new Scheduler();
	public final Monitor monitor = new Monitor();
	public final LocationStore locationStore = new LocationStore();

	private final CameraUiHelper app;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	UploadCenter(CameraUiHelper app) {
		this.app = app;
	}

	/** See CameraUiHelper.uploadImage. */
	void add(String picture, long time) {
		String carduuid = picture;
		if (picture.indexOf('/') >= 0) {
			carduuid = UUID.randomUUID().toString();
			File folder = app.pictureFolder();
			folder.mkdirs();
			try {
				Files.copy(new File(picture).toPath(), new File(folder, carduuid).toPath());
			} catch (IOException e) {
				report(picture, time, "cannot read the picture: " + e);
				return;
			}
		}
		if (carduuid.length() == 0) {
			report(carduuid, time, "no picture");
			return;
		}
		RqUploadLocation[] waiting = locationStore.locations;
		boolean known = false;
		if (waiting != null) {
			for (RqUploadLocation location : waiting) {
				known |= carduuid.equals(location.carduuid);
			}
		}
		if (!known) {
			RqUploadLocation location = new RqUploadLocation();
			location.carduuid = carduuid;
			location.time = time;
			List<RqUploadLocation> all = new ArrayList<RqUploadLocation>();
			if (waiting != null) {
				for (RqUploadLocation old : waiting) {
					all.add(old);
				}
			}
			all.add(location);
			locationStore.locations = all.toArray(new RqUploadLocation[all.size()]);
		}
		monitor.setRunning(true);
	}

	private void work() {
		RqUploadLocation location;
		while ((location = monitor.next()) != null) {
			String refusal;
			try {
				byte[] picture = Files.readAllBytes(new File(app.pictureFolder(), location.carduuid).toPath());
				refusal = app.netClient.upload(location.carduuid, location.time, picture);
			} catch (IOException e) {
				refusal = "cannot read the picture: " + e;
			}
			report(location.carduuid, location.time, refusal);
		}
	}

	/** On the main thread: a taken picture leaves the store; the listener hears the result (refusal null = taken). */
	private void report(final String carduuid, final long time, final String refusal) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (refusal == null) {
					RqUploadLocation[] waiting = locationStore.locations;
					List<RqUploadLocation> kept = new ArrayList<RqUploadLocation>();
					if (waiting != null) {
						for (RqUploadLocation location : waiting) {
							if (!carduuid.equals(location.carduuid)) {
								kept.add(location);
							}
						}
					}
					locationStore.locations = kept.toArray(new RqUploadLocation[kept.size()]);
				}
				MkxBackUpload listener = app.uploadListener;
				if (listener == null) {
					return;
				}
				if (refusal == null) {
					listener.onUploaded(carduuid, time);
				} else {
					listener.onFailed(carduuid, refusal);
				}
			}
		});
	}
}
