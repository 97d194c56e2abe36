/*
 * Scores each EGL config that matches a fixed color and renderable-type spec and returns the
 * highest-scoring one that has a depth buffer. chooseConfig gathers the matching configs and logs
 * their count. chooseBestConfig then ranks them with computeWeight against the requested channel
 * sizes, adding credit for a stencil buffer and for sample buffers.
 */
package app.wallpaper;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private static Logger logger = LoggerFactory.getLogger(ConfigChooser.class);
    private static int renderableType = 4;
    private int[] configSpec;
    /**
     * Scratch array reused by every getConfigAttrib call to receive one attribute value.
     */
    private int[] valueBuffer = new int[1];
    private int alphaSize;
    private int blueSize;
    private int greenSize;
    private int redSize;

    public ConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        this.redSize = redSize;
        this.greenSize = greenSize;
        this.blueSize = blueSize;
        this.alphaSize = alphaSize;
        // The spec asks only for color sizes and the renderable type; depth is checked later in
        // chooseBestConfig.
        this.configSpec = new int[]{EGL10.EGL_RED_SIZE, this.redSize, EGL10.EGL_GREEN_SIZE, this.greenSize, EGL10.EGL_BLUE_SIZE, this.blueSize, EGL10.EGL_ALPHA_SIZE, this.alphaSize, EGL10.EGL_RENDERABLE_TYPE, renderableType, EGL10.EGL_NONE};
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] num_config = new int[1];
        // The first call only counts matches; the second fills the sized array.
        egl.eglChooseConfig(display, this.configSpec, null, 0, num_config);
        int numConfigs = num_config[0];
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfigs];
        egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, num_config);
        logConfigs(egl, display, configs);
        return chooseBestConfig(egl, display, configs);
    }

    // Scores how close a value is to the target; exceeding it costs less than falling short
    private float computeWeight(float value, float targetValue, float maxDiff) {
        // With maxDiff 8 and target 8, value 8 scores 1.0, value 10 scores 0.75 - 0.05 = 0.7, and
        // value 5 scores 0.625 - 0.1 = 0.525.
        float weight = (maxDiff - Math.abs(value - targetValue)) / maxDiff;
        return value > targetValue ? (float) (weight - 0.05) : value < targetValue ? (float) (weight - 0.1) : weight;
    }

    private EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        EGLConfig currentConfig = null;
        // Starting at zero means a config is kept only if its total weight is positive.
        float bestWeight = 0.0f;
        int currentIndex = 0;
        int index = 0;
        int length = configs.length;
        for (int i = 0; i < length; i++) {
            EGLConfig config = configs[i];
            int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            int samples = getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0);
            int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
            int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            // Each of the four channels scores at most 1.0, so an exact 8/8/8/8 match against an
            // 8/8/8/8 request sums to 4.0.
            float thisWeight = computeWeight(r, this.redSize, 8.0f) + 0.0f + computeWeight(g, this.greenSize, 8.0f) + computeWeight(b, this.blueSize, 8.0f) + computeWeight(a, this.alphaSize, 8.0f);
            if (s > 0) {
                thisWeight = (float) (thisWeight + 0.1);
            }
            // Sample buffers are compared with target 1 and range 1: a value of 1 adds 1.0, and 0
            // adds -0.1.
            thisWeight = thisWeight + computeWeight(samples, 1.0f, 1.0f);
            // The strict comparison keeps the earliest config among equal weights, and configs
            // without a depth buffer are never chosen.
            if (thisWeight > bestWeight && d > 0) {
                bestWeight = thisWeight;
                currentIndex = index;
                currentConfig = config;
            }
            index++;
        }
        // Null goes back to the caller when no config qualified.
        if (currentConfig == null) {
            logger.debug(LogTag.beibei, "EGLConfig not found");
        } else {
            logger.verbose("weight " + bestWeight + " index " + currentIndex);
        }
        return currentConfig;
    }

    private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        // Falls back to defaultValue when the query fails.
        if (egl.eglGetConfigAttrib(display, config, attribute, this.valueBuffer)) {
            return this.valueBuffer[0];
        }
        return defaultValue;
    }

    private void logConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        int numConfigs = configs.length;
        logger.error(String.format("%d configurations", numConfigs));
        for (int i = 0; i < numConfigs; i++) {
            logger.error(String.format("Configuration %d:\n", i));
            logConfig(egl, display, configs[i]);
        }
    }

    private void logConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
    }
}
