/*
 * Shows a fixed table of used-car details: one row per label in the tablebases string array, all
 * with the basic info heading, each later given a right-hand value from a SecondHandCarBean. The
 * bean comes from the host activity cast to SecondHandCarData, so the fragment only works inside
 * an activity implementing that interface. initTable must run before getSecondhandVehicleInfo,
 * because values are placed by row index 0 to 9 and those rows must already exist in the adapter.
 * If the bean is null, the labels show without values.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.SecondCarDetailAdapter;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.SecondHandCarData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SecondHandCarDetailFragment extends BaseFragment{

    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    String[] tablebases;
    private SecondCarDetailAdapter mAdapter;
    private ListView mListview;
    private SecondHandCarBean secondHandCarBean;
    private SecondHandCarData secondHandCarData;

    public static SecondHandCarDetailFragment newInstance() {
        SecondHandCarDetailFragment fragment = new SecondHandCarDetailFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.secondcardetail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is only available once attached, so the row labels are loaded here
        tablebases = getActivity().getResources().getStringArray(R.array.tablebases);
        // The ListView is looked up through the activity rather than through the view returned by
        // onCreateView, so the id must be findable once the activity is built.
        mListview = (ListView) getActivity().findViewById(R.id.listview);
        mAdapter = new SecondCarDetailAdapter(getActivity());
        mListview.setAdapter(mAdapter);
        initTable();
        secondHandCarData = (SecondHandCarData) getActivity();
        secondHandCarBean = secondHandCarData.getSecondHandCarData();
        if (secondHandCarBean == null) {
            return;
        }
        
        getSecondhandVehicleInfo();
    }

    private void initTable() {
        for (int i = 0; i < tablebases.length; i++) {
            // SecondInfo is an inner class of the adapter, so each row is created with mAdapter as
            // its outer instance; every row gets the same headId and title.
            SecondCarDetailAdapter.SecondInfo secondInfo = mAdapter.new SecondInfo();
            secondInfo.headId = 1;
            secondInfo.titles = getActivity().getString(R.string.basicinfo);
            secondInfo.lefts = tablebases[i];
            mAdapter.getData().add(secondInfo);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void getSecondhandVehicleInfo(){
        // Row indexes follow the order of labels in tablebases. A blank field shows "--";
        // otherwise the value gets its unit, e.g. a price of "12.5" shows as 12.5, a space, then
        // the wan string.
        mAdapter.setItemRightText(0, CheckUtil.isStringEmpty( secondHandCarBean.detail.price)?"--":secondHandCarBean.detail.price+" "+getActivity().getString(R.string.wan));
        mAdapter.setItemRightText(1, CheckUtil.isStringEmpty(secondHandCarBean.detail.marketPrice)?"--":secondHandCarBean.detail.marketPrice+" "+getActivity().getString(R.string.wan));
        mAdapter.setItemRightText(2, CheckUtil.isStringEmpty(secondHandCarBean.detail.licenseDate)?"--":secondHandCarBean.detail.licenseDate);
        mAdapter.setItemRightText(3, CheckUtil.isStringEmpty(secondHandCarBean.detail.age)?"--":secondHandCarBean.detail.age+" "+getActivity().getString(R.string.year));
        mAdapter.setItemRightText(4, CheckUtil.isStringEmpty(secondHandCarBean.detail.distanceRun)?"--":secondHandCarBean.detail.distanceRun+" "+getActivity().getString(R.string.chat_nearby_unit_kilo));
        String[] transmissionTypesvalues=getActivity().getResources().getStringArray(R.array.transmissionTypesvalues);
        // The stored code is looked up against transmissionTypekeys to pick the matching entry of
        // transmissionTypesvalues; an empty result is replaced by the unknown string.
        String transmissionType = VehicleProperty.getvalue(secondHandCarBean.detail.transmissionType, VehicleProperty.transmissionTypekeys, transmissionTypesvalues);
        if(TextUtils.isEmpty(transmissionType)){
            transmissionType=getActivity().getString(R.string.unkown);
        }
        mAdapter.setItemRightText(5, transmissionType);
        String[] values=getActivity().getResources().getStringArray(R.array.driveModevalues);
        // driveType is used as a numeric index into driveModevalues, so "0" shows the first entry
        // and "2" the third. The value must parse as an int that lies within the array's range.
        mAdapter.setItemRightText(6, CheckUtil.isStringEmpty(secondHandCarBean.detail.driveType)?"--":values[Integer.parseInt(secondHandCarBean.detail.driveType)]);
        mAdapter.setItemRightText(7, CheckUtil.isStringEmpty(secondHandCarBean.detail.innerColor)?"--":secondHandCarBean.detail.innerColor);
        mAdapter.setItemRightText(8, CheckUtil.isStringEmpty(secondHandCarBean.detail.producingArea)?"--":secondHandCarBean.detail.producingArea);
        mAdapter.setItemRightText(9, CheckUtil.isStringEmpty(secondHandCarBean.detail.producingDate)?"--":secondHandCarBean.detail.producingDate);
        mAdapter.notifyDataSetChanged();
    }
}
