// Plain stand-in for the operation (ad) SDK's loader (SDK not available). No operation dex can be
// had here: loadDex only logs the request, and there is never a partner.
package org.apache.http.entity.sdk;

import android.content.Context;
import android.util.Log;

public class LoadPyramidney {
    private static LoadPyramidney instance;

    public static synchronized LoadPyramidney getInstance(Context context) {
        if (instance == null) {
            instance = new LoadPyramidney();
        }
        return instance;
    }

    public void loadDex(IOperationCallback callback, int flags) {
        Log.i("LoadPyramidney", "loadDex callback=" + callback + " flags=" + flags + ": no operation dex");
    }

    /** The partner of a loaded operation dex; none is ever loaded here. */
    public IOperationPartner getPartner() {
        return null;
    }
}
