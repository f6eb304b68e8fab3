package com.welvotec.kingfisher.thread;

/**
 * Runs a BackCall on a new background thread: onStart does the work there, then onFinish is
 * called on the same thread when onStart has returned.
 */
public class RequestThread extends Thread {

	/**
	 * The work of a RequestThread.
	 */
	public interface BackCall {
		/** The work itself, run off the UI thread. */
		public void onStart();

		/** Called after onStart has returned. */
		public void onFinish();
	}

	private BackCall backCall;

	public RequestThread(BackCall backCall) {
		this.backCall = backCall;
	}

	/**
	 * Starts the thread.
	 */
	public void execute() {
		start();
	}

	@Override
	public void run() {
		try {
			backCall.onStart();
		} finally {
			backCall.onFinish();
		}
	}
}
