/*
 * Downloads the electronic invoice PDF for one order and lets the user open it. On creation it
 * fetches the URL from the "electronicInvoice" extra into external storage under "/temp", naming
 * the file after the "orderId" extra, unless that file is already there. Once the file exists, an
 * image and a button become visible, and either one opens the file in an external PDF viewer. Each
 * method rebuilds the local path from orderId, so orderId must be set before any of them runs.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.GetRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 申请查看发票界面
 */
public class AskSeeInvoiceActivity extends BaseActivtiy {

	Intent intent;
	ImageView imageView;
	Button openBtn;
	String pdfName;
	/**
	 * Download URL taken from the launching intent; it becomes null if the intent lacks the extra.
	 */
	String electronicInvoice = "";
	/**
	 * Names the local file; if the extra is missing this is null and the path ends in "null.pdf"
	 * by string concatenation.
	 */
	public String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_ask_see_invoice);
		setTitles(R.string.ask_see_invoice);
		setRightBtn(getString(R.string.download), new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Toolbar download button: it downloads only when the file is missing, and
				// otherwise just shows the full local path as a toast.
				File file = new File(Environment.getExternalStorageDirectory() + "/temp/" + orderId + ".pdf");

				if (!file.exists()) {
					downPdf(electronicInvoice);
				} else {
					Toast.makeText(AskSeeInvoiceActivity.this, Environment.getExternalStorageDirectory() + "/temp/" + orderId + ".pdf", Toast.LENGTH_LONG).show();
				}
			}
		});
		intent = getIntent();
		if (null != intent) {
			electronicInvoice = intent.getStringExtra("electronicInvoice");
			orderId = intent.getStringExtra("orderId");
		}
		// initView must run before initData, because downPdf makes imageView and openBtn visible
		// at once when the file already exists.
		initView();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		imageView = (ImageView) findViewById(R.id.image_file);
		openBtn = (Button) findViewById(R.id.btn_open);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFilePdf();

			}
		});

		openBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFilePdf();
			}
		});

	}

	/**
	 * 初始化数据，下载发票
	 */
	private void initData() {
		downPdf(electronicInvoice);
	}

	/**
	 * 打开电子发票
	 * 
	 */
	private void openFilePdf() {
		File file = new File(Environment.getExternalStorageDirectory() + "/temp/" + orderId + ".pdf");
		// Nothing happens when the file is missing; the views that call this become visible only
		// once the file exists.
		if (null != file && file.exists()) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "application/pdf");
				startActivity(intent);
			} catch (Exception e) {
				OFAlertDialog dialog=new OFAlertDialog(this);
				dialog.setTitles(R.string.remind);
				dialog.setMessage(R.string.pdf_message);
				dialog.setNegativeButton(R.string.no_customer, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog.show();
				
			}
		}
	}

	/**
	 * 下载pdf文件
	 */
	public void downPdf(final String url) {
		// Same location the callback writes to: the directory is external storage plus "/temp" and
		// the file name is orderId plus ".pdf".
		String path = Environment.getExternalStorageDirectory() + "/temp/" + orderId + ".pdf";
		File file = new File(path);
		if (!file.exists()) {
			showProgressHUD(getResources().getString(com.tordalia.network.R.string.downloading), getResources().getString(com.tordalia.network.R.string.downloading));
			GetRequest request = OkHttpUtils.get(url);
			// The request is tagged with this activity. The progress HUD shown above stays up
			// until onResponse or onError dismisses it.
			request.tag(this).execute(new DownloadFileCallBack(Environment.getExternalStorageDirectory() + "/temp", orderId + ".pdf"));
		} else {
			imageView.setVisibility(View.VISIBLE);
			openBtn.setVisibility(View.VISIBLE);
		}

	}

	private class DownloadFileCallBack extends FileCallback {
		public DownloadFileCallBack(String destFileDir, String destFileName) {
			super(destFileDir, destFileName);
		}

		@Override
		public void onBefore(BaseRequest request) {

		}

		@Override
		public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
			Toast.makeText(AskSeeInvoiceActivity.this, getString(R.string.downLoad_finish), Toast.LENGTH_SHORT).show();
			dissmisProgressHUD();
			// Records the local path and reveals the open controls now that the file is on disk.
			pdfName = Environment.getExternalStorageDirectory() + "/temp/" + orderId + ".pdf";
			imageView.setVisibility(View.VISIBLE);
			openBtn.setVisibility(View.VISIBLE);
		}

		@Override
		public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
			System.out.println("downloadProgress -- " + totalSize + "  " + currentSize + "  " + progress + "  " + networkSpeed);
			String current = Formatter.formatFileSize(getApplicationContext(), currentSize);
			String total = Formatter.formatFileSize(getApplicationContext(), totalSize);
			String speed = Formatter.formatFileSize(getApplicationContext(), networkSpeed);
		}

		@Override
		public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
			// Runs the library's own error handling first, then clears the HUD and tells the user
			// the download failed.
			super.onError(isFromCache, call, response, e);
			dissmisProgressHUD();
			Toast.makeText(AskSeeInvoiceActivity.this, getString(R.string.download_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
