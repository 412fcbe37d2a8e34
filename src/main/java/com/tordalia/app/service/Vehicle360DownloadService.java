/*
 * Downloads the pending 360-degree pictures of one product and color into a cache folder and
 * records each saved file on its model. startServiceWithData puts the product id and color into an
 * Intent, and onStartCommand hands that Intent to delaLogic. delaLogic starts one DownloadTask per
 * pending record and tracks the tasks in cacheMap under a "productId-color" key. Each task's
 * listener removes its own reference when it finishes. When a key's list empties, a CarType event
 * for that product and color is posted, and once no key remains the service stops itself.
 */
package com.tordalia.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.tordalia.app.bean.CarType;
import com.tordalia.app.bean.Vechicle360picModel;
import com.tordalia.oxygen.util.Logs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import evvirel.commons.util.OptionalExecutorTask;

public class Vehicle360DownloadService extends Service {

	private static final String KEY_PRODUCT = "PRODUCT";
	private static final String KEY_COLOR = "COLOR";
	/**
	 * Maps each "productId-color" key to the tasks still running for it. A key that is present
	 * means that batch is already downloading, so a repeated start for it is ignored until its
	 * last task reports back.
	 */
	private HashMap<String, LinkedList<WeakReference<DownloadTask>>> cacheMap = new HashMap<String, LinkedList<WeakReference<DownloadTask>>>();
	private static final String TAG = "Vehicle360DownloadServi";

	public interface DownloadListener {
		void onDownCallBack(String path, boolean hasSuccess);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			delaLogic(intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * A null or empty product id does nothing. A null color still forms a key, such as "123-null".
	 * For example, product "123" with color "red" gives the key "123-red".
	 */
	private void delaLogic(Intent intent) {
		final String productId = intent.getStringExtra(KEY_PRODUCT);
		final String color = intent.getStringExtra(KEY_COLOR);
		final String key = productId + "-" + color;
		if (!TextUtils.isEmpty(productId)) {
			List<Vechicle360picModel> unDownload = getUnDownload(productId, color);
			// An empty pending list leaves cacheMap untouched, so nothing here stops a service
			// that was started with nothing to fetch.
			if (unDownload != null && !unDownload.isEmpty()) {
				if (cacheMap.containsKey(key)) {
					//已在下载中
					return;
				}
				final LinkedList<WeakReference<DownloadTask>> cachelist = new LinkedList<WeakReference<DownloadTask>>();
				// The key is registered before any task starts, so a second Intent for the same
				// batch that arrives meanwhile returns at the containsKey check above.
				cacheMap.put(key, cachelist);
				for (Vechicle360picModel model : unDownload) {
					final DownloadTask task = new DownloadTask(getApplicationContext(), model);
					final WeakReference<DownloadTask> weak = new WeakReference<Vehicle360DownloadService.DownloadTask>(task);
					task.setListener(new DownloadListener() {

						@Override
						public void onDownCallBack(String path, boolean exits) {
							Logs.e(TAG, "DOWNLOAD complete  " + path + "-- exits?" + exits);
							// Removal matches the WeakReference object that was added to cachelist
							// for this task, not the task itself.
							cachelist.remove(weak);
							if (cachelist.isEmpty()) {
								cacheMap.remove(key);
								EventBus.getDefault().post(new CarType(productId, color));
								if (cacheMap.isEmpty()) {
									Logs.e(TAG, "all DOWNLOAD complete  stop service");
									Vehicle360DownloadService.this.stopSelf();
								}
							}
						}
					});
					task.start();
					cachelist.add(weak);
				}
			}
		}
	}

	private List<Vechicle360picModel> getUnDownload(String productId, String color) {
		return Vechicle360picModel.getUndownloadData(productId, color);
	}

	public static List<Vechicle360picModel> checkPicList(String productId, String color) {
		return Vechicle360picModel.getData(productId, color);
	}

	/**
	 * Sets downloadStatus on each model and saves it inside one ActiveAndroid transaction, so all
	 * the writes commit together. A null or empty list does nothing.
	 */
	public static void updateDownloadStatus(List<Vechicle360picModel> list, int status) {
		if (list != null && !list.isEmpty()) {
			ActiveAndroid.beginTransaction();
			for (Vechicle360picModel model : list) {
				model.downloadStatus = status;
				model.save();
			}
			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		}
	}

	public static void startServiceWithData(Context ctx, String productId, String color) {
		Intent intent = new Intent(ctx, Vehicle360DownloadService.class);
		intent.putExtra(KEY_PRODUCT, productId);
		intent.putExtra(KEY_COLOR, color);
		ctx.startService(intent);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Fetches one model's url into a file whose path is fixed at construction. onPostExecute then
	 * treats the file's existence as success: it stores the path on the model and reports the path
	 * and the result to the listener.
	 */
	static class DownloadTask extends OptionalExecutorTask<Object, Object, Object> {
		Vechicle360picModel model;
		File filePath;
		DownloadListener listener;

		public void setListener(DownloadListener listener) {
			this.listener = listener;
		}

		public DownloadTask(Context ctx, Vechicle360picModel model) {
			this.model = model;
			// The target path is computed and any old file at it is deleted here, so a file that
			// exists after the download comes only from this run.
			filePath = createFilePath(ctx, model);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Logs.d(TAG, "DO IN BACKGROUND path" + filePath.getAbsolutePath());
			HttpURLConnection connection = null;
			InputStream input = null;
			FileOutputStream output = null;
			try {
				connection = (HttpURLConnection) new URL(this.model.url).openConnection();
				input = connection.getInputStream();
				output = new FileOutputStream(filePath);
				connection.connect();
				// A status of 400 or above returns before any bytes are copied.
				if (connection.getResponseCode() >= 400)
					return null;
				// Copies the body in 256-byte chunks until read returns -1 at the end of the
				// stream.
				byte data[] = new byte[256];
				connection.getContentLength();
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// On an I/O error the partial file is removed, so onPostExecute finds no file and
				// reports failure.
				filePath.delete();
			} finally {
				if (connection != null)
					connection.disconnect();
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		public void start() {
			execute();
		}

		@Override
		protected void onPostExecute(Object result) {
			// The same existence check decides both whether the model is updated and the success
			// flag passed to the listener.
			File file = new File(filePath.getAbsolutePath());
			if (file.exists()) {
				model.updateDownStatus(filePath.getAbsolutePath());
			}
			if (listener != null) {
				listener.onDownCallBack(filePath.getAbsolutePath(), file.exists());
			}
		}

		/**
		 * Builds the path <cache>/<productId>-<colorName>/<orderId>.jpg. For example, product
		 * "123", color "red" and order 4 give .../123-red/4.jpg. If no external directory is
		 * available, the app's internal cache directory is used instead.
		 */
		private File createFilePath(Context ctx, Vechicle360picModel model) {
			File cacheDir = getCacheDirectory(ctx);
			if (cacheDir == null) {
				cacheDir = ctx.getCacheDir();
			}
			File fileDir = new File(cacheDir.getAbsolutePath() + "/" + model.productId + "-" + model.colorName);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File file = new File(fileDir, model.orderId + ".jpg");
			if (file.exists()) {
				file.delete();
			}
			return file;
		}

		/**
		 * Prefers Android/data/<package>/vehiclePic when external storage is mounted, then falls
		 * back to the context's external cache directory. The result can still be null, and
		 * createFilePath handles that case.
		 */
		public static File getCacheDirectory(Context context) {
			File appCacheDir = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				appCacheDir = getExternalCacheDir(context, "vehiclePic");
			}
			if (appCacheDir == null) {
				appCacheDir = context.getExternalCacheDir();
			}
			return appCacheDir;
		}

		/**
		 * Before creating the folder, a .nomedia file is made in the Android/data directory
		 * itself. The method returns null when mkdirs fails.
		 */
		private static File getExternalCacheDir(Context context, String path) {
			File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
			File appCacheDir = new File(new File(dataDir, context.getPackageName()), path);
			if (!appCacheDir.exists()) {
				try {
					new File(dataDir, ".nomedia").createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!appCacheDir.mkdirs()) {
					return null;
				}
			}
			return appCacheDir;
		}
	}
}
