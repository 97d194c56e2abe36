package common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;

/**
 * The plain engine FenrovelLiveWallpaper falls back on: it draws one bitmap over the whole
 * surface, scaled to cover it and centred, whenever the surface changes or becomes visible.
 */
public class WallpaperEngine extends WallpaperService.Engine {
    private final Logger logger = LoggerFactory.getLogger(WallpaperEngine.class);
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public WallpaperEngine(WallpaperService service, Bitmap bitmap) {
        service.super();
        this.bitmap = bitmap;
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        draw(holder);
    }

    @Override
    public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
        super.onSurfaceRedrawNeeded(holder);
        draw(holder);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            draw(getSurfaceHolder());
        }
    }

    private void draw(SurfaceHolder holder) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.BLACK);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, coverSource(canvas.getWidth(), canvas.getHeight()),
                        new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
            }
        } catch (Exception e) {
            logger.warn("draw failed {}", e.toString());
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /** The centred part of the bitmap that has the surface's shape. */
    private Rect coverSource(int width, int height) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if ((long) bw * height > (long) bh * width) {
            int w = (int) ((long) bh * width / height);
            return new Rect((bw - w) / 2, 0, (bw + w) / 2, bh);
        }
        int h = (int) ((long) bw * height / width);
        return new Rect(0, (bh - h) / 2, bw, (bh + h) / 2);
    }
}
