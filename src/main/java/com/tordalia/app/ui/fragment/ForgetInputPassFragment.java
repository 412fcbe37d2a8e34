/*
 * Collects a new password twice, each field with a show/hide checkbox, and passes it to the
 * listener set through setOnNextClickListener once both entries match. Listeners are attached in
 * onActivityCreated, after onCreateView has looked up the views.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseFragment;

public class ForgetInputPassFragment extends BaseFragment {
    private Button btnNext;
    private EditText etPassword, etDoublePass;
    private CheckBox cbPass, cbPassDouble;
    /**
     * May be null; a valid entry is then checked but goes nowhere.
     */
    public nextClickListener listener;

    public void setOnNextClickListener(nextClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the trimmed password, only after both fields are non-empty and equal.
     */
    public interface nextClickListener {
        void nextClick(String pass);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_input_pass,container,false);
        btnNext = (Button) view.findViewById(R.id.tv_next);
        etPassword = (EditText) view.findViewById(R.id.et_account_pass);
        etDoublePass= (EditText) view.findViewById(R.id.et_double_pass);
        cbPass= (CheckBox) view.findViewById(R.id.img_eye_pass);
        cbPassDouble= (CheckBox) view.findViewById(R.id.img_eye_double_pass);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before checking, so spaces at the ends count neither as
                // input nor as a mismatch. Example: "abc " and " abc" pass as equal, and "abc" is
                // sent.
                String password = etPassword.getText().toString().trim();
                String doublePassword = etDoublePass.getText().toString().trim();
                // Checks in order: first field empty, second field empty, then mismatch. Each
                // failure shows its own toast and stops before the listener is called.
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getActivity(), R.string.input_password, Toast.LENGTH_LONG).show();
                    return;
                } else if (TextUtils.isEmpty(doublePassword)) {
                    Toast.makeText(getActivity(), R.string.inputRePass, Toast.LENGTH_LONG).show();
                    return;
                } else if (!doublePassword.equals(password)) {
                    Toast.makeText(getActivity(), R.string.password_must_same, Toast.LENGTH_LONG).show();
                    return;
                } else if (listener != null) {
                    listener.nextClick(password);
                }
            }
        });
        cbPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end after the transformation change, so typing
                // continues after the last character.
                etPassword.setSelection(etPassword.length());
            }
        });
        // Same show/hide toggle, applied to the confirmation field.
        cbPassDouble.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    etDoublePass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etDoublePass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etDoublePass.setSelection(etDoublePass.length());
            }
        });
    }
}
