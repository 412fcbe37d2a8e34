package com.tordalia.app.countdown;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.MerchantMapActivity;
import com.tordalia.app.utils.AndroidUtils;

/**
 * The merchant address picker, used by MapUtils.chooseOnMapPos: it starts at the given place (if
 * any) and hands the picked address and point back as CHOISE_ADR, CHOISE_LAT and CHOISE_LON.
 */
public class MapChoiseActivity extends MerchantMapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		if (in.hasExtra("lat")) {
			setInitMyPos(false);
			changeCamera(in.getDoubleExtra("lat", 0), in.getDoubleExtra("lng", 0));
		}
		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String address = ((TextView) findViewById(R.id.merchant_address_tv)).getText().toString();
				if (AndroidUtils.isStringEmpty(address))
					return;
				LatLng pos = getViewBottomCenterPosition(findViewById(R.id.navi_mark));
				Intent i = new Intent();
				i.putExtra("CHOISE_ADR", address);
				i.putExtra("CHOISE_LAT", pos.latitude);
				i.putExtra("CHOISE_LON", pos.longitude);
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}
}
