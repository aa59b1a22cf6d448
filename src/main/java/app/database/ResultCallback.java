package app.database;

/**
 * A callback for one typed result of a database task.
 */
public abstract class ResultCallback<T> extends BaseCallback<T> {
}
