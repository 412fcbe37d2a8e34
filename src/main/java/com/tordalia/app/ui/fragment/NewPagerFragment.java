/*
 * Renders one guide page. newInstance stores a background drawable id and a page number in the
 * arguments, onAttach reads them, and onActivityCreated applies the drawable to the picture view.
 * On page number 4, tapping the picture opens the login screen and finishes the host activity.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.base.BaseFragment;

public class NewPagerFragment extends BaseFragment {
    int bgDrawer;
    int pageNo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments exist only when the fragment is built through newInstance. A fragment
        // created any other way has none to read here.
        bgDrawer = getArguments().getInt("page");
        pageNo = getArguments().getInt("pageNo");
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vView = inflater.inflate(R.layout.new_layout_page_guide, null);
        return vView;
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A drawable id of 0 means no background is set and no click handler is added, even on
        // page 4.
        if (bgDrawer != 0) {
            findView(R.id.picture).setBackgroundResource(bgDrawer);
            if (pageNo == 4) {
                findView(R.id.picture).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        getActivity().startActivity(new Intent(getActivity(), NewLoginActivity.class));
                        getActivity().finish();
                    }
                });

            }

        }
    }

    // 创建对象的方法
    public static NewPagerFragment newInstance(int page, int pageNo) {
        NewPagerFragment pagerFragment = new NewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageNo", pageNo);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }
}
