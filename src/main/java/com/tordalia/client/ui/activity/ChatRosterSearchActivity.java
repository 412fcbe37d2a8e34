/*
 * Searches chat users by one of two criteria picked with a radio group, and shows the results as a
 * paged list. A button click reads the chosen criterion, resets paging and sends the first
 * request. uiSuccess appends each returned page and records the server's pageNo and pages.
 * Scrolling to the bottom asks for the next page while more remain. getNext blocks a second page
 * request until uiFinish runs for the current one. Tapping a result opens that user's chat info.
 */
package com.tordalia.client.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ChatUserSearchBean;
import com.tordalia.app.bean.ChatUserSearchBean.User;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.client.adapter.RosterSearchAdapter;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.network.OFNetMessage;

public class ChatRosterSearchActivity extends BaseActivtiy implements
		OnCheckedChangeListener, OnItemClickListener {

	RadioGroup vRadioGroup;
	ImageButton vImbtn;
	EditText vEditTxt;
	ListView mListview;
	RosterSearchAdapter mAdapter;
	String mUsername;
	String mLpno;
	MyFootView mFootView;
	/**
	 * pageNo is the last page the server returned and pages is its total page count; both are set
	 * only in uiSuccess.
	 */
	private int pageNo;
	private int pages;
	/**
	 * Starts false, so scrolling cannot request more pages until the first search has finished and
	 * uiFinish has set it.
	 */
	private boolean getNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroster_search);
		setTitles(R.string.chat_add_roster);
		ensureView();
	}

	private void ensureView() {
		vRadioGroup = (RadioGroup) findView(R.id.roster_search_radiogroup);
		vEditTxt = (EditText) findView(R.id.roster_search_edittext);
		vImbtn = (ImageButton) findView(R.id.roster_search_btn);
		mListview = (ListView) findView(R.id.roster_searchlist);
		mAdapter = new RosterSearchAdapter(this);

		// The footer carries the progress, empty-result and error text. It is added as
		// non-selectable and before setAdapter, which older ListView versions require.
		mFootView = new MyFootView(this);
		mFootView.showGetOverText("");
		mListview.addFooterView(mFootView, null, false);

		mListview.setAdapter(mAdapter);

		vRadioGroup.setOnCheckedChangeListener(this);
		vImbtn.setOnClickListener(getImageBtnListener());
		mListview.setOnItemClickListener(this);
		mListview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load the next page once the list is scrolled to the bottom
				if (totalItemCount == firstVisibleItem + visibleItemCount && pageNo < pages - 1&&getNext) {
					getNext=false;
					postUserSearch(mLpno, mUsername, pageNo + 1);
				}
			}
		});
	}

	private OnClickListener getImageBtnListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one criterion is sent: the field for the checked mode is filled and the
				// other is set to "".
				final int checkID = vRadioGroup.getCheckedRadioButtonId();
				if (checkID == R.id.roster_name_search) {
					mUsername = vEditTxt.getText().toString().trim();
					mLpno = "";
					if (TextUtils.isEmpty(mUsername)) {
						Toast.makeText(ChatRosterSearchActivity.this,
								R.string.input_username, Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} else if (checkID == R.id.roster_lpno_search) {
					mLpno = vEditTxt.getText().toString().trim();
					mUsername = "";
					if (TextUtils.isEmpty(mLpno)) {
						Toast.makeText(ChatRosterSearchActivity.this,
								R.string.input_lpno, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// A new search restarts at page 0 and clears the old rows, because uiSuccess
				// appends rather than replaces.
				pageNo = 0;
				mAdapter.clear();
				postUserSearch(mLpno, mUsername, pageNo);
			}
		};
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Clears the input so text typed for one criterion is not reused for the other.
		vEditTxt.setText("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer is not selectable, so position always refers to an adapter row.
		User item = mAdapter.getItem(position);
		XMPPHelper.startChartInfoActivity(this, item.userName, item.getCard());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void postUserSearch(String lpno, String userName, int pageNo) {
		// The footer shows progress until one of the result callbacks replaces it with text.
		mFootView.showGetingProgress();
		String postData = PackagePostData.userSearch(lpno, userName, pageNo);
		netPost("chat_userSearch", MyApplication.CHAT_URL, postData,
				ChatUserSearchBean.class);
		hideKeyboard(vEditTxt);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		ChatUserSearchBean responsebean = (ChatUserSearchBean) netMessage.responsebean;
		// The server's page number is taken as authoritative, so the next scroll request asks for
		// pageNo + 1 of what actually arrived.
		pageNo = responsebean.pageNo;
		pages = responsebean.pages;
		// An empty page shows the no-data text; otherwise the footer text is blanked.
		if (responsebean.detail.users.size() > 0) {
			mFootView.showGetOverText("");
		} else {
			mFootView.showGetOverText(getString(R.string.no_data));
		}
		for (User u : responsebean.detail.users) {
			mAdapter.getData().add(u);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// A server-reported error drops all loaded rows and shows the server's resultNote.
		mAdapter.clear();
		mFootView.showGetOverText(netMessage.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// A transport failure keeps the rows already loaded and shows only the error text.
		mFootView.showGetOverText(netMessage.errors);
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
		// Runs after every outcome, so paging is re-enabled even when a request fails.
		getNext=true;
	}

}
