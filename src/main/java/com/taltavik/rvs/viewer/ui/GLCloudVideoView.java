/*
 * Plays a cloud-recorded file, named by cid and eid, in an OpenGL view with sound. openVideoFile
 * validates and stores the source. With auto play on, playback starts when both the surface and
 * the source exist, through whichever of surfaceCreated or openVideoFile happens last. playVideo
 * opens the stream and retries every 5 s. The CREATED state callback polls for the stream
 * description on a worker thread and hands it to mDisplayHandler, which resizes the view, sizes
 * the decoder and starts audio. The renderer then pulls frames through onRenderData, and
 * stopPlayVideo tears all of this down.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;
import com.taltavik.rvs.viewer.exception.IllegalParamException;

import java.io.IOException;

/**
 * @Title: GLCloudVideoView.java
 * @Package com.taltavik.rvs.viewer.ui
 */
public class GLCloudVideoView extends AbstractMediaView implements MediaStreamStateCallback,
        GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {

    /**
     * Receives progress as a whole percentage of videoDuration, computed in setVideoPosition and
     * delivered through the handler field.
     */
    public interface VideoPositionListener {
        void onVideoPositionChange(int precent);
    }
    private VideoPositionListener videoPositionListener;

    public void setVideoPositionListener(VideoPositionListener videoPositionListener) {
        this.videoPositionListener = videoPositionListener;
    }

    /**
     * glMediaViewRender
     */
    protected GLMediaViewRender glMediaViewRender;

    /**
     * liveStreamId
     */
    protected volatile long liveStreamId;

    /**
     * viewer
     */
    protected Media media;
    protected Command command;

    /**
     * 音频相关
     */

    protected int channelConfig = 1;
    protected int bitsPerSample = 16;
    /**
     * The rate is used both for setRevAudioStreamProperty and for resampleAudio when the
     * description arrives. A change made after that takes effect only at the next description.
     */
    public int audioSampleRateInHz = 8000;

    /**
     * video stream witdh and height
     */
    protected int videoWidth = 640;
    /**
     * Both start at 640x480 and are replaced by the stream description. onMeasure derives the
     * aspect ratio from them, and the hardware path reports them in lineSize.
     */
    protected int videoHeight = 480;

    /**
     * Message code the description-polling thread uses to reach mDisplayHandler.
     */
    private static final int GET_MEDIA_DATA = 8003;

    private AudioIOHandler audioHanlder;

    /**
     * Sizes handed to setAuidoCallback in init, when this view registers for PCM callbacks.
     */
    private static final int PCM_INPUT_SIZE = 2048;
    private static final int PCM_OUTPUT_SIZE = 320;

    private long revStreamId;

    /**
     * Chooses the branch in onRenderData and decides whether stopPlayVideo stops mHardwareDecoder.
     * Only enableHardwareDecoder and startHardwareDecoder change it.
     */
    private boolean mEnableHardwareDecoder;

    /**
     * HardwareDecoder
     */
    private HardwareDecoder mHardwareDecoder;

    public static final int DEFAULT_VIDEO_WIDTH = 640;

    public static final int DEFAULT_VIDEO_HEIGHT = 480;

    /**
     * cid, eid and videoDuration are set together by openVideoFile after checkCid. Once a source
     * is set, cid > 0, eid is non-empty and videoDuration > 0.
     */
    protected long cid;

    protected String eid;

    protected int videoDuration;

    /*成功:0 失败 30001 参数错误:30002 未知错误:30003 不支持:30004  无文件:30005*/
    public static final int SUCCESS = 0;
    public static final int FAILED = 30001;
    public static final int WRONG_PARAMETER = 30002;
    public static final int UNKNOWN_ERROR = 30003;
    public static final int NOT_SUPPORT = 30004;
    public static final int NO_FILES = 30005;

    /**
     * 构造函数
     */
    public GLCloudVideoView(Context context) {
        super(context);
        // Both constructors run init, so every instance gets a GL 2 context, a renderer and audio
        // callbacks.
        init(context);
    }

    public GLCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * May stay null, and startLink, linkSucces and linkFailed check it before calling.
     */
    private LinkMediaStatusListener mLinkCameraStatusListener;

    /**
     * Counts open retries. mHandlerGL raises it before each retry, and openLiveStream and
     * stopPlayVideo reset it to 0.
     */
    private int mLinkCount = 0;

    /**
     * Created with the looper of the thread that builds the view, so position callbacks run there
     * and not on the render thread.
     */
    private Handler handler = new Handler();

    /**
     * Bound to the main looper, so the delayed retries from openLiveStream run on the main thread.
     * stopPlayVideo removes any pending message 0.
     */
    private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // Raised before reopening, so openLiveStream sees how many retries have already
                // run.
                mLinkCount++;
                openLiveStream();
            }
        }
    };


    /**
     * 初始化函数
     *
     * @param context 上下文
     */
    private void init(Context context) {
        AvsLog.i(GLCloudVideoView.class, "init()", "init start");
        // The GLES 2.0 context must be requested before setRenderer below.
        this.setEGLContextClientVersion(2);

        // init media and command
        media = Viewer.getViewer().getMedia();
        command = Viewer.getViewer().getCommand();
        mHardwareDecoder = new HardwareDecoder();
        AvsLog.i(GLCloudVideoView.class, "init()", "init media command");

        // init GLMediaViewRender
        glMediaViewRender = new GLMediaViewRender(context, 0L, media, mDisplayHandler);

        glMediaViewRender.setGLMediaView(this);
        // Registers this view as the frame source, so the renderer can pull frames through
        // onRenderData.
        glMediaViewRender.setYuvDataRender(this);
        setRenderer(glMediaViewRender);
        AvsLog.i(GLCloudVideoView.class, "init()", "init GLMediaViewRender");

        // init AudioIOHandler
        audioHanlder = AudioIOHandler.getInstance(context);
        // Hooks onPcmInput and onPcmOutput into AudioIOHandler for the life of the view.
        audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
        AvsLog.i(GLCloudVideoView.class, "init()", "init AudioIOHandler");

        AvsLog.i(GLCloudVideoView.class, "init()", "init end");
    }

    /**
     * Used only on the hardware path of onRenderData: compressed frame data in, decoded YUV out.
     */
    private byte[] mFrameData;
    private byte[] mYUVBuffer;

    private boolean autoPlayVideo = true;
    /**
     * Auto play starts only once isSetSource is true, so a surface created before openVideoFile
     * waits for the source.
     */
    private boolean isSetSource = false;

    public void autoPlayVideo(boolean play) {
        autoPlayVideo = play;
    }

    /**
     * 播放视频
     */
    public void playVideo() {
        AvsLog.i(GLCloudVideoView.class, "playVideo()", "start to play video");
        // The listener is told first, then the stream opens. No earlier stream is closed here,
        // which is why openVideoFile calls stopPlayVideo before replaying.
        startLink();
        openLiveStream();
    }

    public void stopPlayVideo() {
        // Tears down the audio receive stream, audio playback, the media stream and the hardware
        // decoder in turn. It then clears the retry count and pending retry messages, so a
        // scheduled retry cannot reopen the stream afterwards.
        AvsLog.i(GLCloudVideoView.class, "stopPlayVideo()", "start to stop Play Video");

        // 关闭音频流
        if (0 != revStreamId) {
            media.stopRevAudioStream(revStreamId);
            revStreamId = 0;
        }

        // 停止音频播放
        audioHanlder.releaseAudio();

        if (liveStreamId > 0) {
            media.closeStream(liveStreamId);
            // Zeroing the id also ends any description-polling thread, whose loop runs only while
            // the id is unchanged.
            liveStreamId = 0;
        }
        if (mEnableHardwareDecoder) {
            mHardwareDecoder.stop();
        }
        mLinkCount = 0;
        mHandlerGL.removeMessages(0);
    }

    private boolean mSurfaceCreated;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Registered before playVideo, so the CREATED notice for the new stream is not missed.
        media.addMediaStreamStateCallback(this);

        if(autoPlayVideo && isSetSource)playVideo();
        mSurfaceCreated = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        media.removeMediaStreamStateCallback(this);

        // Stops only under auto play, mirroring surfaceCreated; otherwise the caller owns
        // stopping.
        if (autoPlayVideo) {
            stopPlayVideo();
        }
        mSurfaceCreated = false;
    }

    /**
     * Rejects cid <= 0 or timeRange <= 0 with IllegalCidException, and a null or empty eid with
     * NullPointerException. openVideoFile declares no throws, so these exception types must be
     * unchecked.
     */
    private  void checkCid(long cid, String eid, int timeRange) throws IllegalCidException, IllegalCameraIndexException {
        if (cid <=0){
            throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
        }
        else if (eid == null){
            throw new NullPointerException("eid should not be null!");
        }else if("".equals(eid)){
            throw new NullPointerException("eid should not be blank!");
        }else if (timeRange<=0){
            throw new IllegalCidException("video time range need > 0");
        }
    }

    /**
     * 预备媒体文件
     */
    public void openVideoFile(long cid, String eid, int time) {
        // Validation comes before any field changes, so a rejected call leaves the previous source
        // in place.
        checkCid(cid, eid, time);
        AvsLog.i(GLCloudVideoView.class, "openVideoFile()", "start to openVideoFile");
        this.cid = cid;
        this.eid = eid;
        this.videoDuration = time;
        // Log prefix for this source, e.g. "[CID:42]".
        mCidLogStr = "[CID:"+cid+"]";
        // With the surface already up, playback restarts on the new source now. Otherwise
        // surfaceCreated starts it later because isSetSource is true.
        if(mSurfaceCreated && autoPlayVideo){
            if (liveStreamId > 0) {
                stopPlayVideo();
            }
            playVideo();
        }
        isSetSource = true;
    }

    private String mCidLogStr;

    /**
     * Accepts 0 to 100 inclusive and throws IllegalParamException otherwise. The offset is
     * videoDuration * percent / 100000 in integer arithmetic, e.g. 600000 at 50 gives 3000.
     * Without an open stream the call only logs.
     */
    public void seek(int percent) {

        if (percent<0||percent>100){
            throw new IllegalParamException("progress is " + percent +","
                    + " not in [0, 100]");
        }

        if (liveStreamId > 0) {
            media.seekStream(liveStreamId, videoDuration * percent / 100000);
        } else {

            StringBuilder log = new StringBuilder().append(mCidLogStr)
                    .append("no valid liveStreamId");
            AvsLog.i(GLCloudVideoView.class, "seek()", log.toString());
        }
    }

    /**
     * Subclasses can override this to open another kind of stream; openLiveStream treats a
     * returned 0 as failure.
     */
    protected long getLiveStream() {
        return media.openCloudRecordFileStream(cid, eid);
    }

    /**
     * 打开直播流，失败时每5秒重试，最多10次
     */
    private void openLiveStream() {
        liveStreamId = getLiveStream();

        // 日志
        StringBuilder log = new StringBuilder().append(mCidLogStr)
                .append("get liveStreamId = ").append(liveStreamId);
        AvsLog.i(GLCloudVideoView.class, "openLiveStream()", log.toString());

        // 处理连接失败
        if (0 == liveStreamId && mLinkCount < 10) {
            mHandlerGL.sendEmptyMessageDelayed(0, 5000);
            return;// return
        } else if (0 == liveStreamId) {
            // After reporting failure the code falls through, resetting mLinkCount and passing id
            // 0 to the renderer.
            linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
        }
        mLinkCount = 0;

        // 设置render的liveStreamId
        glMediaViewRender.setLiveStreamId(liveStreamId);
    }

    @Override
    public void onMediaStreamState(long streamId, MediaStreamState streamState) {
        AvsLog.i(GLCloudVideoView.class, "onMediaStreamState()", "streamId = " + streamId
                + ", streamState = " + String.valueOf(streamState));

        // 处理流状态改变通知
        if (streamId == liveStreamId && streamState == MediaStreamState.CREATED) {
            // Polls getStreamDesc every 10 ms on a worker thread, so the callback thread is not
            // blocked. The loop ends when a description is returned, the stream is replaced or
            // closed, or the thread is interrupted.
            final long descStreamId = streamId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StringBuilder log = new StringBuilder().append(mCidLogStr)
                            .append("start to get media data desc...");
                    AvsLog.i(GLCloudVideoView.class, "onMediaStreamState()", log.toString());
                    MediaDataDesc mediaDataDesc = null;
                    // liveStreamId is volatile, so this worker sees a change that stopPlayVideo or
                    // openLiveStream makes on another thread.
                    while (null == mediaDataDesc && descStreamId == liveStreamId) {
                        if (null != media) {
                            mediaDataDesc = media.getStreamDesc(descStreamId);
                        }

                        if (null != mediaDataDesc) {
                            log = new StringBuilder().append(mCidLogStr).append("get media data desc.");
                            AvsLog.i(GLCloudVideoView.class, "onMediaStreamState()", log.toString());
                            Message msg = Message.obtain();
                            msg.obj = mediaDataDesc;
                            msg.what = GET_MEDIA_DATA;
                            // Resizing and audio setup then run on mDisplayHandler's thread
                            // instead of this worker.
                            mDisplayHandler.sendMessage(msg);
                            break;
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {

                                log = new StringBuilder().append(mCidLogStr).append(e.toString());

                                AvsLog.e(GLCloudVideoView.class, "onMediaStreamState()", log.toString());
                                // sleep clears the interrupt flag when it throws, so it is set
                                // again before the loop is left.
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Uses the looper of the thread that constructs the view.
     */
    private Handler mDisplayHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            // 将窗口设置为一样的大小，方便显示
            if (GET_MEDIA_DATA == msg.what) {

                AvsLog.e(GLCloudVideoView.class, "mDisplayHandler.handleMessage()", "get MediaDataDesc");
                MediaDataDesc mediaDataDesc = (MediaDataDesc) msg.obj;

                // Relayout happens only on a size change, because onMeasure reads these fields;
                // e.g. a 1280x720 stream replacing 640x480 triggers one.
                if (videoWidth != mediaDataDesc.getVideoWidth()
                        || videoHeight != mediaDataDesc.getVideoHeight()) {

                    videoWidth = mediaDataDesc.getVideoWidth();
                    videoHeight = mediaDataDesc.getVideoHeight();
                    requestLayout();
                }

                // 设置解码器的宽高
                glMediaViewRender.setStreamDecoder(mediaDataDesc.getVideoWidth(),
                        mediaDataDesc.getVideoHeight());
                // Audio is set up only after the video description arrives. The receive property
                // is set to PCM16 at audioSampleRateInHz, the stream is resampled to the same
                // rate, and then audio starts with the current mute and record flags.
                AvsLog.e(GLCloudVideoView.class, "mDisplayHandler.handleMessage()", "start to render...");

                // 启动音频解码器并设置音频流描述
                media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz,
                        channelConfig, bitsPerSample));

                // 设置重采样数据
                media.resampleAudio(liveStreamId, audioSampleRateInHz);

                // 开始audio线程
                audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);

            }
        }
    };

    private boolean mIsRecordAudio;

    /**
     * 设置背景颜色
     *
     * @param red   红
     * @param green 绿
     * @param blue  蓝
     * @param alpha 透明度
     */
    public void setBackgroundColor(int red, int green, int blue, int alpha) {
        // Scales 0-255 channels to 0.0-1.0, e.g. red 128 becomes about 0.502.
        glMediaViewRender.setBackgroundColor((float) red / 255, (float) green / 255, (float) blue / 255,
                (float) alpha / 255);
    }

    /**
     * 启用硬解码
     *
     * @return boolean
     */
    private boolean enableHardwareDecoder() {
        // MediaCodec exists from API 16 (JELLY_BEAN), so lower versions stay on software decoding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mEnableHardwareDecoder = true;
        } else {
            mEnableHardwareDecoder = false;
        }
        return mEnableHardwareDecoder;
    }

    /**
     * 开启硬件编解码器
     */
    private void startHardwareDecoder() {
        try {
            mHardwareDecoder.start(videoWidth, videoHeight);
            // A color format of -1, or an IOException from start, leaves hardware decoding off.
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

    private boolean mIsPlayAudio = true;

    /**
     * mIsPlayAudio also feeds startAudio in mDisplayHandler, so muting before the description
     * arrives still holds.
     */
    public void soundOff() {
        audioHanlder.pauseAudioPlay();
        mIsPlayAudio = false;
    }

    public void soundOn() {
        audioHanlder.resumeAudioPlay();
        mIsPlayAudio = true;
    }

    public boolean isSoundOn() {
        return mIsPlayAudio;
    }

    public void setVideoRenderType(VideoRenderType videoRenderType) {
        glMediaViewRender.setVideoRenderType(videoRenderType);
    }

    public static interface LinkMediaStatusListener {

        /**
         * 开始连接
         */
        public void startToLink();

        /**
         * 连接成功
         */
        public void linkSucces();

        /**
         * 连接失败
         */
        public void linkFailed(LinkCameraError error);

    }

    /**
     * 设置连接监听
     *
     * @param listener 监听回调
     */
    public void setOnLinkCameraStatusListener(LinkMediaStatusListener listener) {
        mLinkCameraStatusListener = listener;
    }

    @Override
    void startLink() {
        if (null != mLinkCameraStatusListener) {
            mLinkCameraStatusListener.startToLink();
        }
    }

    @Override
    void linkSucces() {
        if (null != mLinkCameraStatusListener) {
            mLinkCameraStatusListener.linkSucces();
        }
    }

    @Override
    void linkFailed(LinkCameraError error) {
        if (null != mLinkCameraStatusListener) {
            mLinkCameraStatusListener.linkFailed(error);
        }
    }

    /**
     * Fills the Y, U and V planes for the renderer and returns the frame time. Negative times are
     * skipped by setVideoPosition.
     */
    @Override
    public int onRenderData(byte[] dataY, byte[] dataU, byte[] dataV, int[] lineSize) {

        int time = 0;
        if (mEnableHardwareDecoder) {
            // 获取流帧数据
            ReadVideoInfo info = media.getVideoData(liveStreamId, mFrameData);

            if (info.getDataLength() > 0) {
                int size = mHardwareDecoder.decodeH264Frame(mFrameData, (int) info.getDataLength(),
                        info.getTimestamp(), mYUVBuffer);
                if (size > 0) {
                    // The buffer is YUV 4:2:0: Y takes two thirds and each chroma plane one sixth.
                    // For example, 640x480 gives size 460800, ysize 307200 and uvsize 76800.
                    int ysize = (size * 2 / 3);
                    int uvsize = size / 6;
                    System.arraycopy(mYUVBuffer, 0, dataY, 0, ysize);
                    int format = mHardwareDecoder.getCurrentColorFormat();
                    // Semi-planar output interleaves U and V after Y, so they are split byte by
                    // byte. Planar output already holds U then V and is copied in two blocks.
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        // convert yuv420sp to yuv420p
                        for (int i = 0; i < uvsize; i++) {
                            dataU[i] = mYUVBuffer[ysize + 2 * i];
                            dataV[i] = mYUVBuffer[ysize + 2 * i + 1];
                        }
                    } else {
                        System.arraycopy(mYUVBuffer, ysize, dataU, 0, uvsize);
                        System.arraycopy(mYUVBuffer, ysize + uvsize, dataV, 0, uvsize);
                    }
                    // On this path lineSize carries the described width and height.
                    lineSize[0] = videoWidth;
                    lineSize[1] = videoHeight;
                }
            }
            // The timestamp is read even when no frame was decoded, so the position still updates.
            time = (int) info.getTimestamp();
            setVideoPosition(time);
        } else {

            // On the software path the media decodes and fills the planes itself and returns the
            // time.
            time = media.getVideoDecodedData(liveStreamId, dataY, dataU, dataV, lineSize);
            setVideoPosition(time);
            if (999 == time) {
                linkFailed(LinkCameraError.TRIAL_TIME_OUT);
            }
        }
        return time;
    }

    private int curTime;

    /**
     * Called from the render thread. It stores curTime and posts to handler, and the task reads
     * curTime when it runs, so it may report a newer value. Percent is curTime*100/videoDuration,
     * e.g. 1500 of 6000 gives 25.
     */
    private void setVideoPosition(int time) {
        if (time < 0) {
            return;
        }
        curTime = time;
        if (videoPositionListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoPositionListener.onVideoPositionChange((curTime*100)/videoDuration);
                }
            });
        }
    }

    /**
     * 重新测量大小
     *
     * @param widthMeasureSpec  theoretical width
     * @param heightMeasureSpec theoretical height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With EXACTLY or AT_MOST these start at the offered size; the video size is used only for
        // UNSPECIFIED.
        int viewWidth = measureMaxDimension(videoWidth, widthMeasureSpec);
        int viewHeight = measureMaxDimension(videoHeight, heightMeasureSpec);

        boolean isExactWight = View.MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        boolean isExactHight = View.MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;

        /**
         * 准确的值：MATCH_PARENT,fill_parent,或者是精确的数目
         * 固定的值：AT_MOST的wrap_content
         * 任意的值：UNSPECIFIED 一般是帮助性质的调用，比如ScrollView、TabHost等
         */
        float videoAspectRatio = (float) videoWidth / (float) videoHeight;
        float viewAspectRatio = (float) viewWidth / (float) viewHeight;
        // window and stream video: 缩小、放大、铺占满
        if (videoAspectRatio > viewAspectRatio) {
            if (!isExactHight) {
                viewHeight = (int) (viewWidth / videoAspectRatio);
            }
        } else if (videoAspectRatio < viewAspectRatio) {
            if (!isExactWight) {
                viewWidth = (int) (viewHeight * videoAspectRatio);
            }
        }

        setMeasuredDimension(viewWidth, viewHeight);
        AvsLog.e(GLCloudVideoView.class, "onMeasure()view size = (" + viewWidth + ", " + viewHeight + ")");
    }

    private int measureMaxDimension(int intrinsicSize, int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = intrinsicSize;
        }
        return result;
    }

    public void setSufaceViewSize(int width, int height) {
        // getLayoutParams returns null until params are assigned, so call this once the view is in
        // a layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * This view ignores render position requests.
     */
    @Override
    void setRenderPostion(int left, int right, int top, int bottom) {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int onPcmInput(short[] pcm, int size) {
        // Supplies decoded audio of the current stream to AudioIOHandler; the requested size is
        // not passed on.
        return media.getAudioDecodedData(liveStreamId, pcm);
    }

    @Override
    public void onPcmOutput(short[] pcm, int size) {
        // Forwards PCM and its size from AudioIOHandler to the audio receive stream.
        media.writeRevAudioStreamData(pcm, size);
    }

}
