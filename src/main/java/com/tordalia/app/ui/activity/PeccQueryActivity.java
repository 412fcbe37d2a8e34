/*
 * Collects a plate number, engine number and VIN plus a city, then opens PeccResultsActivity with
 * them. The city dialog drives setup: once its city list has loaded, the default car's plate picks
 * a city and prefills the fields through setQueryContent. setQueryContent then asks the server for
 * the last saved query record, and if that record carries a plate, uiSuccess jumps straight to the
 * results screen and saves the record again. Picking a city by hand, or choosing another car in
 * the action bar, reruns the same prefill and hint logic. setHint decides from the city's ein and
 * vin values which input rows exist, and check() only requires the rows that are shown.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PeccOperRecordBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.PeccCityListDialog;
import com.tordalia.app.ui.view.model.PeccCityListInfo;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class PeccQueryActivity extends BaseActivtiy implements IActionBarCarItem {
    public static final String FLAG = "flag";
    private TextView mBrandIdText, mEnginNoText;
    private MyEditText mBrandId, mEngineNo, mVinNo;
    private TextView mCity;
    private View enginNoView, vinNoView;
    private Button mQuery;
    private PeccCityListDialog mDialog;
    /**
     * Set only by setHint to mirror whether the engine and VIN rows are visible; check() reads
     * them so that hidden rows are not required.
     */
    boolean enginVisible = false;
    boolean vinVisible = false;

    /**
     * Stays null until a city is resolved; check() refuses to query while it is null, and
     * doResults takes cityId from it.
     */
    private PeccCityListInfo selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peccquery);
        setTitles(getString(R.string.peccquery));
        mActionBar.showCar(this);

        mDialog = new PeccCityListDialog(this);
        mDialog.setOnGetPeccCityFinish(new PeccCityListDialog.OnGetPeccCityFinish() {
            @Override
            public void onFinish() {
                // The prefill runs only after the city list has loaded, because setQueryContent
                // looks cities up in the dialog; with no default car the user only sees a toast.
                if (MyApplication.getDefaultCar() != null) {
                    setQueryContent(MyApplication.getDefaultCar());
                } else {
                    showToast(getString(R.string.has_not_add_car));
                }
            }
        });
        mDialog.setItemClickListener(new PeccCityListDialog.onItemOnclickListener() {
            @Override
            public void onItemClick(PeccCityListInfo info) {
                // A city whose provider is "1" is not queried here: selecting it only opens the
                // notice dialog and leaves selectedCity and the fields unchanged.
                if ("1".equals(info.provider)) {
                    showDialog();
                } else {
                    selectedCity = info;
                    mCity.setText(info.provinceName + "  " + info.cityName);
                    // The city code goes through setBrandText, which puts its first character in
                    // the plate label and the rest in the field; for example, code "AB" gives
                    // label "A" and text "B".
                    setBrandText(info.cityCode);
                    // Engine and VIN are cleared because the number of characters each city wants
                    // can differ.
                    mEngineNo.setText("");
                    mVinNo.setText("");
                    setHint(info);
                }
            }
        });

        mBrandIdText = (TextView) findViewById(R.id.brandidText);
        mEnginNoText = (TextView) findViewById(R.id.enginNoText);
        enginNoView = findViewById(R.id.enginNoView);
        vinNoView = findViewById(R.id.vinNoView);
        mBrandId = (MyEditText) findViewById(R.id.brandid);
        mBrandId.getLabel().setTextSize(18);
        mEngineNo = (MyEditText) findViewById(R.id.enginNo);
        mVinNo = (MyEditText) findViewById(R.id.vinNo);
        mCity = (TextView) findViewById(R.id.city);
        mCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.show();
            }
        });

        // Engine number input is masked like a password.
        mEngineNo.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mQuery = (Button) findViewById(R.id.searchPecc);
        mQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    doResults();
                } else {
                    Toast.makeText(PeccQueryActivity.this, R.string.toast_input_err, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs only when the car and its objId are non-null; the thread name "queryPeccOperRecord" is
     * what uiSuccess matches on, and it also tags the progress HUD.
     */
    private void queryPeccOperRecord(CarInfo carInfo) {
        if (carInfo != null && carInfo.objId != null) {
            showProgressHUD(getString(R.string.hud_getmycar), "queryPeccOperRecord");
            String str = PackagePostData.queryPeccOperRecord(carInfo.objId);
            netPost("queryPeccOperRecord", str, PeccOperRecordBean.class);
        }
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        super.uiSuccess(netMessage);
        if (netMessage.threadName.equals("queryPeccOperRecord")) {
            PeccOperRecordBean result = (PeccOperRecordBean) netMessage.responsebean;
            // Only a saved record with a non-empty plate triggers the jump, and it sends the
            // record's stored values rather than what is in the form.
            if (!TextUtils.isEmpty(result.detail.lpno)) {
                Intent intent = new Intent(this, PeccResultsActivity.class);
                String mBrandId = result.detail.lpno;
                String mEngineNo = result.detail.engineNumber;
                String mVinNo = result.detail.vin;
                String mCityId = result.detail.cityId;
                intent.putExtra("brandId", mBrandId);
                intent.putExtra("engineNo", mEngineNo);
                intent.putExtra("vinNo", mVinNo);
                intent.putExtra("city", mCityId);
                startActivity(intent);
    
                savePeccOperRecord(mBrandId,mVinNo,mEngineNo,mCityId);
            }
        }
    }

    private void savePeccOperRecord(String mBrandId, String mVinNo, String mEngineNo, String mCityId) {
    	// The record is keyed by the user id and the default car's objId, or an empty string when
    	// there is no default car; the argument order is plate, VIN, engine, city.
    	String str = PackagePostData.savePeccOperRecord(MyApplication.getPref().userId, MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().objId,
    			mBrandId, mVinNo, mEngineNo, mCityId);
    	netPost("savePeccOperRecord", str, null);
	}

	/**
	 * Resolves the city from the plate by checking whether it contains the R.string.jing, hu and
	 * yu strings in that order, first match winning. Otherwise it looks up the plate's first two
	 * characters, and a plate shorter than two characters yields null.
	 */
	private void setQueryContent(CarInfo carInfo) {
        String brandId = carInfo.lpno;
        if (brandId.contains(getString(R.string.jing))) {
            selectedCity = mDialog.getPeccCityInfo(getString(R.string.jing));
        } else if (brandId.contains(getString(R.string.hu))) {
            selectedCity = mDialog.getPeccCityInfo(getString(R.string.hu));
        } else if (brandId.contains(getString(R.string.yu))) {
            selectedCity = mDialog.getPeccCityInfo(getString(R.string.yu));
        } else if (brandId.length() >= 2) {
            //如果以上都不匹配的话 则获取前两位去匹配所有城市列表
            String cityName = brandId.substring(0, 2);
            selectedCity = mDialog.getPeccCityInfo(cityName);
        } else {
            selectedCity = null;
        }
        // An unresolved city only produces a toast; the fields keep their content, and the
        // saved-record query below still runs.
        if (selectedCity == null) {
            Toast.makeText(PeccQueryActivity.this, R.string.nosupportcity, Toast.LENGTH_SHORT).show();
        } else {
            mCity.setText(selectedCity.provinceName + "  " + selectedCity.cityName);
        }
        if (selectedCity != null) {
            setBrandText(brandId);
            setHint(selectedCity);
            //发动机
            int ein = selectedCity.ein;
            String engineNum = carInfo.engineNumber;
            if (-1 == ein) {//全部
                mEngineNo.setText(engineNum);
            } else if (0 == ein) {//无此项，不做处理

            } else {
                // ein of -1 copies the whole engine number, 0 leaves the field alone, and a
                // positive n copies the last n characters only when the number is long enough. For
                // example, ein 6 with "AB12345678" (10 characters) gives substring(4) = "345678";
                // a shorter number leaves the field unchanged.
                int engineNumLength = engineNum.length();
                if (engineNumLength >= ein) {
                    mEngineNo.setText(engineNum.substring(engineNumLength - ein));
                }
            }
            //车架号
            int vin = selectedCity.vin;
            String vinNum = carInfo.vin;
            if (-1 == vin) {//全部
                mVinNo.setText(vinNum);
            } else if (0 == vin) {//无此项，不做处理

            } else {
                // Same rule for the VIN: vin 6 with a 17-character VIN takes substring(11), its
                // last six characters.
                int vinNumLength = vinNum.length();
                if (vinNumLength >= vin) {
                    mVinNo.setText(vinNum.substring(vinNumLength - vin));
                }
            }
        }

        // Runs whether or not a city was found, since the request depends only on carInfo.
        queryPeccOperRecord(carInfo);
    }

    /**
     * Splits a plate into the label (first character) and the editable remainder, so "X12345"
     * gives label "X" and text "12345". An empty string gives both parts empty, and a single
     * character leaves the remainder empty.
     */
    private void setBrandText(String brandId) {
        String mbrandId = "";
        if (brandId.length() > 0) {
            mbrandId = brandId.substring(0, 1);
        }
        mBrandId.setLable(mbrandId);

        String restBrandId = "";
        if (brandId.length() > 1) {
            restBrandId = brandId.substring(1);
        }
        mBrandId.setText(restBrandId);
    }

    /**
     * Maps 3 to 8 to number strings for the hints; any other value, including -1 and 0, yields an
     * empty string.
     */
    private String getStringNum(int i) {
        if (3 == i) {
            return getString(R.string.three);
        } else if (4 == i) {
            return getString(R.string.four);
        } else if (5 == i) {
            return getString(R.string.five);
        } else if (6 == i) {
            return getString(R.string.six);
        } else if (7 == i) {
            return getString(R.string.seven);
        } else if (8 == i) {
            return getString(R.string.eight);
        }
        return "";
    }

    /**
     * Shows the engine row when ein is non-zero and the VIN row when vin is non-zero. Among the
     * plate and engine rows, the last visible one gets the table_cell_wb/wbl pair and the others
     * the wt/wtl pair; the VIN row's backgrounds are never changed.
     */
    private void setHint(PeccCityListInfo info) {
        //先重置:如果有发动机号的话与车架号布局有两种，没有发动机号只有车架号只需要一种
        if (0 != info.ein) {
            enginVisible = true;
            enginNoView.setVisibility(View.VISIBLE);
        } else {
            enginNoView.setVisibility(View.GONE);
            enginVisible = false;
        }
        if (0 != info.vin) {
            vinVisible = true;
            if (enginVisible) {//如果有发动机号的话与车架号布局有两种，没有发动机号只有车架号只需要一种
                mEnginNoText.setBackgroundResource(R.drawable.table_cell_wtl);
                mEngineNo.setBackgroundResource(R.drawable.table_cell_wt);
            }
            vinNoView.setVisibility(View.VISIBLE);
        } else {
            mEnginNoText.setBackgroundResource(R.drawable.table_cell_wbl);
            mEngineNo.setBackgroundResource(R.drawable.table_cell_wb);
            vinNoView.setVisibility(View.GONE);
            vinVisible = false;
        }
        if (!enginVisible && !vinVisible) {
            mBrandIdText.setBackgroundResource(R.drawable.table_cell_wbl);
            mBrandId.setBackgroundResource(R.drawable.table_cell_wb);
        } else {
            mBrandIdText.setBackgroundResource(R.drawable.table_cell_wtl);
            mBrandId.setBackgroundResource(R.drawable.table_cell_wt);
        }

        // Padding is set again after the backgrounds change, because setBackgroundResource applies
        // the new drawable's padding and would replace the previous values.
        mEnginNoText.setPadding(AndroidUtils.dip2px(PeccQueryActivity.this, 4), 0, 0, 0);
        mBrandIdText.setPadding(AndroidUtils.dip2px(PeccQueryActivity.this, 4), 0, 0, 0);
        mEngineNo.setPadding(AndroidUtils.dip2px(PeccQueryActivity.this, 2), 0, 0, 0);
        mBrandId.setPadding(AndroidUtils.dip2px(PeccQueryActivity.this, 2), 0, 0, 0);

        if (-1 == info.ein) {
            mEngineNo.setHint(R.string.enstrall);
        } else {
            // For example, ein 6 puts getStringNum(6) into the enstr format; -1 uses the fixed
            // "all" hint instead.
            mEngineNo.setHint(String.format(getString(R.string.enstr), getStringNum(info.ein)));
        }
        if (-1 == info.vin) {
            mVinNo.setHint(R.string.vinstrall);
        } else {
            mVinNo.setHint(String.format(getString(R.string.vinstr), getStringNum(info.vin)));
        }
    }

    /**
     * The plate check reads only the editable remainder, so a label alone does not count; engine
     * and VIN are required only while their rows are visible.
     */
    private boolean check() {
        if (selectedCity == null) {
            return false;
        }
        if (AndroidUtils.isStringEmpty(mBrandId.getText().toString())) {
            return false;
        } else if (enginVisible && AndroidUtils.isStringEmpty(mEngineNo.getText().toString())) {
            return false;
        } else if (vinVisible && AndroidUtils.isStringEmpty(mVinNo.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    private void doResults() {
        Intent intent = new Intent(this, PeccResultsActivity.class);
        // The plate is sent upper-cased and the engine and VIN trimmed; whatever a hidden row
        // still holds is sent as well.
        String mBrandIdstr = mBrandId.getAllText().toUpperCase();
        String mEnginNoStr = mEngineNo.getText().trim();
        String vinNo = mVinNo.getText().trim();
        intent.putExtra("brandId", mBrandIdstr);
        intent.putExtra("engineNo", mEnginNoStr);
        intent.putExtra("vinNo", vinNo);
        intent.putExtra("city", selectedCity.cityId);
        startActivity(intent);
    }

    //当选择车辆刷新界面
    @Override
    public void actionCarItem(CarInfo carInfo) {
        // Fields are cleared first because setQueryContent leaves a field untouched when ein or
        // vin is 0, or when the car's number is too short.
        mEngineNo.setText("");
        mVinNo.setText("");
        setQueryContent(carInfo);
    }

    /**
     * The positive button dismisses the dialog and opens InsureWebActivity on a fixed web page
     * with a title; the negative button only dismisses.
     */
    private void showDialog() {
        final OFAlertDialog ofAlertDialog = new OFAlertDialog(this);
        ofAlertDialog.setTitles(getString(R.string.notice));
        ofAlertDialog.setMessage(getString(R.string.remind_peccquery));
        ofAlertDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ofAlertDialog.dismiss();
                //跳转到webview
                Intent intent = new Intent(PeccQueryActivity.this, InsureWebActivity.class);
                intent.putExtra("title", getString(R.string.recommendApp));
                intent.putExtra("url", "http://www.pingan.com/ebusiness/auto/mobile/upingan/peccancyIndex.html");
                startActivity(intent);
            }
        });
        ofAlertDialog.setNegativeButton(R.string.cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ofAlertDialog.dismiss();
            }
        });
        ofAlertDialog.show();
    }
}
