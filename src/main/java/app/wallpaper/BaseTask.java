package app.wallpaper;

import android.content.Context;

/**
 * A piece of background work of one TaskType, run with the app's context.
 */
public abstract class BaseTask {

    public abstract void run(Context context);

    public abstract TaskType getType();
}
