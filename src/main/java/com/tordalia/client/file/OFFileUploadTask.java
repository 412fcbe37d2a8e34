/*
 * Sends a file by HTTP upload. The constructor immediately adds an outgoing chat row showing 0%.
 * doInBackground posts the file's metadata and full bytes to UPFILE_URL and returns the response
 * body only on HTTP 200. onPostExecute sets the row to 100 or -1. On success it parses fileUrl and
 * type from the JSON body and passes them to the recipient as a file message.
 */
package com.tordalia.client.file;

import android.app.Service;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.service.SmackableImp;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OFFileUploadTask extends AsyncTask<String, Integer, String> {

	public static final String TAG = "OFFileUploadTask";

	public OFFileUploadTask(Service service, SmackableImp smackable, String jid, String filePath) {
		this.mService = service;
		this.mSmackableImp = smackable;
		this.mToJid = jid;
		mFile = new File(filePath);
		mType = ChatProvider.ChatConstants.getFileType(mService, mFile);

		String message = mService.getResources().getString(R.string.send_offfile, mFile.getName(), "0%");
		// The row is created on the thread that constructs the task, before execute. mUri is the
		// handle that later updates use.
		mUri = mSmackableImp.addChatFileToDB(mType, 1, jid, message, 0, filePath,
				1, System.currentTimeMillis(), mToJid);

	}

	Uri mUri;
	int mType;
	Service mService;
	SmackableImp mSmackableImp;
	File mFile;
	String mToJid;

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the sender's username, sent along with the recipient in the upload
		// parameters.
		String username = params[0];
		if (mFile.exists()) {
			String paramStr = OFFileUpHttpHelp.uploadfileParam(mFile.getName(), OFFileUpHttpHelp.getFileType(mFile),
					username, mToJid, mFile.length());
			// The whole file is read into a byte array before posting.
			byte[] data = OFFileUpHttpHelp.filetobyte(mFile);
			HttpResponse hr = OFFileUpHttpHelp.httpPost(MyApplication.UPFILE_URL,
					OFFileUpHttpHelp.postOflineParam(paramStr, data));
			// A missing response yields null, which onPostExecute treats as failure.
			if (hr == null) {
				return null;
			}
			// Only a 200 response returns a body. A missing file, any other status code, or a body
			// read error all return null.
			if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = hr.getEntity();
				try {
					return EntityUtils.toString(entity);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.d(TAG, " hr.code=" + result);
		// Any non-empty body counts as success. The row is set to 100 before the JSON is parsed,
		// so a body without fileUrl or type still shows success but sends no message.
		if (!TextUtils.isEmpty(result)) {
			String fileTypeStr = ChatProvider.ChatConstants.getFileTypeString(mType);
			String message = mService.getString(R.string.send_file, fileTypeStr, "Sucess");
			mSmackableImp.updateFileSendProgressInDB(mUri, message, 100);
			try {
				JSONObject obj = new JSONObject(result);
				// getString throws JSONException when a key is missing, which skips
				// setFileMessage.
				String fileUrl = obj.getString("fileUrl");
				String filetype = obj.getString("type");
				MessageWrapper fileMessage = new MessageWrapper();
				fileMessage.setUrl(fileUrl);
				fileMessage.setMime_type(filetype);
				fileMessage.setMessage(fileTypeStr);

				mSmackableImp.setFileMessage(mToJid, fileMessage);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			String fileTypeStr = ChatProvider.ChatConstants.getFileTypeString(mType);
			String message = mService.getString(R.string.send_file, fileTypeStr, "Failed");
			mSmackableImp.updateFileSendProgressInDB(mUri, message, -1);
		}

	}

}
