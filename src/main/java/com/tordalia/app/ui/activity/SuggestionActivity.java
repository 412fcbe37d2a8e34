/*
 * Screen for complaints and suggestions: onCreate sets the layout and title, then calls initView,
 * initData and setListener in that order. saveComplaintOrAdvice packs its fields with
 * PackagePostData and posts them under NetNameID.saveComplaintOrAdvice, showing progress under the
 * same name, and uiSuccess recognizes the reply by matching that name against
 * responseMessage.threadName.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.R;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

/**
 * 投诉建议
 *
 */
public class SuggestionActivity extends BaseActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_suggestion);
        setTitles(R.string.complaintSuggest);
        initView();
        initData();
        setListener();
    }
    
   /**
    * 保存投诉或建议
    *
    * @param complaintType
    * @param contents
    * @param contact
    * @param contactWay
    * @param email
    * @param fileUrls
    * @param isOpened
    */
    private void saveComplaintOrAdvice(String complaintType,String contents,
        String contact, String contactWay, String email, String fileUrls, String isOpened) {
      String threadName = NetNameID.saveComplaintOrAdvice;
      String body = PackagePostData.saveComplaintOrAdvice(complaintType,contents,contact,contactWay,email,fileUrls,isOpened);
      showProgressHUD("", threadName);
      // The reply is parsed only as OFBaseBean, so no detail fields are read from it.
      netPost(threadName, body, OFBaseBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage responseMessage) {
      super.uiSuccess(responseMessage);
      if (NetNameID.saveComplaintOrAdvice.equals(responseMessage.threadName)) {
       
      }
    }
    
    private void initView() {
      
    }
    
    private void initData() {
      
    }
    
    private void setListener() {
      
    }

  
}
