package com.tordalia.client.file;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Upload to MyApplication.UPFILE_URL. The body is one line of JSON parameters
 * {fileName, fileType, from, to, fileSize, isPublic}, a newline, then the file's bytes; the answer
 * is JSON {fileUrl, thumbnailUrl, type}.
 */
public class OFFileUpHttpHelp {
	private static final String TAG = "OFFileUpHttpHelp";

	/** The file's MIME type from its extension. */
	public static String getFileType(File file) {
		String n = file.getName().toLowerCase();
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".gif"))
			return "image/gif";
		if (n.endsWith(".amr"))
			return "audio/amr";
		if (n.endsWith(".3gp"))
			return "audio/3gpp";
		if (n.endsWith(".mp3"))
			return "audio/mpeg";
		return "application/octet-stream";
	}

	public static String uploadfileParam(String fileName, String fileType, String from, String to, long fileSize) {
		return uploadfileParam(fileName, fileType, from, to, fileSize, false);
	}

	/** isPublic: a picture of the user's album (no chat receiver). */
	public static String uploadfileParam(String fileName, String fileType, String from, String to, long fileSize, boolean isPublic) {
		JSONObject o = new JSONObject();
		try {
			o.put("fileName", fileName).put("fileType", fileType).put("from", from).put("to", to).put("fileSize", fileSize).put("isPublic", isPublic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/** The file's bytes, or an empty array when it cannot be read. */
	public static byte[] filetobyte(File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} catch (IOException e) {
			Log.e(TAG, "filetobyte", e);
		}
		return out.toByteArray();
	}

	public static byte[] postOflineParam(String param, byte[] data) {
		byte[] head = (param + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] body = new byte[head.length + (data == null ? 0 : data.length)];
		System.arraycopy(head, 0, body, 0, head.length);
		if (data != null)
			System.arraycopy(data, 0, body, head.length, data.length);
		return body;
	}

	/** Posts the body; the response with its entity read into memory, or null on a network error. */
	public static HttpResponse httpPost(String url, byte[] body) {
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new ByteArrayEntity(body));
			HttpResponse response = client.execute(post);
			if (response.getEntity() != null)
				response.setEntity(new ByteArrayEntity(EntityUtils.toByteArray(response.getEntity())));
			return response;
		} catch (IOException e) {
			Log.e(TAG, "httpPost " + url, e);
			return null;
		}
	}

	/** {status code, body}; body is "" when there is no answer or it is not 200. */
	public static String[] postResponse(String url, byte[] body) {
		HttpResponse r = httpPost(url, body);
		if (r == null)
			return new String[] { "", "" };
		String code = String.valueOf(r.getStatusLine().getStatusCode());
		try {
			return new String[] { code, r.getStatusLine().getStatusCode() == 200 ? EntityUtils.toString(r.getEntity(), "UTF-8") : "" };
		} catch (IOException e) {
			return new String[] { code, "" };
		}
	}
}
