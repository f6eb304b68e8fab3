/*
 * Runs a landscape, full-screen card capture screen on top of BaseCameraActivity. configureCamera
 * sets JPEG output, a 16:9 or 4:3 picture size with a preview of the same ratio, and macro focus.
 * The shutter works in two steps: the first tap may start a capture, and onPictureTaken decodes
 * that JPEG, shrinks it into a square box and shows it in imageView as lastBitmap. The second tap
 * saves that bitmap, records its card id and time in the upload center's location list and starts
 * its upload. After that the screen closes if DEL_CARD was passed and otherwise returns to live
 * preview; the retake button also returns to live preview without saving, and back closes.
 */
package cn.meldetro.uploadSdk;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import cn.meldetro.ctrl.module.RqUploadLocation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AspectTolerance;
import unnamed.BaseCameraActivity;
import unnamed.ByteImageSource;
import unnamed.CameraControls;
import unnamed.CameraLayout;
import unnamed.CameraSession;
import unnamed.CameraStateListener;
import unnamed.CameraUiHelper;
import unnamed.CameraWrapper;
import unnamed.CaptureModeController;
import unnamed.Dismissible;
import unnamed.PreviewLayoutAdjuster;
import unnamed.PreviewResumer;
import unnamed.PreviewSizeChooser;
import unnamed.UploadCenter;
import unnamed.ViewAnimator;
import unnamed.ViewRemover;

public final class MkxActivityCamera extends BaseCameraActivity implements View.OnClickListener, CameraStateListener, Dismissible {
	// Extras
	public static final String PIC_NUM = "PIC_NUM";
	/**
	 * When this extra carries any non-null string, a confirmed shot closes the screen instead of
	 * returning to live preview.
	 */
	public static final String DEL_CARD = "DEL_CARD";

	public CameraLayout drWindow;

	private String delCardExtra = null;
	/**
	 * Bitmap shown in imageView after a capture; it is what the second shutter tap saves, and it
	 * is recycled when the next capture replaces it.
	 */
	public Bitmap lastBitmap = null;
	/**
	 * Counts confirmed shots whose save returned a non-null card id, including an empty one.
	 */
	public int uploadCount = 0;

	private CameraSession cameraController;

	private CaptureModeController modeController;

	private CameraControls overlayPanel;
	private PreviewSizeChooser sizeSelector;

	private View shutterButton;
	private View backButton;
	private View cancelButton;

	private SurfaceView surfaceView;
	public ImageView imageView;

	/*** Photo taken or not when shutterButton is clicked */
	private boolean photoTaken = false;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		drWindow = new CameraLayout(this);
		setContentView(drWindow.getRootLayout());

		mSurfaceView = drWindow.getSurfaceView();
		// The activity receives the surface callbacks for the layout's preview surface.
		mSurfaceView.getHolder().addCallback(this);

		// Push-buffer surfaces are needed for camera preview on older Android releases and are
		// ignored on newer ones.
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Get references to views

		shutterButton = drWindow.getTakeButton();
		backButton = drWindow.getCloseButton();
		cancelButton = drWindow.getRetakeButton();

		surfaceView = drWindow.getSurfaceView();
		imageView = drWindow.getPreviewImage();

		// Read once at creation; whether it is null decides what the shutter does after a confirm.
		delCardExtra = getIntent().getStringExtra(DEL_CARD);

		modeController = new CaptureModeController(this, 2);

		// Setup components
		modeController.setPreview(false);

		overlayPanel = new CameraControls(this);

		sizeSelector = new PreviewSizeChooser(this);

		cameraController = new CameraSession(this);

		shutterButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);


		UploadCenter center = hApp.uploadCenter;
		// Each time the screen is created, the upload center's scheduler is reset and its monitor
		// is marked as not running.
		center.scheduler.reset();
		center.monitor.setRunning(false);
	}

	@Override
	protected final void onDestroy() {
		// Layout bitmaps are recycled before the base class tears the activity down.
		drWindow.recycleBitmaps();
		super.onDestroy();
	}

	@Override
	protected final void configureCamera(CameraWrapper param) {
		// Each block below fetches fresh parameters and writes them back at once, so a null from
		// getParameters skips only that step; the flash ends up off.
		Camera.Parameters params = param.getParameters();
		if (params != null) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			param.setParameters(params);
		}
		params = param.getParameters();
		if (params != null) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			param.setParameters(params);
		}

		Camera.Parameters param2 = param.getParameters();
		if (param2 != null) {
			param2.setPictureFormat(ImageFormat.JPEG);
			param.setParameters(param2);
		}

		Camera.Parameters parameters = param.getParameters();
		if (parameters != null) {
			PreviewSizeChooser chooser = sizeSelector;
			List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
			List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
			// Accepted picture aspect ratios (16:9 and 4:3) with their tolerances
			ArrayList<AspectTolerance> pictureRatios = new ArrayList<>();
			pictureRatios.add(new AspectTolerance(1.7777778F, 0.0F));
			pictureRatios.add(new AspectTolerance(1.7777778F, 0.13F));
			pictureRatios.add(new AspectTolerance(1.3333334F, 0.0F));
			pictureRatios.add(new AspectTolerance(1.3333334F, 0.13F));
			// Candidates are given as 16:9 exact, 16:9 within 0.13, 4:3 exact, then 4:3 within
			// 0.13; how they are ranked is left to findBestSize.
			chooser.pictureSize = PreviewSizeChooser.findBestSize(pictureSizes, pictureRatios);
			Camera.Size pictureSize = chooser.pictureSize;
			// The preview must match this ratio exactly or within 0.1; e.g. a 1920x1080 picture
			// gives 1.777… and rules out 4:3 preview sizes.
			float ratio = (float) pictureSize.width / pictureSize.height;
			// The preview follows the aspect ratio of the chosen picture size
			ArrayList<AspectTolerance> previewRatios = new ArrayList<>();
			previewRatios.add(new AspectTolerance(ratio, 0.0F));
			previewRatios.add(new AspectTolerance(ratio, 0.1F));
			chooser.previewSize = PreviewSizeChooser.findBestSize(previewSizes, previewRatios);
			// Sizes are applied only when both were found; the layout change is posted to the UI
			// thread with the picture dimensions, not the preview ones.
			if (chooser.pictureSize != null && chooser.previewSize != null) {
				parameters.setPictureSize(chooser.pictureSize.width, chooser.pictureSize.height);
				parameters.setPreviewSize(chooser.previewSize.width, chooser.previewSize.height);
				int width = chooser.pictureSize.width;
				int height = chooser.pictureSize.height;
				chooser.activity.runOnUiThread(new PreviewLayoutAdjuster(chooser, width, height));
			}
			// Parameters are written back even when no size pair was found, leaving the camera's
			// current sizes.
			param.setParameters(parameters);
		}

		Camera.Parameters params2 = param.getParameters();
		if (params2 != null) {
			// "macro" is the value of Camera.Parameters.FOCUS_MODE_MACRO.
			params2.setFocusMode("macro");
			param.setParameters(params2);
		}
	}

	@Override
	protected final void onCameraStarted() {
		cameraController.resume();
	}

	@Override
	public final void onClick(final View v) {
		// The shutter either confirms the shown shot or starts a new capture, depending on
		// photoTaken.
		if (v.equals(shutterButton)) {
			if (photoTaken) {
				if (lastBitmap != null) {
					// 该上传的上传
					String carduuid = CameraUiHelper.saveCardImage(hApp, lastBitmap);
					// Seconds since the epoch; the same value goes into the location record and
					// the upload so both refer to one instant.
					long time = System.currentTimeMillis() / 1000;
					if (carduuid != null) {
						UploadCenter center = hApp.uploadCenter;
						// An empty id still gets uploaded and counted but adds no location record.
						if (!TextUtils.isEmpty(carduuid)) {
							// Append the new location to the pending list
							RqUploadLocation location = new RqUploadLocation();
							location.carduuid = carduuid;
							location.time = time;
							RqUploadLocation[] current = center.locationStore.locations;
							RqUploadLocation[] locations;
							if (current != null) {
								// The array grows by one on every confirm, e.g. three stored
								// records become a new four-slot array with the new record at
								// index 3.
								locations = new RqUploadLocation[current.length + 1];
								System.arraycopy(current, 0, locations, 0, current.length);
							} else {
								locations = new RqUploadLocation[1];
							}
							locations[locations.length - 1] = location;
							center.locationStore.locations = locations;
						}
						CameraUiHelper.uploadImage(hApp, carduuid, time);
						uploadCount++;
					}
				}
				{
					 // This runs after every confirm, even when there was no bitmap to save.
					 if (delCardExtra != null) {
						 closePreview();
					 } else {
						 // Clearing photoTaken makes the next shutter tap start a capture again.
						 photoTaken = false;
						 overlayPanel.switchMode(false);
						 overlayPanel.setImageVisible(false, false);
					 }
				}

			} else {
				// The back button is hidden as soon as a capture is requested.
				backButton.setVisibility(View.INVISIBLE);
				boolean self = muDestroyCamera.state.flags[2];
				boolean taking = muDestroyCamera.state.flags[1];
				// A capture starts only when both checked state flags are set; then the sound
				// plays, the module is set inactive and autofocus starts.
				if (self && taking) {
					camSound.play();
					muDestroyCamera.setActive(false);
					moduleAutoFocus.start();
				}
			}
		} else if (v.equals(cancelButton)) {
			// Retake acts only while a shot is shown; lastBitmap stays until the next capture
			// replaces it.
			if (photoTaken) {
				photoTaken = false;
				overlayPanel.switchMode(false);
				overlayPanel.setImageVisible(false, true);
			}
		} else if (v.equals(backButton)) {
			closePreview();
		}
	}

	@Override
	public final void onBackPressed() {
		// The back key does the same as the close button.
		closePreview();
	}

	/**
	 * Plays a white flash over the camera controls.
	 */
	@Override
	protected final void onPreviewReady() {
		CameraControls controls = overlayPanel;
		View flash = new View(controls.activity);
		// -1 is opaque white (0xFFFFFFFF), and -1 in the layout parameters is MATCH_PARENT, so the
		// flash covers the whole container.
		flash.setBackgroundColor(-1);
		controls.container.addView(flash, new ViewGroup.LayoutParams(-1, -1));
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.01F);
		AlphaAnimation fadeIn = new AlphaAnimation(1.0F, 100.0F);
		AlphaAnimation fadeOutAgain = new AlphaAnimation(1.0F, 0.01F);
		fadeOut.setDuration(0L);
		fadeIn.setDuration(100L);
		fadeOutAgain.setDuration(200L);
		fadeOut.setStartOffset(0L);
		fadeOut.setStartOffset(1L);
		// Each call replaces the previous offset, so fadeOut starts after 250 ms.
		fadeOut.setStartOffset(250L);
		set.addAnimation(fadeOut);
		set.addAnimation(fadeIn);
		set.addAnimation(fadeOutAgain);
		ViewAnimator animator = new ViewAnimator(true).animate(flash, set, set);
		animator.listener = new ViewRemover(controls, flash);
		animator.start();
	}

	/**
	 * Update state, decode the captured picture and display it.
	 */
	@Override
	protected final void onPictureTaken(byte[] data) {
		// The overlay switches to review mode before decoding, so photoTaken is true even if
		// decoding yields no bitmap.
		photoTaken = true;
		overlayPanel.switchMode(true);
		overlayPanel.setImageVisible(true, false);
		// Side of the square box the image must fit in: 1280 when the resolution level is 1,
		// otherwise 1024.
		int width = CameraUiHelper.getResolutionLevel(hApp.application) == 1 ? 1280 : 1024;
		System.gc();
		int length = data.length;
		Bitmap bitmap;
		if (data != null) {
			// Decode with a sample size first, then scale down to fit width x width
			ByteImageSource source = new ByteImageSource(data, 0, length, (byte) 0);
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// With inJustDecodeBounds only the dimensions are read, without allocating pixels.
			bounds.inJustDecodeBounds = true;
			ByteImageSource.decode(source, bounds);
			int outWidth = bounds.outWidth;
			int outHeight = bounds.outHeight;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// width is always 1280 or 1024 here, so the last branch decides; e.g. 4000x3000 into
			// 1024 gives max(2, 3) = 3.
			if (width <= 0 && width <= 0) {
				options.inSampleSize = 1;
			} else if (width <= 0) {
				options.inSampleSize = outHeight / width;
			} else if (width <= 0) {
				options.inSampleSize = outWidth / width;
			} else {
				options.inSampleSize = Math.max(outHeight / width, outWidth / width);
			}
			// Integer division gives 0 for images smaller than the box, e.g. 800x600 into 1024, so
			// the sample size is raised to 1.
			if (options.inSampleSize <= 0) {
				options.inSampleSize = 1;
			}
			bitmap = ByteImageSource.decode(source, options);
			int sampledWidth = options.outWidth;
			int sampledHeight = options.outHeight;
			if (sampledWidth > 0 && sampledHeight > 0) {
				// One factor fits both sides into the box; e.g. a 2000x1500 sampled image with
				// width 1024 gives 0.512 and 0.683, so both become 0.512 and the result is about
				// 1024x768.
				float scaleX = (float) width / sampledWidth;
				float scaleY = (float) width / sampledHeight;
				if (width <= 0 && width <= 0) {
					scaleX = 1.0F;
					scaleY = 1.0F;
				} else if (width <= 0) {
					scaleX = scaleY;
				} else if (width <= 0) {
					scaleY = scaleX;
				} else {
					scaleX = Math.min(scaleX, scaleY);
					scaleY = scaleX;
				}
				if (scaleX != 1.0F || scaleY != 1.0F || 0.0F != 0.0F) {
					Matrix matrix = new Matrix();
					matrix.setScale(scaleX, scaleY);
					if (0.0F != 0.0F) {
						matrix.postRotate(0.0F);
					}
					// createBitmap can return its source unchanged, so the old bitmap is recycled
					// only when a new one was made.
					Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, sampledWidth, sampledHeight, matrix, true);
					if (scaled != bitmap) {
						bitmap.recycle();
					}
					bitmap = scaled;
				}
			}
		} else {
			bitmap = null;
		}
		// The new bitmap is set on the view before the previous one is recycled, so the view never
		// draws a recycled bitmap.
		imageView.setImageBitmap(bitmap);
		recycleBitmap(lastBitmap);
		lastBitmap = bitmap;
	}

	@Override
	public final void onReadyForCapture() {
		modeController.setMode(1, true);
	}

	@Override
	protected final void onPreviewFrozen() {
		modeController.setMode(0, true);
	}

	@Override
	public final void onDeviceReady(boolean isFocused) {
		// The preview is resumed on the UI thread only when the device reports focus.
		if (isFocused) {
			runOnUiThread(new PreviewResumer(this));
		}
	}

	/**
	 * Hides the preview, releases the camera and closes the screen.
	 */
	private void closePreview() {
		// The surface is hidden before the camera is released and the base class finishes the
		// capture.
		surfaceView.setVisibility(View.GONE);
		cameraController.release(this);
		finishCapture();
	}

	/**
	 * Public entry to the recycling helper; a null bitmap is ignored.
	 */
	public static void releaseBitmap(Bitmap bmp) {
		recycleBitmap(bmp);
	}

	private static void recycleBitmap(Bitmap bmp) {
		if (bmp != null) {
			bmp.recycle();
		}
	}

}
