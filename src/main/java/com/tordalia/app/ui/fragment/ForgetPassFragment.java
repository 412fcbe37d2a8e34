/*
 * Collects the account for the first password-recovery step. The field is prefilled from the
 * "forget_phone" intent extra when present, and the next button hands the trimmed, non-empty value
 * to the registered listener.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseFragment;

public class ForgetPassFragment extends BaseFragment {

    public EditText etAccount;
    private Button btnNext;
    /**
     * Optional; when it is unset, a valid tap on next has no effect.
     */
    public nextClickListener listener;

    public interface nextClickListener {
        void nextClick(String name);
    }

    public void setOnNextClickListener(nextClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_forget_pass, container, false);
        btnNext = (Button) view.findViewById(R.id.tv_next);
        etAccount = (EditText) view.findViewById(R.id.et_account);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the extra from the hosting activity's intent, so a caller can open recovery with
        // the number already typed. A null or empty extra leaves the field as the layout defines
        // it.
        String phone = getActivity().getIntent().getStringExtra("forget_phone");
        if (!TextUtils.isEmpty(phone)) {
            etAccount.setText(phone);
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means a value of only spaces shows the empty-account toast and never
                // reaches the listener.
                String name = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(), R.string.hint_empty_account, Toast.LENGTH_LONG).show();
                    return;
                }
                if (listener != null) {
                    listener.nextClick(name);
                }
            }
        });

    }
}
