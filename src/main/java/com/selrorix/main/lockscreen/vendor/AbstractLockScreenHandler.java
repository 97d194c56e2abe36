package com.selrorix.main.lockscreen.vendor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Telephony;
import android.view.KeyEvent;

import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.module.ILockScreenHandlerFor3Part;

import app.wallpaper.ActionParcelCreator;
import app.wallpaper.ActionType;
import app.wallpaper.LogTag;
import app.wallpaper.Logger;
import app.wallpaper.LoggerFactory;
import app.wallpaper.ModuleSwitch;

/**
 * The part every vendor handler shares: key events go on to the renderer, and the missed-call and
 * unread-SMS counts are read from the phone's call log and SMS inbox.
 */
public abstract class AbstractLockScreenHandler implements ILockScreenHandlerFor3Part {
	private Logger logger = LoggerFactory.getLogger(AbstractLockScreenHandler.class);

	/**
	 * The key goes to the renderer as an on_key_down action with its key code; the host keeps
	 * dispatching the event.
	 */
	@Override
	public boolean onKeyDown(KeyEvent event) {
		logger.debug("onKeyDown event = {}", event);
		IActionMap map = ActionParcelCreator.createActionMap();
		map.setEvent(ActionType.on_key_down.name());
		map.put("key_code", ActionParcelCreator.createIntegerAction(event.getKeyCode()));
		ModuleSwitch.getLockScreenModule().forwardAction(map);
		return false;
	}

	@Override
	public int getMissCallCount() {
		return count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
				new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"});
	}

	@Override
	public int getUnreadSmsCount() {
		return count(Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.READ + " = ?", new String[] {"0"});
	}

	private int count(Uri uri, String selection, String[] args) {
		int count = 0;
		Cursor cursor = null;
		try {
			ContentResolver resolver = ModuleSwitch.getContext().getContentResolver();
			cursor = resolver.query(uri, null, selection, args, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			logger.error(LogTag.liujianghui, "count failed uri = {}", uri, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		logger.debug("count uri = {} count = {}", uri, count);
		return count;
	}
}
