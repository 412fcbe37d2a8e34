/*
 * Sets up a test screen in which a RecyclerView is fed by loader 0, a TestLoader, and a
 * SwipyRefreshLayout drives it. A pull at the top forces a full refresh, and a pull at the bottom
 * asks for the next page until the loader reports everything loaded. The loader callbacks swap the
 * adapter's data, then either jump to the top after a refresh or follow the list end when the user
 * was already at the bottom. Loader callbacks and the swipe listener share the refresher, adapter
 * and layout manager captured as final locals.
 */
package evvirel.commons.ui.test;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.apai.xfinder4personal.R;
import com.umeng.message.PushAgent;

import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericAppCompatActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.recyclerview.RecyclerAdapter;
import evvirel.commons.ui.recyclerview.RecyclerDataHolder;
import evvirel.commons.ui.swipyrefresh.SwipyRefreshLayout;
import evvirel.commons.ui.swipyrefresh.SwipyRefreshLayoutDirection;

public class TestActivity extends GenericAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.array.my_item);
        // Enables the push agent and records the app start before any views are touched.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        Toolbar tb = (Toolbar) findViewById(zxc.com.gkdvr.R.id.action_mode_close_button);
        tb.setNavigationIcon(2130837566);
        tb.setSubtitle("测试界面");
        setSupportActionBar(tb);
        final SwipyRefreshLayout refresher = (SwipyRefreshLayout) findViewById(R.id.addText);
        final RecyclerView recycler = (RecyclerView) findViewById(R.id.add_address);
        final RecyclerAdapter adapter = new RecyclerAdapter(this);
        recycler.setAdapter(adapter);
        // The spinner is switched on immediately so it shows while loader 0 does its first load.
        refresher.setRefreshing(true);
        refresher.post(new Runnable() {
            @Override
            public void run() {
                // This runs after the view is posted, so turning refreshing off and on again
                // reapplies the spinner once the layout is in place.
                if (refresher.isRefreshing()) {
                    refresher.setRefreshing(false);
                    refresher.setRefreshing(true);
                }
                // The listener is attached only inside the posted runnable, so swipes made before
                // it runs get no callback.
                refresher.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            // Id 0 must match the id passed to initLoader below, and the cast
                            // assumes onCreateLoader returned a TestLoader.
                            TestLoader loader = (TestLoader) getSupportLoaderManager().<LoaderResult<List<RecyclerDataHolder>>>getLoader(0);
                            loader.forceRefresh();
                        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            TestLoader loader = (TestLoader) getSupportLoaderManager().<LoaderResult<List<RecyclerDataHolder>>>getLoader(0);
                            // A bottom pull while a load is in flight is ignored and the spinner
                            // is left to the load callbacks. If every page is already loaded, the
                            // spinner is simply stopped.
                            if (!loader.isLoading()) { //未处于加载状态
                                if (loader.isLoadedAll()) { //已加载完毕
                                    refresher.setRefreshing(false);
                                } else {
                                    loader.forcePageLoad();
                                }
                            }
                        }
                    }
                });
            }
        });
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        recycler.setLayoutManager(llm);

        // Registers loader 0 with callbacks that split each LoaderResult into success and failure.
        getSupportLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<List<RecyclerDataHolder>>() {

            @Override
            public Loader<LoaderResult<List<RecyclerDataHolder>>> onCreateLoader(int id, Bundle args) {
                return new TestLoader(TestActivity.this);
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<List<RecyclerDataHolder>>> loader, List<RecyclerDataHolder> data, boolean isRefreshing) {
                // The spinner stays on while the loader still reports a refresh in progress.
                if (!((TestLoader) loader).isRefreshing()) {
                    refresher.setRefreshing(false);
                }
                // The position and count are captured before setDataHolders replaces the data, to
                // tell whether the user was at the end. For example, with 20 old items and item 19
                // visible, the list scrolls to 20, the first newly loaded item.
                int lastVisiblePosition = llm.findLastVisibleItemPosition();
                int oldItemCount = llm.getItemCount();
                adapter.setDataHolders(data);
                if (isRefreshing) {
                    // After a top refresh the list glides back to the first item.
                    recycler.smoothScrollToPosition(0);
                } else {
                    if (lastVisiblePosition == oldItemCount - 1) {
                        recycler.scrollToPosition(oldItemCount);
                    }
                }
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<List<RecyclerDataHolder>>> loader, Exception exception, boolean isRefreshing) {
                // A failure only stops the spinner, again unless a refresh is still running. The
                // adapter keeps its current data.
                if (!((TestLoader) loader).isRefreshing()) {
                    refresher.setRefreshing(false);
                }
            }
        });
    }

}
