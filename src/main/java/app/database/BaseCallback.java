/*
 * Abstract receiver for the outcome of a database task: a subclass supplies onResult and onError,
 * and the handler on the main looper is shared by every instance so a result can be posted to the
 * main thread.
 */
package app.database;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the result of a database task. Results are posted through handler, which runs on the
 * main looper whichever thread created the callback; errors arrive on the worker thread.
 */
public abstract class BaseCallback<T> {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onResult(T result);

    public abstract void onError(Exception error);
}
