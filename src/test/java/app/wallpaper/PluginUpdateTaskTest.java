package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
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
    /** The real updater, also noting each query and answer. */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    private final PluginUpdater updater = new PluginUpdater() {
        @Override
        public boolean toQuery(QueryRequest request, final QueryCallback callback) {
            seen.add("query " + request.getShellVersion() + " " + callback.getClass().getSimpleName());
            return super.toQuery(request, new QueryCallback() {
                @Override
                public void onQueryResult(QueryRequest answered, List<String> plugins) {
                    seen.add("answer " + plugins);
                    callback.onQueryResult(answered, plugins);
                }
            });
        }
    };

    @After
    public void dropUpdater() {
        ReflectionHelpers.setStaticField(ModuleSwitch.class, "updater", null);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void shellVersion(int version) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = version;
    }

    private void runTask() throws Exception {
        ReflectionHelpers.setStaticField(ModuleSwitch.class, "updater", updater);
        // run blocks until the answer arrives, so it gets its own thread and a deadline.
        Future<?> done = Executors.newSingleThreadExecutor().submit(() -> new PluginUpdateTask().run(app));
        done.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void onWifiTheUpdaterIsAskedWithTheShellVersionAndTheTaskWaitsForTheAnswer() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        shellVersion(150);
        runTask();
        assertEquals("query 150 NewQueryCallback", seen.get(0));
        // The shell enables document and main_lib, which this app can't build: they are plug-ins.
        assertEquals("answer [document, main_lib]", seen.get(1));

        seen.clear();
        shellVersion(120);
        runTask();
        assertEquals("query 120 OldQueryCallback", seen.get(0));
        assertEquals(2, seen.size());
    }

    @Test
    public void offWifiNothingIsAsked() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        shellVersion(150);
        runTask();
        assertTrue(seen.isEmpty());
    }
}
