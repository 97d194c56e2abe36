// Stand-in for the maker's dynamic-view library (not available): the view the engine hands to a
// partner (a vendor wallpaper or lock screen) that shows the engine inside its own window.
package com.selrorix.dynamic.engine.ext.engine;

import app.wallpaper.RenderCallbacks;

public interface ISelrorixDynamicView {
    /** The view's surface and touches go to the render engine. */
    void setRenderEngine(RenderCallbacks renderEngine);
}
