/*
 * Commands to queue a Runnable, set a named parameter and place a render object.
 */
package app.wallpaper;

public interface RenderCommands {
	public void queueEvent(Runnable r);

	public void setParameter(String box, String value);

	void setDisplayArea(String renderObjName, String type, int x, int y, int width, int height);
}
