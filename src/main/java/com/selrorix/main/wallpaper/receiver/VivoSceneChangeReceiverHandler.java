/*
 * Handles a broadcast passed to the doReceive hook of its base class by writing one debug log
 * line; it reads neither the context nor the intent.
 */
package com.selrorix.main.wallpaper.receiver;

import android.content.Context;
import android.content.Intent;

import com.selrorix.common.lib.abs.AbstractBroadcastReceiverHandler;

import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;

public class VivoSceneChangeReceiverHandler extends AbstractBroadcastReceiverHandler
{
    private static Logger log = LoggerFactory.getLogger(VivoSceneChangeReceiverHandler.class);

    @Override public void doReceive(Context context, Intent intent)
    {
        log.debug("handleIntent");
    }
}
