/*
 * Routes a service request, named by an id string, to the wallpaper engine as an action map and
 * returns its reply. A lazily created singleton serves every caller.
 */
package com.fenrovel.jni;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.wallpaper.ActionParcelCreator;
import app.wallpaper.EngineHolder;
import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.LogTag;

public class C2JavaFacade {

    private static Logger log = LoggerFactory.getLogger(C2JavaFacade.class);

    private static C2JavaFacade instance = null;

    private C2JavaFacade() {

    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized C2JavaFacade getInstance() {
        if (null == instance) {
            instance = new C2JavaFacade();
        }
        return instance;
    }

    /**
     * The id becomes the map's event. A null action gets a fresh map, and an IActionMap has its
     * event overwritten. The ad-next id or any other action type gets null. Any Throwable is
     * logged and null is returned, since responseAction is only set after dispatch returns.
     */
    public IAction calljavaService(String serviceID, IAction action) {
        log.info("calljavaService[begin][key={}]", serviceID);
        IAction responseAction = null;

        try {

            if ("wallpaper.ad.next".equals(serviceID)) {

                log.error(LogTag.beibei, "calljavaService[end][not support]");
                responseAction = null;
            } else if (action == null) {

                IActionMap actionMap = ActionParcelCreator.createActionMap();
                actionMap.setEvent(serviceID);
                responseAction = doCallJavaService(actionMap);
                log.info("calljavaService[end][action=null]");

            } else if (action instanceof IActionMap) {

                ((IActionMap) action).setEvent(serviceID);
                responseAction = doCallJavaService((IActionMap) action);
                log.info("calljavaService[end]");

            } else {

                log.error(LogTag.beibei, "calljavaService[end][not support]");
                responseAction = null;

            }

        } catch (Throwable t) {
            log.error(LogTag.beibei, t);
        }

        return responseAction;
    }

    private final IAction doCallJavaService(IActionMap actionMap) {
        log.info("docallJavaService");
        return EngineHolder.getEngine().dispatchAction(actionMap);
    }

}
