/*
 * Shows one booking passed in the "item" intent extra and either collects or displays its
 * satisfaction rating. onCreate binds the views, fills them in initView, then wires the listeners.
 * The two rating bars write their values into the attitudeScore and qualityScore fields, and the
 * submit button reads those fields plus the note, validates them and posts an evaluation request.
 * When the base class reports a success tagged "onlineBookingEvaluate", the activity returns
 * RESULT_OK and closes, which lets the calling list reload.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.OnlineBookingHisBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.RatingBarView;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ScoreDetailActivity extends BaseActivtiy {

	@BindView(R.id.img)
	ImageView img;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_time)
	TextView tvTime;
	@BindView(R.id.ratingbar_taidu)
	RatingBarView ratingbarTaidu;
	@BindView(R.id.ratingbar_zhiliang)
	RatingBarView ratingbarZhiliang;
	@BindView(R.id.et_yijian)
	EditText etYijian;
	@BindView(R.id.tijiao)
	TextView tijiao;
	/**
	 * Booking being shown, read from the intent extra in initView; the submit handler later reads
	 * its bookId, so initView must run before any submit.
	 */
	private OnlineBookingHisBean.Item item;
	private String note;
	/**
	 * Both scores stay null until the user taps a star on the matching bar; the submit check
	 * treats null and empty alike through TextUtils.isEmpty.
	 */
	private String qualityScore;
	private String attitudeScore;
	/**
	 * Shared by every instance of this activity: one image loader and one set of display options
	 * that show img_defult while loading or for an empty logo URL, cache in memory and on disc,
	 * and draw with a corner radius of 0.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.img_defult)
			.showImageForEmptyUri(R.drawable.img_defult).cacheInMemory()
			.cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
			private String bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_detail);
		ButterKnife.bind(this);
		setTitles("满意评分");
		initView();
		setListener();
	}

	private void initView() {
		if (getIntent() != null) {
			item = (OnlineBookingHisBean.Item) getIntent().getSerializableExtra("item");
			// bookType "1" to "4" selects the heading text; any other value, including null,
			// leaves the title blank.
			if("1".equals(item.bookType)){
				tvTitle.setText("维修预约");
			}else if("2".equals(item.bookType)){
				tvTitle.setText("保养预约");
			}else if("3".equals(item.bookType)){
				tvTitle.setText("保险预约");
			}else if("4".equals(item.bookType)){
				tvTitle.setText("年审预约");
			}else{
				tvTitle.setText("");
			}
			imageLoader.displayImage(item.logoPath, img, options);
			tvTime.setText(!TextUtils.isEmpty(item.serviceTime) ? "服务时间："
					+ TimeUtil.formatTime(item.serviceTime, "yyyy-MM-dd HH:mm")
					: "");
			// evaluationStatus "1" marks an already rated booking: the submit button is hidden and
			// the saved note and scores are shown read-only, so the stored scores must be integer
			// strings for parseInt.
			if ("1".equals(item.evaluationStatus)) {
				tijiao.setVisibility(View.GONE);
				etYijian.setEnabled(false);
				etYijian.setClickable(false);
				etYijian.setText(item.evaluationNote);
				ratingbarTaidu.setStar(Integer.parseInt(item.evaluationAttitude), false);
				ratingbarTaidu.setClickable(false);
				ratingbarZhiliang.setStar(Integer.parseInt(item.evaluationQuality), false);
				ratingbarZhiliang.setClickable(false);
			}
		}

	}

	private void setListener() {
		ratingbarTaidu.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void onRating(Object tag, int ratingNum) {
				attitudeScore = ratingNum + "";
			}
		});
		ratingbarZhiliang.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void onRating(Object tag, int ratingNum) {
				qualityScore = ratingNum + "";
			}
		});

		tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				note = etYijian.getText().toString().trim();
				// 特殊符号 过滤
				if (AndroidUtils.isEmoji(note)) {
					Toast.makeText(ScoreDetailActivity.this, "禁止输入表情！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A trimmed note of 200 characters or more is rejected, so at most 199 are sent;
				// for example, a 200-character note shows the toast and sends nothing.
				if (note.length() >= 200) {
					Toast.makeText(ScoreDetailActivity.this, "字数超长请重新输入！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Checks run in the order emoji, length, attitude, quality; the first failure
				// shows its toast and returns, so the request is sent only when all of them pass.
				if (TextUtils.isEmpty(attitudeScore)) {
					Toast.makeText(ScoreDetailActivity.this, "请选择服务态度！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(qualityScore)) {
					Toast.makeText(ScoreDetailActivity.this, "请选择服务质量！",
							Toast.LENGTH_SHORT).show();
					return;
				} 
				
				onlineBookingEvaluate(item.bookId,attitudeScore,qualityScore,note);
			}
		});
	}
	
	
	private void onlineBookingEvaluate(String bookId,String attitudeScore,String qualityScore, String note) {
		// The tag "onlineBookingEvaluate" given to the progress HUD and to netPost comes back as
		// netMessage.threadName, which uiSuccess matches before closing.
		showProgressHUD("", "onlineBookingEvaluate");
		String packageStr = PackagePostData.onlineBookingEvaluate(bookId,attitudeScore, qualityScore,note);
		netPost("onlineBookingEvaluate", packageStr, OFBaseBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("onlineBookingEvaluate".equals(netMessage.threadName)) {
			Toast.makeText(ScoreDetailActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
	
	
}
