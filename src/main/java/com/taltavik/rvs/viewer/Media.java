/*
 * Wraps the native media, channel and command layers to open, read, decode, record and close media
 * streams, push outgoing audio and video, query and delete recordings, and fetch cloud files. Each
 * open call gets a stream id from native code and stores a StreamInfo under it in streamIdMap.
 * Every later per-stream call looks that id up and, if it is unknown, logs and returns a default.
 * getStreamDesc must run before decoded reads, resampling or local recording, because it fills the
 * stored description and creates the decoders. Asynchronous results reach onRecvMsg once init has
 * registered this object, and are routed by source and message id to the callbacks the caller set.
 */
package com.taltavik.rvs.viewer;

import android.text.TextUtils;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.jni.NativeChannel;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadAudioInfo;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.bean.StreamInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.CloudFilePerdayCallback;
import com.taltavik.rvs.viewer.callback.DownloadFileProgressListener;
import com.taltavik.rvs.viewer.callback.LocalRecordStateCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.callback.RevStreamStateCallback;
import com.taltavik.rvs.viewer.constant.CloudResultCode;
import com.taltavik.rvs.viewer.constant.DownloadFileResultCode;
import com.taltavik.rvs.viewer.constant.LocalRecordState;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsJpegType;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered as the receiver for seven message sources in init, so every asynchronous result or
 * state change passes through onRecvMsg before reaching a caller's callback.
 */
public final class Media implements CbpSysCb {
	
	private static final String TAG = Media.class.getSimpleName();

	/**
	 * 请在SDK init之后再使用
	 */
	Media() {
		
	}
	
	/**
	 * Single-slot callbacks: each setter replaces the previous one, and while a slot is null the
	 * matching message is read but not delivered.
	 */
	private CloudFilePerdayCallback cloudFilePerdayCallback;
	private CloudFileListCallback cloudFileListCallback;
	private CloudFileIconCallback cloudFileIconCallback;
	/**
	 * Holds any number of listeners, guarded by synchronizing on the list itself; dispatch
	 * iterates a snapshot rather than the list.
	 */
	private ArrayList<MediaStreamStateCallback> mediaStreamStateCallbacks = new ArrayList<MediaStreamStateCallback>();
	private LocalRecordStateCallback localRecordStateCallback;
	private RevStreamStateCallback revStreamStateCallback;
	
	private RecordFileListCallback recordFileListCallback;
	
	private RecordFileDeleteListener recordFileDeleteListener;
	
	/**
	 * Formats for pushed video and audio. They must be set before startRevVideoStream or
	 * startRevAudioStream, which read their fields directly.
	 */
	private MediaDataDesc revVideoFormat;
	private MediaDataDesc revAudioFormat;
	
	/**
	 * Captured by startRevAudioStream so that every later write goes to the same streamer with the
	 * same streamer-kind flag as the start call.
	 */
	private long revAudioCid;
	private boolean revAudioStreamerIsNew;
	
	/**
	 * Handles of the open write channels. A value of 0 means none is open, and the start methods
	 * use this to decide whether to close a previous channel first.
	 */
	private long revAudioChannelid = 0;
	private long revVideoChannelid = 0;
	
	private NativeCommand nativeCommand = NativeCommand.getInstance();
	private NativeMedia nativeMedia = NativeMedia.getInstance();
	private NativeChannel nativeChannel = NativeChannel.getInstance();
	
	private boolean isInit = false;
	
	/**
	 * Per-stream state keyed by stream id. The concurrent map lets reader threads and open or
	 * close calls touch it at the same time.
	 */
	private Map<Long, StreamInfo> streamIdMap = new ConcurrentHashMap<Long, StreamInfo>();//流id 对应流信息（含解码器id）
	
	/**
	 * Stream kind passed to native read and stop calls: 1 for broadcast and 2 for local-file
	 * streams. Streams with no entry are treated as kind 0.
	 */
	private Map<Long, Integer> streamIdFlag = new ConcurrentHashMap<Long,Integer>();
	
	/**
	 * Maps a download id to its progress listener. An entry is removed when the final progress
	 * message arrives or the download is cancelled.
	 */
	private HashMap<Long, DownloadFileProgressListener> downloadFileProgressListenerMap = new HashMap<Long, DownloadFileProgressListener>();
	
	/**
	 * Per-thread two-slot output for getVideoRaw2: slot 0 receives the timestamp and slot 1 the
	 * data length, so concurrent readers on different threads never share a buffer.
	 */
	private ThreadLocal<long[]> jniVideoInfo = new ThreadLocal<long[]>(){
		@Override
		protected long[] initialValue() {
			return new long[2];
		}
	};
	
	private ThreadLocal<long[]> jniAudioInfo = new ThreadLocal<long[]>(){
		@Override
		protected long[] initialValue() {
			return new long[2];
		}
	};
	
	/**
	 * Per-thread result reused by getVideoData. A thread gets the same instance back on every
	 * call, so callers must copy its fields before reading again.
	 */
	private ThreadLocal<ReadVideoInfo> readVideoInfo = new ThreadLocal<ReadVideoInfo>(){
		@Override
		protected ReadVideoInfo initialValue() {
			return new ReadVideoInfo();
		}
	};
	
	/**
	 * Reused per thread in the same way by getAudioData.
	 */
	private ThreadLocal<ReadAudioInfo> readAudioInfo = new ThreadLocal<ReadAudioInfo>(){
		@Override
		protected ReadAudioInfo initialValue() {
			return new ReadAudioInfo();
		}
	};
	
	/**
	 * Idempotent, so a second call returns true at once. If either native init fails it returns
	 * false with no callbacks registered and isInit still false, so a later call retries both
	 * inits.
	 */
	boolean init(){
		if (isInit) {
			return true;
		}
		
		if (nativeMedia.init() != 0) {
			return false;
		}
		if (nativeChannel.init() != 0) {
			return false;
		}
		
		// Registers every source that onRecvMsg switches on; destroy unregisters exactly the same
		// set.
		CbpSys.registerCallBack(12, this);
		CbpSys.registerCallBack(26, this);
		CbpSys.registerCallBack(28, this);
		CbpSys.registerCallBack(13, this);
		CbpSys.registerCallBack(11, this);
		CbpSys.registerCallBack(32,this);
		CbpSys.registerCallBack(30, this);
		
		isInit = true;
		return true;
	}
	
	/**
	 * Unregisters the callbacks before shutting the native layers down, and shuts them down in the
	 * reverse of init's order. Open streams, their map entries and stored listeners are left as
	 * they are.
	 */
	void destroy(){
		
		CbpSys.unregisterCallBack(12, this);
		CbpSys.unregisterCallBack(26, this);
		CbpSys.unregisterCallBack(28, this);
		CbpSys.unregisterCallBack(13, this);
		CbpSys.unregisterCallBack(11, this);
		CbpSys.unregisterCallBack(32, this);
		CbpSys.unregisterCallBack(30, this);
		
		nativeChannel.destroy();
		nativeMedia.destroy();
		
		isInit = false;
	}
	
	/**
	 * 打开实时视频直播流
	 * @param cid 摄像机唯一id
	 * @param channel 摄像机的通道号
	 * @param profile 请求摄像机的实时视频流的质量
	 * @param videoBufSegNum 请求摄像机的实时视频流的媒体帧缓存空间
	 * @return 流id，当作其他接口的重要参数
	 */
	public long openLiveStream(long cid, int channel, int profile, int videoBufSegNum){
		// The streamer-kind flag is fixed at open time and reused for every later call on this
		// stream, even if the streamer's reported version changes before the stream is closed.
		StreamInfo streamInfo = new StreamInfo(cid,isNewStreamer(cid));
		long streamId = nativeMedia.startLiveStream(cid,streamInfo.isNewStreamer(), videoBufSegNum, channel, profile);
		streamIdMap.put(Long.valueOf(streamId), streamInfo);
		return streamId;
	}
	
	/**
	 * 打开远程录像文件流
	 * @param cid 摄像机唯一id
	 * @param fileName 录像文件名
	 * @param recordType 录像类型 
	 * @return 流id，当作其他接口的重要参数
	 */
	public long openRemoteRecordFileStream(long cid, String fileName, RvsRecordType recordType){
		StreamInfo streamInfo = new StreamInfo(cid,isNewStreamer(cid));
		long streamId = nativeMedia.startRecordStream(cid,streamInfo.isNewStreamer(), fileName, recordType.intValue());
		streamIdMap.put(Long.valueOf(streamId), streamInfo);
		return streamId;
	}
	
	/**
	 * 打开云录像文件流
	 *
	 * @param cid
	 * @param fileName
	 * @return 流id
	 */
	public long openCloudRecordFileStream(long cid, String fileName){
		// Native supplies the id first. If that id already has an entry, only its cid is updated
		// so its decoders and description are kept; otherwise a new entry is created with the
		// new-streamer flag set.
		long streamId = nativeMedia.startCloudStream(cid, fileName);
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			streamInfo = new StreamInfo(cid,true);
			streamIdMap.put(Long.valueOf(streamId), streamInfo);
		}else{
			streamInfo.setAvscid(cid);
		}
		
		return streamId;
	}
	
	/**
	 * 打开广播流
	 * @param uuid 广播流id
	 * @return 流id，当作其他接口的重要参数
	 */
	public long openBroadCastStream(String uuid){
		// The uuid must parse as a long; otherwise Long.parseLong throws NumberFormatException
		// before any native call is made.
		StreamInfo streamInfo = new StreamInfo(Long.parseLong(uuid),true);
		long streamId = nativeMedia.startBroadCastStream(uuid);
		streamIdMap.put(Long.valueOf(streamId), streamInfo);
		streamIdFlag.put(Long.valueOf(streamId), 1);
		return streamId;
	}
	
	/**
	 * 打开本地录像文件流
	 * @param filePath 文件路径
	 * @return 流id，当作其他接口的重要参数
	 */
	public long openLocalRecordFileStream(String filePath){
		// A fixed cid is stored because no camera id is passed in; flag 2, set below, marks the
		// stream as local-file.
		StreamInfo streamInfo = new StreamInfo(Long.parseLong("12346"),true);
		long streamId = nativeMedia.startLocalRecordFileStream(filePath);
		streamIdMap.put(Long.valueOf(streamId), streamInfo);
		streamIdFlag.put(Long.valueOf(streamId), 2);
		return streamId;
	}
	
	/**
	 * 关闭流
	 * @param streamId 流id
	 */
	public void closeStream(long streamId){
		// Unknown ids are logged and ignored, so a second close of the same id does nothing.
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "closeStream()", "streamInfo not found.");
			return ;
		}
		// The kind defaults to 0 for streams with no flag, which covers live, remote-record and
		// cloud streams.
		int type = 0;
		if(streamIdFlag.get(Long.valueOf(streamId)) != null){
			type = streamIdFlag.get(Long.valueOf(streamId)).intValue();
		}
		// Order matters: stop the native stream, destroy both decoders (their handles are 0 if
		// getStreamDesc never created them), then drop both map entries.
		nativeMedia.stopStream(streamInfo.isNewStreamer(),streamId, type);
		nativeMedia.destroyVideoDecoder(streamInfo.getVideoDecoder());
		nativeMedia.destroyAudioDecoder(streamInfo.getAudioDecoder());
		streamIdMap.remove(Long.valueOf(streamId));
		streamIdFlag.remove(Long.valueOf(streamId));
	}
	
	/**
	 * 等同于addMediaStreamStateCallback
	 * @param mediaStreamStateCallback
	 */
	public void setMediaStreamStateCallback(MediaStreamStateCallback mediaStreamStateCallback){
		if (mediaStreamStateCallback != null) {
			synchronized (mediaStreamStateCallbacks) {
				mediaStreamStateCallbacks.add(mediaStreamStateCallback);
			}
		}
	}
	
	public void addMediaStreamStateCallback(MediaStreamStateCallback mediaStreamStateCallback){
		if (mediaStreamStateCallback != null) {
			synchronized (mediaStreamStateCallbacks) {
				mediaStreamStateCallbacks.add(mediaStreamStateCallback);
			}
		}
	}
	
	/**
	 * ArrayList.remove drops only the first occurrence, so a callback added twice needs two
	 * removals.
	 */
	public void removeMediaStreamStateCallback(MediaStreamStateCallback mediaStreamStateCallback){
		synchronized (mediaStreamStateCallbacks) {
			if (mediaStreamStateCallback != null && mediaStreamStateCallbacks.contains(mediaStreamStateCallback)) {
				mediaStreamStateCallbacks.remove(mediaStreamStateCallback);
			}
		}
	}
	
	/**
	 * Takes the snapshot under the lock so dispatch can run callbacks without holding it, and so a
	 * callback may add or remove listeners without a ConcurrentModificationException.
	 */
	private ArrayList<MediaStreamStateCallback> copyMediaStreamStateCallbacks(){
		synchronized (mediaStreamStateCallbacks) {
			return new ArrayList<MediaStreamStateCallback>(mediaStreamStateCallbacks);
		}
	}
	
	public void setLocalRecordStateCallback(LocalRecordStateCallback localRecordStateCallback){
		this.localRecordStateCallback = localRecordStateCallback;
	}
	
	/**
	 * 获取流信息
	 * @param streamId 流id
	 * @return 媒体帧描述
	 */
	public MediaDataDesc getStreamDesc(long streamId){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "getStreamDesc()", "streamInfo not found.");
			return null;
		}
		
		MediaDataDesc mediaDesc = new MediaDataDesc();
		int type = 0;
		if(streamIdFlag.get(Long.valueOf(streamId)) != null){
			type = streamIdFlag.get(Long.valueOf(streamId)).intValue();
		}
		// Native receives the current video decoder handle and returns the handle to keep, which
		// may be 0.
		long videoDecoder = nativeMedia.getMediaDes(mediaDesc,streamInfo.isNewStreamer(), streamId, streamInfo.getVideoDecoder(),type);
		streamInfo.setVideoDecoder(videoDecoder);//这个videDecoder可能是0，下面会判断为0后 再填正确值
		streamInfo.setDesc(mediaDesc);
		
		// Each decoder is created lazily and at most once: video when both dimensions are
		// positive, audio when the sample rate is positive. For example, a 1280x720 stream with a
		// 0 sample rate gets only a video decoder; a later call that reports 16000 adds the audio
		// decoder and leaves the video one untouched.
		if (streamInfo.getVideoDecoder() == 0) {
			if (mediaDesc.getVideoWidth() > 0 && mediaDesc.getVideoHeight() > 0) {
				streamInfo.setVideoDecoder(nativeMedia.initVideoDecoder(mediaDesc.getVideoType().intValue()));
			}
		}
		if (streamInfo.getAudioDecoder() == 0) {
			if (mediaDesc.getSampRate() > 0) {
				streamInfo.setAudioDecoder(nativeMedia.initAudioDecoder(mediaDesc.getAudioType().intValue()));
			}
		}
		
		return mediaDesc;
	}
	
	/**
	 * 音频重采样
	 * @param streamId 流id
	 * @param resampleMode 重采样模式
	 */
	public void resampleAudio(long streamId,int resampleMode){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		// Needs a prior getStreamDesc. Channel count, depth and sample rate come from the stored
		// description, not from a fresh query.
		if(streamInfo == null || streamInfo.getDesc()== null){
			AvsLog.e(Media.class, "resampleAudio()", "streamInfo not found.");
			return ;
		}
		nativeMedia.resampleAudio(streamInfo.getAudioDecoder(), streamInfo.getDesc().getChannel(), streamInfo.getDesc().getDepth(), streamInfo.getDesc().getSampRate(), resampleMode);
	}
	
	/**
	 * 获取视频媒体帧
	 * @param streamId 流id
	 * @param data 待输出的视频媒体数据
	 * @return 视频媒体数据信息 
	 */
	public ReadVideoInfo getVideoData(long streamId, byte[] data){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "getVideoData()", "streamInfo not found.");
			return null;
		}
		// Native writes the frame into data and its timestamp and length into this thread's
		// two-slot array; these are then copied into the reused result object.
		nativeMedia.getVideoRaw2(streamInfo.isNewStreamer(),streamId, data, jniVideoInfo.get());
		
		readVideoInfo.get().setTimestamp(jniVideoInfo.get()[0]);
		readVideoInfo.get().setDataLength(jniVideoInfo.get()[1]);
		
		return readVideoInfo.get();
	}
	
	/**
	 * 获取解码后的视频帧
	 * @param streamId 流id
	 * @param yData 待输出的视频媒体帧的y数据
	 * @param uData 待输出的视频媒体帧的u数据
	 * @param vData 待输出的视频媒体帧的v数据
	 * @return 视频媒体帧的数据长度
	 */
	public int getVideoDecodedData(long streamId, byte[] yData, byte[] uData, byte[] vData){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "getVideoDecodedData()", "streamInfo not found.");
			return 0;
		}
		
		// This overload passes no frame-info array and always uses kind 0, whatever flag the
		// stream has.
		return nativeMedia.getYUVFrame(streamInfo.isNewStreamer(),streamId, streamInfo.getVideoDecoder(), yData, uData, vData,null,0);
	}
	
	/**
	 * 获取解码后的视频帧
	 * @param streamId 流id
	 * @param yData 待输出的视频媒体帧的y数据 --调用者申请一下
	 * @param uData 待输出的视频媒体帧的u数据--调用者申请一下
	 * @param vData 待输出的视频媒体帧的v数据--调用者申请一下
	 * @param frameInfo 用于存放帧信息
	 * @return 视频媒体帧的数据长度
	 */
	public int getVideoDecodedData(long streamId, byte[] yData, byte[] uData, byte[] vData,int [] frameInfo){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "getVideoDecodedData()", "streamInfo not found.");
			return 0;
		}
		// The kind is looked up as in closeStream; native fills frameInfo along with the three
		// planes.
		int type = 0;
		if(streamIdFlag.get(Long.valueOf(streamId)) != null){
			type = streamIdFlag.get(Long.valueOf(streamId)).intValue();
		}
		
		return nativeMedia.getYUVFrame(streamInfo.isNewStreamer(),streamId, streamInfo.getVideoDecoder(), yData, uData, vData,frameInfo,type);
	}
	
	/**
	 * 获取解码后的视频帧 Ex版本
	 * @param streamId 流id
	 * @param yData 待输出的视频媒体帧的y数据
	 * @param uData 待输出的视频媒体帧的u数据
	 * @param vData 待输出的视频媒体帧的v数据
	 * @param frameInfo 用于存放帧信息
	 * @return 视频媒体帧的数据长度
	 */
	public int getVideoDecodedDataEx(long streamId, byte[] yData, byte[] uData, byte[] vData,int [] frameInfo){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "getVideoDecodedData()", "streamInfo not found.");
			return 0;
		}
		int type = 0;
		if(streamIdFlag.get(Long.valueOf(streamId)) != null){
			type = streamIdFlag.get(Long.valueOf(streamId)).intValue();
		}
		
		// Uses the same lookup as the five-argument getVideoDecodedData but delegates to
		// getYUVFrameEx.
		return nativeMedia.getYUVFrameEx(streamInfo.isNewStreamer(),streamId, streamInfo.getVideoDecoder(), yData, uData, vData,frameInfo,type);
	}
	
	/**
	 * 获取音频媒体帧
	 * @param streamId 流id
	 * @param data 待输出的音频媒体帧数据
	 * @return 音频媒体帧信息
	 */
	public ReadAudioInfo getAudioData(long streamId, byte[] data){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "getAudioData()", "streamInfo not found.");
			return null;
		}
		nativeMedia.getAudioRaw2(streamInfo.isNewStreamer(),streamId, data, jniAudioInfo.get());
		
		readAudioInfo.get().setTimestamp(jniAudioInfo.get()[0]);
		readAudioInfo.get().setDataLength(jniAudioInfo.get()[1]);
		
		return readAudioInfo.get();
	}
	
	/**
	 * 获取解码后的音频帧 -- byte[]，建议使用短整型版本接口
	 * @param streamId 流id
	 * @param pcm 待输出的音频媒体帧数据
	 * @return 音频媒体帧数据长度
	 */
	public int getAudioDecodedData(long streamId, byte[] pcm){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "getAudioDecodedData()", "streamInfo not found.");
			return 0;
		}
		
		// Like the short-frame variant but passes no kind, and uses the decoder handle created by
		// getStreamDesc.
		return nativeMedia.getPcmFrame(streamInfo.isNewStreamer(),streamId, streamInfo.getAudioDecoder(), pcm);
	}
	
	/**
	 * 获取解码后的音频帧 -- short[]
	 * @param streamId 流id
	 * @param pcm 待输出的音频媒体帧数据
	 * @return 音频媒体帧数据长度，streamId找不到时为0
	 */
	public int getAudioDecodedData(long streamId, short[] pcm){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "getAudioDecodedData()", "streamInfo not found.");
			return 0;
		}
		int type = 0;
		if(streamIdFlag.get(Long.valueOf(streamId)) != null){
			type = streamIdFlag.get(Long.valueOf(streamId)).intValue();
		}
		// The kind is passed so broadcast and local-file streams are read on their own native
		// path.
		return nativeMedia.getPcmFrame2(streamInfo.isNewStreamer(),streamId, streamInfo.getAudioDecoder(), pcm, type);
	}
	
	/**
	 * 暂停流
	 * @param streamId 流id
	 */
	public void pauseStream(long streamId){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "pauseStream()", "streamInfo not found.");
			return ;
		}
		nativeMedia.pauseStream(streamInfo.isNewStreamer(),streamId);
	}
	
	/**
	 * 恢复流
	 * @param streamId 流id
	 */
	public void resumeStream(long streamId){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "resumeStream()", "streamInfo not found.");
			return ;
		}
		nativeMedia.resumeStream(streamInfo.isNewStreamer(),streamId);
	}
	
	/**
	 * 设置流的播放时间
	 * @param streamId 流id
	 * @param seekTime 播放时间
	 */
	public void seekStream(long streamId, int seekTime){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "seekStream()", "streamInfo not found.");
			return ;
		}
		nativeMedia.setPlayTime(streamInfo.isNewStreamer(), streamId, seekTime);
	}
	

	
	/**
	 * 开始本地录像
	 * @param streamId 打开的流id
	 * @param filePath 录像文件路径
	 * @return 是否成功
	 */
	public boolean startLocalRecord(long streamId, String filePath){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		// Requires getStreamDesc first, because the recording size is taken from the stored video
		// width and height. A native result of 0 maps to true and any other value to false.
		if(streamInfo == null || streamInfo.getDesc() == null){
			AvsLog.e(Media.class, "startLocalRecord()", "streamId not found.");
			return false;
		}
		return nativeMedia.startLocalRecord(streamInfo.isNewStreamer(),streamId, filePath, streamInfo.getDesc().getVideoWidth(), streamInfo.getDesc().getVideoHeight()) == 0;
	}
	
	/**
	 * 停止本地录像
	 * @param streamId 打开的流id
	 */
	public boolean stopLocalRecord(long streamId){
		StreamInfo streamInfo = streamIdMap.get(Long.valueOf(streamId));
		if(streamInfo == null){
			AvsLog.e(Media.class, "stopLocalRecord()", "streamInfo not found.");
			return false;
		}
		// Returns false both for an unknown id and for a nonzero native result.
		return nativeMedia.stopLocalRecord(streamInfo.isNewStreamer(),streamId) == 0;
	}
	
	/**
	 * 请求视频抓图
	 * @param cid
	 * @param width
	 * @param height
	 * @param rvsJpegType 抓图类型
	 * @param recvJpgListener 图片接收回调接口
	 * @return
	 */
	public long requestJpeg(long cid, int width, int height, RvsJpegType rvsJpegType, RecvJpegListener recvJpgListener){
		nativeMedia.setRecvJpegListener(recvJpgListener);
		return nativeMedia.getJpegLive(cid,width,height,rvsJpegType.intValue());
	}
	
	/**
	 * 请求录像文件抓图
	 * @param cid
	 * @param fileName
	 * @param recordType 录像类型
	 * @param recvJpgListener 图片接收回调接口
	 * @return
	 */
	public long requestJpegFile(long cid, String fileName, RvsRecordType recordType, RecvJpegListener recvJpgListener){
		nativeMedia.setRecvJpegListener(recvJpgListener);
		return nativeMedia.getJpegFile(cid,fileName,recordType.intValue());
	}
	
	/**
	 * Both slots are replaced on every call. Replies arrive as message 30 (list) and message 20
	 * (delete) through handleCmdMsg or handleOldCmdMsg.
	 */
	public void setRecordFilesCallback(RecordFileListCallback callback1, RecordFileDeleteListener callback2){
		recordFileListCallback = callback1;
		recordFileDeleteListener = callback2;
	}
	
	/**
	 * 获取摄像机中指定日期的录像文件列表
	 * @param cid
	 * @param startIndex
	 * @param endIndex
	 * @param rvsRecordType **目录类型(系统录像、计划录像)
	 * @param beginTime **开始查找时间(x时x分x秒)
	 * @param endTime **结束时间(x时x分x秒)
	 * @param recordType
	 * @return 请求id
	 */
	public long requestStreamerRecordFiles(long cid, int startIndex, int endIndex, int rvsRecordType, String beginTime,
			String endTime, RvsRecordType recordType){
		// The returned request id is the one later passed to RecordFileListCallback, so callers
		// can match replies to requests.
		return nativeCommand.searchRmtRecordFileList(cid, startIndex, endIndex, rvsRecordType, beginTime, endTime, recordType.intValue());
	}
	
	
	/**
	 * 删除摄像机中指定的录像文件
	 * @param cid
	 * @param fileName **录像文件名
	 * @param recordType **目录类型(系统录像、计划录像)
	 * @return 请求id
	 */
	public long removeRecordFileByName(long cid, String fileName, RvsRecordType recordType){
		return nativeCommand.delRmtRecordFileByName(cid, fileName, recordType.intValue());
	}
	
	/**
	 * 
	 * 删除摄像机录像文件
	 * 
	 * @param cid
	 * @param month
	 * @param startTime
	 * @param endTime
	 * @param recordType
	 * @return 请求id
	 */
	public long removeRecordFilesByTime(long cid, int month, String startTime,  String endTime,RvsRecordType recordType){
		return nativeCommand.delRmtRecordFileByTime(cid, month,startTime, endTime,recordType.intValue());
	}
	
	
	/**
	 * 设置云录像的相应callback
	 * @param callback
	 */
	public void setCloudFilePerdayCallback(CloudFilePerdayCallback callback){
		this.cloudFilePerdayCallback = callback;
	}
	
	/**
	 * 设置获取云文件列表的回调
	 * @param cloudFileListCallback
	 */
	public void setCloudFileListCallback(CloudFileListCallback cloudFileListCallback){
		this.cloudFileListCallback = cloudFileListCallback;
	}
	
	public void setCloudFileIconCallback(CloudFileIconCallback cloudFileIconCallback){
		this.cloudFileIconCallback = cloudFileIconCallback;
	}
	
	/**
	 * 获取云录像分门别类后的个数信息
	 * @param cid
	 * @return 请求id
	 */
	public long requestCloudFileCountPerDay(long cid){
		return nativeMedia.getFileNumPerDay(cid);
	}
	
	/**
	 * 获取云录像列表
	 * @param cid
	 * @param startIndex
	 * @param endIndex
	 * @param rvsRecordType
	 * @param strDate
	 * @param recordType
	 * @return
	 */
	public long requestCloudRecordFiles(long cid, int startIndex, int endIndex, int rvsRecordType, String strDate,
			RvsRecordType recordType){
		// The argument order differs from the remote search: the record type's int value comes
		// second here and the date last.
		return nativeMedia.searchFileInfoList(cid, recordType.intValue(), startIndex, endIndex, rvsRecordType, strDate);
	}
	
	/**
	 * 获取云录像缩略图
	 * @param cid
	 * @param fileName
	 * @return 请求id
	 */
	public long requestCloudFileIcon(long cid, String fileName){
		return nativeMedia.getFileIcon(cid, fileName);
	}
	
	/**
	 * **************************************************************直播推送******************************************************************************
	 * */
	
	public void setRevVideoStreamProperty(MediaDataDesc mediaDesc){
		revVideoFormat = mediaDesc;
	}
	
	/**
	 * 写视频
	 * @param data
	 */
	public void writeRevVideoStreamData(byte[] data){
		 // Writes to whichever channel is current, which is 0 before start or after stop.
		 nativeMedia.videoWriteData(revVideoChannelid, data);
	}
	
	/**
	 * 开始接收视频流，此方法为底层自动打开创建播放通道，不需要手动调用创建视频播放通道
	 */
	public long startRevVideoStream(long cid){
		if (revVideoChannelid != 0) {
			nativeMedia.videoCloseWritenChannel(revVideoChannelid);
		}
		// Each start reopens the channel from scratch: any channel left open is closed first, and
		// the format must already be set because its fields are read directly. The push starts
		// only once the write channel exists.
		revVideoChannelid = nativeMedia.videoOpenWritenChannel(0, 0, revVideoFormat.getVideoType().intValue(), revVideoFormat.getVideoWidth(), revVideoFormat.getVideoHeight());
		return nativeChannel.pushVideoStart(cid, 0, 0);
	}
	
	/**
	 * 调用此方法手动关闭视频流接收
	 */
	public void stopRevVideoStream(long cid){
		// Stops the push before closing the write channel, then resets the handle to 0 so the next
		// start does not close it again.
		nativeChannel.pushVideoStop(cid);
		nativeMedia.videoCloseWritenChannel(revVideoChannelid);
		revVideoChannelid = 0;
	}
	
	/**
	 * 设置发送音频数据时的音频数据格式，在startRevAudioStream()方法之前设置此方法
	 * @param mediaDesc
	 */
	public void setRevAudioStreamProperty(MediaDataDesc mediaDesc) {
		revAudioFormat = mediaDesc;
	}

	/**
	 * 发送音频
	 * @param pcm
	 * @param length
	 */
	public void writeRevAudioStreamData(short[] pcm, int length) {
		// Data that is null or has a non-positive length is dropped silently.
		if (pcm != null && length > 0) {
			nativeMedia.audioWriteData(revAudioCid,revAudioStreamerIsNew,revAudioChannelid, pcm, length);
		}
	}
	
	/**
	 * 发送音频，注意，这边可能是aac数据，没有特殊要求的情况不要用这个接口
	 */
	public void writeRevAudioStreamData(byte[] data, int length) {
		if (data != null && length > 0) {
			nativeMedia.audioWriteData2(revAudioCid, revAudioStreamerIsNew,revAudioChannelid, data, length);
		}
	}
	
	/**
	 * 开始接收音频流，此方法为底层自动打开创建播放通道，不需要手动调用创建音频播放通道
	 */
	public long startRevAudioStream(long cid){
		if (revAudioChannelid != 0) {
			nativeMedia.audioCloseWritenChannel(revAudioChannelid);
		}
		// As with video, any earlier channel is closed first, and the format set by
		// setRevAudioStreamProperty supplies the type, rate, channels and depth.
		revAudioChannelid = nativeMedia.audioOpenWritenChannel(0, revAudioFormat.getAudioType().intValue(),
				revAudioFormat.getSampRate(), revAudioFormat.getChannel(), revAudioFormat.getDepth());
		revAudioCid = cid;
		// The cid and streamer kind are remembered so the two write methods can address the
		// streamer without taking a cid.
		revAudioStreamerIsNew = isNewStreamer(cid);
		return nativeChannel.pushAudioStart(cid, 0);
	}
	
	/**
	 * 调用此方法手动关闭音频流接收
	 */
	public void stopRevAudioStream(long cid){
		nativeChannel.pushAudioStop(cid);
		nativeMedia.audioCloseWritenChannel(revAudioChannelid);
		revAudioChannelid = 0;
	}
	
	public long getAudioWriteChannel(){
		return revAudioChannelid;
	}
	
	public long getVideoWriteChannel(){
		return revVideoChannelid;
	}
	
	
	/**
	 * A streamer counts as new when its reported SDK version string is non-empty and
	 * String.compareTo puts it at or above "3.0.0", comparing character by character. For example,
	 * "3.0.0" and "3.2.1" give true and "2.9.9" gives false. An unknown streamer or an empty
	 * version gives false.
	 */
	private boolean isNewStreamer(long streammerCid){
		boolean isNewStreamer = false;
		StreamerInfo streamerInfo = NativeConfig.getInstance().getStreamerInfo(streammerCid);
		if (streamerInfo != null) {
			String sdkVersion = streamerInfo.getSdkVersion();
			if(!TextUtils.isEmpty(sdkVersion) && sdkVersion.compareTo("3.0.0" )>= 0){
				isNewStreamer = true;
			}
		}
		return isNewStreamer;
	}
	
	public long downloadFile(long cid,String filePath,DownloadFileProgressListener downloadFileProgressListener){
		// The listener is stored under the id that native returns; a null listener means progress
		// messages for this download are ignored.
		long downId = nativeMedia.downFile(cid, filePath);
		if(downloadFileProgressListener != null){
			downloadFileProgressListenerMap.put(Long.valueOf(downId), downloadFileProgressListener);
		}
		return downId;
	}
	
	public long cancelDownloadingFile(long downloadId){
		// The listener is removed before the native cancel, so progress messages handled
		// afterwards find no listener.
		downloadFileProgressListenerMap.remove(Long.valueOf(downloadId));
		return nativeMedia.downFileCancle(downloadId);
	}
	
	@Override
	public int onRecvMsg(CbpMessage msg) {
		AvsLog.i(Media.class, "onRecvMsg()", "CbpMessage = " + msg);
		// Dispatches on the message source, with one handler per source; source 13 is registered
		// but ignored, and the method returns 0 in every case.
		int srcPid = msg.getSrcPid();
		switch (srcPid) {
		case 12:
			handleChannelMsg(msg);
			break;
		case 26:
			handleCmdMsg(msg);
			break;
		case 28:
			handleOldCmdMsg(msg);
			break;
		case 13:
			
			break;
		case 11:
			handleMonitorMsg(msg);
			break;
		case 32:
			handleRtmpMsg(msg);
			break;
		case 30:
			handleCbstPlayerMsg(msg);
			break;
		default:
			break;
		}
		return 0;
	}

	private void handleChannelMsg(CbpMessage msg){
		int msgId = msg.getMsgID();
		// Only message 0 is handled. It carries a push-stream state, with the cid in field 1 and
		// the state in field 0 (defaulting to -1 when absent).
		switch(msgId){
		case 0:
			if(revStreamStateCallback != null){
				long cid = msg.getXXLSIZE(1, 0);
				MediaStreamState mediaStreamState = MediaStreamState.valueOfInt(msg.getUI(0, -1));
				revStreamStateCallback.onRevStreamState(cid, mediaStreamState);
			}
			break;
		default:
			break;
		}
	}
	
	private void handleMonitorMsg(CbpMessage msg){
		int msgId = msg.getMsgID();
		switch (msgId) {
		case 0:
			// State changes are keyed by the handle in field 3 and delivered to each listener in a
			// snapshot taken at dispatch time.
			if(mediaStreamStateCallbacks.size() > 0){
				long streamId = msg.getHandle(3);
				MediaStreamState mediaStreamState = MediaStreamState.valueOfInt(msg.getUI(0, -1));
				for(MediaStreamStateCallback cb : copyMediaStreamStateCallbacks()){
					if(cb != null){
						cb.onMediaStreamState(streamId, mediaStreamState);
					}
				}
			}
			break;
		case 4:
			// The file entries are pulled from native using the handle in field 27 and the count
			// in field 26, then delivered with the converted result code.
			if (cloudFileListCallback != null) {
				long requestId = msg.getXXLSIZE(21, 0);
				long cid = msg.getXXLSIZE(2, 0);
				int fileNum = msg.getUI(26, 0);
				long index = msg.getHandle(27);
				int resultCode = msg.getUI(25, 0);
				CloudFileInfo[] cloudFileArray = nativeMedia.getCloudFileArray(index, fileNum);
				cloudFileListCallback.onCloudFileList(requestId, cid, cloudFileArray, CloudResultCode.valueOfInt(resultCode));
			}
			break;
		case 3:
			// The icon bytes are copied out of native memory using the handle in field 30 and the
			// size in field 31.
			if (cloudFileIconCallback != null) {
				String fileName = msg.getStr(29);
				long requestId = msg.getXXLSIZE(2, 0);
				int iconSize = msg.getUI(31, 0);
				long index = msg.getHandle(30);
				byte[] iconData = nativeMedia.getCloudIconData(index, iconSize);
				cloudFileIconCallback.onRecvCloudFileIcon(requestId, fileName, iconData);
			}
			break;
		case 2:
			// Per-day counts are pulled from native using the handle in field 23 and the length in
			// field 22; fileNum is passed on alongside the array.
			if (cloudFilePerdayCallback != null) {
				long requestId = msg.getXXLSIZE(21, 0);	
				long cid = msg.getXXLSIZE(2, 0);		
				int fileNum = msg.getUI(22, 0);			
				long index = msg.getHandle(23);			
				int resultCode = msg.getUI(25, 0);			
				String strDate = msg.getStr(24);			
				int[] countPerday = nativeMedia.getCloudFileCountPerdayArray(index,fileNum);
				
				cloudFilePerdayCallback.onCloudFilePerday(requestId,cid,countPerday,fileNum,strDate,CloudResultCode.valueOfInt(resultCode));
			}
			break;
		case 5:
			// The state is read from field 25, defaulting to -1 when absent, and converted before
			// delivery.
			if(localRecordStateCallback != null){
				LocalRecordState state = LocalRecordState.valueOfInt(msg.getUI(25, -1));
				localRecordStateCallback.onLocalRecordState(state);
			}
			break;
		case 32:
			int status = msg.getUI(67, 0);
			long requestId = msg.getXXLSIZE(21, 0);
			int current = msg.getUI(64, 0);
			int total = msg.getUI(65, 0);
			String path = "";
			// Completion is detected as current == total. Only then is the saved path read from
			// field 66, and the listener is removed after it has been told. For example, 40 of 100
			// reports an empty path and keeps the listener, while 100 of 100 reports the path and
			// drops it; a message with both counts 0 also counts as finished.
			if(current == total){
				path = msg.getStr(66);
			}
			DownloadFileProgressListener downloadFileProgressListener = downloadFileProgressListenerMap.get(Long.valueOf(requestId));
			if(downloadFileProgressListener != null){
				downloadFileProgressListener.onFileDownloading(requestId, path, current, total, DownloadFileResultCode.valueOfInt(status));
			}
			if(current == total){
				downloadFileProgressListenerMap.remove(Long.valueOf(requestId));
			}
			break;
		default:
			break;
		}
	}
	
	private void handleCmdMsg(CbpMessage msg){
		int msgId = msg.getMsgID();
		switch (msgId) {
		case 20:
			if(recordFileDeleteListener != null){
				long requestId = msg.getXXLSIZE(0, 0);
				// A result of 0 in field 1 means success; a missing field defaults to -1 and
				// counts as failure.
				boolean isSuccess = msg.getUI(1, -1) == 0;
				recordFileDeleteListener.onFileDeleteStatus(requestId, isSuccess);
			}
			break;
		case 30:
			if(recordFileListCallback != null){
				long requestId = msg.getXXLSIZE(0, 0);
				int result = msg.getUI(1, -1);
				if (result == 0) {
					// The newer reply carries both the overall total (field 202) and the count
					// returned (field 203), and is decoded with getRecordFileByAddress.
					int total = msg.getUI(202, 0);
					int fileNum = msg.getUI(203, 0);
					long index = msg.getHandle(200);
					RecordFileInfo[] recordFileByAddress = nativeCommand.getRecordFileByAddress(index,fileNum);
					recordFileListCallback.onRecordFileList(requestId, total, fileNum, recordFileByAddress);
				} else {
					// On failure the callback still fires, with zero counts and a null array, so
					// callers must handle null.
					recordFileListCallback.onRecordFileList(requestId, 0, 0, null);
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void handleOldCmdMsg(CbpMessage msg){
		int msgId = msg.getMsgID();
		switch (msgId) {
		case 20:
			if(recordFileDeleteListener != null){
				long requestId = msg.getXXLSIZE(0, 0);
				boolean isSuccess = msg.getUI(1, -1) == 0;
				recordFileDeleteListener.onFileDeleteStatus(requestId, isSuccess);
			}
			break;
		case 30:
			if(recordFileListCallback != null){
				long requestId = msg.getXXLSIZE(0, 0);
				int result = msg.getUI(1, -1);
				if (result == 0) {
					// The older reply carries only the count, read from field 202, so the total is
					// reported as 0 and the array is decoded with getRecordFileByAddress2.
					int fileNum = msg.getUI(202, 0);
					long index = msg.getHandle(200);
					RecordFileInfo[] recordFileByAddress2 = nativeCommand.getRecordFileByAddress2(index,fileNum);
					recordFileListCallback.onRecordFileList(requestId, 0, fileNum, recordFileByAddress2);
				} else {
					recordFileListCallback.onRecordFileList(requestId, 0, 0, null);
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void handleRtmpMsg(CbpMessage msg){
		int msgId = msg.getMsgID();
		switch(msgId){
		case 1:
			if(mediaStreamStateCallbacks.size() > 0){
				// Reports state the same way as message 0 in handleMonitorMsg: the stream id comes
				// from the handle in field 3.
				long streamId = msg.getHandle(3);
				MediaStreamState mediaStreamState = MediaStreamState.valueOfInt(msg.getUI(0, -1));
				for (MediaStreamStateCallback cb : copyMediaStreamStateCallbacks()) {
					if(cb != null){
						cb.onMediaStreamState(streamId, mediaStreamState);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void handleCbstPlayerMsg(CbpMessage msg){
		int msgId = msg.getMsgID();
		switch(msgId){
		case 0:
			if(mediaStreamStateCallbacks.size() > 0){
				// Unlike the other state messages, the stream id comes from field 0 as an int
				// widened to long, and the state comes from field 1.
				long streamId = msg.getUI(0, -1);
				MediaStreamState mediaStreamState = MediaStreamState.valueOfInt(msg.getUI(1, -1));
				for (MediaStreamStateCallback cb : copyMediaStreamStateCallbacks()) {
					if(cb != null){
						cb.onMediaStreamState(streamId, mediaStreamState);
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
