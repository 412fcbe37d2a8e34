/*
 * Hosts a three-page register, add-vehicle and bind-vehicle flow in a ViewPager, opening on the
 * page given by the "pagerItem" extra. The title follows the selected page. It implements
 * ParameterData as a holder of user, store, vehicle and registration values through getters and
 * setters. uiSuccess stores the returned RegisterBean and its vin there. A static LOGIN value
 * taken from the "login" extra is what getLoginState returns.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.BindingVehicleFragment;
import com.tordalia.app.ui.fragment.RegisterFragment;
import com.tordalia.app.ui.fragment.VehicleInfoFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.tordalia.network.OFNetMessage;

@Deprecated
public class RegisterActivity extends BaseActivtiy implements ParameterData {

	/**
	 * Page positions, shared by getItem and the title switch below.
	 */
	public static final int REGISTER_PAGERITEM = 0;
	public static final int ADDVEHICLE_PAGERITEM = 1;
	public static final int BINDINGVEHICLE_PAGERITEM = 2;

	private RegisterFragment registerFragment;
	private VehicleInfoFragment vehicleInfoFragment;
	private BindingVehicleFragment bindingVehicleFragment;
	CustomViewPager pager;
	/**
	 * Bundle.getInt returns 0 for a missing key, so both no extras and no "pagerItem" open the
	 * register page.
	 */
	int pagerItem = REGISTER_PAGERITEM;
	RgisterAdapter rgisterAdapter;

	/**
	 * Filled only through the ParameterData setters and uiSuccess, and null until then.
	 */
	String userId, userName, passWord, objId, storeId, vin, lpno,storeName;
	/**
	 * Static, so a value from one launch stays for later instances until another non-empty "login"
	 * extra replaces it; setLoginState does not change it.
	 */
	public static String LOGIN="";
	public static String LOGINACTIVITY="NewLoginActivity";
	RegisterBean registerBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_pager);
		setTitles(R.string.register_title);
		mActionBar.hideCar();
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			pagerItem = bundle.getInt("pagerItem");
			if(!CheckUtil.isStringEmpty(bundle.getString("login"))){
				RegisterActivity.LOGIN = bundle.getString("login");
			}
			
		}

		rgisterAdapter = new RgisterAdapter(getSupportFragmentManager(), this);
		pager = (CustomViewPager) findViewById(R.id.pager);
		pager.setAdapter(rgisterAdapter);
		pager.setCurrentItem(pagerItem);
		pager.setPagingEnabled(false);

		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets each touch pass on to the pager's own handling.
				return false;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Unknown positions fall back to the register title.
				if (position == REGISTER_PAGERITEM) {
					setTitles(R.string.register_title);
				} else if (position == ADDVEHICLE_PAGERITEM) {
					setTitles(R.string.addvehicle_title);
				} else if (position == BINDINGVEHICLE_PAGERITEM) {
					setTitles(R.string.bindvehicle_title);
				} else {
					setTitles(R.string.register_title);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private class RgisterAdapter extends FragmentPagerAdapter {

		FragmentManager fm;

		public RgisterAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public int getCount() {
			// Fixed at three pages, matching the three position constants.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment exists under the page's
			// tag, so each field holds the instance last created.
			if (position == REGISTER_PAGERITEM) {
				registerFragment = RegisterFragment.newInstance();
				return registerFragment;
			} else if (position == ADDVEHICLE_PAGERITEM) {
				vehicleInfoFragment = VehicleInfoFragment.newInstance();
				return vehicleInfoFragment;
			} else if (position == BINDINGVEHICLE_PAGERITEM) {
				bindingVehicleFragment = BindingVehicleFragment.newInstance();
				return bindingVehicleFragment;
			}
			registerFragment = RegisterFragment.newInstance();
			return registerFragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged treat every page as removed and rebuild it.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public Fragment getFragment(int pos) {
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>";
			// the lookup returns null for a page not yet created.
			return fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + pos);
		}

	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {

		// Keeps the response and its vin for later getRegisterBean and getVin calls, then
		// re-fetches the add-vehicle fragment, which may be null.
		RegisterBean bean = (RegisterBean) netMessage.responsebean;
		setRegisterBean(bean);
		setVin(bean.detail.register.vin);
		vehicleInfoFragment = (VehicleInfoFragment) rgisterAdapter.getFragment(ADDVEHICLE_PAGERITEM);

	}

	@Override
	public void uiError(OFNetMessage netMessage) {

	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {

	}

	@Override
	public String getUserId_2() {
		// An empty userId falls back to the one stored in preferences, and that value is cached in
		// the field.
		if (CheckUtil.isStringEmpty(userId))
			userId = MyApplication.getPref().userId;
		return userId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getUserName() {
		CheckUtil.isStringEmpty(userName);
		return userName;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getPassWord() {
		CheckUtil.isStringEmpty(passWord);
		return passWord;
	}

	@Override
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	@Override
	public String getObjId() {
		CheckUtil.isStringEmpty(objId);
		return objId;
	}

	@Override
	public void setObjId(String objId) {
		this.objId = objId;
	}

	@Override
	public String getStoreId() {
		CheckUtil.isStringEmpty(storeId);
		return storeId;
	}

	@Override
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	
	@Override
	public String getStoreName() {
		return storeName;
	}

	@Override
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	@Override
	public RegisterBean getRegisterBean() {
		return registerBean;
	}

	@Override
	public void setRegisterBean(RegisterBean registerBean) {
		this.registerBean = registerBean;
	}
	
	@Override
	public String getVin() {
		return vin;
	}

	@Override
	public void setVin(String vin) {
		this.vin = vin;
	}

	@Override
	public String getLoginState() {
		// Returns the static value set in onCreate, shared by all instances.
		return RegisterActivity.LOGIN;
	}

	@Override
	public void setLoginState(String login) {
		
	}

	@Override
	public String getLpno() {
		return lpno;
	}

	@Override
	public void setLpno(String lpno) {
		this.lpno = lpno;
		
	}

}
