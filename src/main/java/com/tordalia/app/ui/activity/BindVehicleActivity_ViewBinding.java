/*
 * Fills BindVehicleActivity's annotated view fields from a source view and routes clicks on the
 * camera icon and the register button to onViewClicked through debouncing listeners. unbind()
 * undoes all of this and may run only once.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.widget.OFActionBar;

public class BindVehicleActivity_ViewBinding implements Unbinder {
	private BindVehicleActivity target;

	@UiThread
	public BindVehicleActivity_ViewBinding(BindVehicleActivity target) {
		// When only the activity is given, views are looked up in its window's decor view, so
		// setContentView must already have run.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public BindVehicleActivity_ViewBinding(final BindVehicleActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType fails if the id is missing or the view has another type; the
		// quoted text names the field in that error.
		target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", OFActionBar.class);
		target.mTvVinName = Utils.findRequiredViewAsType(source, R.id.tv_vin_name, "field 'mTvVinName'", TextView.class);
		target.mTvVin = Utils.findRequiredViewAsType(source, R.id.tv_vin, "field 'mTvVin'", EditText.class);
		View view;
		// One lookup serves both the field and the click binding, so the message names both.
		view = Utils.findRequiredView(source, R.id.img_camera, "field 'mImgCamera' and method 'onViewClicked'");
		target.mImgCamera = Utils.castView(view, R.id.img_camera, "field 'mImgCamera'", ImageView.class);
		// Kept so unbind() can remove this listener after the activity's field has been nulled.
		imgCameraView = view;
		// Forwards the click to onViewClicked, which tells the two views apart by id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mLinearLayout'", LinearLayout.class);
		target.mImgVehicl = Utils.findRequiredViewAsType(source, R.id.img_vehicl, "field 'mImgVehicl'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onViewClicked'");
		target.mBtnRegister = Utils.castView(view, R.id.btn_register, "field 'mBtnRegister'", TextView.class);
		btnRegisterView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		BindVehicleActivity target = this.target;
		// A second call throws, because the first call already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mActionbar = null;
		target.mTvVinName = null;
		target.mTvVin = null;
		target.mImgCamera = null;
		target.mLinearLayout = null;
		target.mImgVehicl = null;
		target.mBtnRegister = null;

		// Clearing the listeners means the views no longer hold anonymous classes that reference
		// the activity.
		imgCameraView.setOnClickListener(null);
		imgCameraView = null;
		btnRegisterView.setOnClickListener(null);
		btnRegisterView = null;
	}

	private View imgCameraView;
	private View btnRegisterView;
}
