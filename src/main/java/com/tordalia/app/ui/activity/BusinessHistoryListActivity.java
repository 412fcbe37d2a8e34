/*
 * Pages through a car's business history records using the paged list base class. getList()
 * cancels any pending "vehicleBusinessHisList" request and posts one for carObjId and the current
 * pageNo, and uiSuccess hands the returned list to the base class. reset() goes back to page 0,
 * empties the adapter and loads again. It runs when a started screen returns RES_NEEDREFRESH, or
 * when actionCarItem switches to another car.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.BusinessHisListAdapter;
import com.tordalia.app.bean.BusinessHisListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;

public class BusinessHistoryListActivity extends AbstractPathLikeListActivity<BusinessHisListBean.Business> {

    /**
     * A result code rather than a request code: any screen started from here that returns it
     * causes a reload from page 0.
     */
    public final static int RES_NEEDREFRESH   = 1000;

    private String          carObjId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects a default car to be set when the screen opens; its objId picks the first car
        // whose history is loaded.
        carObjId = MyApplication.getDefaultCar().objId;
        mActionBar.hideCar();
        initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
        initParams(R.string.business_his_title, new BusinessHisListAdapter(this, leftActionbarWidth));
        setRightBtn(R.string.business_his_add_btn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BusinessHistoryListActivity.this, AddBusinessHisActivity.class), 0);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RES_NEEDREFRESH) {
            reset();
        }
    }

    @Override
    protected void getList() {
        mFootView.showGetingProgress();
        // Dropping the earlier request under the same tag keeps an old page's reply from mixing
        // with the one requested now.
        cancelNet("vehicleBusinessHisList");
        netPost("vehicleBusinessHisList", PackagePostData.findVehicleBusinessHisList(carObjId, "", pageNo), BusinessHisListBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg, ((BusinessHisListBean) msg.responsebean).detail.vehicleBusinessHisList);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void actionCarItem(CarInfo item) {
        carObjId = item.objId;
        reset();
    }

    private void reset() {
        // The page number and the data are cleared before getList(), so the first page fills an
        // empty list instead of being appended.
        pageNo = 0;
        BusinessHisListAdapter adapter = (BusinessHisListAdapter) mAdapter;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        getList();

    }
}
