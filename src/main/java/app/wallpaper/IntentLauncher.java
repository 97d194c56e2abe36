/*
 * Starts activities and services and sends broadcasts through a Context, logging any exception
 * instead of throwing. Activity starts pin the intent to this app's package and add an
 * "intent_check" extra only when setPackage is true, so startActivityQuiet passes the intent
 * unchanged. Service starts always pin the package. Service starts and broadcasts add the extra to
 * any non-null intent, and broadcasts are never pinned. The Default methods use the application
 * context from ModuleSwitch. Failure shows only as false, a null ComponentName, or nothing for
 * broadcasts.
 */
package app.wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class IntentLauncher {

    private static Logger logger = LoggerFactory.getLogger(IntentLauncher.class);

    public static boolean startActivityDefault(Intent intent) {
        return startActivity(ModuleSwitch.getAppContext(), intent);
    }

    public static boolean startActivityQuiet(Intent intent) {
        return startActivityInternal(ModuleSwitch.getAppContext(), intent, false);
    }

    public static boolean startActivity(Context context, Intent intent) {
        return startActivityInternal(context, intent, true);
    }

    /**
     * A null intent skips both the package and the extra and goes straight to tryStartActivity.
     */
    private static boolean startActivityInternal(Context context, Intent intent, boolean setPackage) {
        if (setPackage && intent != null) {
            intent.setPackage(context.getPackageName());
            intent.putExtra("intent_check", "wallpaperapp");
        }
        return !tryStartActivity(context, intent) ? false : true;
    }

    /**
     * Any exception from startActivity, such as ActivityNotFoundException or SecurityException, is
     * logged and turned into false.
     */
    private static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            logger.error(LogTag.nibaogang, ex);
            return false;
        }
    }

    public static ComponentName startServiceDefault(Intent intent) {
        return startService(ModuleSwitch.getAppContext(), intent);
    }

    public static ComponentName startService(Context context, Intent intent) {
        return startServiceInternal(context, intent, true);
    }

    /**
     * The intent must be non-null when setPackage is true, because setPackage is called on it
     * before the null check.
     */
    private static ComponentName startServiceInternal(Context context, Intent intent, boolean setPackage) {
        ComponentName componentName = null;
        if (setPackage) {
            intent.setPackage(context.getPackageName());
        }
        if (intent != null) {
            intent.putExtra("intent_check", "wallpaperapp");
        }
        try {
            // null comes back both when this call throws and when Context.startService itself
            // returns null.
            componentName = context.startService(intent);
        } catch (Exception ex) {
            logger.error(LogTag.nibaogang, ex);
        }
        return componentName;
    }

    public static void sendBroadcastDefault(Intent intent) {
        sendBroadcast(ModuleSwitch.getAppContext(), intent);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        // Broadcasts always pass false, so they reach any matching receiver but still carry the
        // check extra.
        sendBroadcastInternal(context, intent, false);
    }

    private static void sendBroadcastInternal(Context context, Intent intent, boolean setPackage) {
        if (setPackage) {
            intent.setPackage(context.getPackageName());
        }
        if (intent != null) {
            intent.putExtra("intent_check", "wallpaperapp");
        }
        try {
            context.sendBroadcast(intent);
        } catch (Exception ex) {
            LoggerFactory.getLogger(IntentLauncher.class).error(LogTag.nibaogang, "sendBroadcast error={} ", ex);
        }
    }
}
