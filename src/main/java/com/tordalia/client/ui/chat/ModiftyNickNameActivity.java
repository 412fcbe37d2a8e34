/*
 * Edits one field of the user's Card: nickname, gender, signature or the vehicle order. The field
 * is chosen by the int extra "modifty", and the card arrives as the serializable extra "card".
 * onCreate binds views, then initData shows only the widget for the chosen mode and sets the
 * title, then setListener wires the handlers. Every committing action updates mUserCard and ends
 * in jumpActivity, which saves the card, returns it to the caller and finishes.
 */
package com.tordalia.client.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.adapter.ShowVehicleListAdapter;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.iqprovider.Card;

import java.util.ArrayList;

public class ModiftyNickNameActivity extends BaseActivtiy {
	private EditText vNewInfoEdit;
	private ChatConfiguration mConfig;
	private int mModiftyNum;
	private int resId;
	/**
	 * Mode codes read from the "modifty" extra; each one selects a branch in initData and
	 * setListener.
	 */
	public static final int NICK_NAME = 1;
	public static final int GANDER = 2;
	public static final int SIGN = 3;
	public static final int VEHICLE = 4;
	private LinearLayout vRadioGroup;
	private RelativeLayout vBoyTextRela;
	private RelativeLayout vGirlTextRela;
	private ImageView vChoseBoyImage;
	private ImageView vChoseGirlImage;
	private ListView vVhicelList;
	private ArrayList<Card.Vehicle> mVehicleList;
	private ShowVehicleListAdapter vehicleAdapter;
	private Card mUserCard;
	private String mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifty_user_info);
		// Order matters: initData uses the views bound by initView, and setListener reads
		// mModiftyNum, which initData sets.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		vNewInfoEdit = (EditText) findViewById(R.id.new_user_info_edit);
		vVhicelList = (ListView) findViewById(R.id.user_modifty_info_list);
		vRadioGroup = (LinearLayout) findViewById(R.id.modifty_sex_group);
		vBoyTextRela = (RelativeLayout) findViewById(R.id.modifty_sex_boy_relative);
		vGirlTextRela = (RelativeLayout) findViewById(R.id.modifty_sex_girl_relative);
		vChoseBoyImage = (ImageView) findViewById(R.id.chose_boy_success_image);
		vChoseGirlImage = (ImageView) findViewById(R.id.chose_girl_success_image);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void initData() {
		// Without the extra, the screen falls back to nickname editing.
		mModiftyNum = getIntent().getIntExtra("modifty", NICK_NAME);
		mUserCard = (Card) getIntent().getExtras().getSerializable("card");
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		if (mModiftyNum == NICK_NAME) {
			resId = R.string.modifty_nickname;
			// Nickname input is capped at 20 characters and prefilled with the card's nickname. A
			// null card, a null nickname or a blank nickname falls back to the userName held in
			// ChatConfiguration's default preferences.
			vNewInfoEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
			if (mUserCard != null && mUserCard.getNickName() != null
					&& !"".equals(mUserCard.getNickName().trim())) {
				vNewInfoEdit.setText(mUserCard.getNickName());
			} else {
				vNewInfoEdit.setText(mConfig.userName);
			}
			vNewInfoEdit.setVisibility(View.VISIBLE);
		} else if (mModiftyNum == GANDER) {
			resId = R.string.modifty_sex;
			vRadioGroup.setVisibility(View.VISIBLE);
			// A gender that is null or neither MALE nor FEMALE leaves both check marks hidden.
			if (mUserCard != null && mUserCard.getGender() != null && mUserCard.getGender() == Card.MALE) {
				vChoseBoyImage.setVisibility(View.VISIBLE);
			} else if (mUserCard != null && mUserCard.getGender() != null && mUserCard.getGender() == Card.FEMALE) {
				vChoseGirlImage.setVisibility(View.VISIBLE);
			}
		} else if (mModiftyNum == SIGN) {
			resId = R.string.modifty_sign;
			// Signature input is capped at 140 characters; a missing or blank signature starts as
			// empty text.
			vNewInfoEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140)});
			if (mUserCard != null && mUserCard.getSignature() != null
					&& !"".equals(mUserCard.getSignature().trim())) {
				vNewInfoEdit.setText(mUserCard.getSignature());
			} else {
				vNewInfoEdit.setText("");
			}
			vNewInfoEdit.setVisibility(View.VISIBLE);
		} else if (mModiftyNum == VEHICLE) {
			resId = R.string.change_vehicle;
			vVhicelList.setVisibility(View.VISIBLE);
			mVehicleList = (ArrayList<Card.Vehicle>) mUserCard.getVehicleList();
			// The adapter is attached only when the card has a vehicle list; without one the list
			// view stays visible but empty.
			if (mUserCard.getVehicleList() != null) {
				vehicleAdapter = new ShowVehicleListAdapter(mVehicleList, this);
				vVhicelList.setAdapter(vehicleAdapter);
			}
		}
		mActionBar.setTitles(resId);
	}

	private void setListener() {
		// Only the text modes get a confirm button. In the gender and vehicle modes, tapping an
		// option commits at once.
		if (mModiftyNum == NICK_NAME || mModiftyNum == SIGN) {
			mActionBar.setRightBtn(R.string.define, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The trimmed text is stored. When the card is null, nothing is saved and the
					// activity stays open.
					mContent = vNewInfoEdit.getText().toString().trim();
					if (mUserCard != null) {
						if (mModiftyNum == NICK_NAME) {
							mUserCard.setNickName(mContent);
						} else if (mModiftyNum == SIGN) {
							mUserCard.setSignature(mContent);
						}
						jumpActivity();
					}
				}
			});
		}
		// Gender rows get listeners in every mode, but they are only visible in GANDER mode.
		// Tapping a row updates the marks, then saves and closes immediately.
		vBoyTextRela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUserCard.setGender(Card.MALE);
				vChoseBoyImage.setVisibility(View.VISIBLE);
				vChoseGirlImage.setVisibility(View.GONE);
				jumpActivity();
			}
		});
		vGirlTextRela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUserCard.setGender(Card.FEMALE);
				vChoseGirlImage.setVisibility(View.VISIBLE);
				vChoseBoyImage.setVisibility(View.GONE);
				jumpActivity();
			}
		});
		vVhicelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// Passes the tapped position and the list to
				// AndroidUtils.changeObjectFromListToFrist, then stores that same list back on the
				// card before saving.
				if (mUserCard != null && mVehicleList != null) {
					AndroidUtils.changeObjectFromListToFrist(position, mVehicleList);
					mUserCard.setVehicleList(mVehicleList);
					jumpActivity();
				}
			}
		});
	}

	/**
	 * Persists the card through MyCardManager first, then hands it back under "card" with result
	 * code 300 before finishing, so the caller gets the edited card.
	 */
	public void jumpActivity() {
		MyCardManager.getInstance().writeCard(getApplication(), mUserCard);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("card", mUserCard);
		intent.putExtras(bundle);
		setResult(300, intent);
		finish();
	}

}
