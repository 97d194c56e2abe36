/*
 * Connects the platform wallpaper engine to a shared set of render callbacks. Surface and
 * visibility callbacks run the platform's handling first and then the render callbacks, while
 * touch and offset callbacks go to the render callbacks only. On creation, a preview engine sends
 * a broadcast, and the engine decides whether to load the current wallpaper's resource from a
 * feature switch, preview mode and a one-time first-run flag.
 */
package app.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public abstract class BaseWallpaperEngine extends WallpaperService.Engine implements WallpaperEngineHolder {
    private final Logger logger = LoggerFactory.getLogger(BaseWallpaperEngine.class);
    /**
     * Looked up once per engine at construction; every surface, pause, resume, touch and viewport
     * call goes to this object.
     */
    private final RenderCallbacks renderer = ModuleSwitch.getRenderManager().getRenderCallbacks();

    public BaseWallpaperEngine(WallpaperService outer) {
        // A qualified super call is needed because Engine is an inner class of the service, which
        // ties this engine to that service instance.
        outer.super();
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        logger.info("{} onCreate", this);

        super.onCreate(surfaceHolder);
        if (isPreview()) {

            logger.debug("send wallpaper preview broadcast start");
            final Context context = ModuleSwitch.getContext();
            final Intent intent = new Intent("com.selrorix.intent.action.wallpaper.PREVIEW_START");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.sendBroadcast(intent);
            logger.debug("send wallpaper preview broadcast end");
        }
        boolean firstRun = false;
        // With the preview switch off, every engine loads the resource. With it on, a non-preview
        // engine always loads, and a preview engine loads only on the first run, clearing the flag
        // so later previews skip the load.
        if (!FeatureSwitch.wallpaper_preview.isEnabled()) {
            loadCurrentResource();
        } else {
            if (!isPreview()) {
                loadCurrentResource();
            } else {
                firstRun = PetSysStatusStore.getInstance().isFirstRun();
                if (firstRun) {
                    logger.debug("first run");
                    PetSysStatusStore.getInstance().clearFirstRun();
                    loadCurrentResource();
                }
            }
        }

    }

    public void loadCurrentResource() {
        ModuleSwitch.getWallpaperController().loadRes(WallpaperState.getCurrentId());
    }
    @Override
    public WallpaperService.Engine asEngine() {
        return this;
    }


    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        logger.info("onSurfaceCreated");
        super.onSurfaceCreated(holder);
        renderer.surfaceCreated(holder);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        renderer.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        logger.info("onSurfaceDestroyed");
        super.onSurfaceDestroyed(holder);
        renderer.surfaceDestroyed(holder);
    }

    @Override
    public void onDestroy() {
        logger.info("{} onDestroy", this);
        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        logger.debug("onVisibilityChanged visible={}", visible);
        super.onVisibilityChanged(visible);
        if (visible) {
            resumeEngine();
        } else {
            pauseEngine();
        }
    }

    public void pauseEngine() {
        logger.info("onPause");
        renderer.onPause(getSurfaceHolder());
    }

    public void resumeEngine() {
        logger.info("onResume");
        renderer.onResume(getSurfaceHolder());
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // The render callback receives no view, only the event.
        renderer.onTouch(null, event);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                                 float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        // Preview engines always get centred offsets of 0.5, whatever the platform reports; the
        // step and pixel values pass through unchanged.
        if (isPreview()) {
            xOffset = 0.5f;
            yOffset = 0.5f;
        }
        renderer.setViewport(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    }
}
