package evvirel.commons.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that runs loadInBackgroundImpl on a worker thread and delivers its data or its
 * exception as a LoaderResult. It keeps the last result for a restarted screen, loads again on a
 * content change (isUpdate is then true), and hands data it no longer holds to onReleaseData.
 */
public abstract class BaseTaskLoader<T> extends AsyncTaskLoader<LoaderResult<T>> {

	private LoaderResult<T> mResult;

	public BaseTaskLoader(Context context) {
		super(context);
	}

	protected abstract T loadInBackgroundImpl(boolean isUpdate) throws Exception;

	protected abstract void onReleaseData(T data);

	@Override
	public LoaderResult<T> loadInBackground() {
		boolean isUpdate = mResult != null;
		try {
			return new LoaderResult<T>(loadInBackgroundImpl(isUpdate), null, isUpdate);
		} catch (Exception e) {
			return new LoaderResult<T>(null, e, isUpdate);
		}
	}

	@Override
	public void deliverResult(LoaderResult<T> result) {
		if (isReset()) {
			release(result);
			return;
		}
		LoaderResult<T> old = mResult;
		mResult = result;
		if (isStarted()) {
			super.deliverResult(result);
		}
		if (old != null && old != result && (result == null || old.data != result.data)) {
			release(old);
		}
	}

	@Override
	public void onCanceled(LoaderResult<T> result) {
		release(result);
	}

	@Override
	protected void onStartLoading() {
		if (mResult != null) {
			deliverResult(mResult);
		}
		if (takeContentChanged() || mResult == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		release(mResult);
		mResult = null;
	}

	/** Loads again now (pull to refresh); the result comes back as an update. */
	public void forceRefresh() {
		forceLoad();
	}

	private void release(LoaderResult<T> result) {
		if (result != null && result.data != null) {
			onReleaseData(result.data);
		}
	}
}
