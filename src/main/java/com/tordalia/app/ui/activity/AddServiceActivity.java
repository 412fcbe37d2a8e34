/*
 * Builds the form for adding a maintenance record (intent extra "data" is "1") or a service record
 * ("data" is "2") to the default car. onCreate first posts a request for that type's business
 * items and then wires up the views. The reply arrives in uiSuccess, which fills the grid adapter
 * and reveals the form. The user picks one grid item, a date, a provider and either a
 * replace-parts answer or a mileage. Save checks these fields and posts an addRepairMaintain
 * request. Requests and replies are matched by thread name, and the save button stays disabled
 * from submission until uiFinish runs for that request.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.BusinessItem;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.MyGridView;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddServiceActivity extends BaseActivtiy{
	
	private MyGridView mGridview;
	public GridViewAdapter mAdapter;
	private LinearLayout ll_top;
	private EditText edt_mile,edt_provide;
	private EditText et_name;
	private DropDownBox.DropDownListAdapter isreplaceAdapter;
	private ImageView img_isreplace;
	private TextView txt_isreplace,save_btn,txt_name;
	private LinearLayout ll_isreplace,ll_mile,ll_name;
	private ProgressBar progress;
	private TextView tvSelectTime;
	/**
	 * Date sent to the server, as yyyy-MM-dd. initView sets it to today, and the date picker
	 * replaces it only with a date that is not later than today.
	 */
	private String mDate = "";
	private OFDatePicker mDatePicker; 
	/**
	 * item holds the code of the tapped grid entry and stays null until the first tap, which save
	 * checks for. isreplace is set only for type "1": "1" when the dialog answer matches the yes
	 * string, "0" when it matches no.
	 */
	private String item,isreplace;
	 /**
	  * The same stub drawable shows while loading and for an empty URI. Images are cached in
	  * memory and on disc, and a corner radius of 0 draws them square.
	  */
	 private DisplayImageOptions pictureOptions = new DisplayImageOptions.Builder()
     .showStubImage(R.drawable.servicer_item_bg)
     .showImageForEmptyUri(R.drawable.servicer_item_bg)
     .cacheInMemory()
     .cacheOnDisc()
     .displayer(new RoundedBitmapDisplayer(0)).build();
	 
	/**
	 * The item request goes out before initView runs, but uiSuccess uses progress, ll_top and
	 * mAdapter, which only initView assigns. The reply must therefore be handled after onCreate
	 * returns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_service);
		String data=getIntent().getStringExtra("data");
		getBusinessItem(data);
		initView(data);
		}
	/**
	 * The grid cell that is highlighted now. Its background is cleared when another cell is
	 * tapped.
	 */
	private View selectedItemView=null;
	
	 
	/**
	 * Backs the item grid with a raw list of BusinessItem.Business. uiSuccess appends to it
	 * through getData and then calls notifyDataSetChanged.
	 */
	public class GridViewAdapter extends BaseAdapter {

		private ArrayList mList=new ArrayList();
		private LayoutInflater inflater;
		public GridViewAdapter(Context con) {
			inflater = LayoutInflater.from(con);
		}

		public ArrayList getData() {
			return mList;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the ViewHolder tagged on a recycled cell. For a null entry the recycled cell
		 * keeps its previous image and text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.gridview_item, null);
				holder.img_name=(ImageView) view.findViewById(R.id.img_name);
				holder.txt_name=(TextView) view.findViewById(R.id.txt_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			BusinessItem.Business business= (BusinessItem.Business) mList.get(position);
			if (business!=null) {
				ImageLoader.getInstance().displayImage(business.itemPic, holder.img_name, pictureOptions);
				holder.txt_name.setText(business.itemName);
			}
			
			
			return view;
		}
}
	
	class ViewHolder {
		ImageView img_name;
		TextView txt_name;
	}
	
	/**
	 * The thread name "vehicleBusinessItemList" is the key uiSuccess uses to recognise the reply.
	 */
	public void getBusinessItem(String type){
		netPost("vehicleBusinessItemList", PackagePostData.vehicleBusinessItemList(type), BusinessItem.class);
	}
	/**
	 * type is passed last to PackagePostData.addRepairMaintain, after itemName, which is not this
	 * method's parameter order. The reply is matched in uiSuccess and uiFinish by
	 * "addRepairMaintain".
	 */
	public void add(String objId,String date,String type,String provider,String replace,String mile,String item,String itemName){
		netPost("addRepairMaintain", PackagePostData.addRepairMaintain(objId,date,provider,replace,mile,item,itemName,type), OFBaseBean.class);
	}
	
	public void initView(final String data){
		progress=(ProgressBar) findViewById(R.id.progress);
		ll_top=(LinearLayout) findViewById(R.id.ll_top);
		txt_isreplace=(TextView) findViewById(R.id.txt_isreplace);
		img_isreplace=(ImageView) findViewById(R.id.img_isreplace);
		img_isreplace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chosen label is written into txt_isreplace. On save it is compared with
				// these same two strings to derive isreplace.
				final String items[] = {getResources().getString(R.string.yes),getResources().getString(R.string.no)};
				  AlertDialog.Builder builder = new AlertDialog.Builder(AddServiceActivity.this);  
				   builder.setTitle(getResources().getString(R.string.replace_parts));  
				   builder.setItems(items,new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						txt_isreplace.setText(items[which]);
						dialog.dismiss();
						
						
					}
				});
				   builder.show();
			}
		});
		txt_name=(TextView) findViewById(R.id.txt_name);
		ll_name=(LinearLayout) findViewById(R.id.ll_name);
		ll_isreplace=(LinearLayout) findViewById(R.id.ll_isreplace);
		ll_mile=(LinearLayout) findViewById(R.id.ll_mile);
		et_name=(EditText) findViewById(R.id.et_name);
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only shows a toast once the text reaches 20 characters. This listener does not
				// stop further typing.
				if(s.length()>= 20){
					Toast.makeText(AddServiceActivity.this,getString(R.string.item_name_supports_20characters), Toast.LENGTH_SHORT).show();
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		edt_mile=(EditText) findViewById(R.id.edt_mile);
		edt_provide=(EditText) findViewById(R.id.edt_provide);
		edt_provide.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>= 20){
					Toast.makeText(AddServiceActivity.this,getString(R.string.item_name_supports_20characters), Toast.LENGTH_SHORT).show();
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// A data value other than "1" or "2" keeps the layout's default title and visibility, and
		// the save button then does nothing.
		if ("1".equals(data)) {
			setTitles(getString(R.string.new_maintenance_record));
			txt_name.setText(getString(R.string.maintenance_project));
			ll_isreplace.setVisibility(View.VISIBLE);
			ll_mile.setVisibility(View.GONE);
		}else if ("2".equals(data)) {
			setTitles(getString(R.string.new_service_record));
			txt_name.setText(getString(R.string.maintenance_program));
			ll_isreplace.setVisibility(View.GONE);
			ll_mile.setVisibility(View.VISIBLE);
		}
		mGridview = (MyGridView) findViewById(R.id.gv_type);  
		mAdapter = new GridViewAdapter(AddServiceActivity.this);  
		 mGridview.setAdapter(mAdapter);  
		
		 mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			   
			  @Override  
			   public void onItemClick(AdapterView<?> parent, View view, int position,  
			      long id) {  
				 // Stores the entry's code for save. The old highlight is cleared before the
				 // tapped cell is marked, so at most one cell is highlighted.
				 BusinessItem.Business business= (BusinessItem.Business) parent.getAdapter().getItem(position);
				 AddServiceActivity.this.item=business.item;
				 if (selectedItemView != null) {
					selectedItemView.setBackgroundDrawable(null);
				}
				 view.setBackgroundResource(R.drawable.selected);
				 // item "888" lets the user type a custom item name
				 if ("888".equals(business.item)) {
					ll_name.setVisibility(View.VISIBLE);
				}else {
					et_name.setText("");
					ll_name.setVisibility(View.GONE);
				}
				 selectedItemView=view;
			  }
			 });
		  // mDate uses the fixed yyyy-MM-dd form sent to the server, while the label uses the
		  // locale pattern from R.string.date_pattern.
		  mDate = TimeUtil.getNowTime("yyyy-MM-dd");
		  tvSelectTime=(TextView) findViewById(R.id.tv_selectTime);
		  tvSelectTime.setText(TimeUtil.formatTime(new Date(), getString(R.string.date_pattern)));
		  tvSelectTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 mDatePicker = new OFDatePicker(AddServiceActivity.this, 0);
			        
			        mDatePicker.showDate(new OFDatePicker.DateCallBack() {

						@Override
						public void onDateSet(String time) {
						// Both strings are parsed with the same day-only pattern, so the
						// comparison is by calendar day. Picking tomorrow is refused, while
						// picking today gives equal times and passes.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						String currentTime=TimeUtil.getNowTime("yyyy-MM-dd");
							try {
								// dates in the future are rejected
								if(format.parse(time).getTime()>format.parse(currentTime).getTime()){
									Toast.makeText(AddServiceActivity.this, getResources().getString(R.string.not_account_data), Toast.LENGTH_SHORT).show();
								return;
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
							mDate=time;
							tvSelectTime.setText(TimeUtil.formatDate(mDate, getString(R.string.date_pattern)));
							
						}
					});
			}
		});
		  
		  save_btn=(TextView) findViewById(R.id.save_btn);
		  save_btn.setEnabled(true);
		  save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Checks run in order, and the first failing one shows a toast and returns. For
				// type "1" they are provider, replace answer, selected item, then a custom name
				// when the item is "888". Mileage is sent as null.
				if ("1".equals(data)) {
					if(TextUtils.isEmpty(edt_provide.getText().toString())){
						Toast.makeText(AddServiceActivity.this, getString(R.string.please_enter_service_provider), Toast.LENGTH_SHORT).show();
						return;
					}else if (TextUtils.isEmpty(txt_isreplace.getText())) {
						Toast.makeText(AddServiceActivity.this, getString(R.string.please_lose_maintenance_item), Toast.LENGTH_SHORT).show();
						return;
					}else if (TextUtils.isEmpty(item)) {
						Toast.makeText(AddServiceActivity.this, getString(R.string.please_lose_maintenance_item), Toast.LENGTH_SHORT).show();
						return;
					}else if (TextUtils.isEmpty(et_name.getText().toString())&&"888".equals(item)) {
						Toast.makeText(AddServiceActivity.this, getString(R.string.please_lose_maintenance_item), Toast.LENGTH_SHORT).show();
						return;
					}else{
						
						// Disabling before the post blocks a second submission. uiFinish enables
						// the button again.
						save_btn.setEnabled(false);
						if(getResources().getString(R.string.yes).equals(txt_isreplace.getText().toString())){
							isreplace="1";
						}else if (getResources().getString(R.string.no).equals(txt_isreplace.getText().toString())) {
							isreplace="0";
						}
						// The record is attached to the object id of
						// MyApplication.getDefaultCar().
						add(MyApplication.getDefaultCar().objId,mDate, data,edt_provide.getText().toString(),isreplace,null, item, et_name.getText().toString());
					}
				}else if ("2".equals(data)) {
					// For type "2" the checks are provider, mileage, selected item, then a custom
					// name for "888". The replace flag is sent as null.
					if(TextUtils.isEmpty(edt_provide.getText().toString())){
						Toast.makeText(AddServiceActivity.this, getString(R.string.please_enter_service_provider), Toast.LENGTH_SHORT).show();
						return;
					}else if (TextUtils.isEmpty(edt_mile.getText().toString())) {
						Toast.makeText(AddServiceActivity.this, getString(R.string.please_pay_maintenance_kilometers), Toast.LENGTH_SHORT).show();
						return;
					}else if (TextUtils.isEmpty(item)) {
						Toast.makeText(AddServiceActivity.this, getString(R.string.please_lose_service_item), Toast.LENGTH_SHORT).show();
						return;
					}else if (TextUtils.isEmpty(et_name.getText().toString())&&"888".equals(item)) {
						Toast.makeText(AddServiceActivity.this, getString(R.string.please_lose_service_item), Toast.LENGTH_SHORT).show();
						return;
					}else{
					
					save_btn.setEnabled(false);
					add(MyApplication.getDefaultCar().objId,mDate, data,edt_provide.getText().toString(),null,edt_mile.getText().toString(), item, et_name.getText().toString());
					}
				}
			}
		});
	}




@Override
public void uiSuccess(OFNetMessage msg) {
	// Items are appended without clearing the list, so a second reply would add duplicates to the
	// grid.
	if("vehicleBusinessItemList".equals(msg.threadName)){
		progress.setVisibility(View.GONE);
		ll_top.setVisibility(View.VISIBLE);
		
		for(BusinessItem.Business business : ((BusinessItem)msg.responsebean).detail.dataList){
			mAdapter.getData().add(business);
		}
		mAdapter.notifyDataSetChanged();
	}else if ("addRepairMaintain".equals(msg.threadName)) {
		// Only result 0 counts as saved. It then sends the "com.tordalia.refresh.receiver"
		// broadcast and closes. Any other result leaves the form open, and uiFinish re-enables
		// save.
		if (msg.responsebean.result == 0) {
			Toast.makeText(this, getString(R.string.savesucess), Toast.LENGTH_SHORT).show();
			sendBroadcast(new Intent("com.tordalia.refresh.receiver"));
			finish();
		}
	}
}

@Override
public void uiFinish(OFNetMessage msg) {
	super.uiFinish(msg);
	// A save that was refused or failed can be tried again.
	if ("addRepairMaintain".equals(msg.threadName)) {
		save_btn.setEnabled(true);
	}
}


}
