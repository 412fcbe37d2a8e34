/*
 * Loads a maintenance guide for the default car and shows it as a sectioned list, with one section
 * per guide group and one row per item string. onCreate finds the ListView and posts
 * "getMaintainGuide". uiSuccess then turns each group into MaintainGuideInfo rows, adds a section
 * to the shared SectionedAdapter and finally sets that adapter on the list.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MaintainGuideListItemAdapter;
import com.tordalia.app.bean.MaintainGuideBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.SectionedAdapter;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;

public class MaintainGuideActvity extends BaseActivtiy {

	private ListView maintainGuideListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintainguide_list);
		setTitles(R.string.guide_title);
		maintainGuideListView = (ListView)findViewById(R.id.listview);
		getMaintainGuide();
	}

	public void getMaintainGuide() {
		showProgressHUD("", "getMaintainGuide");
		// Sends the default car's authId and productId, or empty strings for both when there is no
		// default car.
		String postData = PackagePostData.getMaintainGuide(MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().authId, MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().productId : "");
		netPost("getMaintainGuide", postData, MaintainGuideBean.class);
	}

	SectionedAdapter adapter = new SectionedAdapter() {
		// Inflates a fresh header row on each call and writes the section caption, which is the
		// group name, into it.
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			LayoutInflater inflator = getLayoutInflater();
			View view = (View) inflator.inflate(R.layout.maintainguide_listitem, null);
			holder.headerText = (TextView) view.findViewById(R.id.maintainguide_name);
			holder.headerText.setText(caption);
			return view;
		}
	};

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		// 判断分副标题
		int inCount = 1;
		// outCount numbers the groups from 0, and inCount numbers the items within a group from 1.
		int outCount = 0;
		int i = 0;
		ArrayList<MaintainGuideBean.MaintainGuide> maintainGuideList = ((MaintainGuideBean) netMessage.responsebean).detail.guideList;
		// A missing list leaves the list view with no adapter.
		if (maintainGuideList == null) {
			return;
		}
		for (MaintainGuideBean.MaintainGuide maintainGuides : maintainGuideList) {
			ArrayList<MaintainGuideInfo> maintainGuideListViewList = new ArrayList<MaintainGuideInfo>();
			for (String item : maintainGuides.item) {
				MaintainGuideInfo maintainGuideInfo = new MaintainGuideInfo();
				maintainGuideInfo.name = maintainGuides.name;
				maintainGuideInfo.item = item;

				// 判断分副标题用
				maintainGuideInfo.headerCount = outCount;
				maintainGuideInfo.itemCount = inCount;
				inCount++;
				maintainGuideListViewList.add(maintainGuideInfo);
				i = outCount;
			}
			outCount++;
			// i took the old outCount inside the loop and outCount has just been incremented, so
			// inCount restarts at 1 for the next group. For example, group A with two items and
			// group B with one give (header 0, item 1), (0, 2) and (1, 1).
			if (i != outCount) {
				inCount = 1;
			}
			adapter.addSection(maintainGuides.name, new MaintainGuideListItemAdapter(MaintainGuideActvity.this, maintainGuideListViewList));
		}
		maintainGuideListView.setAdapter(adapter);
	}

	/**
	 * Empty overrides that do not call super, so a failed load takes no action on this screen.
	 */
	@Override
	public void uiError(OFNetMessage netMessage) {
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
	}

	class ViewHolder {
		TextView headerText;
	}

	// 判断分副标题需要的类
	public class MaintainGuideInfo {
		public String name;
		public String item;
		/**
		 * headerCount holds the zero-based group index and itemCount the one-based position within
		 * that group; both are set in uiSuccess.
		 */
		public int headerCount;
		public int itemCount;
	}
}
