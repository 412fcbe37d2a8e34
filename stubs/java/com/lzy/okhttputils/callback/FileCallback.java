// Stand-in for lzy okhttputils' com.lzy.okhttputils.callback.FileCallback (library not served): writes the response
// body to destFileDir/destFileName, reporting the progress on the main thread.
package com.lzy.okhttputils.callback;

import android.os.SystemClock;

import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Copies the body in 8 KB reads, posting progress on the main thread every 200 ms and at the final
 * byte; 409600 bytes in 2000 ms give speed 204800.
 */
public abstract class FileCallback extends AbsCallback<File> {
	private final String mDestFileDir, mDestFileName;

	public FileCallback(String destFileDir, String destFileName) {
		mDestFileDir = destFileDir;
		mDestFileName = destFileName;
	}

	@Override
	public File parseNetworkResponse(Response response) throws IOException {
		File dir = new File(mDestFileDir);
		if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
		File file = new File(dir, mDestFileName);
		final long total = response.body().contentLength();
		long done = 0, start = SystemClock.elapsedRealtime(), lastReport = 0;
		byte[] buffer = new byte[8192];
		InputStream in = response.body().byteStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				done += n;
				long now = SystemClock.elapsedRealtime();
				if (now - lastReport >= 200 || done == total) {
					lastReport = now;
					final long current = done, speed = done * 1000 / Math.max(1, now - start);
					OkHttpUtils.getDelivery().post(new Runnable() {
						public void run() {
							downloadProgress(current, total, total > 0 ? current * 1f / total : 0, speed);
						}
					});
				}
			}
		} catch (IOException e) {
			out.close();
			file.delete(); // no half file is left behind
			throw e;
		} finally {
			out.close();
			in.close();
		}
		return file;
	}
}
