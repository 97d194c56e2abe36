/*
 * Kill factor whose kill callbacks do nothing; its one effect is to block self-kill when an
 * operation partner exists and asks for it.
 */
package com.fenrovel.component.suicide;

import app.wallpaper.ModuleSwitch;
import app.wallpaper.PlaybackController;

import org.apache.http.entity.sdk.IOperationPartner;

class BlockKillFactor implements PlaybackController {
    @Override
    public void kill() {

    }

    @Override
    public void killGracefully() {

    }

    @Override
    public boolean blockKill() {
        IOperationPartner partner = ModuleSwitch.getOperationManager().getPartner();
        return partner != null ? partner.blockKill() : false;
    }
}
