/*
 * Drives a vehicle self-check screen with five fault categories in a grid, an animated score
 * circle, star and wave views, and buttons for history, monthly reports and sharing. onCreate
 * fills the grid with five empty categories. When a default car exists, it fires two network
 * requests; uiSuccess matches each reply by its request name and either fills the categories'
 * examList and refreshes the grid, or replaces mScore. The score comes first from the launching
 * Intent and drives the circle animation. The fields objId, mScore and checkItemList are shared by
 * the click handlers, the adapter and the reply handler.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.event.UpdateDetectionEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.view.CircleGapBarView;
import com.tordalia.app.ui.view.waveview.WaveHelper;
import com.tordalia.app.ui.view.waveview.WaveView;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DetectionNewActivity extends ThreeShareActivity{
	/**
	 * Score kept as text. It starts as "0", is replaced by the Intent extra in onCreate (which may
	 * be null) and by the last-exam reply (possibly HomePageActivity.NODATA); numeric use goes
	 * through parseScore.
	 */
	private String mScore="0";
	private TextView tv_history;
	/**
	 * Per-category exam lists copied from a successful getVehicleExamEvent reply.
	 */
	ArrayList<VehicleExamBean.VehicleExam> mVehicleExams;
	ArrayList<VehicleExamBean.VehicleExam> powerList;
	ArrayList<VehicleExamBean.VehicleExam> chassisList;
	ArrayList<VehicleExamBean.VehicleExam> bodyList;
	ArrayList<VehicleExamBean.VehicleExam> genericNetworkList;
	ArrayList<VehicleExamBean.VehicleExam> otherList;
	
	private static final int DETECTION_UPDATE=1;
	private static final int DETECTION_OVER=2;
	private static final int DETECTION_TROUBLE=3;
	private static final int RATINGBAR_UPDATE=4;
	/**
	 * Grid model with five entries in fixed order: power, chassis, body, signal, other. Index i
	 * must match TOAST_STR[i] and the indices uiSuccess writes to, so reordering means changing
	 * all three together.
	 */
	public List<CheckItem> checkItemList = new ArrayList<CheckItem>();
	
	@BindView(com.tordalia.network.R.id.gridview)public GridView vGridView;
	@BindView(R.id.carbon_discharge)TextView carbon_discharge;
	@BindView(R.id.car_score)TextView car_score;
	@BindView(R.id.month_report) View month_report;
	@BindView(R.id.share_btn)Button shareBtn;
	@BindView(com.tordalia.network.R.id.actionbar_left_btn)ImageButton actionbar_left_btn;
	@BindView(R.id.cricleView)CircleGapBarView cricleView;
	@BindView(R.id.fen)View vFen;
    private VehicleExamBean vehicleExamBean;
    private DetectionGridAdapter gridAdapter;
    private DetectionGridAdapter mDetailAdapter;
    private ListView troubleList;
    private JSONArray eachArray;
    Animation anim_in;
    private int mItemHeight,mItemFast,countStarts;
    private static final int TIME_OFFSET=17;
    private int allTime=15000;
    private WaveView circle_progressview;
    private WaveHelper circle_progressviewHelper;
    /**
     * Message per grid position shown when that category has no exams; its order follows
     * checkItemList.
     */
    static final int[] TOAST_STR = {R.string.no_power_system_failure, R.string.no_chassis_system_failure, R.string.no_body_system_failure,
    	R.string.no_signal_system_failure, R.string.no_other_events};
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detection_new);
		ButterKnife.bind(this);
		  tv_history = (TextView) findViewById(R.id.tv_history);
		  tv_history.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// objId is empty when onCreate found no default car, so history is blocked
	            	// with a toast.
	            	if(TextUtils.isEmpty(objId)){
	            		Toast.makeText(DetectionNewActivity.this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
	            		return;
	            	}
	                startActivityForResult(new Intent(DetectionNewActivity.this, FaultHistoryListActivity.class), 0);
	            }
	        });
		  main_backgroud = findViewById(R.id.main_backgroud);
		gridAdapter = new DetectionGridAdapter();
		// Runs before setAdapter so the adapter already sees its five items.
		initCheckItem();
		vGridView.setAdapter(gridAdapter);
		// Without a default car the method returns here, so the listeners below are never
		// attached, the Intent score is not read and the grid stays empty.
		if(MyApplication.getDefaultCar()==null){
			objId="";
			return;
		}else{
			objId=MyApplication.getDefaultCar().objId;
			// Both replies arrive in uiSuccess, told apart by the names "getVehicleExamEvent" and
			// "getLastVehicleExamV1".
			getVehicleExamEvent();
			getLastVehicleExam();
		}
		vGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				CheckItem item = checkItemList.get(position);
				// Example: tapping position 1 with no chassis exams shows TOAST_STR[1] instead of
				// opening the detail list.
				if (item.examList == null || item.examList.isEmpty()) {
					Toast.makeText(DetectionNewActivity.this, TOAST_STR[position], Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(DetectionNewActivity.this, DetectionDetailListActivity.class);
				// CheckItem is Serializable, so the whole item, examList included, travels in the
				// extra.
				intent.putExtra("data", item);
				startActivity(intent);
			}
		});
		
		month_report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetectionNewActivity.this, MessageMonthListActivity.class);
				intent.putExtra("msgType", "55");
				startActivity(intent);
			}
		});
		
    	actionbar_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes through the overridden onBackPressed so the score event is posted before
				// finishing.
				onBackPressed();
			}
		});
    	
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title =getString(R.string.status_exponent);
				File imageFile = AndroidUtils.DrawCacheView(DetectionNewActivity.this);
				// Bands: 80 and above use content1, 61 to 79 use content2, and 60 or below use
				// content3. A non-numeric score gives -1 and so falls in the last band. Example:
				// "75" gives content2 + 75 + scorevalue2.
				int score_value = parseScore(mScore);
				String summary = "";
				if (score_value >= 80){
					summary = getString(R.string.content1) + score_value + getString(R.string.scorevalue1);
				}else if (score_value > 60 && score_value < 80){
					summary = getString(R.string.content2) + score_value + getString(R.string.scorevalue2);
				}else if (score_value <= 60){
					summary = getString(R.string.content3) + score_value + getString(R.string.scorevalue3);
				}
				shareImage(DetectionNewActivity.this, summary, imageFile);
			}
		});
		// Read after the listeners are set; startCheckSelef returns at once if the extra is
		// missing or empty.
		mScore=getIntent().getStringExtra("scoreValue");
		startCheckSelef();
	}
    /**
     * 得到车辆参数
     */
    public void getVehicleDetail() {
    	String objId;
		// Reads the default car afresh instead of the objId field, so it stays correct even if
		// onCreate returned early.
		if(MyApplication.getDefaultCar()==null){
			objId="";
		}else{
			objId=MyApplication.getDefaultCar().objId;
		}
		if(TextUtils.isEmpty(objId)){
			return;
		}
		// The progress HUD shares the request's name; the reply lands in the "vehicleProperty"
		// branch of uiSuccess.
		showProgressHUD("", "vehicleProperty");
		netPost("vehicleProperty", PackagePostData.vehicleProperty(objId), VehiclePropertyBean.class);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    private boolean mActive;
    private Thread detectionThread;
    @Override
	protected void onDestroy() {
		super.onDestroy();
		 // Clearing mActive and the reference is the only teardown done for detectionThread here.
		 if(detectionThread!=null){
             mActive = false;
             detectionThread = null;
        }
       // The wave helper exists only after endView or finishView has run, hence the null check.
       if(circle_progressviewHelper!=null){
    	   circle_progressviewHelper.cancel();
       }
	}
    private int ratingBarProgress=0;
    /**
     * Runs off the main thread: every 800 ms it raises ratingBarProgress by one and posts
     * RATINGBAR_UPDATE until it reaches countStarts. Example: countStarts 3 lights stars 1 to 3 at
     * about 0.8, 1.6 and 2.4 seconds.
     */
    private Runnable ratingBarRunnable=new Runnable() {

		@Override
		public void run() {
			 while (ratingBarProgress < countStarts) {
                 try {
                	 Thread.sleep(800);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
                 ratingBarProgress++;
                 ratingBarHandler.sendEmptyMessage(RATINGBAR_UPDATE);
             }
		}
	};
    private Thread ratingBarThread;
 public void ratingBar(){
	 // Each call starts a new thread, and all of them share ratingBarProgress, which onclickRe and
	 // endView reset to 0.
	 ratingBarThread = new Thread(ratingBarRunnable);
	 ratingBarThread.start();
 }
    	/**
    	 * Built as a field while the activity is constructed, so it uses the main looper and may
    	 * touch views that the worker thread must not.
    	 */
    	private Handler ratingBarHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    				switch (msg.what){
					case RATINGBAR_UPDATE:
						// Maps progress 1..vStars.length to star index progress-1, skipping
						// out-of-range values.
						if (ratingBarProgress >= 1 && (ratingBarProgress-1) <= vStars.length && ratingBarProgress <= vStars.length) {
							vStars[ratingBarProgress - 1].setBackgroundResource(R.drawable.vhr_condition_star_hl);
							vStars[ratingBarProgress - 1].startAnimation(anim_in);
						} 
						break;
					}
    		}
      	};
    	//得到车辆事件列表
    	private void getVehicleExamEvent(){
            if(TextUtils.isEmpty(objId)){
            	return;
            }
            // The reply fills the five category lists in uiSuccess.
            netPost("getVehicleExamEvent",PackagePostData.getVehicleExamEvent(objId), VehicleExamBean.class);
    	}
    	//最新平均、综合评分
    	private void getLastVehicleExam(){
    		 CarInfo defaultCar = MyApplication.getDefaultCar();
    		 String objId;
    			if(defaultCar==null){
    				objId="";
    			}else{
    				objId=defaultCar.objId;
    			}
    	        if(TextUtils.isEmpty(objId)){
    	        	return;
    	        }
    	        // The reply sets mScore and the carbon text in uiSuccess.
    	        netPost("getLastVehicleExamV1", PackagePostData.getLastVehicleExamV1(objId), GetLastVehicleExamV1Bean.class);
    	}
    	
	public void startCheckSelef(){
		if (TextUtils.isEmpty(mScore)) {
            return;
        }
		try {
			int score = Integer.parseInt(mScore);
			
			// The score text appears only when the circle's first animation ends, through
			// fristAniEnd. A non-numeric mScore makes parseInt throw, which is caught, so no
			// animation runs.
			cricleView.setProgressNum(score,3000);
			cricleView.setOnAnimationListener(new CircleGapBarView.OnAnimationListener() {
				@Override
				public void fristAniEnd() {
					vFen.setVisibility(View.VISIBLE);
					car_score.setText(mScore);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	}
	@Override
	public void uiSuccess(OFNetMessage ofNetMessage) {
		// Replies are told apart only by the request name given to netPost.
		if ("getVehicleExamEvent".equals(ofNetMessage.threadName)) {
			vehicleExamBean = (VehicleExamBean) ofNetMessage.responsebean;
			// Only result 0 updates the lists; any other result leaves the grid as it was.
			if (vehicleExamBean.result == 0) {
				powerList = vehicleExamBean.detail.power;
				chassisList = vehicleExamBean.detail.chassis;
				bodyList = vehicleExamBean.detail.body;
				genericNetworkList = vehicleExamBean.detail.genericNetwork;
				otherList = vehicleExamBean.detail.other;
				// Indices follow the fixed order set in initCheckItem.
				checkItemList.get(0).examList = powerList;
				checkItemList.get(1).examList = chassisList;
				checkItemList.get(2).examList = bodyList;
				checkItemList.get(3).examList = genericNetworkList;
				checkItemList.get(4).examList = otherList;
				gridAdapter.notifyDataSetChanged();
			}
		}else if("getLastVehicleExamV1".equals(ofNetMessage.threadName)){
			GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) ofNetMessage.responsebean;
			// Only examResultType "1" carries a usable score and carbon figure; anything else
			// marks the score as NODATA. The circle and car_score are not redrawn here.
			if("1".equals(bean.detail.examResultType)){
    			mScore=bean.detail.examScore;
    			carbon_discharge.setText(getString(R.string.carbonEmission, bean.detail.carbonEmission));
    		}else{
    			mScore=HomePageActivity.NODATA;
    		}
		}else if ("vehicleProperty".equals(ofNetMessage.threadName)) { 
			VehiclePropertyBean propertybean = (VehiclePropertyBean) ofNetMessage.responsebean;
			if (propertybean != null && propertybean.detail.basicProperty != null) {
				// The price screen opens only when registTime is non-empty and displayDistance is
				// neither "" nor "0.0". A missing registTime or distance produces a notice
				// instead. A null value is not equal to "", so it counts as present. Example:
				// registTime "" with displayDistance "0.0" gives the combined notice.
				if(!"".equals(propertybean.detail.basicProperty.registTime) && !"".equals(propertybean.detail.basicProperty.displayDistance) && !"0.0".equals(propertybean.detail.basicProperty.displayDistance)){
					MobclickAgent.onEvent(this, "eventid_carprice", "GoCarPrice");
					Intent intent = new Intent(this, DailyVehiclePriceActivity.class);
					startActivity(intent);
				}else if("".equals(propertybean.detail.basicProperty.registTime)){
					if("".equals(propertybean.detail.basicProperty.displayDistance) || "0.0".equals(propertybean.detail.basicProperty.displayDistance)){
						showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
					}else{
						showToast(getString(R.string.notice_no_vehicle_registertime));
					}
				}else if("".equals(propertybean.detail.basicProperty.displayDistance) || "0.0".equals(propertybean.detail.basicProperty.displayDistance)){
					if("".equals(propertybean.detail.basicProperty.registTime)){
						showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
					}else{
						showToast(getString(R.string.notice_no_vehicle_displayDistance));
					}
				}
			}
		}
	}
	 public void setScoreText(){
		 // Sharing is enabled only for a score above 0; a non-numeric score parses to -1 and
		 // disables it.
		 int score=parseScore(mScore);
		 if(score<=0){
			 shareBtn.setEnabled(false);
		 }else{
			 shareBtn.setEnabled(true);
		 }
	 }
	private View main_backgroud;
	private void scanTroublelist() {
		try {
			InputStream inputStream = getResources().openRawResource(
					R.raw.trouble);
			// Sizes the buffer from available() and reads once, then decodes the bytes as UTF-8
			// JSON. Any failure is only printed, leaving eachArray unchanged.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			String string = EncodingUtils.getString(buffer, "UTF-8");
			JSONObject object = new JSONObject(string);
			eachArray = object.getJSONArray("ROW");
			mItemHeight = AndroidUtils.dip2px(getBaseContext(), 46);
			// Integer division: for example, 250 rows give 2, and fewer than 100 give 0.
			mItemFast=eachArray.length()/100;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int parseScore(String mScore) {
		// -1 is returned for null or non-numeric input, since parseInt throws
		// NumberFormatException in both cases.
		int score = -1;
		try {
			score = Integer.parseInt(mScore);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return score;
	}
	public void onclickRe(View vie){
		// Resets both counters before beginView so a new run starts from zero.
		progress=0;
		ratingBarProgress=0;
		beginView();
	}
	public int getSize(ArrayList list) {
        // Treats a null list as size 0.
        return list == null ? 0 :  list.size();
    }
	@Override
	public void  onBackPressed() {
			// Listeners receive the latest mScore, which may be NODATA or null, before the
			// activity closes.
			EventBus.getDefault().post(new UpdateDetectionEvent(mScore));
			finish();
	}

	// 重新体检
	public void beginView() {
        scanning_rl.setVisibility(View.VISIBLE);
		mLLTrouble.setVisibility(View.INVISIBLE);
		main_backgroud.setBackgroundResource(R.drawable.vhr1_bg);
	}
	//扫描的布局
	private RelativeLayout detect_layout;
	//扫描体检中的动画的布局
	private RelativeLayout scanning_rl;
	//扫描体检中的线
	private ImageView scanning_line;
	//扫描完成后显示的布局
	private FrameLayout progress_ll;
	//显示扫绿的图片
	private ImageView img_clip;
	//自检的信息
	private TextView scan_message;
	private LinearLayout day_price,ll_star;
	//自检成绩项
	private LinearLayout mLLTrouble;
	private TextView mTvStatus,mTvStatusDetail;
	private ClipDrawable clipDrawable;
	private String objId;
	private Animation scaleAnimation;
	private Timer clipDrawabletimer;
	public void endView() {
		// Hides the scanning layout with an animation and reveals the results. It resets the
		// counters, the clip level, the scale animation, the timer and the five stars, then starts
		// the wave from the score.
		Animation anim_out=AnimationUtils.loadAnimation(this, R.anim.scanning_hide);
		scanning_rl.startAnimation(anim_out);
		scanning_rl.setVisibility(View.GONE);
		Animation anim_in=AnimationUtils.loadAnimation(this, R.anim.vehicleexam_open);
		mLLTrouble.startAnimation(anim_in);
		mLLTrouble.setVisibility(View.VISIBLE);
		main_backgroud.setBackgroundResource(R.drawable.vhr_bg);
		tv_history.setEnabled(true);
		progress = 0;
		ratingBarProgress=0;
		clipDrawable.setLevel(0);
		scaleAnimation.cancel();
		if(clipDrawabletimer!=null){
			clipDrawabletimer.cancel();
		}
		eachArray=null;
		// The loop is fixed at 5, so vStars must hold at least five views.
		for (int i = 0; i < 5; i++) {
			vStars[i].setBackgroundResource(R.drawable.vhr_condition_star);
		}
		
		// mScore must be numeric here: Integer.valueOf throws NumberFormatException otherwise, and
		// nothing catches it.
		circle_progressviewHelper = new WaveHelper(circle_progressview, Integer.valueOf(mScore));
		circle_progressviewHelper.start();
	}
	//扫描完成后显示
	public void finishView() {
		// Like endView but with no hide animation. It also shows the star row, sets progress to
		// 100 instead of 0 and leaves ratingBarProgress as it is.
		scanning_rl.setVisibility(View.GONE);
		Animation anim_in=AnimationUtils.loadAnimation(this, R.anim.vehicleexam_open);
		mLLTrouble.startAnimation(anim_in);
		main_backgroud.setBackgroundResource(R.drawable.vhr_bg);
		mLLTrouble.setVisibility(View.VISIBLE);
		ll_star.setVisibility(View.VISIBLE);
		tv_history.setEnabled(true);
		progress=100;
		clipDrawable.setLevel(0);
		scaleAnimation.cancel();
		if(clipDrawabletimer!=null){
			clipDrawabletimer.cancel();
		}
		eachArray=null;
		for (int i = 0; i < 5; i++) {
			vStars[i].setBackgroundResource(R.drawable.vhr_condition_star);
		}
		circle_progressviewHelper = new WaveHelper(circle_progressview, Integer.valueOf(mScore));
		circle_progressviewHelper.start();
		
	}

	public void initCheckItem() {
        // Appends rather than replaces, so calling it twice would double the grid to ten items.
        checkItemList.add(new CheckItem(R.drawable.detection_dongl, "动力系统", 0));
        checkItemList.add(new CheckItem(R.drawable.detection_dipan, "底盘系统", 0));
        checkItemList.add(new CheckItem(R.drawable.detection_cheshen, "车身系统", 0));
        checkItemList.add(new CheckItem(R.drawable.detection_signal, "信号系统", 0));
        checkItemList.add(new CheckItem(R.drawable.detection_other, "其他事项", 0));
    }

    /**
     * Reads checkItemList directly, so any change to it needs notifyDataSetChanged to show.
     */
    public class DetectionGridAdapter extends BaseAdapter {

    	public class ViewHolder {
            public TextView itemNum;
            public ImageView itemImage;
            public TextView name;
            public ViewHolder(View view) {
                itemNum = (TextView) view.findViewById(R.id.msgNum);
                itemImage = (ImageView) view.findViewById(R.id.checkItem);
                name = (TextView) view.findViewById(R.id.textName);
            }
        }

        @Override
        public int getCount() {
            return checkItemList.size();
        }

        @Override
        public CheckItem getItem(int position) {
            return checkItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, avoiding repeated
            // findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.detection_checkself_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CheckItem item = checkItemList.get(position);
            holder.itemImage.setImageResource(item.drawableId);
            holder.name.setText(item.itemName);
            // The badge shows the number of exams and hides when the list is null or empty;
            // itemNum is not used.
            if (item.examList != null && item.examList.size() > 0) {
                holder.itemNum.setVisibility(View.VISIBLE);
                holder.itemNum.setText(item.examList.size() + "");
            } else {
            		holder.itemNum.setVisibility(View.GONE);
            }
           
            return convertView;
        }

    }

    /**
     * Serializable so a whole item, with its exams, can go into an Intent extra.
     */
    public static class CheckItem implements Serializable{

        public int drawableId;
        public String itemName;
        public int itemNum;
        public ArrayList<VehicleExamBean.VehicleExam> examList;
        public CheckItem(int drawableId, String name, int itemNum) {
            this.drawableId = drawableId;
            this.itemName = name;
            this.itemNum = itemNum;
        }
    }

	ImageView[] vStars;
	private int progress=0;

}
