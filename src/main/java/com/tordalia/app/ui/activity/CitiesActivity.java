/*
 * Lets the user pick a city: a list fragment fills the container first, and focusing the search
 * field swaps in a search fragment on the back stack. Each text change is posted on the default
 * EventBus as a FilterCities event for whichever subscriber listens. The hardware back key and the
 * title-bar back button both treat a back stack count of one as the search view being shown, so
 * they pop it and clear focus instead of leaving.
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
import com.tordalia.app.event.FilterCities;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.CitiesListFragment;
import com.tordalia.app.ui.fragment.SearchCitiesFragment;
import com.tordalia.app.ui.widget.DeleteEditText;

import de.greenrobot.event.EventBus;

public class CitiesActivity extends BaseActivtiy {
	private DeleteEditText etCitiesSearch;
	private CitiesListFragment citiesListFragment;
	private SearchCitiesFragment searchCitiesFragment;
	/**
	 * Reassigned for each transaction, since a transaction that has been committed cannot be
	 * committed again.
	 */
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	/**
	 * City detail passed in under the "citiesDetail" extra and read before initView runs; null
	 * when the extra is absent.
	 */
	public CityTreeByCurrentCityBean.Detail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detail = (CityTreeByCurrentCityBean.Detail) this.getIntent().getSerializableExtra("citiesDetail");
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_cities);
		setTitles(getResources().getString(R.string.change_city));
		etCitiesSearch = (DeleteEditText) findViewById(R.id.det_cities_search);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		citiesListFragment = new CitiesListFragment();
		searchCitiesFragment = new SearchCitiesFragment();
		fragmentTransaction.add(R.id.fl_cities, citiesListFragment);
		fragmentTransaction.commit();
		etCitiesSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each focus gain builds a fresh transaction and bundle; citiesListFragment.detail
				// must already be set by the list fragment, or reading letterList throws.
				if (hasFocus) {
					fragmentTransaction = fragmentManager.beginTransaction();
					Bundle bundle = new Bundle();
					bundle.putSerializable("citiesList", citiesListFragment.detail.letterList);
					searchCitiesFragment.setArguments(bundle);
					fragmentTransaction.replace(R.id.fl_cities, searchCitiesFragment);
					// Adding to the back stack is what makes the count equal one while search is
					// shown, which onKeyDown and the back button rely on.
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			}
		});
		etCitiesSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				EventBus.getDefault().post(new FilterCities(s.toString()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Popping restores the list fragment, and clearing focus lets a later focus gain open
			// the search again; any other count falls through to the default back handling.
			if (fragmentManager.getBackStackEntryCount() == 1) {
				fragmentManager.popBackStack();
				etCitiesSearch.clearFocus();
				return true ;
			}
			else{
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void setLeftBack() {
		setLeftBtn(com.tordalia.oxygen.R.drawable.common_nav_back_black_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the back key, and it also hides the soft keyboard; with no search on the
				// stack the activity closes.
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
