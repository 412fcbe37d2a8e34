package evvirel.commons.util;

import android.os.AsyncTask;

/**
 * A background task run by execute(...) or on an executor of the caller's choice
 * (executeOnExecutor); its state is getStatus().
 */
public abstract class OptionalExecutorTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
