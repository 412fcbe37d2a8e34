/*
 * Fills an account field from a ForgetPassdTextEvent and shows a button whose label is a phone
 * number that is dialed when the button is tapped. It registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.event.ForgetPassdTextEvent;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.AndroidUtils;

import de.greenrobot.event.EventBus;

public class ForgetAccountPassFragment extends BaseFragment {
    private Button btnNext;
    private TextView etAccount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_forget_account_pass,container,false);
        btnNext = (Button) view.findViewById(R.id.tv_next);
        etAccount = (TextView) view.findViewById(R.id.et_account);
        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The label also holds the number to dial: the click handler reads the text back and
        // passes it to startDial.
        btnNext.setText("400-555-0100");
        btnNext.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                AndroidUtils.startDial(getActivity(),btnNext.getText().toString());
            }
        });
    }

    /**
     * A null or empty name is ignored, so any earlier value stays in the field.
     */
    public void onEventMainThread(ForgetPassdTextEvent event){
        String userName=event.getText();
        if(TextUtils.isEmpty(userName))
            return;
        etAccount.setText(userName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
