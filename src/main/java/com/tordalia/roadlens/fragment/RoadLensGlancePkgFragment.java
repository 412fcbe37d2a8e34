/*
 * Shows a list of packages fetched by a loader and lets the user pick one and pay for it.
 * onCreateView reads the user id passed in and starts the load. On success each FlowBuy becomes a
 * GlanceDataHolder in a GenericAdapter, and tapping a row stores its index in mPosition and
 * redraws the list so the picked row shows its highlighted images. The action bar button takes the
 * picked FlowBuy, stamps it with the pay category and user id, and swaps a RoadLensIAppPayFragment
 * into the content frame. When that payment succeeds it sends a TYPE_BUY refresh, and onRefresh
 * answers it by finishing the activity.
 */
package com.tordalia.roadlens.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FlowBuy;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.loader.GetGlancePkgLoader;
import com.tordalia.roadlens.view.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

public class RoadLensGlancePkgFragment extends BaseFragment {
    /**
     * Set in onCreateView from the serialized argument; an empty or null value blocks both payment
     * and opening the history screen.
     */
    private String          userId;
    /**
     * Index of the picked row in the adapter, or -1 while nothing is picked; the purchase button
     * and both row renderers read it.
     */
    private int             mPosition = -1;
    /**
     * Stays null until a load returns a non-empty list, so until then the purchase button does
     * nothing at all.
     */
    private GenericAdapter  genericAdapter;
    /**
     * Container that the payment fragment is swapped into.
     */
    private FrameLayout     frameLayout;

    /**
     * Matches the first run of digits in a package name, so a name like "Pack 50 plus" is shown as
     * "50".
     */
    String                  regex     = "\\d+";
    Pattern                 pattern   = Pattern.compile(regex);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // LoadingView wraps the layout and is switched among its failure, empty and success states
        // by the loader callbacks in initView.
        final LoadingView loadingView = new LoadingView(getActivity(), R.layout.roadlens_glance_pkg, 1);

        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
        // The argument is expected to be the user id String; any other Serializable type makes
        // this cast throw.
        userId = (String) getSerializable();

        frameLayout = (FrameLayout) loadingView.findViewById(R.id.content);

        // Starts the package load; the list, its click handling and the history link are wired
        // only once the load succeeds.
        initView(loadingView);
        return loadingView;
    }

    @TargetApi(11)
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item's action view is a custom button, so clicks are handled by the button's own
        // listener rather than onOptionsItemSelected.
        MenuItem itemMenu = menu.add(Menu.NONE, 0, 0, R.string.action_bar_complete);
        LinearLayout inflate2 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_finish_button, null);
        Button actionButton = (Button) inflate2.findViewById(R.id.btn_finish);
        actionButton.setText(R.string.roadlens_flow_buy_list_purchase);
        itemMenu.setActionView(inflate2);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genericAdapter != null) {
                    if (mPosition != -1) {
                        // mPosition indexes the current adapter, which was built by the most
                        // recent successful load.
                        FlowBuy selectFlowBuy = (FlowBuy) genericAdapter.queryDataHolder(mPosition).getData();
                        // The pay fragment reads localType to choose which request to send, so it
                        // must be set before the object is handed over.
                        selectFlowBuy.localType = Constants.PayCategory.PAY_TYPE_GLANCE_PKG;
                        selectFlowBuy.userId = userId;
                        // A missing user id and a missing frame show the same user tip.
                        if (!TextUtils.isEmpty(userId) && frameLayout != null) {
                            RoadLensIAppPayFragment iAppPayFragment = new RoadLensIAppPayFragment();
                            iAppPayFragment.setSerializable(selectFlowBuy);
                            // Added through the child fragment manager, so the payment fragment is
                            // owned by this fragment.
                            getChildFragmentManager().beginTransaction().replace(frameLayout.getId(), iAppPayFragment).commit();
                        } else {
                            ToastManager.showShort(getActivity(), R.string.roadlens_glance_user_tips);
                        }
                    } else {
                        ToastManager.showShort(getActivity(), R.string.roadlens_glance_pkg_tip);
                    }
                }
            }
        });
        // Keeps the purchase button in the action bar instead of the overflow menu.
        MenuItemCompat.setShowAsAction(itemMenu, MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initView(final LoadingView loadingView) {

        // Loader id 0 on this fragment's manager; initLoader reuses an existing loader with that
        // id, so a recreated view gets the last result again instead of fetching anew.
        getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<FlowBuyEntity>() {

            @Override
            public Loader<LoaderResult<FlowBuyEntity>> onCreateLoader(int id, Bundle args) {
                return new GetGlancePkgLoader(getActivity());
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<FlowBuyEntity>> loader, Exception e, boolean staleData) {
                LogManager.logE(RoadLensGlancePkgFragment.class, "get Glance buy list failed" + e);
                ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(e));
                // The failure view offers a retry that calls refresh().
                loadingView.toFailure(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<FlowBuyEntity>> loader, FlowBuyEntity data, boolean staleData) {
                loadingView.toSuccess();
                ListView listView = (ListView) loadingView.findViewById(R.id.lvlistview);
                // A null or empty packageList leads to the empty state with a retry; data.detail
                // itself is assumed non-null.
                if (data.detail.packageList != null && data.detail.packageList.size() > 0) {
                    List<DataHolder> dataHolders = new ArrayList<DataHolder>();
                    for (FlowBuy entity : data.detail.packageList) {
                        dataHolders.add(new GlanceDataHolder(entity));
                    }
                    // A new adapter is built on every successful load, while mPosition keeps
                    // whatever value it had.
                    genericAdapter = new GenericAdapter(getActivity(), dataHolders);
                    listView.setAdapter(genericAdapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Redraws every visible row so the old pick loses its highlight and
                            // the new one gains it.
                            mPosition = position;
                            genericAdapter.notifyDataSetChanged();
                        }
                    });

                    // The history link is wired only when packages exist; it opens a vertical
                    // activity for the record screen with the user id, or shows the user tip when
                    // there is none.
                    LinearLayout llGlanceHistory = (LinearLayout) loadingView.findViewById(R.id.llGlanceBuyListHistory);
                    llGlanceHistory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(userId)) {
                                startVerticalActivity(getActivity(), "购买记录", Constants.TYPE_FRAGMENT_GLANCE_PKG_RECORD, userId);
                            } else {
                                ToastManager.showShort(getActivity(), R.string.roadlens_glance_user_tips);
                            }
                        }
                    });
                } else {
                    loadingView.toEmpty(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * Renders one FlowBuy row: onCreateView inflates and fills a fresh view, onUpdateView refills
     * a recycled one through its ViewHolder tag, and both apply the same display rules.
     */
    private class GlanceDataHolder extends DataHolder {
        public GlanceDataHolder(Object data) {
            super(data);
        }

        @Override
        public View onCreateView(Context context, int position, Object data) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.list_item_glance_pkg, null);

            FlowBuy entity = (FlowBuy) data;

            TextView tvPackageName = (TextView) view.findViewById(R.id.tvGlanceBuyListName);
            String packageName = entity.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                // The pattern is shared by all rows; a name with no digits leaves the text view
                // unchanged.
                Matcher matcher = pattern.matcher(packageName);
                if (matcher.find()) {
                    tvPackageName.setText(matcher.group());
                }
            }

            TextView tvPrice = (TextView) view.findViewById(R.id.tvGlanceBuyListPrice);
            // The price resource is a format string filled with entity.price.
            tvPrice.setText(String.format(getResources().getString(R.string.roadlens_flow_buy_price), entity.price));
            ImageView ivGlanceSign = (ImageView) view.findViewById(R.id.ivGlanceBuyListSign);
            ImageView ivGlanceBg = (ImageView) view.findViewById(R.id.tvGlanceBuyListLogo);
            ImageView ivGlanceLine = (ImageView) view.findViewById(R.id.ivGlanceBuyListLine);
            // Rows cycle through three image sets by position % 3: rows 0, 3, 6 use the 20 set,
            // rows 1, 4, 7 the 50 set, and rows 2, 5, 8 the 100 set. The picked row gets its set's
            // box, background and line, while the other rows keep their set's background with the
            // default box and line.
            if (mPosition == position) {
                if (position % 3 == 0) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_box, ivGlanceSign);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg, ivGlanceBg);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_line, ivGlanceLine);
                } else if (position % 3 == 1) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_box, ivGlanceSign);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg, ivGlanceBg);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_line, ivGlanceLine);
                } else if (position % 3 == 2) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_box, ivGlanceSign);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg, ivGlanceBg);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_line, ivGlanceLine);
                }
            } else {
                if (position % 3 == 0) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg, ivGlanceBg);
                } else if (position % 3 == 1) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg, ivGlanceBg);
                } else if (position % 3 == 2) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg, ivGlanceBg);
                }
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_box, ivGlanceSign);
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_line, ivGlanceLine);
            }
            // The argument order fixes the params indices read in onUpdateView: 0 name, 1 price, 2
            // sign, 3 background, 4 line.
            view.setTag(new ViewHolder(tvPackageName, tvPrice, ivGlanceSign, ivGlanceBg, ivGlanceLine));
            return view;
        }

        @Override
        public void onUpdateView(Context context, int position, View view, Object data) {
            // Relies on the ViewHolder tag that onCreateView sets on every view it creates.
            View[] params = ((ViewHolder) view.getTag()).getParams();
            FlowBuy entity = (FlowBuy) data;

            TextView tvPackageName = (TextView) params[0];
            String packageName = entity.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                Matcher matcher = pattern.matcher(packageName);
                if (matcher.find()) {
                    tvPackageName.setText(matcher.group());
                }
            }

            TextView tvPrice = (TextView) params[1];
            tvPrice.setText(String.format(getResources().getString(R.string.roadlens_flow_buy_price), entity.price));

            ImageView ivGlanceSign = (ImageView) params[2];
            ImageView ivGlanceBg = (ImageView) params[3];
            ImageView ivGlanceLine = (ImageView) params[4];

            // Same selection and position % 3 rules as onCreateView, so a recycled view's images
            // match its new position and the current pick.
            if (mPosition == position) {
                if (position % 3 == 0) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_box, ivGlanceSign);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg, ivGlanceBg);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_line, ivGlanceLine);
                } else if (position % 3 == 1) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_box, ivGlanceSign);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg, ivGlanceBg);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_line, ivGlanceLine);
                } else if (position % 3 == 2) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_box, ivGlanceSign);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg, ivGlanceBg);
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_line, ivGlanceLine);
                }
            } else {
                if (position % 3 == 0) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg, ivGlanceBg);
                } else if (position % 3 == 1) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg, ivGlanceBg);
                } else if (position % 3 == 2) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg, ivGlanceBg);
                }
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_box, ivGlanceSign);
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_line, ivGlanceLine);
            }
        }
    }

    @Override
    protected void onRefresh(String refreshType, Bundle bundle) {
        super.onRefresh(refreshType, bundle);
        // TYPE_BUY is sent by the payment fragment after a successful payment, so a completed
        // purchase closes the whole screen.
        if (refreshType.equals("TYPE_BUY")) {
            getActivity().finish();
        }
    }

    @Override
    protected String[] getRefreshTypes() {
        // TYPE_BUY is the only type that onRefresh acts on.
        String[] types = { "TYPE_BUY" };
        return types;
    }
}
