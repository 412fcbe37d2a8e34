/*
 * Shows a list fragment in the fl_cities container and, when the search field gains focus,
 * replaces it with a search fragment that receives the list fragment's current data and sits on
 * the back stack. Each text change in the field is posted on the default EventBus as a
 * FilterFourShop event carrying the full text, so filtering happens wherever that event is
 * received. Back, from the hardware key or the title bar's left button, pops the search fragment
 * when exactly one back-stack entry exists and clears focus, so the next focus gain can push it
 * again.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.CityTreeByCurrentCityBean;
import com.tordalia.app.event.FilterFourShop;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.FourShopListFragment;
import com.tordalia.app.ui.fragment.SearchFourShopFragment;
import com.tordalia.app.ui.widget.DeleteEditText;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class FourShopListActivity extends BaseActivtiy {
	private DeleteEditText etCitiesSearch;
	private FourShopListFragment mFourShopListFragment;
	private SearchFourShopFragment mSearchFourShopFragment;
	/**
	 * City detail taken from the "citiesDetail" launch extra; it is null when the extra is absent.
	 */
	public CityTreeByCurrentCityBean.Detail detail;
	/**
	 * Reassigned before each commit, because a FragmentTransaction can be committed only once; the
	 * focus listener therefore begins a new one.
	 */
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detail = (CityTreeByCurrentCityBean.Detail) getIntent().getSerializableExtra("citiesDetail");
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_cities);
		setTitles("4S\u5e97");
		etCitiesSearch = (DeleteEditText) findViewById(R.id.det_cities_search);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Looking the fragment up by tag lets a recreated activity reuse the restored list
		// fragment instead of adding a second copy to fl_cities.
		mFourShopListFragment = (FourShopListFragment) fragmentManager.findFragmentByTag("fourShopList");

		// One search fragment instance per onCreate, reused on every focus gain with fresh
		// arguments.
		mSearchFourShopFragment = new SearchFourShopFragment();

		if (mFourShopListFragment == null) {
			mFourShopListFragment = new FourShopListFragment();
			fragmentTransaction.add(R.id.fl_cities, mFourShopListFragment, "fourShopList");
		}
		// Committed even when nothing was added, giving an empty transaction.
		fragmentTransaction.commit();

		etCitiesSearch.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					public void onFocusChange(View view, boolean hasFocus) {
						if (hasFocus) {
							fragmentTransaction = fragmentManager.beginTransaction();
							Bundle bundle = new Bundle();
							// The list fragment's data is cast to Serializable, so its runtime
							// type must implement Serializable or this cast throws.
							bundle.putSerializable(
									"citiesList",
									(Serializable) mFourShopListFragment.data);
							mSearchFourShopFragment.setArguments(bundle);
							fragmentTransaction.replace(R.id.fl_cities,
									mSearchFourShopFragment);
							// The back-stack entry is what makes getBackStackEntryCount() equal 1
							// while search is shown, and lets popBackStack restore the list
							// fragment.
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.commit();
						}
					}
				});
		etCitiesSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every change, including deletion down to an empty string, which is
				// posted as an empty filter.
				EventBus.getDefault().post(
						new FilterFourShop(s.toString()));
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A count of 1 means the search fragment is on screen; clearing focus afterwards is
			// needed so that tapping the field fires the focus listener again.
			if (fragmentManager.getBackStackEntryCount() == 1) {
				fragmentManager.popBackStack();
				etCitiesSearch.clearFocus();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void setLeftBack() {
		this.setLeftBtn(com.tordalia.oxygen.R.drawable.common_nav_back_black_selector, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as onKeyDown, but this also hides the keyboard, and with no search
				// entry it finishes the activity.
				if (fragmentManager.getBackStackEntryCount() == 1) {
					fragmentManager.popBackStack();
					etCitiesSearch.clearFocus();
					hideKeyboard(etCitiesSearch);
				} else {
					finish();
				}
			}

		});
	}
	

}
