/*
 * Offers an app update once, when the window first gains focus. A "file_path" extra leads to a
 * dialog that downloads the APK with OFDownloadTask and passes the saved file to
 * AndroidUtils.update. Otherwise a "path" extra leads to a dialog that passes that path straight
 * to AndroidUtils.update. With neither extra the activity just finishes. onActivityResult retries
 * the update with path on request code 998 and RESULT_OK, and finishes in every case.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.download.OFDownloadListener;
import com.tordalia.app.utils.download.OFDownloadTask;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class ShowUpdateApkActivity extends BaseActivtiy {
    String  path;
    String filePath;
    /**
     * Focus is gained again after a dialog closes or another screen returns, so this flag keeps
     * the dialogs from being shown more than once.
     */
    private boolean isFirst=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_update_apk);
        path=getIntent().getStringExtra("path");
        filePath=getIntent().getStringExtra("file_path");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus&&isFirst) {
            isFirst=false;
            // file_path wins when both extras are set. path is used only when file_path is null or
            // empty.
            if (!TextUtils.isEmpty(filePath)){
                showDownDialog(filePath);
            }else if (!TextUtils.isEmpty(path)) {
                final OFAlertDialog dialog = new OFAlertDialog(this);
                dialog.setTitles(getString(R.string.update_tip));
                dialog.setMessage(getString(R.string.update_new_version));
                dialog.setPositiveButton(R.string.right_update, new View.OnClickListener() {@Override
                public void onClick(View v) {
                    AndroidUtils.update(ShowUpdateApkActivity.this, path);//下载网址
                    // Below Android 8.0 the activity finishes at once. On 8.0 and above it
                    // finishes only if the app may already request package installs; otherwise it
                    // stays open, so onActivityResult can still receive a result.
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O||Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&getPackageManager().canRequestPackageInstalls()){
                        finish();
                    }
                }
                });
                dialog.setNegativeButton(R.string.next_steup_say, new View.OnClickListener() {@Override
                public void onClick(View v) {
                    finish();
                }
                });
                dialog.show();
            }else {
                finish();
            }
        }
    }
    private void showDownDialog(final String filePath){
        final OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles(getString(R.string.update_download_tip));
        dialog.setMessage(getString(R.string.update_new_version));
        dialog.setPositiveButton(R.string.right_update, new View.OnClickListener() {@Override
        public void onClick(View v) {
            dialog.dismiss();
            // The filePath passed in here is treated as the download URL and handed to
            // OFDownloadTask.
            showDownlaodNofi(filePath);
        }
        });
        dialog.setNegativeButton(R.string.next_steup_say, new View.OnClickListener() {@Override
        public void onClick(View v) {
            dialog.dismiss();
            finish();
        }
        });
        dialog.show();
    }

    private void showDownlaodNofi(String url){
        OFDownloadTask downloadTask=new OFDownloadTask(this);
        // Arguments are the source URL and the fixed file name "updata.apk". The listener then
        // receives the saved file's path and passes it to AndroidUtils.update.
        downloadTask.execute(url,"updata.apk");
        downloadTask.setDownloadListener(new OFDownloadListener() {
            @Override
            public void onDownSucess(String filePath) {
                AndroidUtils.update(ShowUpdateApkActivity.this, filePath);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The retry uses path, not filePath. Any other request code or result skips it, and the
        // activity still finishes.
        if (998==requestCode&&resultCode == RESULT_OK) {
            AndroidUtils.update(ShowUpdateApkActivity.this, path);//下载网址
        }
        finish();
    }
}
