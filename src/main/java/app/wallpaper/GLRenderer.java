/*
 * Adapts the renderer base class to the engine's frame and surface lifecycle. Each frame first
 * drains the engine's texture and action queues. After a frame completes, a pending show request
 * is sent once as a map action carrying the resource path. Surface creation is held back until
 * onSurfaceChanged supplies the size, and the engine's pending command is applied before surface
 * init and on every size change.
 */
package app.wallpaper;

import com.fenrovel.jni.C2JavaFacade;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.render.lib.SelrorixRenderRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer extends SelrorixRenderRenderer {
	final RenderEngine host;
	/**
	 * Set by onSurfaceCreated and cleared once the deferred base onSurfaceCreated has run.
	 */
	private boolean surfaceReady = false;

	protected GLRenderer(RenderEngine renderEngine) {
		host = renderEngine;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		host.textures.drainEvents();
		host.actions.drainEvents();
		super.onDrawFrame(gl);
	}

	@Override
	public void onDrawFrameComplete() {
		super.onDrawFrameComplete();
		if (host.pendingShow) {
			if (host.resPath != null) {
				IActionMap map = ActionParcelCreator.createActionMap();
				map.setEvent(ActionType.lua_notify_show.name());
				map.setAction("onShow");
				map.put(
						"res_path",
						ActionParcelCreator
								.createStringAction(host.resPath));
				C2JavaFacade.getInstance().calljavaService(
						ActionType.lua_notify_show.name(), map);
				host.logger.info("onDrawFrameComplete[onShow][mResPath={}]",
						host.resPath);
			}
			// Cleared even without a resource path, so that request never sends a notification
			// later.
			host.pendingShow = false;
		}
	}

	@Override
	public void onSurfaceInit(GL10 gl10, EGLConfig eglconfig) {
		applyCommand(host.pendingCommand);
		super.onSurfaceInit(gl10, eglconfig);
	}

	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig eglconfig) {
		host.logger.info("onSurfaceCreated");
		surfaceReady = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl10, int width, int height) {
		host.logger.info("onSurfaceChanged[begin]");
		setSurfaceSize(width, height);
		applyCommand(host.pendingCommand);
		// A pending surface creation is completed here once the size is known
		if (surfaceReady) {
			// The base callbacks here receive null GL and config arguments.
			super.onSurfaceCreated(null, null);
			surfaceReady = false;
		} else {
			super.onSurfaceChanged(null, width, height);
		}
		host.sizeApplied = true;
		host.logger.info("onSurfaceChanged[end]");
	}
}
