/*
 * Form for adding or changing one rescue contact's name and phone number, chosen by the "type"
 * extra: 1 adds, and 2 edits and pre-fills the fields from the "name" and "phone" extras. Both
 * modes share one submit listener that checks the trimmed input and, through
 * getRescueMobilePhoneList, posts either addRescueMobilePhone or modRescueMobilePhone, the latter
 * with the "id" extra. Any successful reply sets result code 1000 and finishes, which
 * CallPoliceActivity takes as its signal to reload its list. With any other type no title or
 * submit button is set, so nothing can be sent.
 */
package com.tordalia.app.ui.activity.rescue;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

public class CallAddActivity extends BaseActivtiy {
    private EditText etName, etPhone;
    /**
     * Stays 0 when the extra is absent; only 1 and 2 enable submitting.
     */
    private int type = 0;// 1,2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_add);
        initView();

    }

    private void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);

        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint appears whenever an edit leaves exactly 10 characters, such as typing
                // the tenth or deleting back from 11; longer text is not blocked here, only
                // refused on submit.
                if (s.length() == 10) {
                    Toast.makeText(CallAddActivity.this, getString(R.string.enter_up_10characters), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the name field, at 15 characters.
                if (s.length() == 15) {
                    Toast.makeText(CallAddActivity.this, getString(R.string.enter_correct_phone), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        type = getIntent().getIntExtra("type", 0);
        String phone = getIntent().getStringExtra("phone");
        String name = getIntent().getStringExtra("name");
        // Only the edit request uses it; CallPoliceActivity's add path passes no id, so it is null
        // there.
        final String id = getIntent().getStringExtra("id");
        // Adding (type 1) and editing (type 2) submit the same way.
        View.OnClickListener submit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                // Trimming first means a field holding only spaces counts as empty and gets the
                // fill-in toast.
                if ((!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(phone))) {
                    // Adding and editing both limit the trimmed name to 10 and the phone to
                    // 15 characters.
                    if (name.length() > 10) {
                        Toast.makeText(CallAddActivity.this, getString(R.string.enter_up_10characters), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (phone.length() > 15) {
                        Toast.makeText(CallAddActivity.this, getString(R.string.enter_correct_phone), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // These name and phone are the trimmed field values, shadowing the extras read
                    // above.
                    getRescueMobilePhoneList(type, name, phone, id);
                } else {
                    Toast.makeText(CallAddActivity.this, getString(R.string.fill_information_submit), Toast.LENGTH_LONG).show();
                }
            }
        };
        if (type == 1) {
            setTitles(getString(R.string.add_phone_number));
            setRightBtn(getString(R.string.button_ok), submit);
        } else if (type == 2) {
            setTitles(getString(R.string.modify_phone_number_msg));
            // Missing extras leave the fields empty.
            etName.setText(name == null ? "" : name);
            etPhone.setText(phone == null ? "" : phone);
            setRightBtn(getString(R.string.save), submit);
        }
    }

    private void getRescueMobilePhoneList(int type, String name, String mobilePhone, String id) {
        if (type == 1) {
            netPost("addRescueMobilePhone", PackagePostData.addRescueMobilePhone(name, mobilePhone), OFBaseBean.class);
        } else if (type == 2) {
            netPost("modRescueMobilePhone", PackagePostData.modRescueMobilePhone(name, mobilePhone, id), OFBaseBean.class);
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // The thread name is not checked, so a success reply to whichever request was sent closes
        // the form; 1000 matches the result code CallPoliceActivity waits for.
        setResult(1000);
        finish();
    }

}
