/*
 * Opens the album screen for one car unit and shows the photo fragment inside it. gotoAlbumAty
 * passes the unit as the "carunit" extra, and onCreate reads it back and hands it to the fragment.
 */
package com.tordalia.roadlens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tordalia.roadlens.entity.CarUnit;
import android.support.v4.app.Fragment;
import evvirel.commons.ui.fragment.GenericFragment;

/** The dash-cam album of one car unit: hosts AlbumManagerFragment (TYPE_FRAGMENT_PHOTO). */
public class AlbumActivity extends ShareActivity {

	public static void gotoAlbumAty(Context context, CarUnit unit) {
		Intent intent = new Intent(context, AlbumActivity.class);
		intent.putExtra("carunit", unit);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(R.string.album);
		}
		setContentView(R.layout.roadlens_generic);
		// This runs only on a first creation. After a recreation the fragment manager restores the
		// fragment itself, so adding it here would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = Fragment.instantiate(this, Constants.TYPE_FRAGMENT_PHOTO);
			CarUnit unit = (CarUnit) getIntent().getSerializableExtra("carunit");
			if (unit != null) {
				((GenericFragment) fragment).setSerializable(unit);
			}
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow, enabled in onCreate, simply closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
