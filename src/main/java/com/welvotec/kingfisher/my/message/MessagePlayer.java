package com.welvotec.kingfisher.my.message;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.welvotec.kingfisher.R;

/**
 * Plays a voice message file. While it plays, the handler gets message 15 with the drawable of
 * the next animation frame for the playing bubble (left or right, from the message's user type),
 * and the bubble's still image when it stops.
 */
public class MessagePlayer {

	/**
	 * what of the handler messages; obj is a drawable resource id
	 */
	private static final int PLAYING_IMAGE = 15;

	private static final int FRAME_TIME = 300;

	private static final int[] LEFT_FRAMES = { R.drawable.sound_left_item_bg1,
			R.drawable.sound_left_item_bg2, R.drawable.sound_left_item_bg3 };

	private static final int[] RIGHT_FRAMES = { R.drawable.sound_right_item_bg1,
			R.drawable.sound_right_item_bg2, R.drawable.sound_right_item_bg3 };

	private Handler handler;

	private MediaPlayer mediaPlayer;

	/**
	 * user type of the message: 1 sent by the user (right bubble), otherwise received (left)
	 */
	private int type;

	private int frame;

	public MessagePlayer(Activity activity) {
		// The volume keys of the chat screen then control the playback volume.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Plays the file at path from the start; a message that is still playing is stopped first.
	 */
	public void startPlayer(String path) {
		stopPlayer();
		if (path == null) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayer();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// A missing or unreadable file plays nothing.
			e.printStackTrace();
			stopPlayer();
			return;
		}
		frame = 0;
		if (handler != null) {
			handler.post(animation);
		}
	}

	private void stopPlayer() {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.release();
		mediaPlayer = null;
		if (handler != null) {
			handler.removeCallbacks(animation);
			handler.obtainMessage(PLAYING_IMAGE, type == 1 ? R.drawable.sound_right_item_bg
					: R.drawable.sound_left_item_bg).sendToTarget();
		}
	}

	/**
	 * Posts the next frame and schedules itself again while the player runs.
	 */
	private Runnable animation = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer == null) {
				return;
			}
			int[] frames = type == 1 ? RIGHT_FRAMES : LEFT_FRAMES;
			handler.obtainMessage(PLAYING_IMAGE, frames[frame % frames.length]).sendToTarget();
			frame++;
			handler.postDelayed(this, FRAME_TIME);
		}
	};
}
