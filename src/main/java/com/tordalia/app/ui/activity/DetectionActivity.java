/*
 * Shows a vehicle-condition screen: a header with a score, star rating and wave gauge, a list of
 * exam findings grouped by category, and a timed scan animation that scrolls through fault codes
 * read from a bundled JSON file. On create it reads the default car, then requests the exam
 * findings and the last exam score through netPost, and uiSuccess routes each reply by its thread
 * name into the list, the score text and the stars. Tapping the detect area starts a worker thread
 * that loads the codes and then ticks the main-thread Handler, which turns elapsed time into a 0
 * to 100 progress, swaps the scan message and moves the list selection. At 100, endView restores
 * the result view and ratingBar lights stars one by one from a second thread. The progress,
 * ratingBarProgress and countStarts fields are shared between these threads and the two Handlers.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.bean.VehicleExamBean.VehicleExam;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.bean.VehiclePropertyBean.BasicProperty;
import com.tordalia.app.event.UpdateDetectionEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.view.waveview.WaveHelper;
import com.tordalia.app.ui.view.waveview.WaveView;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class DetectionActivity extends ThreeShareActivity {

	/**
	 * Message codes for mHandler: DETECTION_UPDATE advances progress, DETECTION_OVER ends the scan
	 * and DETECTION_TROUBLE fills the fault-code list; RATINGBAR_UPDATE goes to ratingBarHandler
	 * instead.
	 */
	private final static int DETECTION_UPDATE = 1;
	private final static int DETECTION_OVER = 2;
	private final static int DETECTION_TROUBLE = 3;
	private final static int RATINGBAR_UPDATE = 4;
	/**
	 * Milliseconds the scan loop sleeps between update messages.
	 */
	private final static int TIME_OFFSET = 17;

	private RelativeLayout scanning_rl;// 扫描中等待界面
	private TextView scan_message;// 扫描问题
	private ImageView img_clip;// 百分比进度条

	private RelativeLayout detect_layout;// 检测控件

	private ClipDrawable clipDrawable;// 进度条
	private Timer clipDrawabletimer;// 进度条计时器

	private ListView troubleList;// 故障码列表
	private ImageView scanning_line;// 扫描线
	private FrameLayout progress_ll;// 进度显示层
	private RelativeLayout main_backgroud;
	
	private LinearLayout ll_star;
	private TextView tv_history;
	private Button shareBtn;

	private Animation scaleAnimation;
	private boolean mActive;/* 运行标志 */
	private int progress;/* 当前进度 */
	private int mItemHeight;
	private int mItemFast;

	/**
	 * Fault-code rows parsed by scanTroublelist, each an object with a code under "c" and a
	 * description under "d"; endView and finishView set it back to null.
	 */
	private JSONArray eachArray;

	private DetectionAdapter mAdapter;
	private Thread detectionThread;

	private Thread ratingBarThread;

	/**
	 * Worker for one scan run: it loads the fault codes off the main thread, asks the Handler to
	 * fill the list, then polls every TIME_OFFSET ms. DETECTION_TROUBLE is sent before any update
	 * so that the Handler sets startTime first, since a Handler processes messages in the order
	 * they were sent.
	 */
	private final Runnable detectionRunnable = new Runnable() {

		@Override
		public void run() {
			scanTroublelist();
			mHandler.sendEmptyMessage(DETECTION_TROUBLE);
			// Only the main thread writes progress, in handleMessage. This loop just reads it, so
			// it ends only after the Handler has turned elapsed time into 100 or more, after
			// finishView sets it to 100, or when the thread is interrupted.
			while (progress < 100) {
				try {
					Thread.sleep(TIME_OFFSET);
				} catch (InterruptedException e) {
					// An interrupt, as sent by onDestroy, ends the run without posting
					// DETECTION_OVER.
					return;
				}
				// While mActive is false, after cancalProgress, the loop keeps sleeping but posts
				// nothing.
				if (mActive) {
					mHandler.sendEmptyMessage(DETECTION_UPDATE);
					// DETECTION_OVER is posted once the Handler has raised progress to 100 or
					// more, and the while condition then ends the loop.
					if (progress >= 100) {
						mHandler.sendEmptyMessage(DETECTION_OVER);
					}
				}
			}
		}
	};

	/**
	 * Number of stars to light, 2 to 5, set by setStar from the score; ratingBarRunnable counts up
	 * to it.
	 */
	private int countStarts;
	private Handler mHandler = new Handler() {
		// Moment the fault-code list was filled; progress and list scrolling are both measured
		// from it.
		private long startTime = 0;

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DETECTION_OVER:
				endView();
				ratingBar();
				break;
			case DETECTION_UPDATE:
				long time = System.currentTimeMillis() - startTime;
				// Progress is elapsed time as a percent of allTime, e.g. 10800 ms of 15000 gives
				// 72, which selects detectionMessage2; the text only changes when the whole
				// percent value changes.
				final int pr = (int) (time * 100 / allTime);
				if (pr != progress) {
					progress = pr;
					if ((progress >= 0) && (progress < 72)) {
						scan_message.setText(R.string.detectionMessage1);
					}
					if ((72 <= progress) && (progress < 77)) {
						scan_message.setText(R.string.detectionMessage2);
					}
					if ((77 <= progress) && (progress < 84)) {
						scan_message.setText(R.string.detectionMessage3);
					}
					if ((84 <= progress) && (progress < 100)) {
						scan_message.setText(R.string.detectionMessage4);
					}
				}
				// The list scrolls in step with time: with 500 codes and 7500 ms of 15000 elapsed,
				// p is 250; min holds the index at the last row once time passes allTime.
				final int p = (int) (time * troubleList.getCount() / allTime);
				final int position = Math.min(p, troubleList.getCount() - 1);
				troubleList.setSelection(position);
				break;
			case DETECTION_TROUBLE:
				startTime = System.currentTimeMillis();
				// Builds one Trouble row per code; a row missing "c" or "d" throws JSONException,
				// is logged and skipped, and the rest still load.
				for (int i = 0; i < eachArray.length(); i++) {
					try {
						JSONObject jsonObject = eachArray.getJSONObject(i);
						String c = jsonObject.getString("c").trim();
						String d = jsonObject.getString("d").trim();
						int icon = R.drawable.trans;
						// The first letter of the code picks the category icon; codes starting
						// with any other letter keep the transparent placeholder.
						String type = c.substring(0, 1);
						if ("P".equals(type)) {
							icon = R.drawable.cxz_condition_index_icon_power;
						} else if ("C".equals(type)) {
							icon = R.drawable.cxz_condition_index_icon_car_chasis;
						} else if ("B".equals(type)) {
							icon = R.drawable.cxz_condition_index_icon_car_body;
						} else if ("U".equals(type)) {
							icon = R.drawable.cxz_condition_index_icon_signal;
						}
						mAdapter.add(new Trouble(icon, c, d));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Zoom animation played on each star as ratingBarHandler lights it.
	 */
	Animation anim_in;

	private String objId;

	/**
	 * Findings per category from the last getVehicleExamEvent reply; mVehicleExams holds them
	 * merged in display order.
	 */
	ArrayList<VehicleExam> bodyList;
	ArrayList<VehicleExam> chassisList;
	ArrayList<VehicleExam> powerList;
	ArrayList<VehicleExam> otherList;
	ArrayList<VehicleExam> genericNetworkList;

	private DetailAdapter mDetailAdapter;
	ArrayList<VehicleExam> mVehicleExams;
	ImageView[] vStars;

	/**
	 * Total scan duration in ms; onCreate replaces it with the configured exam time.
	 */
	private int allTime = 15000;
	/**
	 * Stars lit so far; written by ratingBarRunnable under the activity lock and read by
	 * ratingBarHandler on the main thread.
	 */
	private int ratingBarProgress = 0;
	private ImageButton actionbar_left_btn;
	private LinearLayout mLLTrouble;
	private VehicleExamBean vehicleExamBean;
	/**
	 * Score as text, first from the launching intent and then from the last-exam reply; parseScore
	 * turns it into -1 when it is not a number.
	 */
	private String mScore = "0";
	private TextView mTvStatus;
	private TextView mTvStatusDetail;
	private TextView car_score;
	private TextView carbon_discharge;
	private WaveView circle_progressview;
	private WaveHelper circle_progressviewHelper;
	private LinearLayout day_price;
	private LinearLayout month_report;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detection);

		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scanning_line_anim);

		try {
			// examTime is read in seconds, e.g. "20" becomes 20000 ms; any exception while reading
			// or parsing it falls back to 15000.
			allTime = Integer.parseInt(MyApplication.getInitPref().examTime) * 1000;
		} catch (Exception e) {
			allTime = 15000;
		}
		// On KitKat and later the status and navigation bars are made translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		actionbar_left_btn = (ImageButton) findViewById(com.tordalia.network.R.id.actionbar_left_btn);
		actionbar_left_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_history = (TextView) findViewById(R.id.tv_history);
		tv_history.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(objId)){
					Toast.makeText(DetectionActivity.this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(DetectionActivity.this, FaultHistoryListActivity.class);
				startActivityForResult(intent, 0);
				// Stops the scan worker from posting updates while the history screen is open;
				// onActivityResult restores the result view on return.
				cancalProgress();
			}
		});

		scanning_rl = (RelativeLayout) findViewById(R.id.scanning_rl);
		scanning_line = (ImageView) findViewById(R.id.scanning_line);
		scan_message = (TextView) findViewById(R.id.scan_message);
		progress_ll = (FrameLayout) findViewById(R.id.progress_ll);
		img_clip = (ImageView) findViewById(R.id.img_clip);
		clipDrawable = (ClipDrawable) img_clip.getDrawable();

		troubleList = (ListView) findViewById(R.id.trouble);
		troubleList.setEnabled(false);
		mAdapter = new DetectionAdapter(this);
		troubleList.setAdapter(mAdapter);
		main_backgroud = (RelativeLayout) this.findViewById(R.id.main_backgroud);

		// 没有默认车辆时不再初始化其余界面
		CarInfo defaultCar = MyApplication.getDefaultCar();
		// Without a default car the method stops here, so objId stays empty, the history button
		// only shows a toast, and the header, stars and findings list are never set up.
		if (defaultCar == null) {
			objId = "";
			return;
		}
		objId = MyApplication.getDefaultCar().objId;
		scanning_rl.setVisibility(View.GONE);
		tv_history.setEnabled(true);
		progress = 0;

		View vechical = getLayoutInflater().inflate(R.layout.view_head_vehicleexam, null);
		mTvStatus = (TextView) vechical.findViewById(R.id.tv_status);
		mTvStatusDetail = (TextView) vechical.findViewById(R.id.tv_status_detail);
		shareBtn = (Button) vechical.findViewById(R.id.share_btn);
		/* 分享检测结果 */
		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				getString(R.string.status_exponent);
				// Captures the current screen into an image file to attach to the share.
				File shareImage = AndroidUtils.DrawCacheView(DetectionActivity.this);
				// Picks the share text by score band: 80 and up, 61 to 79, or 60 and below; a
				// non-numeric score parses to -1 and falls in the last band.
				int score = parseScore(mScore);
				String content = "";
				if (score >= 80) {
					content = getString(R.string.content1) + score + getString(R.string.scorevalue1);
				} else if (score > 60 && score < 80) {
					content = getString(R.string.content2) + score + getString(R.string.scorevalue2);
				} else if (score <= 60) {
					content = getString(R.string.content3) + score + getString(R.string.scorevalue3);
				}
				shareImage(DetectionActivity.this, content, shareImage);
			}
		});
		detect_layout = (RelativeLayout) vechical.findViewById(R.id.detect_layout);
		detect_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each run resets progress and the star counter first; beginView shows the
				// scanning layer and detection starts the worker and the clip timer.
				progress = 0;
				ratingBarProgress = 0;
				scanning_line.startAnimation(scaleAnimation);
				beginView();
				detection();
			}
		});
		Intent intent = getIntent();
		mScore = intent.getStringExtra("scoreValue");
		circle_progressview = (WaveView) vechical.findViewById(R.id.circle_progressview);
		// An empty score draws the gauge at 0; otherwise the extra has to be a whole number for
		// valueOf to accept it.
		float s = TextUtils.isEmpty(mScore) ? 0.0F : Integer.valueOf(mScore).intValue();
		circle_progressviewHelper = new WaveHelper(circle_progressview,s);
		circle_progressviewHelper.start();
		car_score = (TextView) vechical.findViewById(R.id.car_score);
		carbon_discharge = (TextView) vechical.findViewById(R.id.carbon_discharge);
		day_price = (LinearLayout) vechical.findViewById(R.id.day_price);
		month_report = (LinearLayout) vechical.findViewById(R.id.month_report);
		day_price.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A private car must be set in preferences before vehicle properties are
				// requested; the reply is handled in uiSuccess under "vehicleProperty".
				if (MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars)) {
					Toast.makeText(DetectionActivity.this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
					return;
				}
				getVehicleDetail();
			}
		});
		month_report.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetectionActivity.this,MessageMonthListActivity.class);
				intent.putExtra("msgType", "55");
				startActivity(intent);
			}
		});
		ll_star = (LinearLayout) vechical.findViewById(R.id.ll_star);
		ll_star.setVisibility(View.VISIBLE);
		

		anim_in = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		// Five star views in order; ratingBarHandler lights the one at index ratingBarProgress -
		// 1.
		vStars = new ImageView[] { (ImageView) vechical.findViewById(R.id.ratingBar1), (ImageView) vechical.findViewById(R.id.ratingBar2),
				(ImageView) vechical.findViewById(R.id.ratingBar3), (ImageView) vechical.findViewById(R.id.ratingBar4),
				(ImageView) vechical.findViewById(R.id.ratingBar5) };

		mVehicleExams = new ArrayList<VehicleExamBean.VehicleExam>();
		mLLTrouble = (LinearLayout) findViewById(R.id.ll_trouble);
		mLLTrouble.setVisibility(View.VISIBLE);
		ListView listview = (ListView) findViewById(R.id.listview);
		mDetailAdapter = new DetailAdapter(mVehicleExams);
		listview.addHeaderView(vechical);
		View viewFooter = getLayoutInflater().inflate(R.layout.view_textview, null);
		((TextView)viewFooter.findViewById(R.id.tv)).setText("此指数是提供给车主参考的汽车状况综合指数，便于车主及时检查或保养车辆，结果仅供参考，如有疑问请详询4S店等专业检测机构。");
		listview.addFooterView(viewFooter);
		listview.setAdapter(mDetailAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 跳过头部和尾部
				if (position != 0 && position != mVehicleExams.size() + 1) {
					if(mVehicleExams.get(position - 1) != null) {
						Intent intent = new Intent(DetectionActivity.this, DetectionDetailsActivity.class);
						Bundle bundle = new Bundle();
						VehicleExam vehicleExam = mVehicleExams.get(position - 1);
						bundle.putSerializable("VehicleExam", vehicleExam);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		// Sets countStarts from the intent score and starts the star animation at once; the
		// network replies can later set a new score.
		setStar(mScore);
		ratingBar();
		getVehicleExamEvent();
		getLastVehicleExam();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mHandler.removeCallbacks(detectionRunnable);
		ratingBarHandler.removeCallbacks(ratingBarRunnable);
		// Resetting the counter and starting a new rating thread under the lock makes any older
		// rating thread see that it is no longer current and stop.
		synchronized (this) {
			ratingBarProgress = 0;
			ratingBar();
		}
		// finishView sets progress to 100, which also ends any scan loop still polling.
		finishView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (detectionThread != null) {
			mHandler.removeCallbacks(detectionRunnable);
			// Clearing mActive stops new updates, and the interrupt wakes the sleeping loop so
			// that it returns.
			mActive = false;
			detectionThread.interrupt();
			detectionThread = null;
		}
		if(circle_progressviewHelper != null){
			circle_progressviewHelper.cancel();
		}
	}

	/**
	 * Starts one scan: the worker thread drives progress while a Timer grows the clip drawable.
	 * The Handler declared inside is local to this call and separate from the mHandler field it
	 * shadows; it only steps the clip level on the main thread.
	 */
	public void detection() {
		detectionThread = new Thread(detectionRunnable);
		mActive = true;
		detectionThread.start();

		// 进度条逐步增长
		final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 0x1233) {
					clipDrawable.setLevel(clipDrawable.getLevel() + 526);
				}
			}
		};

		clipDrawabletimer = new Timer();
		// Fires at once and then every allTime / 19 ms, e.g. about 789 ms for 15000; the timer
		// cancels itself once the level it reads is 10000 or more, and endView or finishView
		// cancel it sooner.
		clipDrawabletimer.schedule(new TimerTask() {

			@Override
			public void run() {
				final Message message = new Message();
				message.what = 0x1233;
				mHandler.sendMessage(message);
				if (clipDrawable.getLevel() >= 10000) {
					clipDrawabletimer.cancel();
				}
			}
		}, 0, allTime / 19);

	}

	/** 星级动态显示的线程 */
	public void ratingBar() {
		// Replacing ratingBarThread under the activity lock marks any earlier rating thread as
		// stale, and that thread exits at its next tick.
		synchronized (this) {
			ratingBarThread = new Thread(ratingBarRunnable);
			ratingBarThread.start();
		}
	}

	/**
	 * Lights one more star every 800 ms until ratingBarProgress reaches countStarts. The identity
	 * check and the increment share the activity lock with ratingBar, so only the newest thread
	 * advances the counter.
	 */
	private Runnable ratingBarRunnable = new Runnable() {

		@Override
		public void run() {
			while (ratingBarProgress < countStarts) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e1) {
					// An interrupt only cuts the wait short; the loop then carries on.
					e1.printStackTrace();
				}
				synchronized (DetectionActivity.this) {
					if (Thread.currentThread() != ratingBarThread) {
						return;
					}
					ratingBarProgress++;
					ratingBarHandler.sendEmptyMessage(RATINGBAR_UPDATE);
				}
			}
		}

	};

	private Handler ratingBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RATINGBAR_UPDATE) {
				// Only counter values from 1 to vStars.length map to a star; any other value is
				// ignored.
				if (ratingBarProgress >= 1 && ratingBarProgress - 1 <= vStars.length && ratingBarProgress <= vStars.length) {
					vStars[ratingBarProgress - 1].setBackgroundResource(R.drawable.vhr_condition_star_hl);
					vStars[ratingBarProgress - 1].startAnimation(anim_in);
				}
			}
		}
	};

	// 各分类首次出现的位置，用于只显示一次标题
	private Map<String, String> mapData = new HashMap<String, String>();

	/**
	 * Requests the exam findings for the default car; uiSuccess appends the reply to
	 * mVehicleExams. Nothing is sent when onCreate found no car.
	 */
	private void getVehicleExamEvent() {
		if (TextUtils.isEmpty(objId)) {
			return;
		}
		netPost("getVehicleExamEvent", PackagePostData.getVehicleExamEvent(objId), VehicleExamBean.class);
	}

	/**
	 * Requests the last exam score; this reads the default car again rather than using the objId
	 * field, and does nothing without one.
	 */
	private void getLastVehicleExam() {
		CarInfo defaultCar = MyApplication.getDefaultCar();
		String objId = "";
		if (defaultCar == null) {
			objId = "";
		} else {
			objId = defaultCar.objId;
		}
		if (TextUtils.isEmpty(objId)) {
			return;
		}
		netPost("getLastVehicleExamV1", PackagePostData.getLastVehicleExamV1(objId), GetLastVehicleExamV1Bean.class);
	}

	@Override
	public void uiSuccess(final OFNetMessage msg) {

		// Replies are told apart by the thread name that was passed to netPost.
		if ("getVehicleExamEvent".equals(msg.threadName)) {
			vehicleExamBean = (VehicleExamBean) msg.responsebean;
			// Only result 0 is used; findings are appended in the fixed order power, chassis,
			// body, generic network, then other, and each "other" item is relabelled so that they
			// all share one title.
			if (vehicleExamBean.result == 0) {
				powerList = vehicleExamBean.detail.power;
				chassisList = vehicleExamBean.detail.chassis;
				bodyList = vehicleExamBean.detail.body;
				genericNetworkList = vehicleExamBean.detail.genericNetwork;
				otherList = vehicleExamBean.detail.other;

				mVehicleExams.addAll(powerList);
				mVehicleExams.addAll(chassisList);
				mVehicleExams.addAll(bodyList);
				mVehicleExams.addAll(genericNetworkList);
				for (VehicleExam vehicleExam : otherList) {
					vehicleExam.paramName = "其他事项";
					mVehicleExams.add(vehicleExam);
				}

				mDetailAdapter.notifyDataSetChanged();
			}
		} else if ("getLastVehicleExamV1".equals(msg.threadName)) {
			GetLastVehicleExamV1Bean carInfoBody = (GetLastVehicleExamV1Bean) msg.responsebean;
			//检测结果类型 1：有数据
			if("1".equals(carInfoBody.detail.examResultType)){
				mScore = carInfoBody.detail.examScore;
				carbon_discharge.setText(getString(R.string.carbonEmission, carInfoBody.detail.carbonEmission));
			}else{
				mScore = HomePageActivity.NODATA;
			}
			// The score text, the stars and the share button all follow the new score, whether it
			// is a value or NODATA.
			car_score.setText(mScore);
			setStar(String.valueOf(mScore));
			setScoreText();
		} else if ("vehicleProperty".equals(msg.threadName)) {
			VehiclePropertyBean vehiclePropertyBean = (VehiclePropertyBean) msg.responsebean;

			if (vehiclePropertyBean != null) {
				BasicProperty basicProperty = vehiclePropertyBean.detail.basicProperty;
				if (basicProperty != null) {
					// Opening the daily price screen needs both a registration time and a nonzero
					// displayed distance; e.g. a registration time with distance "0.0" only shows
					// the distance notice.
					if ("".equals(basicProperty.registTime) || "".equals(basicProperty.displayDistance) || "0.0".equals(basicProperty.displayDistance)) {
						if ("".equals(basicProperty.registTime)) {
							if ("".equals(basicProperty.displayDistance) || "0.0".equals(basicProperty.displayDistance)) {
								showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
							} else {
								showToast(getString(R.string.notice_no_vehicle_registertime));
							}
						} else {
							if ("".equals(basicProperty.displayDistance) || "0.0".equals(basicProperty.displayDistance)) {
								showToast(getString(R.string.notice_no_vehicle_displayDistance));
							}
						}
					} else {
						// Logs an analytics event before opening the price screen.
						MobclickAgent.onEvent(this, "eventid_carprice", "GoCarPrice");
						Intent intent = new Intent(this, DailyVehiclePriceActivity.class);
						startActivity(intent);
					}
				}
			}
		}
	}

	public void setScoreText() {
		// Sharing is allowed only for a positive numeric score; a score that does not parse gives
		// -1 and disables the button.
		if (parseScore(mScore) <= 0) {
			shareBtn.setEnabled(false);
		} else {
			shareBtn.setEnabled(true);
		}
	}

	/**
	 * Runs on the scan worker thread: reads the whole raw fault-code file, decodes it as UTF-8 and
	 * keeps its "ROW" array. Any failure is logged and leaves eachArray as it was.
	 */
	private void scanTroublelist() {
		try {
			// 读取故障码文件
			final InputStream is = getResources().openRawResource(R.raw.trouble);
			// available() is taken as the full size of the resource, which is then read in one
			// call.
			final int length = is.available();
			final byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			String strData = EncodingUtils.getString(buffer, "UTF-8");
			final JSONObject jsonObject = new JSONObject(strData);
			eachArray = jsonObject.getJSONArray("ROW");
			mItemHeight = AndroidUtils.dip2px(getBaseContext(), 46.0F);
			mItemFast = eachArray.length() / 100;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 for anything Integer.parseInt rejects, including null, so callers can compare the
	 * result against zero.
	 */
	public int parseScore(String score) {
		int i = -1;
		try {
			i = Integer.parseInt(score);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * One fault-code row: the category icon resource, the code and its description.
	 */
	private class Trouble {
		public Trouble(int image, String code, String desc) {
			mTrouble_code = code;
			mTrouble_desc = desc;
			mTrouble_image = image;
		}

		int mTrouble_image;
		String mTrouble_code;
		String mTrouble_desc;
	}

	/**
	 * Starts a new scan the same way as the detect area in the header, but without restarting the
	 * scanning-line animation.
	 */
	public void onclickRe(View view) {
		progress = 0;
		ratingBarProgress = 0;
		beginView();
		detection();
	}

	/**
	 * Clears mActive so the worker stops posting updates, and drops the thread reference; the
	 * thread itself keeps sleeping until progress reaches 100.
	 */
	public void cancalProgress() {
		// 取消线程
		if (detectionThread != null) {
			mHandler.removeCallbacks(detectionRunnable);
			mActive = false;
			detectionThread = null;
		}

	}

	/**
	 * Null-safe size: returns 0 for a null list.
	 */
	public int getSize(ArrayList list) {
		int size = 0;
		if (list == null) {
			return size;
		}

		size = list.size();
		return size;
	}
	
	@Override
	public void onBackPressed() {
		// Posts the current score on the EventBus before closing, so subscribers get the latest
		// value.
		EventBus.getDefault().post(new UpdateDetectionEvent(mScore));
		finish();
	}

	/**
	 * Lists the exam findings. It holds the list by reference, so changes to mVehicleExams appear
	 * after notifyDataSetChanged.
	 */
	public class DetailAdapter extends BaseAdapter {

		public List<VehicleExam> list;

		public DetailAdapter(List<VehicleExam> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public VehicleExam getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vehicleexamdetaillistitem, parent, false);
				holder.title = (TextView) convertView.findViewById(zxc.com.gkdvr.R.id.title);
				holder.llItem = (LinearLayout)convertView.findViewById(R.id.ll_item);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.detail = (TextView) convertView.findViewById(R.id.detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final VehicleExam vehicleExam = list.get(position);
			if (vehicleExam != null) {
				// The last row gets a background with rounded bottom corners and every other row
				// plain white; both are set each time because rows are recycled.
				if(position == getCount() - 1){
					holder.llItem.setBackgroundResource(R.drawable.shape_white_radus_bottom);
				}else{
					holder.llItem.setBackgroundColor(getResources().getColor(zxc.com.gkdvr.R.color.white));
				}
				String paramName = vehicleExam.paramName;
				// A category title shows only at the first position where its paramName was seen:
				// later rows with that name hide it, while the recorded position keeps showing it
				// when it is redrawn.
				if (mapData != null && !TextUtils.isEmpty(paramName)) {
					String i = mapData.get(paramName);
					if (TextUtils.isEmpty(i)) {
						mapData.put(paramName, position + "");
						holder.title.setVisibility(View.VISIBLE);
						Log.d("detection adapter", paramName + vehicleExam.paramValue + "0");
					} else {
						if (i.equals(position + "")) {
							holder.title.setVisibility(View.VISIBLE);
						} else {
							holder.title.setVisibility(View.GONE);
						}
						Log.d("detection adapter", paramName + vehicleExam.paramValue + "8");
					}
					holder.title.setText(vehicleExam.paramName);
					holder.detail.setText(vehicleExam.paramValue);
					holder.desc.setText(vehicleExam.penaltyDesc);
				}
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView title;
			public LinearLayout llItem;
			public TextView detail;
			public TextView desc;
		}
	}

	/**
	 * Row holder for the fault-code list; DetailAdapter uses its own inner ViewHolder of the same
	 * name.
	 */
	static class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_desc, tv_code;

		public void attach(View view) {
			iv_icon = (ImageView) view.findViewById(R.id.trouble_icon);
			tv_code = (TextView) view.findViewById(R.id.trouble_code);
			tv_desc = (TextView) view.findViewById(R.id.trouble_desc);
		}
	}

	/**
	 * Adapter for the scrolling fault-code list; every item is a Trouble added in the
	 * DETECTION_TROUBLE case.
	 */
	public class DetectionAdapter extends ArrayAdapter<Object> {

		public DetectionAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Object item = getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.detection_row_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.attach(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Trouble trouble = (Trouble) item;
			viewHolder.iv_icon.setBackgroundResource(trouble.mTrouble_image);
			viewHolder.tv_code.setText(trouble.mTrouble_code);
			viewHolder.tv_desc.setText(trouble.mTrouble_desc);

			return convertView;
		}
	}

	/**
	 * Shows the scanning layer, hides the result list, and switches to the scanning background.
	 */
	public void beginView() {
		scanning_rl.setVisibility(View.VISIBLE);
		mLLTrouble.setVisibility(View.INVISIBLE);
		main_backgroud.setBackgroundResource(R.drawable.vhr1_bg);
	}

	/**
	 * Runs on DETECTION_OVER. It hides the scanning layer with an animation, shows the results,
	 * stops the clip timer and the line animation, and empties the code list. It also resets all
	 * five stars to unlit so that ratingBar can relight them, and redraws the gauge at the current
	 * score, with a negative score drawn as 0.
	 */
	public void endView() {
		Animation scanning_hide = AnimationUtils.loadAnimation(this, R.anim.scanning_hide);
		scanning_rl.startAnimation(scanning_hide);
		scanning_rl.setVisibility(View.GONE);

		Animation vehicleexam_open = AnimationUtils.loadAnimation(this, R.anim.vehicleexam_open);
		mLLTrouble.startAnimation(vehicleexam_open);
		main_backgroud.setBackgroundResource(R.drawable.vhr_bg);
		mLLTrouble.setVisibility(View.VISIBLE);
		tv_history.setEnabled(true);
		progress = 0;
		ratingBarProgress = 0;
		mHandler.removeCallbacks(detectionRunnable);
		clipDrawable.setLevel(0);
		scaleAnimation.cancel();
		if (clipDrawabletimer != null) {
			clipDrawabletimer.cancel();
		}
		eachArray = null;
		mAdapter.clear();
		for (int i = 0; i < 5; i++) {
			vStars[i].setBackgroundResource(R.drawable.vhr_condition_star);
		}
		if (circle_progressviewHelper != null) {
			circle_progressviewHelper.cancel();
		}
		circle_progressviewHelper = new WaveHelper(circle_progressview,Math.max(0, parseScore(mScore)));
		circle_progressviewHelper.start();
	}

	/**
	 * Does the same reset as endView and is used when a scan is cut short; it sets progress to 100
	 * rather than 0 so that a still-running worker loop exits, and it does not start the star
	 * animation itself.
	 */
	public void finishView() {
		scanning_rl.setVisibility(View.GONE);

		Animation vehicleexam_open = AnimationUtils.loadAnimation(this, R.anim.vehicleexam_open);
		mLLTrouble.startAnimation(vehicleexam_open);
		main_backgroud.setBackgroundResource(R.drawable.vhr_bg);
		mLLTrouble.setVisibility(View.VISIBLE);
		
		ll_star.setVisibility(View.VISIBLE);

		tv_history.setEnabled(true);
		progress = 100;
		clipDrawable.setLevel(0);
		scaleAnimation.cancel();
		if (clipDrawabletimer != null) {
			clipDrawabletimer.cancel();
		}
		eachArray = null;
		mAdapter.clear();
		for (int i = 0; i < 5; i++) {
			vStars[i].setBackgroundResource(R.drawable.vhr_condition_star);
		}
		if (circle_progressviewHelper != null) {
			circle_progressviewHelper.cancel();
		}
		circle_progressviewHelper = new WaveHelper(circle_progressview,Math.max(0, parseScore(mScore)));
		circle_progressviewHelper.start();
	}

	/**
	 * Maps a numeric score to stars and status text: 90 to 100 gives 5, 75 to 89 gives 4, 60 to 74
	 * gives 3 and below 60 gives 2; e.g. 82 gives 4 stars and the issues text. An empty score or
	 * "--" changes nothing, any other text has to be a whole number, and above 100 the star count
	 * is left as it was.
	 */
	private void setStar(String mScore) {
		if (TextUtils.isEmpty(mScore)) {
			return;
		}
		if(!"--".equals(mScore)){
			int score = Integer.parseInt(mScore);
			if (score >= 90 && score <= 100) {
				countStarts = 5;
			} else if (score>=75 && score < 90) {
				countStarts = 4;
			} else if (score>=60 && score < 75) {
				countStarts = 3;
			} else if (Integer.parseInt(mScore) < 60) {
				countStarts = 2;
			}
			if (score >= 95 && score <= 100) {
				mTvStatus.setText("恭喜你，检测完成");
				mTvStatusDetail.setText("爱车车况近乎完美");
			} else if (score >= 76 && score <= 94) {
				mTvStatus.setText("检测完成");
				mTvStatusDetail.setText("爱车存在以下问题");
			} else if (score < 76) {
				mTvStatus.setText("检测完成");
				mTvStatusDetail.setText("爱车存在隐患，请及时检修");
			}else{
				mTvStatus.setText("恭喜你，检测完成");
				mTvStatusDetail.setText("爱车车况近乎完美");
			}
		}
		
	}

	// 查询车辆属性
	public void getVehicleDetail() {
		String objId = "";
		CarInfo defaultCar = MyApplication.getDefaultCar();
		if (defaultCar == null) {
			objId = "";
		} else {
			objId = MyApplication.getDefaultCar().objId;
		}

		if (TextUtils.isEmpty(objId)) {
			return;
		}
		// Shows a progress HUD tagged with the same name as the request before posting it.
		showProgressHUD("", "vehicleProperty");
		netPost("vehicleProperty", PackagePostData.vehicleProperty(objId), VehiclePropertyBean.class);
	}

}
