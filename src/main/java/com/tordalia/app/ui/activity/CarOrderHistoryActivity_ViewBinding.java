/*
 * ButterKnife binding for CarOrderHistoryActivity. The constructor finds the required R.id.plvc
 * view under the given root, by default the window's decor view, and stores it in vPlvc. unbind
 * nulls that field and drops the held activity.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;
import com.tordalia.network.loadmore.SwipeRefreshMoreView;

public class CarOrderHistoryActivity_ViewBinding implements Unbinder {
    private CarOrderHistoryActivity target;

    @UiThread
    public CarOrderHistoryActivity_ViewBinding(CarOrderHistoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CarOrderHistoryActivity_ViewBinding(CarOrderHistoryActivity target, View source) {
        this.target = target;

        target.vPlvc = Utils.findRequiredViewAsType(source, R.id.plvc, "field 'vPlvc'", SwipeRefreshMoreView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CarOrderHistoryActivity target = this.target;
        // The target is cleared on the first call, so a second unbind throws instead of repeating
        // the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vPlvc = null;
    }
}
