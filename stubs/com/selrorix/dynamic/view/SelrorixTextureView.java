// Stand-in for the maker's dynamic-view library (not available): the engine's view over a
// TextureView, for partners that can't stack a SurfaceView.
package com.selrorix.dynamic.view;

import android.content.Context;
import android.os.Build;
import android.view.TextureView;

import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;

public class SelrorixTextureView extends TextureView implements ISelrorixDynamicView {

    public SelrorixTextureView(Context context) {
        super(context);
    }

    /** TextureView came with Android 4.0 (API 14). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
