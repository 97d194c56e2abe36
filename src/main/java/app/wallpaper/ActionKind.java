package app.wallpaper;

enum ActionKind {
	empty, phone_call, sms, camera, apk, url, youtube, google_play, load_test_case, simcard, emergency_call, time_format, screen_shot, userid, lua_error, sms_unread, call_missed, get_owner_info;

	public static ActionKind fromName(String name) {
		try {
			return valueOf(name);

		} catch (Exception e) {

		}
		return empty;
	}
}
