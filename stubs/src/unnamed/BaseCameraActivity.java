// Stand-in for an internal of the card SDK (package "unnamed"): the base of the card capture screen, running the
// stand-in camera device (CameraWrapper). The device opens in onResume (configureCamera, then onCameraStarted) and
// closes in onPause. When the shutter has been pressed (moduleAutoFocus.start()), the device takes its picture: the
// file named by the system property "kingfisher.camera.picture". Its bytes go to onPreviewReady (the shutter moment),
// onPictureTaken, and the preview then stops (onPreviewFrozen). Without a picture the screen says so and closes.
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Arrays;

import cn.meldetro.uploadSdk.MkxServer;

public abstract class BaseCameraActivity extends Activity implements SurfaceHolder.Callback {

	/** The card SDK's state (auth, uploads) of the application. */
	public CameraUiHelper hApp;
	/** The preview surface; set by the subclass. */
	public SurfaceView mSurfaceView;
	public ShutterSound camSound;
	public CameraGuard muDestroyCamera;
	public AutoFocus moduleAutoFocus;

	private CameraWrapper camera = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hApp = MkxServer.getServer(getApplication()).getApp();
		camSound = new ShutterSound();
		muDestroyCamera = new CameraGuard();
		moduleAutoFocus = new AutoFocus(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = new CameraWrapper();
		muDestroyCamera.state.flags[CameraGuard.OPEN] = true;
		configureCamera(camera);
		onCameraStarted();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		camSound.release();
		super.onDestroy();
	}

	/** Sets up the device's parameters, once it is open. */
	protected abstract void configureCamera(CameraWrapper camera);

	/** The device is open and set up. */
	protected abstract void onCameraStarted();

	/** The shutter moment: the picture is being taken. */
	protected abstract void onPreviewReady();

	/** The picture taken (encoded bytes, as in the file). */
	protected abstract void onPictureTaken(byte[] data);

	/** The live preview has stopped after a picture. */
	protected abstract void onPreviewFrozen();

	/** Closes the screen. */
	public void finishCapture() {
		finish();
	}

	/** Closes the device; a picture not yet taken is dropped. */
	void closeCamera() {
		camera = null;
		Arrays.fill(muDestroyCamera.state.flags, false);
		moduleAutoFocus.cancel();
	}

	/** Takes the picture, once focused (see AutoFocus). */
	void takePicture() {
		if (camera == null) {
			return;
		}
		byte[] picture;
		String problem = null;
		try {
			picture = camera.takePicture();
			if (picture == null) {
				problem = "no picture: " + CameraWrapper.SETTING + " is not set";
			}
		} catch (IOException e) {
			picture = null;
			problem = "no picture: " + e;
		}
		if (picture == null) {
			Toast.makeText(this, "Camera: " + problem, Toast.LENGTH_LONG).show();
			finishCapture();
			return;
		}
		onPreviewReady();
		onPictureTaken(picture);
		muDestroyCamera.state.flags[CameraGuard.PREVIEW] = false;
		onPreviewFrozen();
	}

	// The stand-in device draws no frames, so the surface's life needs no handling.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
