package evvirel.commons.ui;

/**
 * What a BaseTaskLoader delivers: the data, or the exception the load ended with, and whether the
 * load was an update of an earlier result.
 */
public class LoaderResult<T> {

	public final T data;
	public final Exception exception;
	public final boolean isUpdate;

	public LoaderResult(T data, Exception exception, boolean isUpdate) {
		this.data = data;
		this.exception = exception;
		this.isUpdate = isUpdate;
	}
}
