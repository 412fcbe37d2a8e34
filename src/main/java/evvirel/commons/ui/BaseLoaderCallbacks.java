package evvirel.commons.ui;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Splits a BaseTaskLoader's result into onLoadSuccess (its data) and onLoadFailure (its
 * exception); the flag tells whether the load updated an earlier result.
 */
public abstract class BaseLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<LoaderResult<T>> {

	protected abstract void onLoadSuccess(Loader<LoaderResult<T>> loader, T data, boolean isUpdate);

	protected abstract void onLoadFailure(Loader<LoaderResult<T>> loader, Exception exception, boolean isUpdate);

	@Override
	public void onLoadFinished(Loader<LoaderResult<T>> loader, LoaderResult<T> result) {
		if (result.exception != null) {
			onLoadFailure(loader, result.exception, result.isUpdate);
		} else {
			onLoadSuccess(loader, result.data, result.isUpdate);
		}
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<T>> loader) {
	}
}
