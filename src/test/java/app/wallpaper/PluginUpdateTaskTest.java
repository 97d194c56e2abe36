/*
 * Checks that the plug-in update task queries the updater only on a Wi-Fi connection, sends the
 * app's version code as the shell version, picks its callback kind from that version, and waits
 * for the answer before returning. Each run fakes the active network and the package version
 * through Robolectric shadows. It then puts a recording subclass of the updater into
 * ModuleSwitch's static field and runs the task on its own thread. The field is cleared after
 * every test.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdateTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Entries are added off the test thread, since the task runs on an executor, so a synchronized
     * list is used.
     */
    private final List<String> seen = new Vector<String>();

    @After
    public void dropUpdater() {
        // Clears the static field so the recording updater does not carry over into later tests.
        ReflectionHelpers.setStaticField(ModuleSwitch.class, "updater", null);
    }

    /** Runs the task on the given network and shell version, with the real updater noting what it sees. */
    private void run(int network, int shellVersion) throws Exception {
        // Makes a connected network of the given type, TYPE_WIFI or TYPE_MOBILE, the active one.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
        // The Wi-Fi test expects version 150 to select NewQueryCallback and 120 to select
        // OldQueryCallback.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = shellVersion;
        ReflectionHelpers.setStaticField(ModuleSwitch.class, "updater", new PluginUpdater() {
            @Override
            public boolean toQuery(QueryRequest request, QueryCallback callback) {
                // Records the request before delegating, e.g. "150 NewQueryCallback".
                seen.add(request.getShellVersion() + " " + callback.getClass().getSimpleName());
                // Wraps the task's callback so the answered plug-in list is recorded and then
                // forwarded, which lets the task's wait end.
                return super.toQuery(request, (answered, plugins) -> {
                    seen.add(plugins.toString());
                    callback.onQueryResult(answered, plugins);
                });
            }
        });
        // run returns only once the answer has arrived.
        Executors.newSingleThreadExecutor().submit(() -> new PluginUpdateTask().run(app)).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void onWifiTheUpdaterIsAskedWithTheShellVersionAndItsAnswerIsAwaited() throws Exception {
        run(ConnectivityManager.TYPE_WIFI, 150);
        // The shell's document and main_lib kinds are not built into this app: they are plug-ins.
        assertEquals("[150 NewQueryCallback, [document, main_lib]]", seen.toString());
        // Empties the record so the second run's entries are compared on their own.
        seen.clear();
        run(ConnectivityManager.TYPE_WIFI, 120);
        assertEquals("[120 OldQueryCallback, [document, main_lib]]", seen.toString());
    }

    @Test
    public void offWifiNothingIsAsked() throws Exception {
        run(ConnectivityManager.TYPE_MOBILE, 150);
        // On mobile the task never reaches toQuery, so nothing at all is recorded.
        assertEquals(0, seen.size());
    }
}
