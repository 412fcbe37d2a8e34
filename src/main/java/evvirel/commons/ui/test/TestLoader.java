package evvirel.commons.ui.test;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseTaskLoader;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.recyclerview.RecyclerDataHolder;

/**
 * The test screen's loader: numbered rows, a page of PAGE_SIZE per load, PAGES pages in all. A refresh starts again
 * at the first page; a page load appends the next one.
 */
public class TestLoader extends BaseTaskLoader<List<RecyclerDataHolder>> {

	private static final int PAGE_SIZE = 20, PAGES = 3;

	private final List<RecyclerDataHolder> mRows = new ArrayList<RecyclerDataHolder>();
	private volatile boolean mLoading, mRefreshing;

	public TestLoader(Context context) {
		super(context);
	}

	@Override
	protected void onForceLoad() {
		mLoading = true;
		super.onForceLoad();
	}

	@Override
	protected List<RecyclerDataHolder> loadInBackgroundImpl(boolean isUpdate) throws Exception {
		synchronized (mRows) {
			if (mRefreshing) {
				mRows.clear();
			}
			int first = mRows.size();
			for (int i = first; i < first + PAGE_SIZE; i++) {
				mRows.add(new RecyclerDataHolder(i + 1) {
					@Override
					public View onCreateView(Context context, int position, Object data) {
						TextView text = new TextView(context);
						onUpdateView(context, position, text, data);
						return text;
					}

					@Override
					public void onUpdateView(Context context, int position, View view, Object data) {
						((TextView) view).setText("Item " + data);
					}
				});
			}
			return new ArrayList<RecyclerDataHolder>(mRows);
		}
	}

	@Override
	public void deliverResult(LoaderResult<List<RecyclerDataHolder>> result) {
		mLoading = false;
		mRefreshing = false;
		super.deliverResult(result);
	}

	@Override
	protected void onReleaseData(List<RecyclerDataHolder> data) {
	}

	/** Loads the first page again. */
	@Override
	public void forceRefresh() {
		mRefreshing = true;
		super.forceRefresh();
	}

	/** Loads the next page. */
	public void forcePageLoad() {
		forceLoad();
	}

	public boolean isLoading() {
		return mLoading;
	}

	/** A refresh has been asked for and its rows have not come yet. */
	public boolean isRefreshing() {
		return mRefreshing;
	}

	public boolean isLoadedAll() {
		synchronized (mRows) {
			return mRows.size() >= PAGE_SIZE * PAGES;
		}
	}
}
