/*
 * Sends a file through an XMPP outgoing file transfer. The constructor records an outgoing chat
 * row with status 0. doInBackground resets that status, starts the transfer to the given JID, and
 * polls once a second until it is done. onPostExecute sets the row to 100 on completion and -1
 * otherwise.
 */
package com.tordalia.client.file;

import android.app.Service;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.apai.xfinder4personal.R;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.service.SmackableImp;

import java.io.File;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

public class SendFileTask extends AsyncTask<String, Integer, FileTransfer.Status> {

	public static final String TAG = "SendFileTask";

	public SendFileTask(Service service, SmackableImp smackable, FileTransferManager fileManage, String filePath, String jid) {
		this.mService = service;
		this.mSmackableImp = smackable;
		this.mFileManager = fileManage;
		mFile = new File(filePath);
		mType = ChatProvider.ChatConstants.getFileType(mService, mFile);
		String fileType = ChatProvider.ChatConstants.getFileTypeString(mType);
		String message = mService.getResources().getString(R.string.send_file, fileType);
		mUri = mSmackableImp.addChatFileToDB(mType, 1, jid, message, 0, filePath,
				1, System.currentTimeMillis(), jid);
	}

	Uri mUri;
	int mType;
	Service mService;
	SmackableImp mSmackableImp;
	File mFile;
	FileTransferManager mFileManager;

	@Override
	protected FileTransfer.Status doInBackground(String... params) {
		// params[0] is the transfer target. The constructor's jid is used only for the chat row.
		String toJID = params[0];

		String fileType = ChatProvider.ChatConstants.getFileTypeString(mType);
		String message = mService.getResources().getString(R.string.send_file, fileType);
		// The status update runs on the worker thread, before the transfer starts.
		mSmackableImp.updateFileSendProgressInDB(mUri, message, 0);

		OutgoingFileTransfer oftrns = mFileManager.createOutgoingFileTransfer(toJID);

		// This is a static setting, so the 30000 ms response timeout applies to every outgoing
		// transfer, not just this one.
		OutgoingFileTransfer.setResponseTimeout(30000);

		try {
			// A failure to start is only logged. The status read after polling decides the
			// outcome.
			oftrns.sendFile(mFile, mFile.getName());
		} catch (XMPPException e) {
			e.printStackTrace();
		}

		while (!oftrns.isDone()) {
			try {
				Thread.sleep(1000);
				// Progress from 0.0 to 1.0 is published as a percent: 0.5 becomes 50.
				publishProgress((int) (oftrns.getProgress() * 100));
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e(TAG, "Send file thread was interrupted: " + e.getMessage());
				return FileTransfer.Status.error;
			}
		}

		return oftrns.getStatus();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Log.i(TAG, "Send file progress :" + values[0]);
	}

	@Override
	protected void onPostExecute(FileTransfer.Status result) {
		super.onPostExecute(result);
		String status;
		int statusInt = 100;

		String fileType = ChatProvider.ChatConstants.getFileTypeString(mType);

		// Every status other than complete (error, refused, cancelled) records -1.
		if (result.equals(FileTransfer.Status.complete)) {
			Log.i(TAG, "Send file is completed");
			status = fileType + mService.getString(R.string.hassucess);
		} else {
			Log.e(TAG, "Send file is failed");
			status = fileType + mService.getString(R.string.haserror);
			statusInt = -1;
		}
		String message = mService.getString(R.string.send_file, status);
		mSmackableImp.updateFileSendProgressInDB(mUri, message, statusInt);
	}

}
