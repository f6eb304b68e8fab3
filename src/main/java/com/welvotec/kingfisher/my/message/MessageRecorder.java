package com.welvotec.kingfisher.my.message;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.util.KeepFile;

import java.io.File;

/**
 * Records one voice message into the recorder folder, to getFilePath() + ".mp3". MyMessageActivity
 * drives it from the touch of the sound button: startRecording on press, setOutside while the
 * finger moves off or back onto the button, stopRecording on release, then getTime (milliseconds)
 * and getFilePath to send it, or setDeleteFile(true) to drop it. While it records, the handler gets
 * message 12 with the volume drawable, or 14 while the finger is outside (release cancels), and 13
 * when it stops.
 */
public class MessageRecorder {

	private static final int VOLUME_IMAGE = 12;
	private static final int HIDE_IMAGE = 13;
	private static final int CANCEL_IMAGE = 14;

	private static final int VOLUME_TIME = 200;

	private static final int[] VOLUME_IMAGES = { R.drawable.send_sound_pupu_gb1,
			R.drawable.send_sound_pupu_gb2, R.drawable.send_sound_pupu_gb3,
			R.drawable.send_sound_pupu_gb4, R.drawable.send_sound_pupu_gb5,
			R.drawable.send_sound_pupu_gb6, R.drawable.send_sound_pupu_gb7 };

	private MediaRecorder recorder;
	private Handler handler;

	/**
	 * path of the last recording without the ".mp3" ending
	 */
	private String filePath;

	private long startTime;

	/**
	 * length of the last recording in milliseconds
	 */
	private int time;

	private boolean start;

	private boolean outside;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void startRecording() {
		if (start) {
			return;
		}
		File dir = new File(KeepFile.recorderPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		filePath = KeepFile.recorderPath() + System.currentTimeMillis();
		time = 0;
		outside = false;
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(filePath + ".mp3");
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// No microphone or no permission: nothing is recorded and isStart stays false.
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}
		startTime = SystemClock.elapsedRealtime();
		start = true;
		if (handler != null) {
			handler.post(volume);
		}
	}

	public void stopRecording() {
		if (!start) {
			return;
		}
		start = false;
		time = (int) (SystemClock.elapsedRealtime() - startTime);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop throws when nothing was recorded yet; the file is then unusable.
			e.printStackTrace();
			time = 0;
		}
		recorder.release();
		recorder = null;
		if (handler != null) {
			handler.removeCallbacks(volume);
			handler.obtainMessage(HIDE_IMAGE).sendToTarget();
		}
	}

	public boolean isStart() {
		return start;
	}

	public int getTime() {
		return time;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * true deletes the file of the last recording (too short, or released outside the button).
	 */
	public void setDeleteFile(boolean deleteFile) {
		if (deleteFile && !start && filePath != null) {
			KeepFile.deleteFile(filePath + ".mp3");
		}
	}

	public void setOutside(boolean outside) {
		this.outside = outside;
	}

	/**
	 * Posts the volume (or the cancel image) and schedules itself again while recording.
	 */
	private Runnable volume = new Runnable() {
		@Override
		public void run() {
			if (!start) {
				return;
			}
			if (outside) {
				handler.obtainMessage(CANCEL_IMAGE).sendToTarget();
			} else {
				int level = recorder.getMaxAmplitude() * VOLUME_IMAGES.length / 32768;
				handler.obtainMessage(VOLUME_IMAGE, VOLUME_IMAGES[Math.min(level, VOLUME_IMAGES.length - 1)])
						.sendToTarget();
			}
			handler.postDelayed(this, VOLUME_TIME);
		}
	};
}
