/*
 * Shows one device camera's live video in an OpenGL surface view and adds two-way audio, local
 * recording, snapshots and camera control commands. A cid and camera index are bound first; the
 * chosen stream is opened when the surface exists and auto-open is on, or when openLiveVideo is
 * called. Opening retries on the main looper until the stream id is non-zero. When the stream
 * reports CREATED, a background thread polls for its description and posts it to mDisplayHandler,
 * which sets up the renderer and audio. The renderer then pulls each frame through onRenderData,
 * and the audio handler pulls and pushes PCM through onPcmInput and onPcmOutput.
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
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;
import com.taltavik.rvs.viewer.bean.RvsCameraStreamInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.StreamerType;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One instance receives stream-state, gesture, command-result, custom-data, frame-pull and PCM
 * callbacks, so each callback reads and writes the same fields as the public methods.
 */
public class GLMediaView extends AbstractMediaView implements MediaStreamStateCallback, GestureDetector.OnGestureListener, CommandCallback,
		CustomDataRecvCallback, GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {

	private static final String TAG = "GLMediaView";
	/**
	 * bindCid compares the bound stream's size with these defaults to decide whether to request a
	 * new layout.
	 */
	public static final int DEFAULT_VIDEO_WIDTH = 640;
	public static final int DEFAULT_VIDEO_HEIGHT = 480;

	/**
	 * Selects getVideoDecodedDataEx over getVideoDecodedData in the software path of onRenderData.
	 */
	private boolean mIsSmoothMode = false;
	protected Media media;
	protected Command command;
	protected StreamerInfoMgr streamerInfoMgr;

	protected GLMediaViewRender glMediaViewRender;
	private GestureDetector mGestureDetector;
	private HardwareDecoder mHardwareDecoder;
	private Context mContext;

	/**
	 * cid, cameraIndex and streamId are set by the private bindCid and read by openLiveStream and
	 * every device command.
	 */
	protected long cid;
	protected int cameraIndex;
	protected int streamId;
	/**
	 * Zero means no live stream is open. openLiveStream returns early while it is positive, so at
	 * most one stream is opened per view.
	 */
	protected long liveStreamId;
	protected int streamerType;
	private int mStreamCount;

	private int mLowStreamId;//低码流的streamIndex
	private int mHightStreamId;//高码流的streamIndex
	private boolean mIsHighQuality;
	private boolean mSoundOut;
	private boolean mIsRecordingVideo;
	private String mRecordVideoPath = "";//录像存放的路径，用来刷新相册

	private boolean mEnableGestureMoveIPCamera = false;

	/**
	 * These ids come back from the command calls. onCmdRequestStatus compares an incoming id with
	 * them to pick the callback. All are 0 until a command is sent.
	 */
	private long mFlipCameraCommand = 0;
	private long mChangeQulityCommand = 0;
	private long mSwitchFontRearCameraCommand = 0;
	private long mToggleCameraFlashCommand = 0;

	protected int videoWidth = DEFAULT_VIDEO_WIDTH;
	protected int videoHeight = DEFAULT_VIDEO_HEIGHT;

	private byte[] mYUVBuffer;

	private byte[] mFrameData;
	private boolean mEnableHardwareDecoder;

	private LinkCameraStatusListener mLinkCameraStatusListener;
	private CustomCommandResultCallback mCustomCommandResultCallback;
	private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
	private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
	private FlipCammeraResultCallback mFlipCammeraResultCallback;
	private ChangeQulityResultCallback mChangeQulityResultCallback;
	private RenderPostionCallBack mRenderPostionCallBack;// 渲染位置回调

	private boolean mIsRecordAudio;
	protected int channelConfig = 1;
	protected int bitsPerSample = 16;
	public int audioSampleRateInHz = 8000;
	/**
	 * Reverse (talk-back) audio stream id. Zero means none is open.
	 */
	private long revStreamId;
	private AudioIOHandler audioHanlder;
	/**
	 * Counts the open retries made by mHandlerGL. It is reset on success, on final failure and in
	 * closeLiveVideo.
	 */
	private int mLinkCount = 0;
	/**
	 * Written on the callback thread and read by the description-polling thread, hence volatile.
	 * Setting it to another id or to 0 ends that thread's loop.
	 */
	private volatile long mDescWaitStreamId = 0;

	public static final int SUCCESS = 0;
	public static final int FAILED = 30001;
	public static final int WRONG_PARAMETER = 30002;
	public static final int UNKNOWN_ERROR = 30003;
	public static final int NOT_SUPPORT = 30004;
	public static final int NO_FILES = 30005;
	private boolean mSurfaceCreated;
	private String mCidLogStr;
	/**
	 * Message 0 is a delayed retry of openLiveStream on the main thread. Each retry first raises
	 * mLinkCount.
	 */
	private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLinkCount++;
				openLiveStream();
				break;
			default:
				break;
			}
		}
	};

	/** 自动打开直播视频，默认为自动打开 */
	private boolean autoOpenLiveVideo = true;

	/**
	 * Buffer sizes handed to AudioIOHandler together with this callback in init.
	 */
	private final static int PCM_INPUT_SIZE = 2048;
	private final static int PCM_OUTPUT_SIZE = 320;

	private static final int GET_MEDIA_DATA = 8003;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the view.
	 */
	private Handler mDisplayHandler = new Handler() {
		@Override
		public void handleMessage(Message inMsg) {
			switch (inMsg.what) {
			case GET_MEDIA_DATA:
				MediaDataDesc desc = (MediaDataDesc) inMsg.obj;
				// The renderer is given the size from the stream description, not the size chosen
				// in bindCid.
				glMediaViewRender.setStreamDecoder(desc.getVideoWidth(), desc.getVideoHeight());

				// Talk-back audio is declared as PCM16 at 8000 Hz, one channel, 16 bits, from the
				// fields below.
				MediaDataDesc pcmDesc = new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz, channelConfig, bitsPerSample);
				media.setRevAudioStreamProperty(pcmDesc);

				// Asks media to resample the live stream's audio to the same rate used for
				// talk-back.
				media.resampleAudio(liveStreamId, audioSampleRateInHz);

				try {
					// The current sound and talk-back flags are passed in, so soundOff or
					// startSendRevAudio called before the description arrives still take effect
					// here.
					audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
				} catch (Exception ex) {
					Log.d("ZXH", "######### ex = " + ex);
					// An audio start failure is reported to the listener as a link failure. Video
					// rendering was already configured above.
					linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
				}
				break;

			default:
				break;
			}
		}
	};

	public GLMediaView(Context context) {
		super(context);
		init(context);
	}

	public GLMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Media, command and streamer-info objects are shared ones taken from the Viewer singleton.
	 * This view registers itself on the command object for command results and custom data.
	 */
	private void init(Context context) {
		mContext = context;
		// GLSurfaceView needs the client version set before setRenderer, so this call must stay
		// above the renderer setup.
		setEGLContextClientVersion(2);
		this.media = Viewer.getViewer().getMedia();
		this.command = Viewer.getViewer().getCommand();
		command.setCmdCallback(this);
		command.setCustomDataRecvCallback(this);
		streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();

		mHardwareDecoder = new HardwareDecoder();

		this.glMediaViewRender = new GLMediaViewRender(context, 0, media, mDisplayHandler);
		// The renderer calls back into onRenderData for each frame, which ties drawing to this
		// view's stream state.
		glMediaViewRender.setYuvDataRender(this);
		setRenderer(glMediaViewRender);
		mGestureDetector = new GestureDetector(context, this);

		audioHanlder = AudioIOHandler.getInstance(context);
		audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE,
				PCM_OUTPUT_SIZE);
	}

	/**
	 * 自动打开直播视频，默认为自动打开
	 * <p>
	 * 如果直播视频不是自动打开的，请在使用前调用 {@link #openLiveVideo} 以启动直播视频
	 * 
	 * @param autoOpenLiveVideo
	 *            传true为自动打开直播视频，传false为手动打开直播视频。另请参见 {@link #openLiveVideo}
	 */
	public void autoOpenLiveVideo(boolean autoOpenLiveVideo) {
		this.autoOpenLiveVideo = autoOpenLiveVideo;
	}

	/**
	 * 打开直播视频。
	 * <p>
	 * 在调用本接口前请确保已调用 {@link #bindCid(long, int)} 或 {@link #bindCid(long, int, int)}
	 * ， 否则本接口将无法达到预期效果。
	 */
	public void openLiveVideo() {
		// startLink runs first so the once-only success and failure notices are re-armed for this
		// attempt.
		startLink();
		openLiveStream();
	}

	/**
	 * 关闭直播视频；另请参见
	 * {@link #openLiveVideo()}
	 */
	public void closeLiveVideo() {
		// Teardown order is: stop talk-back, release audio, close the live stream, stop the
		// hardware decoder, then drop any queued retry. Removing message 0 stops a pending retry
		// from reopening the stream after close.
		if (revStreamId != 0) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		audioHanlder.releaseAudio();
		if (liveStreamId > 0) {
			this.media.closeStream(liveStreamId);
			this.liveStreamId = 0;
		}
		/******* shutdown the decoder ******/
		if (mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}
		mLinkCount = 0;
		mHandlerGL.removeMessages(0);
	}

	/**
	 * The state callback is registered before openLiveVideo, so notices for the stream opened next
	 * reach onMediaStreamState.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		media.addMediaStreamStateCallback(this);
		if (autoOpenLiveVideo) {
			openLiveVideo();
		}
		// Set only after the open attempt. The private bindCid checks it to decide whether to open
		// at once.
		mSurfaceCreated = true;
	}

	/**
	 * Mirrors surfaceCreated. With auto-open off, the stream stays open until closeLiveVideo is
	 * called.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		media.removeMediaStreamStateCallback(this);
		if (autoOpenLiveVideo) {
			closeLiveVideo();
		}
		mSurfaceCreated = false;
	}

	/**
	 * 绑定直播视频通道
	 * <p>
	 * 由于已经指定了 streamerInfo 参数，可以加快打开直播的速度
	 * 
	 * @param cid
	 *            taltavik cloud id，要绑定的 cid
	 * @param cameraIndex
	 *            从0开始，可以通过{@link StreamerInfo}得到
	 * @param streamerInfo
	 *            视频面板要打开推流者的信息
	 */
	public void bindCid(long cid, int cameraIndex, StreamerInfo streamerInfo) {
		// Throws for a non-positive cid or a negative index. Missing camera or stream info instead
		// ends in linkFailed and leaves the earlier binding in place.
		checkCid(cid, cameraIndex);
		// A new cid closes the old device's live stream, so that it can be opened again.
		if (cid != this.cid && liveStreamId > 0) {
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}

		RvsCameraInfo[] cameraInfos = streamerInfo.getCameraInfo();
		if (null == cameraInfos) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			AvsLog.e(GLMediaView.class, "bindCid()", "null == cameraInfo");
			return;
		}
		if (cameraIndex >= cameraInfos.length) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			AvsLog.e(GLMediaView.class, "bindCid()", "cameraIndex >= cameraInfo.length");
			return;
		}
		if (cameraInfos[cameraIndex].getCameraStreams() != null) {
			// mStreamCount is the number of streams of the chosen camera. When that array is null,
			// the previous value stays.
			mStreamCount = cameraInfos[cameraIndex].getCameraStreams().length;
		}
		if (mStreamCount <= 0) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			AvsLog.e(GLMediaView.class, "bindCid()", "mStreamCount <= 0");
			return;
		}

		streamerType = streamerInfo.getStreamerType();
		// Only the first stream's quality is read. For streamer types other than 5 it overrides
		// setQualityHigh: quality 40 gives high, 30 gives low. For type 5 the earlier flag is
		// kept.
		int quality = cameraInfos[cameraIndex].getCameraStreams()[0].getQuality();

		if (streamerType != 5) {
			mIsHighQuality = quality > 30 ? true : false;// 第一路流质量大于30时视为高码流
		}

		int streamIndex = 0;
		// With several streams, high uses the first entry's index and low uses the last one's.
		// Example: indexes 0, 1, 2 at low quality give streamIndex 2.
		if (mStreamCount > 1) {
			mLowStreamId = cameraInfos[cameraIndex].getCameraStreams()[mStreamCount - 1].getStreamIndex();
			mHightStreamId = cameraInfos[cameraIndex].getCameraStreams()[0].getStreamIndex();
			streamIndex = mIsHighQuality ? mHightStreamId : mLowStreamId;
		} else {
			streamIndex = cameraInfos[cameraIndex].getCameraStreams()[0].getStreamIndex();
		}

		RvsCameraStreamInfo cameraStreamInfo = null;

		// For type 5 the size comes from entry 0 (high) or entry 1 (low). For other types it comes
		// from entry 0 or the last entry, matching the stream picked above.
		if (streamerType == 5) {
			RvsCameraStreamInfo[] rvsCameraStreamInfos = cameraInfos[cameraIndex].getCameraStreams();
			if (rvsCameraStreamInfos.length > 1) {
				if (mIsHighQuality) {
					cameraStreamInfo = rvsCameraStreamInfos[0];
				} else {
					cameraStreamInfo = rvsCameraStreamInfos[1];
				}
			} else {
				cameraStreamInfo = rvsCameraStreamInfos[0];
			}
		} else {
			cameraStreamInfo = cameraInfos[cameraIndex].getCameraStreams()[(mStreamCount > 1 && !mIsHighQuality) ? mStreamCount - 1 : 0];
		}

		videoWidth = cameraStreamInfo.getWidth();
		videoHeight = cameraStreamInfo.getHeight();
		AvsLog.i(GLMediaView.class, "bindCid()", "video size = (" + videoWidth + ", " + videoHeight + ")");

		// A new layout pass lets onMeasure fit the view to the new aspect ratio.
		if (videoWidth != DEFAULT_VIDEO_WIDTH || videoHeight != DEFAULT_VIDEO_HEIGHT) {
			requestLayout();
		}

		// Example for 640x480: mFrameData holds 307200 bytes for one encoded frame, and mYUVBuffer
		// holds 460800 bytes for one decoded YUV420 frame (width*height*3/2).
		mFrameData = new byte[videoWidth * videoHeight];
		mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];

		// When hardware decoding is on, the decoder is started again with the size just chosen.
		if (mEnableHardwareDecoder) {
			startHardwareDecoder();
		}

		StringBuilder sb = new StringBuilder();
		sb.append(mCidLogStr);
		sb.append("mStreamerType = ").append(StreamerType.convertStreamerTypeToString(streamerType));
		AvsLog.i(GLMediaView.class, "bindCid()", sb.toString());

		// The overload taking a stream index stores the binding and may open the stream.
		bindCid(cid, cameraIndex, streamIndex);
	}

	/** 设置清晰度，在 {@link #bindCid} 之前调用 **/
	public void setQualityHigh(boolean isHighQuality) {
		this.mIsHighQuality = isHighQuality;
	}

	/**
	 * 绑定直播视频通道
	 * 
	 * @param cid
	 *            taltavik cloud id，要绑定的 cid
	 * @param cameraIndex
	 *            从0开始，可以通过{@link StreamerInfo}得到
	 */
	public void bindCid(long cid, int cameraIndex) {
		// Ids are checked before the streamer info is looked up for this cid.
		checkCid(cid, cameraIndex);
		bindCid(cid, cameraIndex, streamerInfoMgr.getStreamerInfo(cid));
	}

	private void checkCid(long cid, int cameraIndex) throws IllegalCidException, IllegalCameraIndexException {
		if (cid <= 0) {
			throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
		}
		if (cameraIndex < 0) {
			throw new IllegalCameraIndexException("cameraIndex must >= 0");
		}
	}

	/**
	 * 绑定直播流视频
	 * <p>
	 * surface已创建且自动打开时，会打开直播视频
	 * 
	 * @param cid
	 *            要打开的直播cid
	 * @param cameraIndex
	 *            对应的camera id
	 * @param streamId
	 *            要打开的码流
	 */
	private void bindCid(long cid, int cameraIndex, int streamId) {
		// Only stores the target stream. It is opened here only when the surface exists and
		// auto-open is on; otherwise surfaceCreated or openLiveVideo opens it.
		this.cid = cid;
		this.mCidLogStr = "[CID:" + cid + "]";
		this.cameraIndex = cameraIndex;
		this.streamId = streamId;
		/*** connect only once the surface has been created ****/
		if(mSurfaceCreated && autoOpenLiveVideo){
			openLiveVideo();
		}
	}

	private void openLiveStream() {
		if (liveStreamId > 0) { // keep only one
								// liveStream
			return;
		}

		// A return of 0 is treated as a failed open.
		liveStreamId = this.media.openLiveStream(cid, cameraIndex, streamId, 0);
		StringBuilder sb = new StringBuilder();
		sb.append(mCidLogStr);
		sb.append("get liveStreamId = ").append(liveStreamId);
		AvsLog.i(GLMediaView.class, "openLiveStream()", sb.toString());

		// Failures are retried every 5000 ms. Trace: the first try fails with count 0, then the
		// handler retries with counts 1 through 10, and the try at count 10 reports
		// OPEN_LIVE_STREAM_FAIL. That is one try plus ten retries over about 50 s.
		if ( (0 == liveStreamId) && (mLinkCount < 10)) {
			mHandlerGL.sendEmptyMessageDelayed(0, 5000);
			return;
		}else if(0 == liveStreamId){
			linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
		}

		// Reached on success and after the final failure. In both cases the count is cleared and
		// the renderer gets the current id.
		mLinkCount = 0;
		glMediaViewRender.setLiveStreamId(liveStreamId);
	}

	@Override
	public void onMediaStreamState(long streamId, MediaStreamState state) {
		if (streamId == liveStreamId && state == MediaStreamState.CREATED) {
			final long openedStreamId = streamId;
			// Marks which stream this poll belongs to. A newer CREATED or a CLOSED changes the
			// mark, and the older thread's loop stops.
			mDescWaitStreamId = openedStreamId;
			new Thread(new Runnable() {
				public void run() {
					StringBuilder sb = new StringBuilder();
					sb.append(mCidLogStr).append("start to get media data desc...");
					AvsLog.i(GLMediaView.class, "onMediaStreamState()", sb.toString());

					MediaDataDesc desc = null;
					// Runs on a background thread and polls every 10 ms until the stream
					// description is available or the stream is closed. The description is then handed to mDisplayHandler
					// so that renderer and audio setup happen off this thread.
					while (desc == null && mDescWaitStreamId == openedStreamId && liveStreamId == openedStreamId) {
						if (media != null) {
							desc = media.getStreamDesc(openedStreamId);
						}
						if (desc != null) {
							sb.delete(0, sb.length());
							sb.append(mCidLogStr).append("get media data desc.");
							AvsLog.i(GLMediaView.class, "onMediaStreamState()", sb.toString());
							Message msg = Message.obtain();
							msg.obj = desc;
							msg.what = GET_MEDIA_DATA;
							// Hands the description to mDisplayHandler and ends the thread, so
							// setup runs once per CREATED event.
							mDisplayHandler.sendMessage(msg);
							return;
						} else {
							try {
								// Polls every 10 ms. An interrupt ends the wait without a
								// description, so the renderer and audio are not set up.
								Thread.sleep(10);
							} catch (InterruptedException e) {
								sb.delete(0, sb.length());
								sb.append(mCidLogStr).append(e.toString());
								AvsLog.e(GLMediaView.class, "onMediaStreamState()", sb.toString());
								return;
							}
						}
					}
				}
			}).start();
		} else if (streamId == liveStreamId && state == MediaStreamState.CLOSED) {
			// Stops any pending description poll before reporting the closed stream.
			mDescWaitStreamId = 0;
			linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
		}
	}

	/**
	 * Hardware decoding is allowed only on Jelly Bean or later.
	 */
	private boolean enableHardwareDecoder() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mEnableHardwareDecoder = true;
		} else {
			mEnableHardwareDecoder = false;
		}
		return mEnableHardwareDecoder;
	}

	/**
	 * The decoder is opened at the bound size. A color format of -1 or an IOException turns
	 * hardware decoding off, so onRenderData uses the software path.
	 */
	private void startHardwareDecoder() {
		try {
			mHardwareDecoder.start(videoWidth, videoHeight);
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

	/**
	 * set background color and alpha for opengl view
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 * @param alpha
	 */
	public void setBackgroundColor(int red, int green, int blue, int alpha) {
		// Channels are given as 0–255 and scaled to 0–1 for OpenGL. Example: 128 becomes about
		// 0.502.
		glMediaViewRender.setBackgroundColor(red / 255.0f, green / 255.0f, blue / 255.0f, alpha / 255.0f);
	}

	/**
	 * 关闭声音
	 */
	public void soundOff() {
		// Pauses playback only. The stream and decoding keep running, and soundOn resumes it.
		audioHanlder.pauseAudioPlay();
		mIsPlayAudio = false;
	}

	/**
	 * 打开声音
	 */
	public void soundOn() {
		audioHanlder.resumeAudioPlay();
		mIsPlayAudio = true;
	}

	/**
	 * Read by mDisplayHandler when audio starts, so the choice made before the stream is ready
	 * still applies.
	 */
	private boolean mIsPlayAudio = true;// 默认打开声音

	/**
	 * 是否打开关闭声音播放。
	 * <p>
	 * 如果本接口返回值为true，表示声音已打开；如果本接口返回值为false，表示声音已关闭。
	 * 
	 * @return true表示声音已打开，false表示声音已关闭
	 */
	public boolean isSoundOn() {
		return mIsPlayAudio;
	}

	/**
	 * 开始发送双向语音
	 */
	public void startSendRevAudio() {
		// Recording resumes first, then a talk-back stream opens for the bound cid. Recorded PCM
		// then flows out through onPcmOutput.
		audioHanlder.resumeAudioRecord();
		revStreamId = media.startRevAudioStream(cid);
		mIsRecordAudio = true;
	}

	/**
	 * 停止发送双向语音
	 */
	public void stopSendRevAudio() {
		// Pauses the recorder and closes the talk-back stream, if one is open.
		audioHanlder.pauseAudioRecord();
		if (revStreamId != 0) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		mIsRecordAudio = false;
	}

	/**
	 * 是否正在发送双向语音。
	 * 
	 * @return true表示正在发送双向语音，false表示没有发送双向语音。
	 */
	public boolean isSendRevAudio() {
		return mIsRecordAudio;
	}

	/**
	 * 开始录制视频
	 * 
	 * @param path
	 *            保存录像文件的路径 <br/>
	 * @return true 开始录制视频成功。false 开始录制视频失败
	 */
	public boolean startRecordVideo(String path) {
		// A null or empty path throws. An existing file at the path is deleted before recording.
		if (path == null) {
			throw new NullPointerException("path should not be null!");
		}
		if("".equals(path)){
			throw new NullPointerException("invalid path!");
		}
		
		File file = new File(path);//录像前先删除已存在的同名文件
		if(file.exists()){
			file.delete();
		}
		// The flag is set before the start call and then replaced by its result. Any exception is
		// treated as failure.
		mIsRecordingVideo = true;
		mRecordVideoPath = path;
		boolean flag = false;
		try {
			flag = media.startLocalRecord(liveStreamId, path);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		mIsRecordingVideo = flag;
		
		// An I-frame is requested on the bound stream after the start call, whatever its result.
		command.forceIFrame(cid, cameraIndex, streamId);
		return flag;
	}

	/**
	 * Broadcasts a media-scanner scan for the file so recordings and snapshots show up in the
	 * gallery.
	 */
	private void refreshContent(String path) {//让录像和截屏的图片显示在相册中。
		Uri uri = Uri.parse("file://" + path);
		getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	/**
	 * 停止录制视频
	 */
	public boolean stopRecordVideo() {
		// The gallery is refreshed only when stopping succeeds. The recording flag is cleared
		// either way.
		boolean flag = media.stopLocalRecord(liveStreamId);
		if (flag) {
			refreshContent(mRecordVideoPath);
		}
		mIsRecordingVideo = false;
		return flag;
	}

	/** 是否正在录制视频。 
	 * @return true表示正在录制视频，false表示没有录制视频。**/
	public boolean isRecordingVideo() {
		return mIsRecordingVideo;
	}

	/**
	 * 切换摄像头闪光灯
	 * 
	 * @param callback
	 *            切换摄像头闪光灯的结果回调接口
	 */
	public void toggleCameraFlash(ToggleCameraFlashResultCallback callback) {
		// The returned command id is kept so onCmdRequestStatus can route the result to this
		// callback. A later call replaces both id and callback.
		this.mToggleCameraFlashResultCallback = callback;
		mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
	}

	/**
	 * 切换前后摄像头。
	 * 
	 * @param callback
	 *            切换前后摄像头的结果回调接口
	 */
	public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback callback) {
		this.mSwitchFrontRearCameraResultCallback = callback;
		// This command takes only the cid, not the camera index.
		mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);
	}

	/**
	 * 反转摄像头显示
	 * 
	 * @param callback
	 *            反转摄像头显示的结果回调接口
	 */
	public void flipCamera(FlipCammeraResultCallback callback) {
		this.mFlipCammeraResultCallback = callback;
		// Rotates on both axes. The result is routed by command id like the other commands.
		mFlipCameraCommand = command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
	}

	/**
	 * 截屏
	 * 
	 * @param picturePath
	 *            保存截屏文件的路径，须以 .jpg 结尾 <br/>
	 * @return true 截屏成功，false 截屏失败
	 */
	public boolean takeCapture(String picturePath) {
		// The path must be non-null, non-empty and end in .jpg, case-insensitive; otherwise
		// NullPointerException is thrown.
		if (picturePath == null) {
			throw new NullPointerException("picturePath should not be null!");
		}
		if("".equals(picturePath)){
			throw new NullPointerException("invalid picturePath!");
		}
		if(!picturePath.toLowerCase().endsWith(".jpg")){
			throw new NullPointerException("picturePath should end with .jpg !");
		}
		
		boolean flag = true;
		FileOutputStream fos = null;
		File pictureFile = new File(picturePath);
		try {
			fos = new FileOutputStream(pictureFile);
			// The renderer writes the current picture into the stream. Only FileNotFoundException
			// gives false, and the stream is flushed and closed in finally.
			glMediaViewRender.rawByteArray2RGBABitmap2(fos);
			refreshContent(picturePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			flag = false;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * 在高低码流之间切换
	 * 
	 * @param isHighQuality
	 *           未使用，每次调用都会切换当前的清晰度
	 * @param callback
	 *            切换码率的结果回调接口
	 */
	public void changeQulity(boolean isHighQuality, ChangeQulityResultCallback callback) {
		// The argument is ignored and the flag is flipped.
		mIsHighQuality = !mIsHighQuality;
		this.mChangeQulityResultCallback = callback;
		// For streamer type 5 the current stream is closed and the other stream index is bound.
		// The callback gets 0 at once, without waiting on the device.
		if(streamerType == 5){//关闭当前流，改用另一路码流重新绑定
			if(liveStreamId > 0) {
				media.closeStream(liveStreamId);
				liveStreamId = 0;
			}
			// Resets the renderer's stream size and first-frame state so the new stream starts
			// fresh.
			glMediaViewRender.setStreamDecoder(-1, -1);
			glMediaViewRender.isFirst = true;
			// The new stream opens here only when the surface exists and auto-open is on.
			bindCid(cid, cameraIndex, mIsHighQuality ? mHightStreamId : mLowStreamId);
			if(callback != null){
				callback.onResult(0);
			}
		}else {	//其他设备：通过命令修改编码参数
			// Other streamer types keep the same stream and send new encoder values. The result
			// comes later through onCmdRequestStatus.
			if (mIsHighQuality) {
				mChangeQulityCommand = command.changeStreamerEncoderQulity(cid, cameraIndex, streamId, 768, 25, 30, 50);
			} else {
				mChangeQulityCommand = command.changeStreamerEncoderQulity(cid, cameraIndex, streamId, 128, 15, 20, 25);
			}
		}
	}

	/**
	 * 当前清晰度是否为高质量
	 * 
	 * @return
	 */
	public boolean isHighQuality() {
		return mIsHighQuality;
	}

	/**
	 * A null or empty command throws. The text is sent as bytes in the platform default charset,
	 * and the reply is handed to the callback given here.
	 */
	public boolean sendUserCommand(String command, CustomCommandResultCallback callback) {
		if(command == null){
			throw new NullPointerException("command can not be null!");
		}
		if("".equals(command)){
			throw new NullPointerException("command can not be \"\"!");
		}
		this.mCustomCommandResultCallback = callback;
		return this.command.sendCustomData(cid, command.getBytes());
	}

	@Override
	public void onReceiveCustomData(long cid, byte[] data) {
		if (mCustomCommandResultCallback != null) {
			String str = new String(data);
			mCustomCommandResultCallback.onResult(str);
		}
	}

	/**
	 * 启用手势旋转周视摄像头
	 * 
	 * @param enableGestureMoveIPcamera
	 *            true 启用，false 不启用
	 */
	public void enableGestureMoveIPCamera(boolean enableGestureMoveIPcamera) {
		this.mEnableGestureMoveIPCamera = enableGestureMoveIPcamera;
	}

	/**
	 * 设置播放视频画面的显示格式
	 * 
	 * @param videoRenderType
	 *            视频画面的显示格式
	 */
	public void setVideoRenderType(VideoRenderType videoRenderType) {
		glMediaViewRender.setVideoRenderType(videoRenderType);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Whatever the gesture detector reports is passed straight back as the touch result.
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// For a down event, the gesture detector returns this value. When it is false, the view
		// gets no further events for that touch, so flings and taps are disabled.
		return mEnableGestureMoveIPCamera;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap is passed on to the position callback, if one is set.
		if (mRenderPostionCallBack != null) {
			mRenderPostionCallBack.onTapup();
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Moves along the axis with the larger drag. Example: (100,100) to (300,150) gives x=200,
		// y=50, so a horizontal move of 200 is sent.
		float x = e2.getX() - e1.getX();
		float y = e2.getY() - e1.getY();

		if (Math.abs(x) > Math.abs(y)) {
			command.ctrlPTZorMove(cid, cameraIndex, 0, (int) (x), 0, 0);
		} else {
			command.ctrlPTZorMove(cid, cameraIndex, 0, 0, (int) (y), 0);
		}
		return true;
	}

	/**
	 * Also gives the renderer a reference to this view when the listener is set.
	 */
	public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener) {
		this.mLinkCameraStatusListener = listener;
		if (glMediaViewRender != null) {
			glMediaViewRender.setGLMediaView(this);
		}
	}

	public void setRenderPostionCallBack(RenderPostionCallBack callback) {
		this.mRenderPostionCallBack = callback;
	}

	public interface LinkCameraStatusListener {
		void startToLink();
		void linkSucces();
		void linkFailed(LinkCameraError error);
	}

	public interface ToggleCameraFlashResultCallback {
		public void onResult(int arg0);
	}

	public interface CustomCommandResultCallback {
		public void onResult(String arg0);
	}

	public interface SwitchFrontRearCameraResultCallback {
		void onResult(int arg0);
	}

	public interface FlipCammeraResultCallback {
		void onResult(int arg0);
	}

	public interface ChangeQulityResultCallback {
		void onResult(int arg0);
	}

	public interface RenderPostionCallBack {
		void setRenderPos(int x, int y, int width, int height);

		void onTapup();
	}

	/**
	 * Each of success and failure is delivered at most once per link attempt. startLink clears
	 * both, but only when a listener is set.
	 */
	private boolean haveCallLinkSucces = false;
	private boolean haveCallLinkFailed = false;

	@Override
	void startLink() {
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.startToLink();
			haveCallLinkSucces = false;
			haveCallLinkFailed = false;
		}
	}

	@Override
	void linkSucces() {
		if (mLinkCameraStatusListener != null && !haveCallLinkSucces) {
			mLinkCameraStatusListener.linkSucces();
			haveCallLinkSucces = true;
		}
	}

	@Override
	void linkFailed(LinkCameraError error) {
		if (mLinkCameraStatusListener != null && !haveCallLinkFailed) {
			mLinkCameraStatusListener.linkFailed(error);
			haveCallLinkFailed = true;
		}
	}

	@Override
	public void onCmdRequestStatus(long commandId, int status) {
		if (commandId == mFlipCameraCommand && mFlipCammeraResultCallback != null) {
			mFlipCammeraResultCallback.onResult(status);
		} else if (commandId == mChangeQulityCommand && mChangeQulityResultCallback != null) {
			mChangeQulityResultCallback.onResult(status);
		} else if (commandId == mSwitchFontRearCameraCommand && mSwitchFrontRearCameraResultCallback != null) {
			mSwitchFrontRearCameraResultCallback.onResult(status);
		} else if (commandId == mToggleCameraFlashCommand && mToggleCameraFlashResultCallback != null) {
			mToggleCameraFlashResultCallback.onResult(status);
		}
	}

	@Override
	public int onRenderData(byte[] y, byte[] u, byte[] v, int[] videoSize) {
		if (liveStreamId <= 0) {
			return -999;
		}
		int ret = 0;
		ReadVideoInfo readInfo = null;
		if (mEnableHardwareDecoder) {
			// Reads one encoded frame into mFrameData and decodes it into mYUVBuffer. A positive
			// result is the decoded byte count.
			readInfo = media.getVideoData(liveStreamId, mFrameData);
			if (readInfo.getDataLength() > 0) {
				ret = mHardwareDecoder.decodeH264Frame(mFrameData, (int) readInfo.getDataLength(), readInfo.getTimestamp(), mYUVBuffer);
				if (ret > 0) {
					// Example for 640x480: ret 460800 gives yLen 307200 and uvLen 76800, so each
					// chroma plane is a quarter of Y.
					int yLen = ret * 2 / 3;
					int uvLen = ret / 6;
					System.arraycopy(mYUVBuffer, 0, y, 0, yLen); // Y

					// Semi-planar output interleaves U and V after Y, so it is split byte by byte.
					// Otherwise U and V are copied as two planes.
					if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == mHardwareDecoder.getCurrentColorFormat()) {
						// UV
						for (int i = 0; i < uvLen; i++) {
							u[i] = mYUVBuffer[yLen + 2 * i];
							v[i] = mYUVBuffer[yLen + 2 * i + 1];
						}
					} else { // U V
						System.arraycopy(mYUVBuffer, yLen, u, 0, uvLen);
						System.arraycopy(mYUVBuffer, yLen + uvLen, v, 0, uvLen);
					}
					videoSize[0] = videoWidth;
					videoSize[1] = videoHeight;
				}
			}
			// In the hardware path the frame timestamp, cast to int, is returned even when no
			// frame was decoded.
			ret = (int) readInfo.getTimestamp();
		} else {
			if (mIsSmoothMode) {
				// videoSize[2] tells media which mode is in use: 0 for smooth, -1 otherwise.
				videoSize[2] = 0;
				ret = media.getVideoDecodedDataEx(liveStreamId, y, u, v, videoSize);
			} else {
				videoSize[2] = -1;
				ret = media.getVideoDecodedData(liveStreamId, y, u, v, videoSize);
			}
			
			// A 999 result is reported as TRIAL_TIME_OUT, and that value is still returned to the
			// renderer.
			if (999 == ret) {
				linkFailed(LinkCameraError.TRIAL_TIME_OUT);
			}
		}
		return ret;
	}

	@Override
	void setRenderPostion(int x, int y, int width, int height) {
		if (mRenderPostionCallBack != null) {
			mRenderPostionCallBack.setRenderPos(x, y, width, height);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int finalWidth = measureMaxDimension(videoWidth, widthMeasureSpec);
		int finalHeight = measureMaxDimension(videoHeight, heightMeasureSpec);

		boolean hMatch = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
		boolean vMatch = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY);
		float videoAspect = videoWidth / (float) videoHeight;
		float viewAspect = finalWidth / (float) finalHeight;

		if (videoAspect > viewAspect) {
			// limited by narrow width; restrict total height
			if (!vMatch) {
				// restrict to max width
				finalHeight = (int) (finalWidth / videoAspect);
			}
		} else if (videoAspect < viewAspect) {
			// limited by short height; restrict total width
			if (!hMatch) {
				// restrict to max height
				finalWidth = (int) (finalHeight * videoAspect);
			}
		}
		setMeasuredDimension(finalWidth, finalHeight);
		AvsLog.e(GLMediaView.class, "onMeasure()view size = (" + finalWidth + ", " + finalHeight + ")");
	}

	/**
	 * EXACTLY and AT_MOST both give the spec size. UNSPECIFIED keeps the video dimension.
	 */
	private int measureMaxDimension(int dimension, int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		return specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST ? specSize : dimension; // leave as-is for UNSPECIFIED
	}

	/**
	 * Layout params must already be assigned, as happens when the view is inflated or added to a
	 * parent.
	 */
	public void setSufaceViewSize(int widthPx, int heightPx) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = widthPx;
		params.height = heightPx;
		setLayoutParams(params);
	}

	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public int onPcmInput(short[] playBuficm, int bufSize) {
		return media.getAudioDecodedData(liveStreamId, playBuficm);
	}

	@Override
	public void onPcmOutput(short[] recordBufUpdate, int sendByte) {
		media.writeRevAudioStreamData(recordBufUpdate, sendByte);
	}

	/**
	 * 使用平滑视频模式
	 * 
	 * @param isSmooth
	 *            ture or false
	 */
	public void setSmoothMode(boolean isSmooth) {
		// Read on every software-decoded frame, so a change applies from the next frame.
		mIsSmoothMode = isSmooth;
	}
}
