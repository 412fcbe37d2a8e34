/*
 * Base for list screens that fill a ListView one page at a time. A subclass calls initParams with
 * a title and an adapter; that wires up the list, the footer and the listeners, then makes the
 * first getList call, and the subclass's getList sends the request for pageNo. The network
 * callbacks uiSuccess, uiError, uiFailure and uiFinish update pageNo, pages and the footer. The
 * getNext flag stops a scroll from starting a second next-page request while one is pending.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.AbstractPathLikeListAdapter;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.OFNetMessage;

import java.util.List;

public abstract class AbstractPathLikeListActivity<T> extends BaseActivtiy {
    protected ListView mListview;
    protected AbstractPathLikeListAdapter<T> mAdapter;
    protected MyFootView mFootView;
    /**
     * pageNo is the zero-based page last asked for or received, and pages is the total page count
     * reported by the server.
     */
    protected int pageNo, pages;
    /**
     * getNext starts false, so scrolling loads nothing until the first request ends and uiFinish
     * sets it true.
     */
    protected boolean getNext;
    protected int leftActionbarWidth = 0;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_car_list);
    }

    /**
     * The left button's layout params are cast to RelativeLayout params, so that button must sit
     * in a RelativeLayout.
     */
    protected void initLeftArea(int resId) {
        leftActionbarWidth = getResources().getDimensionPixelSize(resId);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActionBar.getLeftBtn().getLayoutParams();
        layoutParams.width = leftActionbarWidth;
        mActionBar.getLeftBtn().setLayoutParams(layoutParams);
    }

    protected void initParams(int titleResId, AbstractPathLikeListAdapter<T> adapter) {
        setTitles(titleResId);
        mListview = (ListView) findViewById(R.id.listview);
        view = findViewById(R.id.view);
        mAdapter = adapter;
        mFootView = new MyFootView(this);
        mFootView.getRefreshButton().setOnClickListener(initRrefreshBtnListener());
        // The footer is not selectable, and it is added before setAdapter so the ListView wraps
        // the adapter with the footer.
        mListview.addFooterView(mFootView, null, false);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long listItemId) {
                onListItemClick(parent, view, position, listItemId);
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom is reached when the last visible row is the last row, footer
                // included: with first visible 10, 5 visible and 15 in total, and with pageNo 0,
                // pages 3 and getNext true, pageNo becomes 1 and getList runs.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    if (pageNo < pages - 1 && getNext) {
                        getNext = false;
                        pageNo++;
                        getList();
                    }
                }
            }
        });
        getList();    
    }
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long listItemId){
    }

    /**
     * Refresh asks again for the current pageNo and does not use the getNext gate.
     */
    protected View.OnClickListener initRrefreshBtnListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getList();
            }
        };
    }

    protected abstract void getList();

    /**
     * Page number and page count are taken from the response, not from the local counter. A page-0
     * reply replaces the list. With pageNo 2 and pages 3 the footer shows the all-loaded text, and
     * an empty page then overrides that with the no-data text.
     */
    public void uiSuccess(OFNetMessage netMessage, List<T> objects) {
        pageNo = netMessage.responsebean.pageNo;
        pages = netMessage.responsebean.pages;
        if (pageNo == 0) {
            mAdapter.getData().clear();
        }
        mAdapter.getData().addAll(objects);

        if (pageNo + 1 == pages) {
            mFootView.showGetOverText(getString(R.string.getalldata));
        }
        if (objects.isEmpty()) {
            mFootView.showGetOverText(getString(R.string.no_data));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void uiError(OFNetMessage netMessage) {
        // An error reply undoes the scroll's increment, so the same page is asked for again on the
        // next scroll. At page 0 there is nothing to undo.
        if (pageNo > 0) {
            pageNo--;
        }
        mFootView.showGetOverText(netMessage.responsebean.resultNote);

    }

    @Override
    public void uiFailure(OFNetMessage netMessage) {
        // A failed first page offers the refresh button; a failed later page rolls pageNo back and
        // shows the result note.
        if (pageNo == 0) {
            mFootView.showRefreshButton(netMessage.errors);
        } else {
            pageNo--;
            mFootView.showGetOverText(netMessage.responsebean.resultNote);
        }
    }

    @Override
    public void uiFinish(OFNetMessage responseMessage) {
        super.uiFinish(responseMessage);
        // Any finished request reopens the gate for scroll loading.
        getNext = true;
    }
}
