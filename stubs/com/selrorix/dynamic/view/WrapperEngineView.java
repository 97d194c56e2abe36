// Stand-in for the maker's dynamic-view library (not available): the engine's SurfaceView. Its
// surface and touches go to the render engine it is given; a Lua error reported by the renderer is
// kept until the next resource resets the view.
package com.selrorix.dynamic.view;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;

import app.wallpaper.RenderCallbacks;

public class WrapperEngineView extends SurfaceView implements ISelrorixDynamicView {
    private static final String TAG = "WrapperEngineView";
    private String luaError;

    public WrapperEngineView(Context context) {
        super(context);
    }

    public void setRenderEngine(RenderCallbacks renderEngine) {
        getHolder().addCallback(renderEngine);
        setOnTouchListener(renderEngine);
    }

    public void setZOrder(boolean onTop, boolean mediaOverlay) {
        setZOrderOnTop(onTop);
        setZOrderMediaOverlay(mediaOverlay);
    }

    public void onLuaError(String message) {
        Log.w(TAG, "onLuaError " + message);
        luaError = message;
    }

    public void resetView() {
        if (luaError != null) {
            Log.i(TAG, "resetView clears " + luaError);
        }
        luaError = null;
    }
}
