/*
 * Wraps NativeCommand for a viewer. init registers for source 27 messages once the native side
 * starts with 0, and destroy undoes both steps. Commands go straight to native calls, and replies
 * come back through onRecvMsg. Each reply goes to whichever callback is set when it arrives, and
 * one that arrives with no callback set is dropped.
 */
package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.constant.CameraRotateType;

/**
 * Control commands to a streamer (camera switch, torch, rotation, PTZ, encoder quality, custom
 * data). Replies come as source 27 messages: 0 the status of a command (field 0 its id, field 1
 * the status), 1 custom data (field 0 cid, field 1 the data), 2 an internal command reply
 * (field 0 cid, field 1 result, field 2 the text).
 */
public final class Command implements CbpSysCb {
	private final NativeCommand nativeCommand = NativeCommand.getInstance();
	private CommandCallback cmdCallback;
	private CustomDataRecvCallback customDataRecvCallback;
	private CustomCommandListener internalCommandListener;
	/**
	 * Keeps init from starting the native side or registering twice. It stays false when the
	 * native init fails, so init can be tried again.
	 */
	private boolean isInit;

	Command() {
	}

	void init() {
		if (!isInit && nativeCommand.init() == 0) {
			CbpSys.registerCallBack(27, this);
			isInit = true;
		}
	}

	/**
	 * Clears isInit so that a later init registers again.
	 */
	void destroy() {
		CbpSys.unregisterCallBack(27, this);
		nativeCommand.destroy();
		isInit = false;
	}

	void setInternalCommandListener(CustomCommandListener listener) {
		internalCommandListener = listener;
	}

	/**
	 * Returns true on a nonzero native result, unlike sendCustomData, which succeeds on 0.
	 */
	boolean sendInternalCommand(long cid, int type, int flag, byte[] data, CommandCallback callback) {
		return nativeCommand.sendInternalCmd(cid, type, flag, data) != 0;
	}

	public void setCmdCallback(CommandCallback callback) {
		cmdCallback = callback;
	}

	public void setCustomDataRecvCallback(CustomDataRecvCallback callback) {
		customDataRecvCallback = callback;
	}

	public boolean sendCustomData(long cid, byte[] data) {
		// True only when the native call returns 0.
		return nativeCommand.sendCustomData(cid, data) == 0;
	}

	public void forceIFrame(long cid, int cameraIndex, int streamIndex) {
		nativeCommand.forceIFrame(cid, cameraIndex, streamIndex);
	}

	public long switchTorch(long cid, int cameraIndex) {
		return nativeCommand.switchTorch(cid, cameraIndex);
	}

	public long switchFrontRearCamemar(long cid) {
		return nativeCommand.switchCamera(cid);
	}

	/**
	 * The rotation enum is sent as its int value.
	 */
	public long cameraRotate(long cid, int cameraIndex, CameraRotateType type) {
		return nativeCommand.rotateCamera(cid, cameraIndex, type.intValue());
	}

	public long ctrlPTZorMove(long cid, int cameraIndex, int action, int x, int y, int z) {
		return nativeCommand.ctrlPtz(cid, cameraIndex, action, x, y, z);
	}

	public long changeStreamerEncoderQulity(long cid, int cameraIndex, int streamIndex, int bitrate, int frameRate, int iFrameInterval, int quality) {
		return nativeCommand.changeEncoderQuality(cid, cameraIndex, streamIndex, bitrate, frameRate, iFrameInterval, quality);
	}

	@Override
	public int onRecvMsg(CbpMessage msg) {
		switch (msg.getMsgID()) {
		case 0:
			if (cmdCallback != null) {
				cmdCallback.onCmdRequestStatus(msg.getXXLSIZE(0, 0), msg.getUI(1, -1));
			}
			break;
		case 1:
			if (customDataRecvCallback != null) {
				// The data arrives as a string field and is passed on as its bytes in the platform
				// default charset; a missing field becomes an empty array.
				String data = msg.getStr(1);
				customDataRecvCallback.onReceiveCustomData(msg.getXXLSIZE(0, 0), data == null ? new byte[0] : data.getBytes());
			}
			break;
		case 2:
			if (internalCommandListener != null) {
				internalCommandListener.onCustomCommandListener(msg.getXXLSIZE(0, 0), msg.getUI(1, -1), msg.getStr(2));
			}
			break;
		default:
			break;
		}
		// Returns 0 for every message, whether it was handled or not.
		return 0;
	}
}
