/*
 * Accepts one incoming XMPP file transfer on a background thread and saves it into the download
 * directory under the last segment of the sender's file name. It polls until the transfer
 * finishes. Then, on the UI thread, it stores the outcome as a chat row and notifies the service
 * callback. doInBackground sets mFile, mJID and mPID, and onPostExecute reads them.
 */
package com.tordalia.client.file;

import android.app.Service;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.apai.xfinder4personal.R;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.service.SmackableImp;
import com.tordalia.client.service.XMPPServiceCallback;
import com.tordalia.oxygen.util.Logs;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;

public class FileReceiverTask extends AsyncTask<FileTransferRequest, Integer, FileTransfer.Status> {

	public static final String TAG = "FileReceiverTask";

	public FileReceiverTask(Service service, SmackableImp smackable, XMPPServiceCallback service_callBack) {
		this.mService = service;
		this.mSmackableImp = smackable;
		this.mServiceCallBack = service_callBack;
	}

	Service mService;
	SmackableImp mSmackableImp;
	XMPPServiceCallback mServiceCallBack;
	File mFile;
	String mJID, mPID;
	Uri mFileReciveruri;

	@Override
	protected FileTransfer.Status doInBackground(FileTransferRequest... request) {
		// Only the first request is handled.
		FileTransferRequest fileRequest = request[0];

		// The request is accepted before its file name is checked. A rejected name is therefore
		// cancelled after acceptance.
		IncomingFileTransfer inFileTrsnfer = fileRequest.accept();

		File downloadDir = AndroidUtils.getDownLoadDir(mService);
		String fileName = inFileTrsnfer.getFileName();
		// getName keeps only the last segment: "dir/a.jpg" becomes "a.jpg". A null name becomes
		// empty, which resolves to downloadDir itself and then fails the check below.
		mFile = new File(downloadDir, fileName == null ? "" : new File(fileName).getName());

		// Set before the name check, so onPostExecute has a sender and stream id even on
		// rejection.
		mJID = mSmackableImp.getJabberID(fileRequest.getRequestor());
		mPID = fileRequest.getStreamID();
		// Rejects any name that does not resolve to a file directly inside downloadDir. For
		// example, ".." resolves to the directory's parent, whose parent is not downloadDir.
		if (!isDirectChild(downloadDir, mFile)) {
			Log.e(TAG, "Rejected incoming file name: " + fileName);
			inFileTrsnfer.cancel();
			return FileTransfer.Status.error;
		}
		try {
			inFileTrsnfer.recieveFile(mFile);

			Logs.i(TAG, "Start receive file.");

			// Polls once a second until the transfer is done; an interrupt ends the wait with
			// error.
			while (!inFileTrsnfer.isDone()) {
				try {
					Thread.sleep(1000);
					// Progress runs from 0.0 to 1.0 and is published as a whole percent: 0.42
					// becomes 42.
					publishProgress((int) (inFileTrsnfer.getProgress() * 100));
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Log.e(TAG, "Receiving thread was interrupoted: " + ex.getMessage());
					return FileTransfer.Status.error;
				}
			}

			Logs.i(TAG, "END receive file. -----------------");

		} catch (XMPPException e) {
			return FileTransfer.Status.error;
		}
		return inFileTrsnfer.getStatus();
	}

	/**
	 * Compares canonical paths so that "." and ".." are resolved first. An IOException counts as
	 * "not a direct child".
	 */
	private static boolean isDirectChild(File dir, File file) {
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Log.i(TAG, "Receiving file: " + values[0] + " %");
	}

	@Override
	protected void onPostExecute(FileTransfer.Status result) {
		super.onPostExecute(result);
		// The file type is derived from mFile, which was set even when the name was rejected.
		int messageType = ChatProvider.ChatConstants.getFileType(mService, mFile);
		String fileType = ChatProvider.ChatConstants.getFileTypeString(messageType);
		String status;
		// 100 marks success and -1 marks failure. Any status not listed below keeps 100 but gets
		// an empty status text.
		int statusInt = 100;
		if (result.equals(FileTransfer.Status.complete)) {
			status = mService.getString(R.string.hassucess);
			Logs.i(TAG, "Receive file Completed.");
		} else if (result.equals(FileTransfer.Status.cancelled)) {
			status = mService.getString(R.string.haserror);
			statusInt = -1;
			Logs.e(TAG, "Receive file Cancelled.");
		} else if (result.equals(FileTransfer.Status.error)) {
			status = mService.getString(R.string.haserror);
			statusInt = -1;
			Logs.e(TAG, "Receive file Error.");
		} else if (result.equals(FileTransfer.Status.refused)) {
			status = mService.getString(R.string.haserror);
			statusInt = -1;
			Logs.e(TAG, "Receive file Refused.");
		} else {
			status = "";
		}
		status = fileType + status;

		String message = mService.getString(R.string.reciver_fileing, status);
		// Saves the received file as a chat row tagged with the stream id, and keeps its Uri.
		mFileReciveruri = mSmackableImp.addChatFileToDB(messageType, 0, mJID, message, statusInt,
				mFile.getAbsolutePath(), 0, System.currentTimeMillis(), mPID);
		mServiceCallBack.newMessage(mJID, fileType);
	}

}
