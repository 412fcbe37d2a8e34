/*
 * Shows the default car's current fault events, grouped into five system rows, together with its
 * exam score. onCreate sets the title and history button, then stops early when there is no
 * default car; otherwise it reads the score from the "scoreValue" extra, fills five zero-count
 * placeholder rows and requests the events. uiSuccess rebuilds the rows with counts from the
 * response and keeps each group's list in a field. Tapping a row hands that list to the detail
 * screen through MyApplication's transfer store. Picking another car in the action bar requests
 * both the events and the last exam score, which then refreshes the score text.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleExamListAdapter;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.bean.VehicleExamBean.VehicleExam;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class VehicleExamEventActivity extends ThreeShareActivity implements IActionBarCarItem {

  private ListView systemManageList;
  private VehicleExamListAdapter vehicleExamListAdapter;
  TextView tv_explain;
  TextView txt_titlenote;
  private Button shareBtn;
  /**
   * Score text shown and shared; it starts as "--" and is replaced by the intent extra or by the
   * last-exam response.
   */
  String mScore = "--";
  /**
   * Id of the selected car; an empty value means no car, and then the history button, the share
   * flow and both requests are skipped.
   */
  String objId = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vehicle_checkexam);

    setTitles(R.string.current_fault_title);
    mActionBar.showCar(this);
    setRightBtn(R.string.fault_his_title, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no car, a toast is shown and the history screen is not opened.
        if (TextUtils.isEmpty(objId)) {
          Toast.makeText(VehicleExamEventActivity.this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
          return;
        }
        Intent intent = new Intent(VehicleExamEventActivity.this, FaultHistoryListActivity.class);
        startActivity(intent);
      }
    });

    if (MyApplication.getDefaultCar() == null) {
      objId = "";
      return;
    } else {
      objId = MyApplication.getDefaultCar().objId;
    }

    mScore = getIntent().getStringExtra("scoreValue");
    txt_titlenote = (TextView) this.findViewById(R.id.checkexamnote);
    tv_explain = (TextView) this.findViewById(R.id.explain);
    tv_explain.setText(MyApplication.getInitPref().moreExamDetail.replace(" ", "\n"));
    shareBtn = (Button) this.findViewById(R.id.share_btn);
    shareBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        File imageFile = AndroidUtils.DrawCacheView(VehicleExamEventActivity.this);
        // Picks one of three share messages from the score: at 80 or above the first, from 61 to
        // 79 the second, and at 60 or below the third. For example, "75" parses to 75 and takes
        // the middle message; an unreadable score gives -1, but the button is disabled then.
        int score = parseScore(mScore);
        String content = "";
        if (score >= 80) {
          content = getResources().getString(R.string.my_drying_condition_index) + score + getResources().getString(R.string.pay_attention_to_vehicle_safely);
        } else if (score > 60 && score < 80) {
          content = getResources().getString(R.string.my_drying_condition_index_only) + score + getResources().getString(R.string.maintenance_is_not_enough);
        } else if (score <= 60) {
          content = getResources().getString(R.string.dizzy) + score + getResources().getString(R.string.need_check);
        }
        shareImage(VehicleExamEventActivity.this, content, imageFile);
      }
    });

    systemManageList = (ListView) this.findViewById(R.id.listview);
    vehicleExamListAdapter = new VehicleExamListAdapter(systemManageList.getContext());
    systemManageList.setAdapter(vehicleExamListAdapter);

    systemManageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are stored under keys 0 to 4 in insertion order, so the clicked position finds its
        // row, and the row's tag selects which stored list is used.
        VehicleExamManageListRow row = (VehicleExamManageListRow) vehicleExamListAdapter.getDataMap().get(position);

        Intent intent = new Intent();
        if (row.tag.equals(TAB_POWER)) {
          // An empty or never-loaded group shows a toast and opens nothing.
          if (getSize(powerList) == 0) {
            Toast.makeText(VehicleExamEventActivity.this, R.string.no_power_system_failure, Toast.LENGTH_SHORT).show();
            return;
          }
          intent.putExtra("title", getResources().getString(R.string.power_system_current_fault));

          // The list goes through the shared transfer store under the key "list", so each click
          // overwrites whatever was stored there before.
          MyApplication.putToTransfer("list", powerList);
        } else if (row.tag.equals(TAB_CHASSIS)) {
          if (getSize(chassisList) == 0) {
            Toast.makeText(VehicleExamEventActivity.this, R.string.no_chassis_system_failure, Toast.LENGTH_SHORT).show();
            return;
          }
          intent.putExtra("title", getResources().getString(R.string.chassis_system_current_fault));
          MyApplication.putToTransfer("list", chassisList);
        } else if (row.tag.equals(TAB_BODY)) {
          if (getSize(bodyList) == 0) {
            Toast.makeText(VehicleExamEventActivity.this, R.string.no_body_system_failure, Toast.LENGTH_SHORT).show();
            return;
          }
          intent.putExtra("title", getResources().getString(R.string.body_system_current_fault));
          MyApplication.putToTransfer("list", bodyList);
        } else if (row.tag.equals(TAB_GENERICNETWORK)) {
          if (getSize(genericNetworkList) == 0) {
            Toast.makeText(VehicleExamEventActivity.this, R.string.signal_system_current_fault, Toast.LENGTH_SHORT).show();
            return;
          }
          intent.putExtra("title", getResources().getString(R.string.signal_system_current_fault));
          MyApplication.putToTransfer("list", genericNetworkList);
        } else if (row.tag.equals(TAB_OTHER)) {
          if (getSize(otherList) == 0) {
            Toast.makeText(VehicleExamEventActivity.this, R.string.no_other_events, Toast.LENGTH_SHORT).show();
            return;
          }
          intent.putExtra("title", getResources().getString(R.string.current_fault_title));
          MyApplication.putToTransfer("list", otherList);
        }
        intent.setClass(VehicleExamEventActivity.this, VehicleExamDetailActivity.class);
        startActivity(intent);
      }
    });
    // The placeholder rows are filled before the request, so the screen shows all five groups with
    // zero counts until the response arrives or fails.
    setScoreText();
    initSystemManageList();
    getVehicleExamEvent();
  }

  /**
   * Returns -1 when the text is not an integer. Integer.parseInt also throws NumberFormatException
   * on null, so a missing score gives -1 as well.
   */
  public int parseScore(String score) {
    int new_score = -1;
    try {
      new_score = Integer.parseInt(score);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return new_score;
  }

  public void setScoreText() {
    String lpno = "";
    if (MyApplication.getDefaultCar() == null) {
      lpno = "";
    } else {
      lpno = MyApplication.getDefaultCar().getLpnoName();
    }
    // An empty score shows as "--" next to the plate name in the title note.
    String scoreText = AndroidUtils.isStringEmpty(mScore) ? "--" : mScore;
    String sText = String.format(getString(R.string.check_detail_title), lpno, scoreText);
    txt_titlenote.setText(sText);
    // Sharing is allowed only for a positive score, so both "--" and -1 disable the button.
    if (parseScore(mScore) <= 0) {
      shareBtn.setEnabled(false);
    } else {
      shareBtn.setEnabled(true);
    }
  }

  /**
   * Treats a null list as size 0 so that groups absent from the response count as empty.
   */
  public int getSize(ArrayList list) {
    return list == null ? 0 : list.size();
  }

  private void getVehicleExamEvent() {
    if (TextUtils.isEmpty(objId)) {
      return;
    }
    // The progress tag matches the request name used to route the response in uiSuccess.
    showProgressHUD("", "getVehicleExamEvent");
    netPost("getVehicleExamEvent", PackagePostData.getVehicleExamEvent(objId), VehicleExamBean.class);

  }

  /**
   * Fetches only the score for the selected car. onCreate does not call this, so the first score
   * always comes from the intent.
   */
  private void getLastVehicleExam() {
    if (TextUtils.isEmpty(objId)) {
      return;
    }
    netPost("getLastVehicleExamV1", PackagePostData.getLastVehicleExamV1(objId), GetLastVehicleExamV1Bean.class);
  }

  @Override
  public void uiSuccess(OFNetMessage netMessage) {
    if ("getVehicleExamEvent".equals(netMessage.threadName)) {
      VehicleExamBean responsebean = (VehicleExamBean) netMessage.responsebean;

      // Rows are cleared before rebuilding; when result is not 0 they stay cleared instead of
      // showing the placeholders.
      vehicleExamListAdapter.clear();
      if (responsebean.result == 0) {
        // Rows are appended in the same order as in initSystemManageList, so each group keeps its
        // list position.
        powerList = responsebean.detail.power;
        parseArray(powerList, getResources().getString(R.string.power_system), TAB_POWER, R.drawable.condition_power);
        chassisList = responsebean.detail.chassis;
        parseArray(chassisList, getResources().getString(R.string.chassis_system), TAB_CHASSIS, R.drawable.condition_chasis);
        bodyList = responsebean.detail.body;
        parseArray(bodyList, getResources().getString(R.string.body_system), TAB_BODY, R.drawable.condition_body);
        genericNetworkList = responsebean.detail.genericNetwork;
        parseArray(genericNetworkList, getResources().getString(R.string.signal_system), TAB_GENERICNETWORK, R.drawable.condition_signal);
        otherList = responsebean.detail.other;
        if (otherList != null) {
          for (VehicleExamBean.VehicleExam vehicleExam : otherList) {
            // Every other-event entry has its paramValue blanked before it is counted and stored
            // for the detail screen.
            vehicleExam.paramValue = "";
          }
        }
        parseArray(otherList, getResources().getString(R.string.other_events), TAB_OTHER, R.drawable.condition_others);

        vehicleExamListAdapter.notifyDataSetChanged();
      }
    } else if ("getLastVehicleExamV1".equals(netMessage.threadName)) {
      GetLastVehicleExamV1Bean responsebean = (GetLastVehicleExamV1Bean) netMessage.responsebean;
      // Only examResultType "1" carries a score; any other type shows the no-data value.
      if ("1".equals(responsebean.detail.examResultType)) {
        mScore = responsebean.detail.examScore;
      } else {
        // 无体检
        mScore = HomePageActivity.NODATA;
      }
      setScoreText();
    }
  }

  @Override
  public void uiError(OFNetMessage netMessage) {
    Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
    // Resets the rows to the zero-count placeholders after showing the server's message.
    initSystemManageList();
  }

  @Override
  public void uiFailure(OFNetMessage netMessage) {
    Toast.makeText(this, netMessage.errors, Toast.LENGTH_SHORT).show();
    initSystemManageList();
  }

  /**
   * Appends one row with the list's size as its count, using the next free key so the rows keep
   * their insertion order.
   */
  private void parseArray(ArrayList<VehicleExam> list, String name, String tag, int imageId) {
    int count = 0;
    count = (list == null) ? 0 : list.size();
    Map<Integer, Object> dataMap = vehicleExamListAdapter.getDataMap();
    VehicleExamManageListRow row = new VehicleExamManageListRow(name, tag, imageId, count);
    dataMap.put(dataMap.size(), row);
  }

  private void initSystemManageList() {
    Map<Integer, Object> dataMap = vehicleExamListAdapter.getDataMap();
    // The adapter's map is cleared and the change is pushed before the five rows are refilled from
    // key 0.
    vehicleExamListAdapter.clear();// 先清除
    vehicleExamListAdapter.notifyDataSetChanged();
    VehicleExamManageListRow row = new VehicleExamManageListRow(getResources().getString(R.string.power_system), TAB_POWER, R.drawable.condition_power, 0);
    dataMap.put(dataMap.size(), row);
    VehicleExamManageListRow row1 = new VehicleExamManageListRow(getResources().getString(R.string.chassis_system), TAB_CHASSIS, R.drawable.condition_chasis, 0);
    dataMap.put(dataMap.size(), row1);
    VehicleExamManageListRow row2 = new VehicleExamManageListRow(getResources().getString(R.string.body_system), TAB_BODY, R.drawable.condition_body, 0);
    dataMap.put(dataMap.size(), row2);
    VehicleExamManageListRow row3 = new VehicleExamManageListRow(getResources().getString(R.string.signal_system), TAB_GENERICNETWORK, R.drawable.condition_signal, 0);
    dataMap.put(dataMap.size(), row3);
    VehicleExamManageListRow row4 = new VehicleExamManageListRow(getResources().getString(R.string.other_events), TAB_OTHER, R.drawable.condition_others, 0);
    dataMap.put(dataMap.size(), row4);
    vehicleExamListAdapter.notifyDataSetChanged();
  }

  ArrayList<VehicleExam> powerList;
  ArrayList<VehicleExam> chassisList;
  ArrayList<VehicleExam> bodyList;
  ArrayList<VehicleExam> genericNetworkList;
  ArrayList<VehicleExam> otherList;
  ArrayList<VehicleExam> hisTroubleCodeList;

  private static final String TAB_POWER = "power";
  private static final String TAB_CHASSIS = "chassis";
  private static final String TAB_BODY = "body";
  private static final String TAB_GENERICNETWORK = "genericNetwork";
  private static final String TAB_OTHER = "other";

  /**
   * One list row: a display name, a TAB_ tag that the click handler dispatches on, an icon
   * resource and the number of events in that group.
   */
  public class VehicleExamManageListRow {
    public String name;
    public String tag;
    public int imageId;
    public int count;

    public VehicleExamManageListRow(String name, String tag, int imageId, int count) {
      this.name = name;
      this.tag = tag;
      this.imageId = imageId;
      this.count = count;
    }
  }

  @Override
  public void actionCarItem(CarInfo carInfo) {
    // Switching cars reloads the fault groups and the score, but the dialog-less title still uses
    // the default car's plate in setScoreText.
    objId = carInfo.objId;
    getVehicleExamEvent();
    getLastVehicleExam();
  }
}
