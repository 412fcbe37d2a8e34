/*
 * Downloads a URL to a named file in a cache directory on a background thread and reports
 * whole-percent progress through an OFNotificationHelper notification. onPreExecute creates the
 * notification. doInBackground streams the response to disk and returns the file path, or null on
 * failure. onPostExecute then updates the notification and records the outcome in the
 * "download_new_apk" shared preferences. A registered listener hears only about successful
 * downloads, and getCacheDirectory prefers the external app cache and falls back to the internal
 * one.
 */
package com.tordalia.app.utils.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.tordalia.oxygen.util.OxygenLogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载文件后台任务（AsyncTask）
 * 
 */
public class OFDownloadTask extends AsyncTask<String, Integer, String> {
    
    public static String TAG = "OFDownloadTask";
    
    Context mContext;
    private OFNotificationHelper mNotificationHelper;
    private OFDownloadListener mListener;

    /**
     * Only builds the helper; no notification appears until execute triggers onPreExecute.
     */
    public OFDownloadTask(Context context) {
        mNotificationHelper = new OFNotificationHelper(context);
        this.mContext = context;
    }

    public void setDownloadListener(OFDownloadListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mNotificationHelper.createNotification();
    }

    @Override
    protected String doInBackground(String... params) {
        // Expects the URL string first and the file name second; fewer than two parameters throws
        // ArrayIndexOutOfBoundsException.
        String urlString=params[0];
        String fileName = params[1] ;
        
        //先删除任何可能存在的
        File cacheFile = new File(getCacheDirectory(mContext), fileName);
        if(cacheFile.exists()) {
            cacheFile.delete();
        }
        // Uses the same path as cacheFile, so the download replaces whatever was deleted above.
        File outputFile = new File(getCacheDirectory(mContext), fileName);
		// Marks a download as in progress before any network work; onPostExecute resets this flag
		// on both success and failure.
		SharedPreferences download_new_apk = mContext.getSharedPreferences("download_new_apk", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = download_new_apk.edit();
		edit.putBoolean("is_downloading", true);
		edit.commit();
		
        HttpURLConnection connection = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            is = connection.getInputStream();
            fos = new FileOutputStream(outputFile);
            connection.connect();
            // An HTTP error status returns null, which onPostExecute treats as a failed download.
            if (connection.getResponseCode() >= 400) {
                return null;
            } else {
                byte[] buffer = new byte[256];
                double total = 0;
                int read;
                // getContentLength gives -1 when the length is unknown; new_progress then stays 0
                // and no progress is published.
                int contentLength = connection.getContentLength();
                int progress = 0;
                int new_progress = 0;
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    total += read;
                    if (contentLength > 0) {
                        // total is a double, so total * 100 cannot overflow int; for example, 512
                        // of 2048 bytes read gives 25.
                        new_progress =(int) ((total * 100) / contentLength);
                    }
                    // Publishing only when the whole percent changes keeps notification updates to
                    // about 100 per download.
                    if(progress != new_progress) {
                        progress = new_progress;
                        publishProgress(progress);
                    }
                }
                return outputFile.getPath();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early returns, so the connection and both
            // streams are released.
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception was caught, so exceptions also report null to
        // onPostExecute.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread with the percentage passed to publishProgress.
        mNotificationHelper.progressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        OxygenLogs.e(TAG, "onPostExecute="+path);
        SharedPreferences download_new_apk = mContext.getSharedPreferences("download_new_apk", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = download_new_apk.edit();
        // A null or empty path means failure; is_download is stored as the string "0" or "1", not
        // as a boolean.
        if(TextUtils.isEmpty(path)) {
            mNotificationHelper.showError();
            edit.putString("is_download", "0");
            edit.putBoolean("is_downloading", false);
            edit.commit();
        }else {
            mNotificationHelper.completed();
            edit.putString("is_download", "1");
            edit.putString("path", path);
            edit.putBoolean("is_downloading", false);
            edit.commit();
            // The listener is told only on success, after the path and flags are committed.
            if(mListener != null) {
    		mListener.onDownSucess(path);

            }
        }
    }
    
    public static File getCacheDirectory(Context context) {
        File appCacheDir = null;
        // The external cache is tried only when storage is mounted, and a null result from it
        // falls back to the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                appCacheDir = getExternalCacheDir(context, "cache");
        }
        if (appCacheDir == null) {
                appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    private static File getExternalCacheDir(Context context, String cacheName) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        // Resolves to <external storage>/Android/data/<package name>/cache.
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), cacheName);
        if (!appCacheDir.exists()) {
                try {
                         // The .nomedia file is created in the Android/data directory, and a
                         // failure to create it is only logged.
                         new File(dataDir, ".nomedia").createNewFile();
                } catch (IOException e) {
                	OxygenLogs.e(TAG, "Can't create \".nomedia\" file in application external cache directory");
                }
                // Returns null when the directory cannot be made, so getCacheDirectory falls back
                // to internal storage.
                if (!appCacheDir.mkdirs()) {
                	OxygenLogs.w(TAG, "Unable to create external cache directory");
                        return null;
                }
        }
        return appCacheDir;
}


}
