package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;

/**
 * Information the engine holds on the connected streamers (cameras and their streams). Updates
 * arrive as message 1 of source 13 (field 0 the cid, field 1 the info type).
 */
public final class StreamerInfoMgr implements CbpSysCb {
	private StreamerInfoUpdateCallback streamerInfoUpdateCallback;
	private boolean isInit;

	StreamerInfoMgr() {
	}

	void init() {
		if (!isInit) {
			CbpSys.registerCallBack(13, this);
			isInit = true;
		}
	}

	public StreamerInfo getStreamerInfo(long cid) {
		return NativeConfig.getInstance().getStreamerInfo(cid);
	}

	public void setStreamerInfoUpdateCallback(StreamerInfoUpdateCallback callback) {
		streamerInfoUpdateCallback = callback;
	}

	@Override
	public int onRecvMsg(CbpMessage msg) {
		if (msg.getMsgID() == 1 && streamerInfoUpdateCallback != null) {
			streamerInfoUpdateCallback.onStreamerInfoUpdate(msg.getXXLSIZE(0, 0), StreamerInfoType.valueOfInt(msg.getUI(1, 0)));
		}
		return 0;
	}
}
