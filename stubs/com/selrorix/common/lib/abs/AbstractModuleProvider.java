// Stand-in for the maker's module framework (not available): the base of every module. Built by
// ModuleSwitch for an enabled kind, it gets the app context, a create/stop lifecycle and the sync
// channel that carries an operation to the module of a kind in whichever process holds it.
package com.selrorix.common.lib.abs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.wallpaper.ModuleKind;
import app.wallpaper.SyncType;

public abstract class AbstractModuleProvider {
    private static final String ACTION_SYNC_MODULE = "com.selrorix.action.SYNC_MODULE";

    private Context context;
    private boolean created;

    public abstract ModuleKind moduleName();

    public void attach(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (moduleName().name().equals(intent.getStringExtra("sync_target"))) {
                    receiveSyncModule(intent, intent.getStringExtra("sync_from"),
                            intent.getStringExtra("sync_operation"));
                }
            }
        }, new IntentFilter(ACTION_SYNC_MODULE));
        if (isAutoCreate()) {
            createModule();
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isAutoCreate() {
        return true;
    }

    public final synchronized void createModule() {
        if (!created) {
            created = true;
            onCreate();
        }
    }

    public final synchronized void destroyModule() {
        if (created) {
            created = false;
            onStop();
        }
    }

    protected void onCreate() {
    }

    protected void onStop() {
    }

    /** Runs an operation that another module sent with sendSyncModule. */
    public void receiveSyncModule(Intent intent, String fromModuleKind, String operation) {
    }

    /** Sends an operation (with the intent's extras) to the module named by target. */
    public void sendSyncModule(Intent intent, SyncType type, String target, String operation) {
        Intent sync = intent == null ? new Intent() : new Intent(intent);
        sync.setAction(ACTION_SYNC_MODULE);
        sync.setPackage(context.getPackageName());
        sync.putExtra("sync_type", type.name());
        sync.putExtra("sync_target", target);
        sync.putExtra("sync_from", moduleName().name());
        sync.putExtra("sync_operation", operation);
        context.sendBroadcast(sync);
    }
}
