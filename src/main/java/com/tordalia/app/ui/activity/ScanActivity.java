package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.apai.xfinder4personal.R;

/**
 * The code scanner (QR/bar code: device codes, VINs, web-login codes). No camera decoder can be
 * had here, so the code is entered as text; "OK" returns it as SCAN_RESULT with RESULT_OK, back
 * cancels.
 */
public class ScanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(40, 40, 40, 40);
		final EditText code = new EditText(this);
		code.setSingleLine();
		root.addView(code);
		Button ok = new Button(this);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = code.getText().toString().trim();
				if (TextUtils.isEmpty(text))
					return;
				setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
				finish();
			}
		});
		root.addView(ok);
		setContentView(root);
	}
}
