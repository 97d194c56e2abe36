package app.wallpaper;

/**
 * Throws until LockScreenEngine.create has run; the cast holds because create only stores a
 * LockScreenEngine.
 */
public class EngineHolder {
    public static LockScreenEngine getEngine(){
        return (LockScreenEngine)LockScreenEngine.getInstance();
    }
}
