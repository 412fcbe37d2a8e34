package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class AboutActivity extends BaseActivtiy {
    private TextView mVersion; // 版本号
    private TextView mCopyRight_text; // 版权
    private int isForce;
    private String filePath, path;
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_help_about);
        setTitles(getString(R.string.about) + getString(com.asmack.R.string.app_name));
        mVersion = (TextView) findViewById(R.id.shelp_version);
        StringBuffer stringBuffer = new StringBuffer();
        // The version shown is this constant, not a value read from the installed package.
        stringBuffer = stringBuffer.append("FOR ANDROID V").append("1.1.1");
        mVersion.setText(stringBuffer.toString());
        mCopyRight_text = (TextView) findViewById(R.id.shelp_copyright_text);
        mCopyRight_text.setText(getString(R.string.copyright_text));// 版权号
    }

}
