/*
 * Tracks the wallpaper's horizontal scroll offset and turns it into a pixel position only while a
 * shared static flag is set and the engine is portrait. bindEngine must run first for
 * updatePosition to read the engine's pending offset through reflection; until then,
 * updatePosition uses the last value given to setOffset.
 */
package app.wallpaper;

import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Field;

/**
 * Offset values come from onOffsetsChanged or from the engine's pending x offset; doSetPosition
 * combines them into a pixel position.
 */
public class WallpaperPositionTracker implements WallpaperEngineController{
    private Logger logger = LoggerFactory.getLogger(WallpaperPositionTracker.class);
    private int pageWidth;
    private boolean needsReset = false;
    private float offset = 0f;
    private float offsetStep = 0f;
    private int pageOffset = 0;
    /**
     * Static, so shared by all trackers; while it is false, doSetPosition only clears needsReset
     * and returns false.
     */
    private static boolean positionReady = false;
    private Field pendingOffsetField = null;
    private WallpaperService.Engine engine = null;

    public WallpaperPositionTracker(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    private boolean doSetPosition() {
        boolean result = false;
        if (!positionReady) {
            logger.debug("doSetPosition() 4");
            if (needsReset) {
                needsReset = false;
                logger.debug("doSetPosition() 5");
            }
        } else {
            if (!ModuleSwitch.getWallpaperController().getWallpaperEngine().isPortrait()) {
                logger.debug("doSetPosition() 7");
            } else {
                // Worked case: offset 0.5 with pageWidth 720 and pageOffset 0 gives -(int)360.0 =
                // -360; the cast truncates toward zero.
                int position = -(int)(offset * pageWidth);
                position += pageOffset;
                logger.debug("doSetPosition() 6 = {}", position);
                result = true;
            }

        }
        return result;
    }

    @Override
    public void setOffset(float xOffset) {
        this.offset = xOffset;
    }

    @Override
    public void setOffsetStep(float xOffsetStep) {
        this.offsetStep = xOffsetStep;
    }

    @Override

    public void updatePosition() {
        try {
            if (pendingOffsetField != null) {
                // The value read from the bound engine replaces any offset from setOffset; if the
                // read throws, the error is logged and no position is computed.
                offset = pendingOffsetField.getFloat(engine);
            }
            doSetPosition();
        } catch (Exception e) {
            logger.error(LogTag.zhangbo, "", e);
        }
    }


    @Override
    public void bindEngine(WallpaperService.Engine engine) {
        logger.debug("onCreateEngine()");
        // A failure before the field is found leaves it null and the engine unbound, so
        // updatePosition falls back to the offset from setOffset.
        try {
            // the engine's pending x offset is read through reflection
            pendingOffsetField = WallpaperService.Engine.class.getDeclaredField("mPendingXOffset");
            pendingOffsetField.setAccessible(true);
            this.engine = engine;
        } catch (SecurityException e) {
            logger.error(LogTag.zhangbo, "", e);
        } catch (NoSuchFieldException e) {
            logger.error(LogTag.zhangbo, "", e);
        } catch (Exception e) {
            logger.error(LogTag.zhangbo, "", e);
        }

        if (pendingOffsetField == null) {
            logger.error(LogTag.zhangbo, "reflection error!");
        }
    }

}
