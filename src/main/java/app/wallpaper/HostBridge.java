/*
 * A unit that is attached to a Context and handles Bundles. It exposes extras, a TimingTag, an
 * interval and timeout in milliseconds, a priority and an enabled flag.
 */
package app.wallpaper;

import android.content.Context;
import android.os.Bundle;

import com.selrorix.framework.provider.intf.IProguardInitMethod;

public interface HostBridge extends IProguardInitMethod {

    Bundle getExtras();

    long getIntervalMillis();

    TimingTag getTag();

    long getTimeoutMillis();

    void attach(Context context);

    void handle(Bundle bundle);

    int getPriority();

    boolean isEnabled();
}
