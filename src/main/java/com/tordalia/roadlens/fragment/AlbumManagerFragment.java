/*
 * Builds a four-tab album screen for one CarUnit: onCreateView creates one child fragment and one
 * radio button per row of datas, gives the fragments to a TabPager, and lets the radio group drive
 * the pager. When a tab change is accepted, the radio listener moves the pager, highlights the new
 * button with selectRadioBtn, restores the previously accepted button with changeRadioBtn and
 * updates the caption with showExplain. select_radioId carries the last accepted tab id between
 * callbacks. The two bottom bars are kept in static fields so the static change method can toggle
 * the album bar without an instance, and onDestroy clears them.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.ArrayList;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.pageradapterview.TabPager;
import evvirel.commons.util.LogManager;

// 相册管理
public class AlbumManagerFragment extends BaseFragment {
	/**
	 * Each row pairs a tab kind (1 to 4), which picks the child fragment in the setup loop, with
	 * the layout inflated for that tab's radio button; row i gets button id i+1, so a button id is
	 * always its pager position plus one.
	 */
	int[][] datas = new int[][]{{1,R.layout.generic_radios_downloaded_item},{2,R.layout.generic_radios_record_item},{3,R.layout.generic_radios_beauty_pic_item},{4,R.layout.generic_radios_shot_pic_item}};
	CarUnit carunit;
	private RadioGroup radioGroup;
	private ImageView radio_img;
	private TextView radio_txt;
	private ImageView square1;
	private ImageView square2;
	private ImageView square3;
	private ImageView square4;
	static LinearLayout ll_album_bottom;
	static LinearLayout ll_down_bottom;
	private int select_radioId;
	/**
	 * Set to the row index of the kind-4 tab during setup (3 with the current table); stays -1 if
	 * datas has no such row.
	 */
	private int recordPosition = -1;
	private boolean isShotRecord = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);//此处设置true,onCreateOptionsMenu才会被调用
		// The serializable must be a CarUnit: its deviceId is stored for the child fragments, and
		// its tab field picks the first tab shown.
		carunit = (CarUnit) getSerializable();
		SPManager.setDeviceId(getActivity(), carunit.deviceId);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_album, null);
		radioGroup = (RadioGroup) view.findViewById(R.id.rgRoadlens);
		radio_img = (ImageView) view.findViewById(R.id.radio_img);
		radio_txt = (TextView) view.findViewById(R.id.radio_txt);
		square1 = (ImageView) view.findViewById(R.id.square1);
		square2 = (ImageView) view.findViewById(R.id.square2);
		square3 = (ImageView) view.findViewById(R.id.square3);
		square4 = (ImageView) view.findViewById(R.id.square4);
		ll_album_bottom = (LinearLayout) view.findViewById(R.id.ll_album_bottom);
		ll_down_bottom = (LinearLayout) view.findViewById(R.id.ll_down_bottom);
		final TabPager viewPager = (TabPager) view.findViewById(R.id.pager);
		final ArrayList<Fragment> frags = new ArrayList<Fragment>(datas.length);
		for (int i = 0; i < datas.length; i++) {
			if(datas[i][0] == 1){
				DownloadedFragment picture = new DownloadedFragment();
				picture.setSerializable(carunit);
				frags.add(picture);
			} else if(datas[i][0] == 2){
				StorageCardFragment picture = new StorageCardFragment();
				picture.setSerializable(carunit);
				frags.add(picture);
			} else if(datas[i][0] == 3){
				WonderfulFragment beautiful = new WonderfulFragment();
				beautiful.setSerializable(carunit);
				frags.add(beautiful);
			}else if(datas[i][0] == 4){
				ShotFragment shotFragment = new ShotFragment();
				shotFragment.setSerializable(carunit);
				frags.add(shotFragment);
				recordPosition = i;
			}
			RadioButton button = (RadioButton) inflater.inflate(datas[i][1], null);
			// Ids start at 1 rather than 0; the listener maps id back to page with checkedId-1,
			// and 0 in select_radioId means no earlier tab.
			button.setId(i+1);
			// Width 0, height -1 (match parent) and weight 1 make the four buttons share the
			// group's width equally.
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, -1, 1);
			button.setLayoutParams(layoutParams);
			radioGroup.addView(button);
		}
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
		
			@Override
			public int getCount() {
				return frags.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return frags.get(position);
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any tab except id 2 is accepted; id 2 needs a stored user whose token is
				// non-empty. Example: with no user, tapping the second button shows a toast and
				// re-checks select_radioId, which calls this listener again with the old id and is
				// accepted.
				if(checkedId!=2||(UserManager.getUser(getActivity())!=null&&!((TextUtils.isEmpty(UserManager.getUser(getActivity()).getToken()))))){
					viewPager.setCurrentItem(checkedId-1);
					selectRadioBtn(group);
					showExplain(checkedId);
					LogManager.logE(AlbumManagerFragment.class, "checkedId" + checkedId);
					// This local copy only feeds the log line; the checks below read the field
					// directly.
					int select_radioId = AlbumManagerFragment.this.select_radioId;
					LogManager.logE(AlbumManagerFragment.class, "select_radioId" + select_radioId);
					// The previous button is restyled only when it differs from the new one and a
					// previous tab exists (non-zero).
					if(AlbumManagerFragment.this.select_radioId != checkedId&&AlbumManagerFragment.this.select_radioId != 0){
						changeRadioBtn(group,AlbumManagerFragment.this.select_radioId);
					}
					AlbumManagerFragment.this.select_radioId = checkedId;
					isShotRecord = true;
				}
				else{
					ToastManager.showShort(getActivity(), R.string.can_not_photo);
					radioGroup.check(select_radioId);
				}
			}
		});
		// Set before the first check so that call sees the same id as its previous tab and
		// restores no other button. Example: tab 0 gives id 1 and page 0.
		select_radioId = carunit.tab+1;
		radioGroup.check(carunit.tab+1);
		return view;
	}

	/**
	 * Highlights the checked button by clearing its button drawable and applying the selected
	 * colour, then shows the square marker for its id; ids outside 1 to 4 get no marker.
	 */
	private void selectRadioBtn(RadioGroup group){
		RadioButton radioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
		radioButton.setButtonDrawable(null);
		radioButton.setTextColor(getResources().getColor(R.color.roadlens_radiobutton_pre));
		int checkedRadioButtonId = group.getCheckedRadioButtonId();
		switch (checkedRadioButtonId) {
		case 1:
			square1.setVisibility(View.VISIBLE);
			break;
		case 2:
			square2.setVisibility(View.VISIBLE);
			break;
		case 3:
			square3.setVisibility(View.VISIBLE);
			break;
		case 4:
			square4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Undoes selectRadioBtn for the given id: restores that tab's own drawable, hides its square
	 * and resets the text colour. radioId must be an id added in onCreateView, since the button
	 * found by it is used without a check.
	 */
	private void changeRadioBtn(RadioGroup group,int radioId){
		RadioButton radioButton = (RadioButton) group.findViewById(radioId);
		LogManager.logE(AlbumManagerFragment.class, "radioId"+radioId);
		int buttonId = radioButton.getId();
		LogManager.logE(AlbumManagerFragment.class, "radioButton"+buttonId);
		switch (radioId) {
		case 1:
			radioButton.setButtonDrawable(R.drawable.roadlens_download_radiobutton);
			square1.setVisibility(View.INVISIBLE);
			break;
		case 2:
			radioButton.setButtonDrawable(R.drawable.roadlens_sdcard_radiobutton);
			square2.setVisibility(View.INVISIBLE);
			break;
		case 3:
			radioButton.setButtonDrawable(R.drawable.roadlens_wondful_radiobutton);
			square3.setVisibility(View.INVISIBLE);
			break;
		case 4:
			radioButton.setButtonDrawable(R.drawable.roadlens_shot_radiobutton);
			square4.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		radioButton.setTextColor(getResources().getColor(R.color.roadlens_radiobutton));
	}
	
	/**
	 * Sets the header image and text for a tab id; other ids leave the header as it was.
	 */
	private void showExplain(int checkedId){
		switch (checkedId) {
		case 1:
			radio_img.setImageResource(R.drawable.roadlens_radioimg_download);
			radio_txt.setText(R.string.roadlens_download);
			break;
		case 2:
			radio_img.setImageResource(R.drawable.roadlens_radioimg_sdcard);
			radio_txt.setText(R.string.roadlens_sdcard);
			break;
		case 3:
			radio_img.setImageResource(R.drawable.roadlens_radioimg_wonderfui);
			radio_txt.setText(R.string.roadlens_wonderful);
			break;
		case 4:
			radio_img.setImageResource(R.drawable.roadlens_radioimg_shot);
			radio_txt.setText(R.string.roadlens_shot);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both bars are static, so change may only be called between onCreateView and onDestroy;
		// afterwards these fields are null.
		ll_album_bottom = null;
		ll_down_bottom = null;
	}
	
	
	/**
	 * true hides the album bottom bar and false shows it; ll_down_bottom is never changed here.
	 */
	public static void change(boolean isDownload){
		if(isDownload){
			ll_album_bottom.setVisibility(View.GONE);
		}else{
			ll_album_bottom.setVisibility(View.VISIBLE);
		}
		
	}
}
