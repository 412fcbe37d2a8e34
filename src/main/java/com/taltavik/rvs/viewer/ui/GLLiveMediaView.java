/*
 * Shows a device's live video in an OpenGL ES 2.0 surface view, and also plays and sends audio,
 * records locally, takes snapshots and sends camera commands. bindCid stores the device id and
 * sizes the frame buffers. The stream is then opened by bindCid or surfaceCreated, and a
 * main-looper handler retries a failed open every 5 seconds. When the stream reports CREATED, a
 * background thread polls for its description and posts it to mDisplayHandler, which sizes the
 * renderer's decoder and starts audio. The renderer then pulls frames through onRenderData, and
 * AudioIOHandler pulls and pushes PCM through onPcmInput and onPcmOutput. The link listener hears
 * each of success and failure at most once until startLink resets the flags.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 实时视频显示视图,使用opengl es 2.0渲染</br>
 * 请在onResume中调用openLiveVideo(),onPause调用closeLiveVideo()</br>
 */
public class GLLiveMediaView extends AbstractMediaView implements MediaStreamStateCallback,GestureDetector.OnGestureListener,CommandCallback,CustomDataRecvCallback,GLMediaViewRender.RenderYUVFrame,AudioIOHandler.AuidoCallback
{
    /**
     * The renderer is installed as this view's GLSurfaceView renderer. It calls back into
     * onRenderData for YUV frames and is given liveStreamId once a stream opens.
     */
    protected GLMediaViewRender glMediaViewRender;//控制渲染
    protected Media media;
    protected Command command;
    //base id
    protected long cid;
    
    /**
     * Created in init, started from bindCid only while mEnableHardwareDecoder is set, and stopped
     * in closeLiveVideo.
     */
    private HardwareDecoder mHardwareDecoder;
	//变量是否使用硬解码
    private boolean mEnableHardwareDecoder;
    /**
     * Chooses between getVideoDecodedDataEx and getVideoDecodedData on the software path, and sets
     * decodeResult[2] to 0 or -1 to match.
     */
    private boolean mIsSmoothMode = false;
    //硬解码时使用的帧数据与yuv数据缓冲区
    private byte[] mFrameData;
    /**
     * Both buffers are allocated only in the public bindCid: width*height bytes for one encoded
     * frame and width*height*3/2 for the decoded YUV420 output. For 640x480 that is 307200 and
     * 460800 bytes, so the hardware path needs bindCid to run first.
     */
    private byte[] mYUVBuffer;
    
    //变量保存当前Surface是否创建完成(SurfaceCreated),避免在onCreate中surface未生成,直接被openLiveVideo
    private boolean mSurfaceCreated;
    //直播流id
    protected volatile long liveStreamId;
    
    //是否播放声音
    private boolean mIsPlayAudio = true;
    /**
     * Passed with audioSampleRateInHz into the MediaDataDesc that sets the properties of the
     * microphone stream.
     */
    protected int channelConfig = 1;
    protected int bitsPerSample = 16;
    //是否开启麦克风
    private boolean mIsRecordAudio;
    //麦克风数据的流id
    private long revStreamId;
    
    //上下左右控制镜头
    private boolean mEnableGestureMoveIPCamera = false;
    
    //静态常量部分
    public static final int      DEFAULT_VIDEO_WIDTH        = 640;
    public static final int      DEFAULT_VIDEO_HEIGHT       = 480;
    
    /**
     * Shared instance from AudioIOHandler.getInstance. This view registers itself as its PCM
     * callback in init.
     */
    private AudioIOHandler audioHanlder;
    
    //=============private 变量=====================
    //保存录制文件的路径
    private String mRecordVideoPath = "";
    private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
    private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
    private FlipCammeraResultCallback mFlipCammeraResultCallback;
    private CustomCommandResultCallback mCustomCommandResultCallback;
    private ChangeQulityResultCallback mChangeQulityResultCallback;
    //变量标识是否开启本地视频录制
    private boolean mIsRecordingVideo;
    
    /**
     * Ids returned when each command is sent. onCmdRequestStatus compares incoming ids against
     * these to pick the result callback; 0 means none was sent.
     */
    private long mFlipCameraCommand = 0;
    private long mChangeQulityCommand = 0;
    private long mSwitchFontRearCameraCommand = 0;
    private long mToggleCameraFlashCommand = 0;
    //视频宽高
    protected int videoWidth = DEFAULT_VIDEO_WIDTH;
    protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
    
    /**播放音频PCM数据的大小*/
    private static final int PCM_INPUT_SIZE = 2048;
    /**麦克风PCM数据的大小*/
    private static final int PCM_OUTPUT_SIZE = 320;
    /**当前需要打开码流的摄像头索引*/
    protected int cameraIndex;
    private Context mContext;
    private int mHightStreamId;
    private int mLowStreamId;
    private int mLinkCount = 0;
    /**
     * Runs on the main looper. openLiveStream posts LINKCAMERA after a failed open, and each
     * message raises mLinkCount before retrying, which is what bounds the number of retries.
     */
    private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LINKCAMERA) {
				mLinkCount ++;
				openLiveStream();
			}
		};
	};
	/**
	 * Forwarded to forceIFrame when local recording starts. bindCid keeps its current value.
	 */
	protected int streamId;
    /**
     * When true, surface creation and destruction and bindCid open and close the video on their
     * own. When false, the caller must call openLiveVideo and closeLiveVideo.
     */
    private boolean autoOpenLiveVideo = true;
    
    /**Sucess*/
	public static final int SUCCESS = 0;
	public static final int WRONG_PARAMETER = 30002;
	public static final int FAILED = 30001;
	public static final int UNKNOWN_ERROR = 30003;
	public static final int NOT_SUPPORT = 30004;
	public static final int NO_FILES = 30005;
	
	private static final String TAG = "GLLiveMediaView";
	/**
	 * what-code of the retry messages. closeLiveVideo removes any pending ones.
	 */
	private static final int LINKCAMERA = 0;
    
	/**重载构造方法，保妥调用init方法进行初始化*/
    public GLLiveMediaView(Context context)
    {
        super(context);
        init(context);
    }

	/**重载构造方法，保妥调用init方法进行初始化*/
    public GLLiveMediaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

	/**初始化*/
    private void init(Context context)
    {
    	mContext = context;
		// Must be set before setRenderer below, as GLSurfaceView requires. mDisplayHandler is
		// already built here because field initializers run before the constructor body calls
		// init.
		this.setEGLContextClientVersion(2);
		media = Viewer.getViewer().getMedia();
        command = Viewer.getViewer().getCommand();
        // Routes command results and custom data from the shared Command object to this view's
        // onCmdRequestStatus and onReceiveCustomData.
        command.setCmdCallback(this);
        command.setCustomDataRecvCallback(this);
        mHardwareDecoder = new HardwareDecoder();
		glMediaViewRender = new GLMediaViewRender(context,0,media,mDisplayHandler);
		glMediaViewRender.setYuvDataRender(this);
		this.setRenderer(glMediaViewRender);
		mGestureDetector = new GestureDetector(context,this);
		audioHanlder = AudioIOHandler.getInstance(context);
		// Playback reads 2048 samples per onPcmInput call, and the microphone delivers 320 samples
		// per onPcmOutput call.
		audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
	}
    
    public void autoOpenLiveVideo(boolean isAuto){
    	this.autoOpenLiveVideo = isAuto;
    }
    /**开启视频*/
	public void openLiveVideo() {
		// startLink resets the once-only link flags before any failure from this attempt is
		// reported. openLiveStream returns at once if a stream is already open.
		startLink();
		openLiveStream();
	}
    /**关闭视频*/
	public void closeLiveVideo() {
		// Stops the microphone stream first, then releases audio, closes the live stream and stops
		// the decoder. Clearing mLinkCount and any queued retry keeps a pending retry from
		// reopening the stream after it was closed.
		if(revStreamId != 0){
			//如果语音开启，关闭
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		audioHanlder.releaseAudio();
		if(liveStreamId > 0)
		{
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		if (mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}
		mLinkCount = 0;
		mHandlerGL.removeMessages(LINKCAMERA);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The state callback is added before the stream is opened so a CREATED event from this
		// open reaches onMediaStreamState.
		super.surfaceCreated(holder);
		//注册视频状态变化的监听器
		media.addMediaStreamStateCallback(GLLiveMediaView.this);
		//如果设置了自动打开视频(部分View不需要视频可以禁用)
		if (this.autoOpenLiveVideo) {
			openLiveVideo();
		}
		// Set only after the open attempt. From now on bindCid opens the video itself instead of
		// waiting for the surface.
		mSurfaceCreated = true;
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		//注销视频状态变化的监听器
		media.removeMediaStreamStateCallback(GLLiveMediaView.this);
		//如果设置了自动打开视频,则关闭视频
		if (this.autoOpenLiveVideo) {
			closeLiveVideo();
		}
		mSurfaceCreated = false;
	}
	
	private String mCidLogStr;


	private void checkCid(long cid, int cameraIndex) throws IllegalCidException,
			IllegalCameraIndexException {
		// A cid must be positive and a camera index non-negative. The public bindCid calls this
		// without catching or declaring, so both exceptions are unchecked and reach its caller.
		if (cid <= 0) {
			throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
		}
		if (cameraIndex < 0) {
			throw new IllegalCameraIndexException("cameraIndex must >= 0");
		}
	}
	/**
	 * 保存cid、摄像头索引与码流id,surface已创建且自动打开视频时打开视频
	 * */
	private void bindCid(long cid , int cameraIndex, int streamId) {
		this.cid = cid;
		mCidLogStr = "[CID:" + cid + "]";
		this.cameraIndex = cameraIndex;
		this.streamId = streamId;
		// Without a surface the open is deferred, and surfaceCreated opens the video once the
		// surface exists.
		if (mSurfaceCreated && this.autoOpenLiveVideo) {
			openLiveVideo();
		}
	}
	
	/**
	 * 绑定Cid
	 * @param cameraIndex 当前需要打开码流的摄像头索引
	 * @param width 期望的视频宽
	 * @param height 期望的视频高
	 * */
	public void bindCid(long cid, int cameraIndex, int width, int height) {
		//绑定新的cid时关闭旧设备的直播流,以便重新打开
		if (cid != this.cid && liveStreamId > 0) {
			// Closing the old stream resets liveStreamId to 0, so the open triggered at the end of
			// this method is not skipped by openLiveStream's early return.
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		this.cid = cid;
		checkCid(cid, cameraIndex);
		this.videoWidth = width;
		this.videoHeight = height;
		AvsLog.i(GLLiveMediaView.class, "bindCid()", "video size = (" + videoWidth + ", " + videoHeight + ")");
		// Requests a new layout so onMeasure recomputes the aspect ratio from the new size. At the
		// default 640x480 the layout is left alone.
		if (this.videoWidth != DEFAULT_VIDEO_WIDTH || this.videoHeight != DEFAULT_VIDEO_HEIGHT) {
			this.requestLayout();
		}
		mFrameData = new byte[videoWidth * videoHeight];
		mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];
		if (mEnableHardwareDecoder) {
			// May switch the view to software decoding if the decoder fails to start or reports no
			// color format.
			startHardwareDecoder();
		}
		// Passes the current streamId field through unchanged.
		bindCid(cid, cameraIndex, streamId);
	}
	
	private void openLiveStream(){
    	// Idempotent: an open stream is kept, which stops repeated surface or bind events from
    	// opening duplicates.
    	if (liveStreamId > 0) {
			return;
		}
    	liveStreamId = media.openBroadCastStream(String.valueOf(cid));
		AvsLog.i(GLLiveMediaView.class, "openLiveStream()", mCidLogStr + "get liveStreamId = " + liveStreamId);
		
		// 0 means the open failed. Retries go through mHandlerGL, which raises mLinkCount first.
		// For example, the first call fails at count 0 and the 10th retry runs at count 10, so 11
		// attempts about 50 seconds apart end in OPEN_LIVE_STREAM_FAIL.
		if (0 == liveStreamId && mLinkCount < 10) {
			//打开失败时5秒后重试,最多10次
			mHandlerGL.sendEmptyMessageDelayed(LINKCAMERA, 5 * 1000);
            return;
        }
		if (0 == liveStreamId) {
			linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
		}
		// Reached after a success or the final failure. The count is reset either way, and the
		// renderer is given whatever id resulted, including 0.
		mLinkCount = 0;
        glMediaViewRender.setLiveStreamId(liveStreamId);
	}
	
	/**视频状态变化回调接口*/
	@Override
	public void onMediaStreamState(long cid, MediaStreamState state) {
		//如果回调流id为当前开启的直播流
		if (cid == liveStreamId && state == MediaStreamState.CREATED) {
			// Polls every 10 ms until the stream description is available, the stream is no
			// longer the live one, or the thread is interrupted. The result is handed to mDisplayHandler.
			final long createdStreamId = cid;
			new Thread(new  Runnable() {
				
				@Override
				public void run() {
					AvsLog.i(GLLiveMediaView.class, "onMediaStreamState()", mCidLogStr + "start to get media data desc...");
					//获取视频描述信息,判断MediaDataDesc是否为空
					MediaDataDesc mediaDataDesc = null;
					// liveStreamId is volatile, so this thread sees a close or rebind made on
					// another thread and stops polling for a stream that is no longer shown.
					while (mediaDataDesc == null && createdStreamId == liveStreamId) {
						if (media != null) {
							mediaDataDesc = media.getStreamDesc(createdStreamId);
						}
						if (mediaDataDesc != null) {
							AvsLog.i(GLLiveMediaView.class, "onMediaStreamState()", mCidLogStr + "get media data desc.");
							Message msg = Message.obtain();
							msg.obj = mediaDataDesc;
							msg.what = GET_MEDIA_DATA;
							mDisplayHandler.sendMessage(msg);
							break;
						}else {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								AvsLog.e(GLLiveMediaView.class, "onMediaStreamState()", mCidLogStr + e.toString());
								return;
							}
						}
					}
				}
			}).start();
		}else if (cid == liveStreamId && state == MediaStreamState.CLOSED) {
			// A close of the current stream is reported as a link failure, at most once until the
			// next startLink.
			linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
		}
	}
	private static final int GET_MEDIA_DATA = 8003;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructed the view. Renderer and audio setup therefore happen there rather than on the
	 * polling thread.
	 */
	private Handler mDisplayHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			//设置显示区大小
			if(GET_MEDIA_DATA == msg.what){
				MediaDataDesc mediaDataDesc = (MediaDataDesc) msg.obj;
                // The decoder is sized from the stream's own description, not from the width and
                // height passed to bindCid.
                glMediaViewRender.setStreamDecoder(mediaDataDesc.getVideoWidth(), mediaDataDesc.getVideoHeight());
                //设置音频信息
                media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16,audioSampleRateInHz,channelConfig,bitsPerSample));
                // Resamples the live stream's audio to the same rate set for the microphone
                // stream, 8000 Hz by default, so playback matches it.
                media.resampleAudio(liveStreamId, audioSampleRateInHz);
                try {
                	// Uses the current flags, so soundOff or startSendRevAudio called before the
                	// stream was ready still apply here.
                	audioHanlder.startAudio(mIsPlayAudio , mIsRecordAudio);
				} catch (Exception e) {
					Log.d("DBG", "######### ex = "+ e);
					// An audio start failure is reported to the listener as a link failure.
					linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
				}
			}
		}
	};

	private boolean enableHardwareDecoder() {
		// MediaCodec is available from API 16 (Jelly Bean), so older devices stay on software
		// decoding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mEnableHardwareDecoder = true;
		} else {
			mEnableHardwareDecoder = false;
		}
		return mEnableHardwareDecoder;
	}
	private void startHardwareDecoder() {
		try {
			mHardwareDecoder.start(videoWidth, videoHeight);
			// -1 means the decoder found no usable color format, so decoding falls back to the
			// software path, as it does after an IOException.
			if (-1 == mHardwareDecoder.getCurrentColorFormat()) {
				mEnableHardwareDecoder = false;
			} else {
				mEnableHardwareDecoder = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			mEnableHardwareDecoder = false;
		}
	}
	
	/**设置View背景色,传入参数比例为255
	 * @param redPercent 红色值
	 * @param greenPercent 绿色值
	 * @param bluePercent 蓝色值
	 * @param alphaPercent 透明值
	 * */
	public void setBackgroundColor(int redPercent, int greenPercent , int bluePercent , int alphaPercent) {
		// Maps each 0–255 component to 0.0–1.0 for OpenGL. For example, 128 becomes about 0.502.
		float red = (float) redPercent / 255;
		float green = (float) greenPercent / 255;
		float blue = (float) bluePercent / 255;
		float alpha = (float) alphaPercent / 255;
		glMediaViewRender.setBackgroundColor(red, green, blue, alpha);
	}
	/*		声音相关		*/
    public void soundOff(){
    	audioHanlder.pauseAudioPlay();
    	// The flag also decides whether playback starts when mDisplayHandler next calls
    	// startAudio.
    	mIsPlayAudio = false;
    }

    public void soundOn(){
    	audioHanlder.resumeAudioPlay();
    	mIsPlayAudio = true;
    }
    
    //是否已经开启声音播放
    public boolean isSoundOn(){
    	return mIsPlayAudio;
    }
	/*		麦克风		*/
    public void startSendRevAudio()
    {
        //打开麦克风,开始发送音频数据
    	audioHanlder.resumeAudioRecord();
        // The returned id is what stopSendRevAudio and closeLiveVideo use to stop the microphone
        // stream.
        revStreamId = media.startRevAudioStream(cid);
        mIsRecordAudio = true;
    }
    public void stopSendRevAudio()
    {
        //停止数据收发
    	audioHanlder.pauseAudioRecord();
    	if(revStreamId != 0){
	        //如果语音开启，关闭
	        media.stopRevAudioStream(revStreamId);
	        revStreamId = 0;
    	}
        mIsRecordAudio = false;
    }
    
    //是否正在发送麦克风数据
    public boolean isSendRevAudio(){
        return mIsRecordAudio;
    }
    
    /**开始录制本地视频
     * @param path（例如：/mnt/sdcard/test.mp4）不能为空,已存在的文件会被删除*/
	public boolean startRecordVideo(String path) {
		boolean result = false;
		if (path == null) {
			throw new NullPointerException("path should not be null!");
		}
		if ("".equals(path)) {
			throw new NullPointerException("invalid path!");
		}
		File file = new File(path);
		if (file.exists()) {
			// Any existing file at the path is removed before recording starts.
			file.delete();
		}
		mIsRecordingVideo = true;
		mRecordVideoPath = path;
		try {
			result = media.startLocalRecord(liveStreamId, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is set optimistically and then replaced by the real result, so it ends false if
		// startLocalRecord throws or fails.
		mIsRecordingVideo = result;
		// Asks the device for a key frame right after recording starts. This is sent whatever the
		// record result was.
		command.forceIFrame(cid, cameraIndex, streamId);
		return result;
	}
    
	private void refreshContent(String path) {  
        Uri uri = Uri.parse("file://" + path);  
        // Broadcasts a media-scanner request for the file so media apps can index it.
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));  
    }
	
    /**停止录制本地视频*/
	public boolean stopRecordVideo() {
		boolean result = false;
		result = media.stopLocalRecord(liveStreamId);
		// The file is scanned only after a successful stop, but the recording flag is cleared
		// either way.
		if (result) {
			refreshContent(mRecordVideoPath);
		}
		mIsRecordingVideo = false;
		return result;
	}
	
	/**判断是否正在录制视频*/
	public boolean isRecordingVideo() {
		return mIsRecordingVideo;
	}
	
	/**获取开关闪光灯的结果回调接口*/
	public interface ToggleCameraFlashResultCallback {
		/**
		 * @param resultCode 结果码(值为0时,代表成功;否则代表失败)
		 */
		void onResult(int resultCode);
	}
	
	/**获取自定义指令的结果回调接口*/
	public interface CustomCommandResultCallback {
		/**
		 * @param result 服务端返回的自定义数据
		 */
		void onResult(String result);
	}
	
	public interface ChangeQulityResultCallback {
		/**
		 * @param resultCode 结果码(值为0时,代表成功;否则代表失败)
		 */
		void onResult(int resultCode);
	}

	/**
	 * 打开或关闭闪光灯
	 * 
	 * @param callback 回调接口
	 * */
	public void toggleCameraFlash(ToggleCameraFlashResultCallback callback) {
		mToggleCameraFlashResultCallback = callback;
		mToggleCameraFlashCommand = command.switchTorch(cid ,cameraIndex);
	}
	

	/**获取前置后置摄像头切换结果*/
	public interface SwitchFrontRearCameraResultCallback {
		/**
		 * 回调传入结果码(值为0时,代表成功;否则代表失败)
		 * @param resultCode 结果码
		 */
		void onResult(int resultCode);
	}
	
	/**获取翻转镜头结果*/
	public interface FlipCammeraResultCallback {
		/**
		 * 回调传入结果码(值为0时,代表成功;否则代表失败)
		 * @param resultCode 结果码
		 */
		void onResult(int resultCode);
	}
	
	

	private LinkCameraStatusListener mLinkCameraStatusListener;
	
	/**
	 * 切换前后摄像头
	 * 
	 * @param callback 回调接口
	 * */
	public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback callback) {
		mSwitchFrontRearCameraResultCallback = callback;
		mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);
	}
	/**
	 * 翻转镜头
	 * */
	public void flipCamera(FlipCammeraResultCallback callback) {
		mFlipCammeraResultCallback = callback;
		mFlipCameraCommand = command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
	}
	
	/**
	 * 截取图片
	 * @param path  .jpg 结尾
	 * @return 如果结果为true代表成功,否则代表失败
	 * */
	public boolean takeCapture(String path) {
		boolean result = true;
		if (path == null) {
			throw new NullPointerException("picturePath should not be null!");
		}
		if ("".equals(path)) {
			throw new NullPointerException("invalid picturePath!");
		}
		// All three checks throw NullPointerException. The extension test ignores case, so ".JPG"
		// passes.
		if (!path.toLowerCase().endsWith(".jpg")) {
			throw new NullPointerException("picturePath should end with .jpg !");
		}
		File file = new File(path);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// The renderer writes the current frame into the stream. result turns false only when
			// the file cannot be opened, and the stream is flushed and closed in finally.
			glMediaViewRender.rawByteArray2RGBABitmap2(fos);
			refreshContent(path);
			result = true;
		} catch (final FileNotFoundException e) {
			result = false;
			e.printStackTrace();
		}finally{
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	/**
	 * 发送客户端自定义的指令
	 * @param command 指令内容
	 * @param callback 返回结果
	 * */
	public boolean sendUserCommand(String command, CustomCommandResultCallback callback){
		//自定义指令
		if (command == null) {
			throw new NullPointerException("command can not be null!");
		}
		if ("".equals(command)) {
			throw new NullPointerException("command can not be \"\"!");
		}
		mCustomCommandResultCallback = callback;
		// The parameter shadows the field, hence this.command. The reply arrives through
		// onReceiveCustomData and goes to the callback stored just above.
		return this.command.sendCustomData(cid, command.getBytes());
	}
	
	/**
	 * 实现CustomDataRecvCallback接口,监听服务端反馈的自定义数据
	 * */
	@Override
	public void onReceiveCustomData(long cid, byte[] data) {
		if (mCustomCommandResultCallback != null) {
			// Decodes the bytes with the platform default charset. Data is dropped when no
			// callback is registered.
			String result = new String(data);
			mCustomCommandResultCallback.onResult(result);
		}
	};

	/**
	 * 开启手势移动镜头
	 * */
    public void enableGestureMoveIPCamera(boolean enableGestureMoveIPCamera) 
    {
		this.mEnableGestureMoveIPCamera = enableGestureMoveIPCamera;
	}
    /**
     * @param videoRenderType 视频渲染方式
     */
	public void setVideoRenderType(VideoRenderType videoRenderType) {
		glMediaViewRender.setVideoRenderType(videoRenderType);
	}
	
	private GestureDetector mGestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch goes through the gesture detector. The view consumes an event only when the
		// detector reports it handled.
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// The detector reports the down event as handled only when gesture control is on. When it
		// is off, onTouchEvent returns false for the down and the view receives no further events
		// of that gesture, so taps and flings are not seen.
		return mEnableGestureMoveIPCamera;
	}

	@Override
	public void onShowPress(MotionEvent event)
	{
	}
	
	private RenderPostionCallBack mRenderPostionCallBack;

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (mRenderPostionCallBack != null) {
			mRenderPostionCallBack.onTapup();
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The axis with the larger displacement wins, and its sign gives the direction. For
		// example, a fling 120 px right and 30 px down sends a horizontal move of 120.
		float distanceX = e2.getX() - e1.getX();
		float distanceY = e2.getY() - e1.getY();
		if ((Math.abs(distanceX) > Math.abs(distanceY))) {
			// 水平移动
			command.ctrlPTZorMove(cid, cameraIndex, 0, (int)distanceX, 0, 0);
		} else {
			// 垂直移動
			command.ctrlPTZorMove(cid, cameraIndex, 0, 0, (int)distanceY, 0);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		return ;
	}
	/**
	 * 注册连接状态回调接口
	 * **/
	public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener) {
		mLinkCameraStatusListener = listener;
		// Also hands this view to the renderer.
		if (glMediaViewRender != null) {
			glMediaViewRender.setGLMediaView(this);
		}
	}
	/**连接状态回调接口*/
	public interface LinkCameraStatusListener {
		/**连接成功*/
		public void linkSucces();
		/**开始连接*/
		public void startToLink();
		/**连接失败*/
		public void linkFailed(LinkCameraError error);
	}

	public void setRenderPostionCallBack(RenderPostionCallBack callBack) {
		mRenderPostionCallBack = callBack;
		
	}
	
	/**设置GLSurfaceView渲染区域*/
	public interface RenderPostionCallBack{
		public void setRenderPos(int left , int right , int width , int height);
		public void onTapup();
	}

	@Override
	void startLink() {
		// The once-only flags are reset only while a listener is set.
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.startToLink();
			haveCallLinkSucces = false;
			haveCallLinkFailed = false;
		}
	}

	@Override
	void linkSucces() {
		// The listener hears success at most once per startLink.
		if (mLinkCameraStatusListener != null && !haveCallLinkSucces) {
			mLinkCameraStatusListener.linkSucces();
			haveCallLinkSucces = true;
		}
	}

	@Override
	void linkFailed(final LinkCameraError result) {
		if (mLinkCameraStatusListener != null && !haveCallLinkFailed) {
			mLinkCameraStatusListener.linkFailed(result);
			haveCallLinkFailed = true;
		}
	}
	
	/**
	 * 音频播放使用的采样频率
	 */
	@SuppressWarnings("unused")
	public int audioSampleRateInHz = 8000;
	private boolean haveCallLinkSucces = false;
	private boolean haveCallLinkFailed = false;
	
	/**
	 * 指令执行结果回调,按指令id分发给对应的结果回调接口
	 * */
	@Override
	public void onCmdRequestStatus(long cid, int error) {
		// The first argument holds the id of the command being answered. The first saved id that
		// matches and has a callback receives the error code, with 0 meaning success.
		if (cid == mFlipCameraCommand && mFlipCammeraResultCallback != null) {
			mFlipCammeraResultCallback.onResult(error);
			return;
		}
		if (cid == mChangeQulityCommand && mChangeQulityResultCallback != null) {
			mChangeQulityResultCallback.onResult(error);
			return;
		}
		if (cid == mSwitchFontRearCameraCommand && mSwitchFrontRearCameraResultCallback != null) {
			mSwitchFrontRearCameraResultCallback.onResult(error);
			return;
		}
		if (cid == mToggleCameraFlashCommand && mToggleCameraFlashResultCallback != null) {
			mToggleCameraFlashResultCallback.onResult(error);
			return;
		}
	}
	

	@Override
	public int onRenderData(byte[] yData, byte[] uData, byte[] vData, int[] decodeResult) {
		// -999 tells the renderer there is no open stream to read from.
		if(liveStreamId <= 0) {
			return -999;
		}else {
			if (mEnableHardwareDecoder) {
				ReadVideoInfo readVideoInfo = media.getVideoData(liveStreamId ,mFrameData);
				if (readVideoInfo.getDataLength() > 0){
					// Decodes one encoded frame into mYUVBuffer. A positive ret is the number of
					// decoded YUV420 bytes.
					int ret = mHardwareDecoder.decodeH264Frame(mFrameData, (int)readVideoInfo.getDataLength(), readVideoInfo.getTimestamp(), mYUVBuffer);
					if (ret > 0) {
						// In YUV420 the Y plane is 2/3 of the data and each chroma plane 1/6. For
						// 640x480, ret 460800 gives a Y length of 307200 and a chroma length of
						// 76800.
						int yLength = ret * 2 / 3;
						int uvLength = ret / 6;
						System.arraycopy(mYUVBuffer, 0, yData, 0, yLength);
						
						// Semi-planar output interleaves U and V after Y, so U is taken from even
						// offsets and V from odd offsets. Planar output stores the U plane, then
						// the V plane.
						if (mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar){//21
								for (int i = 0; i < uvLength; i++) {
									uData[i] = mYUVBuffer[yLength + i * 2];
									vData[i] = mYUVBuffer[yLength + i * 2 + 1];
								}
						}else {
							System.arraycopy(mYUVBuffer, yLength, uData, 0, uvLength);
							System.arraycopy(mYUVBuffer, yLength + uvLength, vData, 0, uvLength);
						}
						// Reports the size set in bindCid as the frame size.
						decodeResult[0] = videoWidth;
						decodeResult[1] = videoHeight;
					}
				}
				// Returns the read timestamp cast to int, even when no frame was decoded.
				return (int) readVideoInfo.getTimestamp();
			}else {
				int ret = 0;
				if (mIsSmoothMode) {
					decodeResult[2] = 0;
					ret = media.getVideoDecodedDataEx(liveStreamId ,yData , uData, vData, decodeResult);
				}else {
					decodeResult[2] = -1;
					ret = media.getVideoDecodedData(liveStreamId ,yData , uData, vData, decodeResult);
				}
				//返回999表示试用时间已到
				if (999 == ret) {
					linkFailed(LinkCameraError.TRIAL_TIME_OUT);
				}
				return ret;
			}
		}
	}


	@Override
	void setRenderPostion(int left, int top, int width, int height) {
		if (mRenderPostionCallBack != null) {
			mRenderPostionCallBack.setRenderPos(left, top, width, height);
		}
		
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // measureMaxDimension gives the parent's size for EXACTLY and AT_MOST and the video size
        // for UNSPECIFIED.
        int width = measureMaxDimension(videoWidth, widthMeasureSpec);
        int height = measureMaxDimension(videoHeight, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean isWidthExactly = widthSpecMode == MeasureSpec.EXACTLY;
        final boolean isHeightExactly = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        
        // Shrinks one side to keep the video aspect unless that side is EXACTLY. For example,
        // 640x480 (1.333) in 1080x1920 (0.5625) with a non-exact height gives a height of
        // 1080/1.333 = 810.
        float originalAspect = (float)videoWidth / (float)videoHeight;
        float resultAspect = width / (float)height;
        if (originalAspect > resultAspect){
            if (!isHeightExactly) {
            	height = (int) (width / originalAspect);
            }
        } else if (originalAspect < resultAspect){
            if (!isWidthExactly) {
            	width = (int) (height * originalAspect);
            }
        }
		
        setMeasuredDimension(width, height);
        AvsLog.e(GLLiveMediaView.class ,
        		"onMeasure()" +
                "view size = (" + width + ", " + height + ")");
        
    }
	
	private int measureMaxDimension(final int videoDimension,
            final int measureSpec) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
        case MeasureSpec.EXACTLY:
            // Parent says we must be this size.
            return specSize;

        case MeasureSpec.AT_MOST:
            // Use the maximum size allowed by the parent.
            return specSize;

        case MeasureSpec.UNSPECIFIED:
        default:
            // No preference of size from parent.
            return videoDimension;
        }
    }
	
	/**设置View大小*/
	public void setSufaceViewSize(int width , int height) {
		// Edits the current layout params in place, so the view must already have layout params.
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		this.setLayoutParams(layoutParams);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public int onPcmInput(short[] data, int length) {
		// Fills the playback buffer with decoded audio from the live stream. The count it returns
		// comes from media.
		return media.getAudioDecodedData(liveStreamId, data);
	}

	@Override
	public void onPcmOutput(short[] data, int length) {
		// Microphone PCM is forwarded to the outgoing audio stream.
		media.writeRevAudioStreamData(data, length);
	}
	
	public void setSmoothMode(boolean enable) {
		// Takes effect on the next software-decoded frame. The hardware path does not read it.
		this.mIsSmoothMode = enable;
	}
	
	@Override
	public void onCustomCommandListener(long cid, int errorCode, String cmd) {
		
	}

}
