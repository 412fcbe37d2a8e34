/*
 * Collects a vehicle's plate, brand and model, displacement, transmission and fuel type, checks
 * them, and posts an addVehicle request when the starting intent carried a device code. Choices
 * come back from CarSelectActivity through onActivityResult and from several picker dialogs
 * through the overloaded onItemClick callbacks. These all write the shared fields brandId,
 * modelId, styleId, displacementList, transmissionId and fuelTypeId, and choosing a higher level
 * clears the levels below it. Network replies arrive in uiSuccess, where the thread name picks the
 * branch. Separately, a city list is downloaded or read from the cached pecc.json, parsed into
 * data, and used to prefill the plate field.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.AddVehicleBean;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.BrandlistDialog;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.ui.dialog.VehicleFuelTypeListDialog;
import com.tordalia.app.ui.dialog.VehicleStyleNewListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.view.model.PeccCityListInfo;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.event.UpTaskpointsEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four overloaded onItemClick methods below are selected by their parameter type, one for each
 * listener interface implemented here.
 */
public class CarAddAndBindActivity extends BaseActivtiy implements View.OnClickListener, BrandlistDialog.onItemOnclickListener, ProductListDialog.onItemOnclickListener, VehicleStyleNewListDialog.onItemOnclickListener, OpenListDialog.onItemOnclickListener{
    private MyEditText mEditLpno;
    private EditText mEditBrand;
    private EditText mDisplacement;
    private EditText mEditTransmission;
    private EditText mEditFueltype;
    private Button mBtnAdd;
    private Button mBtncancel;
    private String brandId;
    private String modelId;
    private String deviceCode;
    private CarListAdapter carListAdapter;
    /**
     * Request code passed to startActivityForResult for CarSelectActivity and matched in
     * onActivityResult.
     */
    public static final int GET_VEHICLE_MODEL = 1000;// 返回车型
    private RegisterBean registerBean;
    private Intent intent;
    /**
     * Displacement options separated by "、". Empty opens the custom entry dialog and a single
     * entry disables the picker. More than one entry opens DisplacementListDialog.
     */
    private String displacementList;
    private String transmissionId;
    private String fuelTypeId;
    /**
     * Unit suffix appended to a custom displacement. The checkbox in showPublicDialog switches it
     * between "T" and VehicleProperty.UTIL_L. Because it is a field, the last choice carries over
     * to the next time the dialog opens.
     */
    String unitTString=VehicleProperty.UTIL_L;
    File peccFile;
    String peccFileName="pecc.json";
    /**
     * Flat list of cities from every province, cleared and rebuilt on each parsePeccCity call.
     */
    private ArrayList<PeccCityListInfo> data=new ArrayList<PeccCityListInfo>();
    /**
     * Created lazily on the first transmission tap and reused afterwards, so its listener is
     * registered only once.
     */
    private VehicleTransmissionListDialog vehicleTransmissionListDialog;
    String ownerTelephone,cityCode,passWord,userName,ownerName;
    private String styleId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_add_add_bind);
        setTitles(getString(R.string.task_bound_vehicle_text));

        // The adapter is read from the application's transfer store. The initVehicleServiceDef
        // branch of uiSuccess later reads its first item, so that branch needs this to be non-null
        // and non-empty.
        carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);
        mEditLpno = (MyEditText) findViewById(R.id.et_lpno);
        mEditLpno.setHint(getString(R.string.input_lpno_must));
        mEditBrand = (EditText) findViewById(R.id.tv_brand);
        mEditBrand.setOnClickListener(this);
        mDisplacement = (EditText)findViewById(R.id.et_displacement);
        mDisplacement.setOnClickListener(this);
        mEditTransmission = (EditText)findViewById(R.id.et_transmission);
        mEditTransmission.setOnClickListener(this);
        mEditFueltype = (EditText)findViewById(R.id.fueltype);
        // Fuel type starts at "93" so the fuel check passes before the user picks anything.
        // getFuelName turns it into the nineThreeOil string for display.
        fuelTypeId="93";
        mEditFueltype.setText(getFuelName(fuelTypeId));
        mEditFueltype.setOnClickListener(this);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(this);
        mBtncancel = (Button)findViewById(R.id.btn_skip);
        mBtncancel.setVisibility(View.GONE);
        
        // This runs asynchronously. The plate field is prefilled later, from parsePeccCity, once
        // the list is downloaded or read from disk.
        getPeccCityList();
        cityCode=LocManager.getInstance().getCityName();
        // getVehicleInfo sends the request only when this extra is non-empty.
        deviceCode = getIntent().getStringExtra("device_code");
    }
    
   
    /**
     * Maps a transmission code to its label: "0" to AT, "1" to MT, "2" to CVT and "3" to DSG. Any
     * other value, including null or "", gives AMT. Calling equals on the literal keeps a null
     * argument from throwing.
     */
    public String getTransmissionValue(String value){
        if("0".equals(value))
            return getResources().getString(R.string.AT);
        else if("1".equals(value))
            return getResources().getString(R.string.MT);
        else if("2".equals(value))
            return getResources().getString(R.string.CVT);
        else if("3".equals(value))
            return getResources().getString(R.string.DSG);
        else
            return getResources().getString(R.string.AMT);
    }
    /**
     * Maps "0", "90" and "93" to their own fuel strings. Any other value, including null, falls
     * through to the nineSevenOil string.
     */
    public String getFuelName(String value){
        String fuel="";
        if("0".equals(value))
            fuel=getResources().getString(R.string.zeroOil);
        else if("90".equals(value))
            fuel=getResources().getString(R.string.nineZeroOil);
        else if("93".equals(value))
            fuel=getResources().getString(R.string.nineThreeOil);
        else
            fuel=getResources().getString(R.string.nineSevenOil);
            
        return fuel;
    }
    
    /**
     * Checks run in order: plate, brand id, model id, displacement text, transmission text, fuel
     * id. The first failure shows a message and returns, so only one problem is reported at a
     * time. Displacement and transmission are checked by their field text, not by an id.
     */
    private void getVehicleInfo() {
        if (TextUtils.isEmpty(mEditLpno.getText().toString())){
            showToast(getResources().getString(R.string.vehicleIdnotnull) + "!");
            return;
        }
        if (TextUtils.isEmpty(brandId)) {
            showToast(getResources().getString(R.string.selectCarBrand));
            return;
        }
        if (TextUtils.isEmpty(modelId)) {
            showToast(getResources().getString(R.string.selectCarStyle));
            return;
        }
        if (TextUtils.isEmpty(mDisplacement.getText().toString())) {
            Toast.makeText(this, getString(R.string.select_delivery), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(mEditTransmission.getText().toString())) {
            Toast.makeText(this, getString(R.string.select_gearbox), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(fuelTypeId)) {
            showToast(getResources().getString(R.string.selectOilType));
            return;
        }
        // With no device code, validation can pass and still send nothing, and no message is
        // shown.
        if (!TextUtils.isEmpty(deviceCode)) {
            // The HUD tag matches the thread name, so the reply is routed to the addVehicle branch
            // of uiSuccess.
            showProgressHUD("", "addVehicle");
            // The displacement text is normalised by AndroidUtils.getDisFormatL before sending.
            // The arguments left as "" are fields this screen does not collect.
            netPost("addVehicle", PackagePostData.addVehicle(mEditLpno.getText().toString(), brandId, "", "", modelId, fuelTypeId, "", ownerName, ownerTelephone,MyApplication.getPref().userId,styleId,AndroidUtils.getDisFormatL(mDisplacement.getText().toString()),transmissionId,"",deviceCode,""), AddVehicleBean.class);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Routes taps by view id. The transmission field is matched by reference instead.
        if (v.getId() == mEditBrand.getId()) {
            Intent intent = new Intent(this, CarSelectActivity.class);
            startActivityForResult(intent, GET_VEHICLE_MODEL);
        } else if (v.getId() == mEditFueltype.getId()) {
            VehicleFuelTypeListDialog dialog = new VehicleFuelTypeListDialog(this, getResources().getString(R.string.selectOilType));
            dialog.setItemClickListener(this);
            dialog.show();
        } else if (v.getId() == mBtnAdd.getId()) {
            getVehicleInfo();
        } else if (v.getId() == mDisplacement.getId()) {
            // No known options: a CustomDialog leads to showPublicDialog for manual entry. One
            // option: nothing happens, because onActivityResult or the style picker already filled
            // the field. Several options, for example "1.5、1.8", which splits into 2: a list
            // dialog whose pick is written straight into the field.
            if(TextUtils.isEmpty(displacementList)){
                CustomDialog customDialog = new CustomDialog(this, getString(R.string.custom_displacement));
                customDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(OpenListDialog.ListInfo info) {
                        showPublicDialog();
                    }
                });
                customDialog.show();
            }else if(displacementList.split("、").length==1){
                
            }else {
                DisplacementListDialog dialog=new DisplacementListDialog(this,displacementList);
                dialog.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {
                    
                    @Override
                    public void onItemClick(String info) {
                        mDisplacement.setText(info);
                    }
                });
                dialog.show();
            } 
        } else if(v.equals(mEditTransmission)) {
            // The transmission picker opens only when no style is chosen. A chosen style fixes the
            // transmission, so the tap is ignored.
            if(AndroidUtils.isStringEmpty(styleId)){
                if(null==vehicleTransmissionListDialog){
                    vehicleTransmissionListDialog=new VehicleTransmissionListDialog(this, getString(R.string.select_gearbox));
                    vehicleTransmissionListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
                        
                        @Override
                        public void onItemClick(OpenListDialog.ListInfo info) {
                            mEditTransmission.setText(info.name);
                            transmissionId=info.id;
                        }
                    });
                }
                vehicleTransmissionListDialog.show();
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results leave every field unchanged.
        if (requestCode == GET_VEHICLE_MODEL && resultCode == RESULT_OK) {
            String result = data.getStringExtra("vehicleModel");
            mEditBrand.setText(result);
            brandId = data.getStringExtra("brandId");
            modelId = data.getStringExtra("productId");
            styleId=data.getStringExtra("styleId");
            displacementList=data.getStringExtra("displacement");
            transmissionId=data.getStringExtra("transmissionId");
            // A transmission code from CarSelectActivity is trusted only together with a style.
            // Without a style, both the id and the text are cleared so the user must pick one.
            if(!TextUtils.isEmpty(styleId)){
                mEditTransmission.setText(getTransmissionValue(transmissionId));
            }else{
                transmissionId="";
                mEditTransmission.setText("");
            }
            // Only a single option is auto-filled, with an "L" suffix, so "2.0" becomes "2.0L".
            // With several options the current text is left as it is until the user picks one.
            if(!TextUtils.isEmpty(displacementList)){
                String[] Disparr=displacementList.split("、");
                if(Disparr.length==1){
                    mDisplacement.setText(Disparr[0]+"L");
                }
            }else{
                mDisplacement.setText("");
            }
            
        }
    }
    
    @Override
    public void uiSuccess(OFNetMessage msg) {
        String threadName = msg.threadName;
        if ("addVehicle".equals(threadName)) {
            AddVehicleBean responsebean = (AddVehicleBean) msg.responsebean;
            // Success navigation needs both a non-empty lpno and a non-null objId. An objId with
            // an empty lpno shows the "select vehicle again" message. Every other combination does
            // nothing.
            if (null!=responsebean.detail) {
                if(!TextUtils.isEmpty(responsebean.detail.lpno)){
                    if (responsebean.detail.objId!= null) {
                        startActivity(new Intent(this, BindCarSuccessActivity.class));
                    }
                }else{
                    if (responsebean.detail.objId!= null) {
                        Toast.makeText(this, getResources().getString(R.string.select_vehicle_again), Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
        else if ("initVehicleServiceDef".equals(threadName)) {
            // The next screen gets the points-task name, points and key only when the reply has a
            // pointsTask. UpTaskpointsEvent is posted to EventBus in the same case.
            registerBean = (RegisterBean) msg.responsebean;
            intent = new Intent(this, CarSetNoActivity.class);
            if(registerBean!=null&&registerBean.pointsTask!=null){
                intent.putExtra("name", registerBean.pointsTask.name);
                intent.putExtra("points", registerBean.pointsTask.points);
                intent.putExtra("key", registerBean.pointsTask.key);
                EventBus.getDefault().post(new UpTaskpointsEvent());
            }
            
            // Hands the adapter's first item and the adapter itself to the next screen through the
            // transfer store before it starts.
            MyApplication.putToTransfer("carInfo", carListAdapter.getItem(0));
            MyApplication.putToTransfer("carAdapter", carListAdapter);
            startActivity(intent);
            // RESULT_OK tells the activity that started this one that binding went ahead. finish
            // then closes this screen.
            setResult(RESULT_OK);
            finish();
            
            // notify the cars receiver after a short delay
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    Intent intent = new Intent("com.tordalia.cars.receiver");
                    CarAddAndBindActivity.this.sendBroadcast(intent);
                }
            };
            // 1000*5 = 5000 ms after this activity has finished, the com.tordalia.cars.receiver
            // broadcast goes out.
            handler.postDelayed(runnable,1000*5); 
        }
    }
    
    public void initVehicleServiceDef(String lpno) {
        // The reply is handled by the initVehicleServiceDef branch of uiSuccess.
        netPost("initVehicleServiceDef", PackagePostData.initVehicleServiceDef(lpno, "", ""), RegisterBean.class);
    }
    
    @Override
    public void onItemClick(BrandBean.BrandInfo carInfo) {
        mEditBrand.setText(carInfo.name);
        brandId=carInfo.id;
        modelId="";
        transmissionId="";
        mEditTransmission.setText("");
        displacementList="";
        mDisplacement.setText("");
        fuelTypeId="";
        mEditFueltype.setText("");
    }
    @Override
    public void onItemClick(ProductListDialog.ProductInfo carInfo) {
        modelId = carInfo.productId;
        displacementList=carInfo.displacementList;
        mDisplacement.setText("");
        transmissionId="";
        mEditTransmission.setText("");
        fuelTypeId="";
        mEditFueltype.setText("");
    }
    @Override
    public void onItemClick(VehicleStyleNewListDialog.ProductInfo carInfo) {
        // displacementList is set to "1", a single entry, so tapping displacement does nothing and
        // the style's own displacement stays. Transmission text and id both come from the style,
        // and a non-empty styleId also locks the transmission picker.
        styleId=carInfo.styleId;
        displacementList="1";
        mDisplacement.setText(carInfo.displacement);
        mEditTransmission.setText(getTransmissionValue(carInfo.transmissionType));
        transmissionId=carInfo.transmissionType;
    }
    @Override
    public void onItemClick(OpenListDialog.ListInfo carInfo) {
        mEditFueltype.setText(carInfo.name);
        fuelTypeId=carInfo.id;
    }
    
    
    /**
     * Lets the user type a displacement and choose its unit. OK appends unitTString, so "1.6" with
     * the box checked becomes "1.6T", and unchecked becomes "1.6" plus VehicleProperty.UTIL_L.
     * Empty input leaves the field as it was. Both buttons hide the keyboard before dismissing.
     */
    public void showPublicDialog(){
        final EmissionWriteDialog dialog=new EmissionWriteDialog(this);
        final MyEditText editText=(MyEditText)dialog.findViewById(R.id.et_input);
        CheckBox checkBox=(CheckBox)dialog.findViewById(R.id.unit);
        final TextView unitName=(TextView)dialog.findViewById(R.id.unitname);
        editText.setHint(R.string.customemissions);
        editText.setNumber();
        // Asks for a 12-key numeric keypad while keeping the raw input type.
        editText.setRawInputType(Configuration.KEYBOARD_12KEY);
        editText.setFilters();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    unitTString="T";
                    unitName.setText("T");
                }else{
                    unitTString=VehicleProperty.UTIL_L;
                    unitName.setText(VehicleProperty.UTIL_L);
                }
            }
        });
        
        Button dialog_CancelBtn=(Button) dialog.findViewById(R.id.alert_dialog_CancelBtn);
        Button dialog_OkBtn=(Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
        
        dialog_CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(editText);
                dialog.dismiss();
            }
        });
        
        dialog_OkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(editText);
                String editTextString=editText.getText();
                if(!AndroidUtils.isStringEmpty(editTextString)){
                    mDisplacement.setText(editTextString+unitTString);
                }
                dialog.dismiss();
            }
        });
        
        dialog.show();
    }
    
   
    
  private void getPeccCityList(){
      // The path is in the app's internal files directory, the same place openFileOutput and
      // openFileInput use for peccFileName.
      String localPath = getFilesDir().getPath()+"/"+peccFileName;
      // Created once and kept, so the exists check in doGetPeccCityList sees the same file.
      if(peccFile==null)
          peccFile = new File(localPath);
      
      // if pecc.json exists, check for an update; otherwise download it
      if(!peccFile.exists()){
          doGetPeccCityList();
      }
      else{
          doUpPeccCityList();
      }
  }
  
  /**
   * Downloads the pecc city list, caches it in pecc.json and stores its lastModify time.
   */
  private void doGetPeccCityList() {
      OFNetMessage ofNetMessage = new OFNetMessage();
      // The message's thread name matches the request tag passed to getResponse.
      ofNetMessage.threadName = "peccquery";
      OkHttpNetWork.getInstance().getResponse("peccquery", MyApplication.peccquery_url, "appCode=YOUR_APP_CODE&paramName=city", new NetWorkHelpInterf() {
          
          @Override
          public void uiSuccess(OFNetMessage msg) {
              // An empty reply shows a message and stops. The cache file and the stored time are
              // left untouched.
              if(TextUtils.isEmpty(msg.results)){
                  Toast.makeText(CarAddAndBindActivity.this, R.string.nodatacity, Toast.LENGTH_SHORT).show();
                  return;
              }
              // Parsing comes before caching, so the screen gets its data even if reading
              // lastModify or writing the file fails. A reply without lastModify throws
              // JSONException, which skips both the preference write and the file write.
              parsePeccCity(msg.results);
              try {
                 String lastModify=new JSONObject(msg.results).getString("lastModify");
                 SharedPreferences sharedPreferences=UserPrefenrence.getSharedPreferences(CarAddAndBindActivity.this);
                 SharedPreferences.Editor edit=sharedPreferences.edit();
                 edit.putString("lastModify", lastModify);
                 // commit writes the preference synchronously before returning.
                 edit.commit();
                 if(!peccFile.exists())
                     peccFile.createNewFile();
                 // MODE_PRIVATE replaces any earlier contents, so the file always holds the whole
                 // latest reply.
                 BufferedWriter output = new BufferedWriter(new OutputStreamWriter(openFileOutput(peccFileName, MODE_PRIVATE)));
                 output.write(msg.results);
                 output.close();                
                 
                 output.close();
             } catch (JSONException e) {
                 e.printStackTrace();
             } catch (IOException e) {
                 e.printStackTrace();
             }
          }
          
          @Override
          public void uiFailure(OFNetMessage msg) {
              // A failed download only shows the error. data stays as it was and the plate is not
              // prefilled.
              Toast.makeText(CarAddAndBindActivity.this, msg.errors, Toast.LENGTH_SHORT).show();
          }
          
          @Override
          public void uiError(OFNetMessage msg) {
              
          }
          
          @Override
          public void uiFinish(OFNetMessage msg) {
              
          } 
          
          @Override
          public void InterruptNet(String threadName) {
              
          }
      }, ofNetMessage);
  }
  
  
  /**
   * Compares the server's lastModify time with the cached one and either
   * loads the local pecc.json or downloads the list again.
   */
  private void doUpPeccCityList() {
      OFNetMessage ofNetMessage = new OFNetMessage();
      ofNetMessage.threadName = "peccquery_up";
      OkHttpNetWork.getInstance().getResponse("peccquery_up", MyApplication.peccquery_update_url, "appCode=YOUR_APP_CODE&paramName=version", new NetWorkHelpInterf() {
          
          @Override
          public void uiSuccess(OFNetMessage msg) {
              try{
              // The server's lastModify is compared with the cached one in "yyyy-MM-dd HH:mm:ss"
              // form. If a time was cached and compareTime returns false, the cached file is read.
              // If no time was cached or compareTime returns true, the list is downloaded again.
              String lastModify=new JSONObject(msg.results).getString("lastModify");
              String localTime=UserPrefenrence.getSharedPreferences(CarAddAndBindActivity.this).getString("lastModify", "");
                  if(!"".equals(localTime)&&!TimeUtil.compareTime(lastModify, localTime, "yyyy-MM-dd HH:mm:ss")){
                      getLocalPeccCityList();
                  }
              else{
                  doGetPeccCityList();
              }
              }catch (JSONException e) {
                  e.printStackTrace();
                  getLocalPeccCityList();
              }
          }
          @Override
          public void uiFailure(OFNetMessage msg) {
              // When the version check fails, neither the cached file nor a fresh download is
              // used.
              Toast.makeText(CarAddAndBindActivity.this, msg.errors, Toast.LENGTH_SHORT).show();
          }
          @Override
          public void uiError(OFNetMessage msg) {
              
          }
          @Override
          public void uiFinish(OFNetMessage msg) {
              
          }
          @Override
          public void InterruptNet(String threadName) {
              
          } 
      }, ofNetMessage);
  }
  
  
  /**
   * Parses the pecc city json into data.
   * @param jsonString
   */
  private void parsePeccCity(String jsonString){
      try {
          // Cleared first so that parsing again, from disk and then from the network, does not
          // duplicate entries.
          data.clear();
          JSONObject jsonObject=new JSONObject(jsonString);
          JSONArray array=jsonObject.getJSONArray("provinces");
          for (int i = 0; i < array.length(); i++) {
              JSONObject jsonItem=array.getJSONObject(i);
              String provinceName=jsonItem.getString("provinceName");
              JSONArray cities=jsonItem.getJSONArray("cities");
              for (int j = 0; j < cities.length(); j++) {
                  PeccCityListInfo peccCityListInfo=new PeccCityListInfo();
                  JSONObject itemString=cities.getJSONObject(j);
                  // provinceId is the province's position in the "provinces" array, not a value
                  // read from the JSON.
                  peccCityListInfo.provinceId=i;
                  peccCityListInfo.provinceName=provinceName;
                  peccCityListInfo.cityName=itemString.getString("cityName");
                  peccCityListInfo.cityCode=itemString.getString("code");
                  peccCityListInfo.cityId=itemString.getString("cityId");
                  peccCityListInfo.ein=itemString.getInt("ein");
                  peccCityListInfo.vin=itemString.getInt("vin");
                  // Only "provider" is optional. A missing required key throws, the catch below
                  // ends the parse, and cities added before that point stay in data.
                  if(itemString.has("provider"))
                      peccCityListInfo.provider=itemString.getString("provider");
                  data.add(peccCityListInfo);
              }
          }
          
          // The plate field is prefilled only while it is empty, so text the user typed is not
          // overwritten. The lookup uses the city name saved in the app preferences. If no city
          // matches, the exception is caught below and the field stays empty.
          if(TextUtils.isEmpty(mEditLpno.getText())){
              setBrandText(getPeccCityInfo(MyApplication.getPref().cityName).cityCode);
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
  
  
  // reads the cached pecc.json
  private void getLocalPeccCityList(){
      try {
          InputStream localStream=openFileInput(peccFileName);
          // available() is taken as the file's full length and the bytes are read in one call.
          int len=localStream.available(); 
          byte [] buffer=new byte[len]; 
            localStream.read(buffer); 
            localStream.close();
            // The bytes are decoded as UTF-8, the encoding OutputStreamWriter used when writing
            // the file.
            String result=EncodingUtils.getString(buffer, "UTF-8");
            parsePeccCity(result);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
  
  // finds the pecc entry for a city name
  public PeccCityListInfo getPeccCityInfo(String cityName){
      // Linear search returning the first entry whose cityName exactly equals the argument, or
      // null when none matches or data is empty.
      PeccCityListInfo peccCityListInfo=null;
      for (int i = 0; i < data.size(); i++) {
          PeccCityListInfo cityInfo=data.get(i);
          if(cityInfo.cityName.equals(cityName)){
              peccCityListInfo=cityInfo;
              break;
          }
      }
      return peccCityListInfo;
   }
  
  
  private void setBrandText(String brand){
      // Writes into the plate field, not the brand field.
      mEditLpno.setText(brand);
      // Puts the cursor after the prefilled text so the user keeps typing from there.
      mEditLpno.setSelection(brand.length());
  }
    
}
