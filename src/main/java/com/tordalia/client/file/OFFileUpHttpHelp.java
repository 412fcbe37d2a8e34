package com.tordalia.client.file;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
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
	private static final OkHttpClient client = new OkHttpClient();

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

	/**
	 * Posts the body through okhttp3 (Apache's HttpClients clash with the framework's org.apache.http);
	 * the answer as the HttpResponse the callers read, its entity in memory, or null on a network error.
	 */
	public static HttpResponse httpPost(String url, byte[] body) {
		Request request = new Request.Builder().url(url).post(RequestBody.create(null, body)).build();
		try (Response r = client.newCall(request).execute()) {
			HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, r.code(), r.message());
			ByteArrayEntity entity = new ByteArrayEntity(r.body().bytes());
			entity.setContentType(r.header("Content-Type"));
			response.setEntity(entity);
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
