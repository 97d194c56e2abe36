// Stand-in for the maker's dynamic-view library (not available): the engine's view over a
// TextureView, for partners that can't stack a SurfaceView. The render engine takes a SurfaceHolder,
// so the view hands it its texture's surface through a small holder.
package com.selrorix.dynamic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;

import app.wallpaper.RenderCallbacks;

public class SelrorixTextureView extends TextureView implements ISelrorixDynamicView {

    public SelrorixTextureView(Context context) {
        super(context);
    }

    /** TextureView came with Android 4.0 (API 14). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    public void setRenderEngine(final RenderCallbacks renderEngine) {
        setOnTouchListener(renderEngine);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            private TextureHolder holder;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                holder = new TextureHolder(new Surface(texture), width, height);
                renderEngine.surfaceCreated(holder);
                renderEngine.surfaceChanged(holder, 0, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                holder.frame.set(0, 0, width, height);
                renderEngine.surfaceChanged(holder, 0, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                renderEngine.surfaceDestroyed(holder);
                holder.surface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    /** The texture's surface as a holder; the view, not the holder, reports its changes. */
    private static class TextureHolder implements SurfaceHolder {
        final Surface surface;
        final Rect frame;

        TextureHolder(Surface surface, int width, int height) {
            this.surface = surface;
            this.frame = new Rect(0, 0, width, height);
        }

        /**
         * Callbacks added here are dropped, unlike a SurfaceView's holder, which calls them as its
         * surface changes; the texture listener calls the render engine itself.
         */
        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        /**
         * Both lockCanvas forms give null here, where a SurfaceView's holder gives a canvas while
         * its surface is valid, so only the Surface can be drawn to.
         */
        public Canvas lockCanvas() {
            return null;
        }

        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        public void unlockCanvasAndPost(Canvas canvas) {
        }

        public Rect getSurfaceFrame() {
            return frame;
        }

        public Surface getSurface() {
            return surface;
        }
    }
}
