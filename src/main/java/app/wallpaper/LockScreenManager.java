/*
 * Drives a lock-screen view supplied by the lock-screen provider through its lifecycle. A single
 * lazily created instance loads a resource package, copies sound and vibration settings from the
 * unlock handler on resume, pauses and destroys rendering, and answers a preview-image request by
 * reading a bitmap out of the loaded resource zip. The stored resPath links loadRes to that
 * preview request, so loadRes must run first. Used and unused notices are sent as IPC bundles by
 * tasks handed to TaskExecutor.
 */
package app.wallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selrorix.plugin.module.IUnlockHandlerFor3Part;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LockScreenManager {

    Logger logger = LoggerFactory.getLogger(LockScreenManager.class);

    private String resPath;

    private static LockScreenManager instance = null;

    public static LockScreenManager getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new LockScreenManager();
        }
        return instance;
    }

    private LockScreenManager() {

    }

    public View getView() {
        logger.debug("onCreate begin");
        View view = ModuleSwitch.getLockScreenProvider().getView();
        // Detaching the view from any previous parent lets the caller add it to a new container
        // without an IllegalStateException.
        if (view != null && view.getParent() != null) {
            ViewGroup vg = (ViewGroup) view.getParent();
            vg.removeView(view);
        }
        logger.debug("onCreate end");
        return view;
    }

    public void loadRes(String resPath) {
        logger.debug("loadRes begin resPath = {}", resPath);
        // The path is stored before loading, so it is kept even when loading fails and a later
        // preview request still reads from it.
        this.resPath = resPath;
        try {
            ModuleSwitch.getLockScreenProvider().loadRes(resPath, null);
        } catch (Exception e) {
            logger.debug(LogTag.xushenglai, "loadRes failed !", e);
        }
        logger.debug("loadRes end");
    }

    private void refreshSound() {
        IUnlockHandlerFor3Part unlockHandler = ModuleSwitch.getPluginHost().getUnlockHandlerFor3Part();
        // With no unlock handler, the provider's sound setting is left unchanged.
        if (unlockHandler == null) {
            logger.debug(LogTag.xushenglai, "unlockHandler == null");
            return;
        }
        boolean isOn = unlockHandler.isSoundOn();
        logger.debug("refreshSoundFunction lock isSoundOn = {}", isOn);
        if (isOn) {
            ModuleSwitch.getLockScreenProvider().setSoundEnabled(true);
        } else {
            ModuleSwitch.getLockScreenProvider().setSoundEnabled(false);
        }
    }

    private void refreshVibrate() {
        IUnlockHandlerFor3Part unlockHandler = ModuleSwitch.getPluginHost().getUnlockHandlerFor3Part();
        if (unlockHandler == null) {
            logger.debug(LogTag.xushenglai, "unlockHandler == null");
            return;
        }
        boolean isOn = unlockHandler.isVibrateOn();
        logger.debug("refreshSoundFunction lock isVibrateOn = {}", isOn);
        if (isOn) {
            ModuleSwitch.getLockScreenProvider().setVibrateEnabled(true);
        } else {
            ModuleSwitch.getLockScreenProvider().setVibrateEnabled(false);
        }
    }

    public void onResume() {
        logger.debug("onResume begin");
        // Sound and vibration are refreshed before rendering resumes and before the shown notice
        // goes out.
        refreshSound();
        refreshVibrate();
        ModuleSwitch.getLockScreenProvider().resumeRender();
        ModuleSwitch.getLockScreenProvider().notifyShown();
        logger.debug("onResume end");
    }

    public void onPause() {
        logger.debug("onPause begin");
        ModuleSwitch.getLockScreenProvider().pauseRender();
        logger.debug("onPause end");
    }

    public void onDestroy() {
        logger.debug("onDestroy begin");
        ModuleSwitch.getLockScreenProvider().destroyRender();
        logger.debug("onDestroy end");
    }

    public Object handleCommonEvent(String key, Object... extras) {
        logger.debug("handleCommonEvent begin key = {}", key);
        Object result = null;
        if ("get_preview_image".equals(key)) {
            // A null or empty path throws instead of returning null; any other key returns null.
            if (!TextUtils.isEmpty(this.resPath)) {
                result = loadPreviewImage();
            }else{
                throw new RuntimeException("GET_PREVIEW_IMAGE currentZipPath is null!");
            }
        } else {
            logger.debug("handleCommonEvent end");
        }
        return result;
    }

    // Reads the preview bitmap stored in the resource zip
    private Bitmap loadPreviewImage() {
        ZipFile zf = null;
        String pictureName = "bg.default";
        Bitmap bitmap = null;
        try {
            // Any failure, including a missing bg.default entry, is logged and leaves bitmap null.
            zf = new ZipFile(new File(resPath));
            ZipEntry entry = zf.getEntry(pictureName);
            InputStream is = zf.getInputStream(entry);
            BitmapDrawable d = new BitmapDrawable(is);
            bitmap = d.getBitmap();
        } catch (Exception e) {
            logger.debug(LogTag.xushenglai, e);
        } finally {
            // The zip is closed on both success and failure.
            if (null != zf) {
                try {
                    zf.close();
                } catch (IOException e) {
                    logger.debug(LogTag.xushenglai, e);
                }
            }
        }
        return bitmap;
    }

    public void notifyUsed() {
        TaskExecutor.getInstance().execute(new LockUsedTask(this));
    }

    public void notifyUnused() {
        TaskExecutor.getInstance().execute(new LockUnusedTask(this));
    }
}
