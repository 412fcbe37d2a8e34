/*
 * Opens the device camera on a SurfaceView preview and sets the preview size, picture size, focus
 * and flash. Each captured JPEG is decoded, turned upright and handed to the subclass through
 * createPicBitmap. Setup follows the preview surface: initPreView registers this fragment as the
 * holder callback, and surfaceCreated then opens the camera and starts the preview. onStop stops
 * and releases the camera, and onResume reopens it only while the surface still exists. Camera id,
 * flash mode and ImageParameters survive recreation through the saved-state bundle. An
 * OrientationEventListener tracks device tilt so onPictureTaken can pick the rotation for each
 * photo.
 */
package com.tordalia.app.ui.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.ImageParameters;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.addresspicker.ScreenUtils;
import com.tordalia.app.ui.widget.SquareCameraPreview;
import com.tordalia.oxygen.util.Logs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.ToastManager;

/**
 * 调用系统相机并配置各种拍照参数的类
 */

public abstract class BaseCameraFragment extends BaseFragment implements SurfaceHolder.Callback, Camera.PictureCallback,
		OnClickListener {

	public static final String				TAG					= "BaseCameraFragment";
	/**
	 * Bundle keys under which onSaveInstanceState writes the camera id, flash mode and
	 * ImageParameters that onCreate reads back on recreation.
	 */
	public static final String				CAMERA_ID_KEY		= "camera_id";
	public static final String				CAMERA_FLASH_KEY	= "flash_mode";
	public static final String				IMAGE_INFO			= "image_info";
	public static final String				UPLOAD_IMG_KEY 		= "upload_key";
	private static final int				VIDEO_720P			= 1280 * 720;
	public static final long				PROGRESS_DURATION	= 10000;
	/**
	 * Set by initPreView; getCamera and stopCameraPreview call into it, so a subclass must call
	 * initPreView before the surface can be created.
	 */
	private SquareCameraPreview				mPreviewView;
	private SurfaceHolder					mSurfaceHolder;

	/**
	 * Null while no camera is held; restartPreview and onStop release the camera and set this back
	 * to null, and onResume treats null as a signal to reopen.
	 */
	private Camera							mCamera;
	private CameraOrientationListener		mOrientationListener;
	private ImageParameters					mImageParameters;

	// camera parameters
	private int								mCameraID;
	/**
	 * A Camera.Parameters flash-mode string, OFF on a fresh start; setupCamera reapplies it every
	 * time parameters are rebuilt.
	 */
	private String							mFlashMode;

	private View							changeCameraFlashModeBtn;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume only restarts the preview when
	 * this is set, because setPreviewDisplay needs a live holder.
	 */
	private boolean							initSurface			= false;

	List<Bitmap>							cachePhoto			= new ArrayList<Bitmap>();

	/**
	 * A boolean value that determines if it is safe to take a picture. This
	 * value is true if the camera is not null, the camera preview has started,
	 * and the camera is not currently taking a picture.
	 */
	private boolean							mIsSafeToTakePhoto	= false;
	int										nowdegree			= 0;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Created here because it needs a Context; it is enabled in onResume and disabled in
		// onStop.
		mOrientationListener = new CameraOrientationListener(context);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh start uses the back camera with flash off; after recreation the values written
		// by onSaveInstanceState are restored.
		if (savedInstanceState == null) {
			mCameraID = getBackCameraID();
			mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
			mImageParameters = new ImageParameters();
		} else {
			mCameraID = savedInstanceState.getInt(CAMERA_ID_KEY);
			mFlashMode = savedInstanceState.getString(CAMERA_FLASH_KEY);
			mImageParameters = savedInstanceState.getParcelable(IMAGE_INFO);
		}

	}

	/**
	 * Storing the mode in mFlashMode as well means a later setupCamera, for example after a
	 * restart, keeps the torch on.
	 */
	protected void openTorchMode(){
		mFlashMode = Camera.Parameters.FLASH_MODE_TORCH;
		setFlashMode(mFlashMode);
	}
	
	protected void closeTorchMode(){
		mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
		setFlashMode(mFlashMode);
	}
	
	/**
	 * Reads the current parameters, sets the mode only if the camera lists it as supported, and
	 * writes the parameters back. Any exception, including one from calling this before a camera
	 * is open, is logged and dropped.
	 */
	protected void setFlashMode(String mode){
		try{
			Camera.Parameters parameters = mCamera.getParameters();
	      if (parameters == null) {
	         return;
	      }

		      List<String> supportedFlashModes = parameters.getSupportedFlashModes();
		      if (supportedFlashModes != null
		              && supportedFlashModes.contains(mode)) {
		           parameters.setFlashMode(mode);
		     }
	      mCamera.setParameters(parameters);
		}catch(Exception e){
			Log.e(TAG, "setFlashMode: exception");
		}
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		int orientation = getResources().getConfiguration().orientation;
		// Relies on onCreate having built or restored mImageParameters, which happens before
		// onViewCreated.
		mImageParameters.mIsPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	/**
	 * Unlike the torch methods, this leaves mFlashMode unchanged, so the next setupCamera
	 * reapplies the stored mode rather than this one.
	 */
	protected void openORCloseFlash(boolean openFlash){
		if(openFlash){
			setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		}else{
			setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
	}

	protected void initPreView(SquareCameraPreview preview) {
		mPreviewView = preview;
		// Registering this fragment as the holder callback is what later triggers surfaceCreated,
		// which opens the camera.
		mPreviewView.getSurfaceView().getHolder().addCallback(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(CAMERA_ID_KEY, mCameraID);
		outState.putString(CAMERA_FLASH_KEY, mFlashMode);
		outState.putParcelable(IMAGE_INFO, mImageParameters);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Safe method for getting a camera instance.
	 */
	private void getCamera(int cameraID) {
		// If opening fails, the error is only logged and mCamera keeps its previous value, which
		// is null on the paths that reach here. The shutter sound is turned off only on API 17 and
		// above, where enableShutterSound exists.
		try {
			mCamera = Camera.open(cameraID);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				mCamera.enableShutterSound(false);
			mPreviewView.setCamera(mCamera);
		} catch (Exception e) {
			Logs.d(TAG, "Can't open camera with id " + cameraID);
			e.printStackTrace();
		}
	}

	private void preview() {
		 if (mCamera != null)
		 mCamera.startPreview();
	}

	private void restartPreview() {
		// Any held camera is stopped and released before the same id is opened again.
		if (mCamera != null) {
			stopCameraPreview();
			mCamera.release();
			mCamera = null;
		}
		getCamera(mCameraID);
		startCameraPreview();
	}

	private void startCameraPreview() {
		if (mCamera == null) {
			return;
		}
		// Orientation and parameters are set before startPreview. Taking a photo is marked safe
		// only once the preview has started, so takePicture cannot fire without a running preview.
		determineDisplayOrientation();
		setupCamera();

		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
			setSafeToTakePhoto(true);

			setCameraFocusReady(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopCameraPreview() {
		// Both flags are cleared before stopping, so no capture or focus begins while the preview
		// is going down. Callers must check that mCamera is not null first.
		setSafeToTakePhoto(false);
		setCameraFocusReady(false);
		mCamera.stopPreview();
		mPreviewView.setCamera(null);
	}

	private void setSafeToTakePhoto(boolean isSafeToTakePhoto) {
		mIsSafeToTakePhoto = isSafeToTakePhoto;
	}

	private void setCameraFocusReady(boolean isFocusReady) {
		if (mPreviewView != null) {
			this.mPreviewView.setIsFocusReady(isFocusReady);
		}
	}

	/**
	 * This method will set the appropriate camera display orientation based on
	 * the current rotation of the device.
	 */
	private void determineDisplayOrientation() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraID, cameraInfo);

		// Clockwise rotation needed to align the window display to the natural
		// position
		int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		// Converts the Surface rotation constant into degrees; any other value leaves 0.
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		int displayOrientation;

		// CameraInfo.Orientation is the angle relative to the natural position
		// of the device
		// in clockwise rotation (angle that is rotated clockwise from the
		// natural position)
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Orientation is angle of rotation when facing the camera for
			// the camera image to match the natural orientation of the device
			displayOrientation = (cameraInfo.orientation + degrees) % 360;
			// The front preview is mirrored, so the summed angle is reversed. Example: sensor
			// orientation 270 and rotation 0 give 270, then (360 - 270) % 360 = 90.
			displayOrientation = (360 - displayOrientation) % 360;
		} else {
			// Adding 360 keeps the result non-negative. Example: sensor 90 with display rotation
			// 90 gives (90 - 90 + 360) % 360 = 0.
			displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
		}

		mImageParameters.mDisplayOrientation = displayOrientation;
		// The raw screen rotation is kept as the layout orientation, separately from the angle
		// passed to the camera.
		mImageParameters.mLayoutOrientation = degrees;

		mCamera.setDisplayOrientation(mImageParameters.mDisplayOrientation);
	}

	/**
	 * This method will instantiate the camera parameters and size for the
	 * camera and picture will be taken.
	 */
	private void setupCamera() {
		// Never keep a global parameters
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters == null)
				return;
			
			// A null from either chooser shows a toast and throws into the catch below, which
			// finishes the hosting activity.
			Size bestPreviewSize = determineBestPreviewSize(parameters);
			Size bestPictureSize = determineBestPictureSize(parameters);
			if (bestPreviewSize == null || bestPictureSize == null) {
				Logs.e(TAG, "could not find bestPreviewSize or bestPictureSize");
				ToastManager.showShort(getActivity(), getString(R.string.camera_error));
				throw new Exception("camera err");
			}
			Logs.e(TAG, "getBestpreviewSize: " + bestPreviewSize.width + "-" + bestPreviewSize.height);
			Logs.e(TAG, "getBestpictureSize: " + bestPictureSize.width + "-" + bestPictureSize.height);
			parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
			parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);

			// Continuous-picture focus is requested only when the camera lists it; otherwise the
			// default focus mode stays.
			if (parameters.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			List<String> supportedFlashModes = parameters.getSupportedFlashModes();
			if (supportedFlashModes != null && supportedFlashModes.contains(mFlashMode)) {
				parameters.setFlashMode(mFlashMode);
			}

			// Lock in the changes
			parameters.setPictureFormat(ImageFormat.JPEG);
			// Raw parameter key for JPEG quality; 100 is the top of its 1 to 100 range.
			parameters.set("jpeg-quality", 100);

			mCamera.setParameters(parameters);
		} catch (Exception e) {
			Logs.e(TAG, "setupCamera error" + e);
			// Any failure while building or applying parameters ends the hosting activity.
			getActivity().finish();
		}
	}


	private Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		return getBestPreview(previewSizes);
	}

	private Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
		return getBestCapture(pictureSizes);
	}

	/**
	 * Picture sizes are ranked by the same screen-matching rule as preview sizes; subclasses can
	 * override this to choose differently.
	 */
	protected Camera.Size getBestCapture(List<Camera.Size> sizes) {
		return getBestPreview(sizes);
	}

	/**
	 * Two passes. The first finds the smallest gap between a size's width and the screen height,
	 * because camera sizes are landscape while the screen is measured upright. The second picks,
	 * among sizes with that gap, the one whose height is closest to the screen width. Example: for
	 * a 1080x1920 screen and sizes 1920x1088, 1920x1080 and 1280x720, the first pass gives a gap
	 * of 0, and 1920x1080 wins with a height gap of 0 against 8. An empty list returns null.
	 */
	protected Size getBestPreview(List<Camera.Size> sizes) {
		Size size = null;
		int bestYH=ScreenUtils.heightPixels(getActivity());
		int bestXW=ScreenUtils.widthPixels(getActivity());
		double wcha=Double.MAX_VALUE;
		double hcha=Double.MAX_VALUE;
		for(Size s:sizes){
			if(Math.abs(s.width-bestYH)<hcha){
				hcha=Math.abs(s.width-bestYH);
			}
		}
		for(Size s:sizes){
			if(Math.abs(s.width-bestYH)==hcha){
				if(Math.abs(s.height-bestXW)<wcha){
					wcha=Math.abs(s.height-bestXW);
					size = s;
				}
			}
		}
		return size;
	}

	/**
	 * Keeps sizes that pass a 16:9 test under integer division and are between 1000 and 2000 wide,
	 * choosing the narrowest. A 1280x720 size then overrides that choice if present. Because of
	 * truncation, 1920x1088 passes the test (120 == 120). Returns null if nothing qualifies.
	 */
	protected Size getBestSize(List<Camera.Size> sizes){
		Size size = null;
		for (Size s : sizes) {
			int result = s.width / 16;
			int result1 = s.height / 9;
			if (result == result1) {
				boolean r=(s.width>1000&&s.width < 2000);
				if (r) {
					if(size==null){
						size = s;
					}
					if (s.width < size.width) {
						size = s;
					}
				}
			}
		}
		
		for (Size s : sizes) {
			if (s.width == 1280&&s.height==720) {
				size = s;
			}
		}
		return size;
	}
	
	private Camera.Size determineBestSize(List<Size> sizes, int width) {
		Size bestSize = null;
		final int n = sizes.size();
		Size size;

		// Picks the widest size that passes the integer-division 16:9 test; if none passes, the
		// last element of the list is returned.
		for (int i = 0; i < n; i++) {
			size = sizes.get(i);
			// 找到16:9的视频尺寸
			boolean b1 = (size.width / 16 == size.height / 9);

			// 取宽度最大的尺寸
			boolean b2 = (bestSize == null || size.width > bestSize.width);

			if (b1 && b2) {
				bestSize = size;
			}
		}
		// 如果bestSize==null,则找不到16:9的尺寸
		if (bestSize == null) {
			return sizes.get(sizes.size() - 1);
		}
		return bestSize;
	}

	private int getFrontCameraID() {
		PackageManager pm = getActivity().getPackageManager();
		// Returns the front-facing constant as the id when the package manager reports a front
		// camera; otherwise it falls back to the back id.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
			return Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		// no front-facing camera
		return getBackCameraID();
	}

	private int getBackCameraID() {
		return Camera.CameraInfo.CAMERA_FACING_BACK;
	}

	/**
	 * This method captures a picture.
	 */
	protected void takePicture() {
		// The flag is cleared before capture so a second tap cannot start another capture;
		// onPictureTaken sets it again. Only the JPEG callback is registered.
		if (mIsSafeToTakePhoto) {
			setSafeToTakePhoto(false);
			mOrientationListener.rememberOrientation();
			mCamera.takePicture(null, null, null, this);
		}
	}

	@Override
	public void onResume() {
		// The listener is enabled before anything else. The camera is reopened here only if the
		// surface survived; otherwise surfaceCreated reopens it.
		mOrientationListener.enable();
		super.onResume();
		if (mCamera == null) {
			if (initSurface) {
				restartPreview();
			}
		}
	}

	@Override
	public void onStop() {
		// stop the orientation events
		mOrientationListener.disable();

		// stop the preview and release the camera
		if (mCamera != null) {
			// Releasing here frees the camera while the fragment is not visible; setting it to
			// null makes onResume reopen it.
			stopCameraPreview();
			mCamera.release();
			mCamera = null;
		}

		super.onStop();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept for setPreviewDisplay in startCameraPreview.
		mSurfaceHolder = holder;
		Logs.e(TAG, "surfaceCreated: " + holder.toString());
		initSurface = true;
		getCamera(mCameraID);
		startCameraPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logs.e(TAG, "surfaceChanged: ");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logs.e(TAG, "surfaceDestroyed: ");
		// Only the flag is cleared; the camera itself is released in onStop.
		initSurface = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// A bitmap that fails to decode is skipped. The capture flag is always restored, and the
		// preview is restarted because the camera stops previewing after takePicture.
		Bitmap bmp = rotatePicture(getPhotoRotation(), data);
		if (bmp != null) {
			createPicBitmap(bmp);
		}
		setSafeToTakePhoto(true);
		preview();
	}

	/**
	 * This method checks the camera orientation vs current screen orientation
	 * and rotates the image.
	 * 
	 * @param degree
	 * @param data
	 * @return success or failure bitmap object
	 */
	private Bitmap rotatePicture(int degree, byte[] data) {
		// Decodes the JPEG, then rotates it with a matrix; createBitmap sizes the result to fit,
		// so a 4000x3000 image turned 90 degrees comes out 3000x4000. Any exception, such as a
		// null decode result, returns null.
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (degree != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
						false);
			}

			Logs.d(TAG, "Rotate Picture by: " + degree+"--"+bitmap.getWidth()+"*"+bitmap.getHeight()+"-length:"+data.length);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取照片需要旋转的角度
	 */
	private int getPhotoRotation() {
		int rotation;
		// This call takes a fresh snapshot, so the angle used is the tilt when the picture
		// arrives, replacing the one remembered at the tap. Example: a back camera with sensor
		// orientation 90 held at 90 gives 180; a front camera with sensor 270 held at 90 gives
		// (270 - 90 + 360) % 360 = 180.
		int orientation = mOrientationListener.getRememberedNormalOrientation();
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraID, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			rotation = (info.orientation - orientation + 360) % 360;
		} else { // back-facing camera
			rotation = (info.orientation + orientation) % 360;
		}

		return rotation;
	}

	// 根据起始方向和当前方向计算需要旋转的角度
	private int getRoate(int fromDegree, int toDegree) {
		// Fixed lookup from a start angle to an end angle; pairs not listed, including equal
		// angles, return 0. Example: from 0 to 90 gives -90.
		switch (fromDegree) {
			case 0:
				if (toDegree == 90) {
					return -90;
				}
				if (toDegree == 180) {
					return 180;
				}
				if (toDegree == 270) {
					return 90;
				}
				break;
			case 90:
				if (toDegree == 180) {
					return -180;
				}
				if (toDegree == 270) {
					return 180;
				}
				break;
			case 180:
				if (toDegree == 0) {
					return -180;
				}
				if (toDegree == 90) {
					return 270;
				}
				if (toDegree == 270) {
					return 90;
				}
				break;
			case 270:
				if (toDegree == 90 || toDegree == 180) {
					return 180;
				}
				break;
		}
		return 0;
	}

	private int getStartRoate(int degree) {
		// Maps 270 to 90 and 90 to -90; all other values pass through unchanged.
		if (degree == 270) {
			degree = 90;
		} else if (degree == 90) {
			degree = -90;
		}
		return degree;
	}

	/**
	 * The subclass receives the decoded bitmap after rotation.
	 */
	abstract void createPicBitmap(Bitmap bmp);

	@Override
	public void onClick(View v) {
	}

	/**
	 * Plain holder that pairs a portrait flag with a degree value.
	 */
	static class RotateModel {
		public RotateModel(boolean isPortrail, int degress) {
			this.isPortrail = isPortrail;
			this.degress = degress;
		}

		public boolean	isPortrail;
		public int		degress;
	}

	/**
	 * This class is to detect the angle that the phone is facing. The purpose
	 * is to adjust the rotation of the camera preview and the picture taken.
	 */
	private class CameraOrientationListener extends OrientationEventListener {

		/**
		 * Portrait flag, bucketed angle, angle snapshot taken at capture, and last raw sensor
		 * angle.
		 */
		boolean					isCurPortrait;
		private int				mCurrentNormalizedOrientation;
		private int				mRememberedNormalOrientation;
		private int				mDegrees;

		public CameraOrientationListener(Context context) {
			super(context, SensorManager.SENSOR_DELAY_NORMAL);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// Unknown readings, for example with the device lying flat, keep the last known
			// values.
			if (orientation != ORIENTATION_UNKNOWN) {
				mCurrentNormalizedOrientation = normalize(orientation);
				mDegrees = orientation;
			}
		}

		public int getmDegrees() {
			return mDegrees;
		}

		/**
		 * @param degrees Amount of clockwise rotation from the device's natural
		 *            position
		 * @return Normalized degrees to just 4 values (0, 90, 180, 270)
		 */
		private int normalize(int degrees) {
			// Splits the circle into 90-degree buckets centred on each axis. For example, 50 maps
			// to 90, 315 to 270 and 316 to 0. The final fallback applies only to values outside
			// these ranges.
			if (degrees > 315 || degrees <= 45) {
				// 0 degrees
				isCurPortrait = true;
				return 0;
			}

			if (degrees > 45 && degrees <= 135) {
				// 90 degrees
				isCurPortrait = false;
				return 90;
			}

			if (degrees > 135 && degrees <= 225) {
				// 180 degrees
				isCurPortrait = true;
				return 180;
			}

			if (degrees > 225 && degrees <= 315) {
				// 270 degrees
				isCurPortrait = false;
				return 270;
			}

			isCurPortrait = true;
			return 0;
		}

		public boolean getisCurPortrait() {
			return isCurPortrait;
		}

		public void rememberOrientation() {
			mRememberedNormalOrientation = mCurrentNormalizedOrientation;
		}

		public int getRememberedNormalOrientation() {
			rememberOrientation();
			return mRememberedNormalOrientation;
		}
	}

	protected OnClickListener	flashClick	= new OnClickListener() {

												@Override
												public void onClick(View v) {
													// Toggles between torch and off; any other stored
													// mode is left as is. setupCamera then rebuilds all
													// parameters so the new mode takes effect.
													if (mFlashMode
															.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {
														mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
													} else if (mFlashMode
															.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {
														mFlashMode = Camera.Parameters.FLASH_MODE_TORCH;
													}
													setupCamera();
												}
											};
}
