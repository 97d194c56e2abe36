// Stand-in for the maker's module framework (not available): the work of a broadcast receiver.
package com.selrorix.common.lib.abs;

import android.content.Context;
import android.content.Intent;

public abstract class AbstractBroadcastReceiverHandler {
    public abstract void doReceive(Context context, Intent intent);
}
