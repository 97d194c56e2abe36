package app.wallpaper;

public enum ActionType {

	empty(LogTag.beibei, DeliveryMode.PUSH), engine_function(
			LogTag.beibei), music(LogTag.beibei, DeliveryMode.PUSH), recorder(
			LogTag.beibei, DeliveryMode.PUSH), wallpaper(LogTag.beibei), wallpaper_diy(
			LogTag.beibei), push(LogTag.beibei), full_screen(
			LogTag.beibei), persist(LogTag.beibei), send_and_load(
			LogTag.beibei), message(LogTag.beibei), lua_ua(LogTag.beibei), lua_stat(
			LogTag.beibei), lua_notify_show(LogTag.beibei,
			DeliveryMode.PUSH), lua_image_folder(LogTag.beibei), lock_screen(
			LogTag.beibei), on_key_down(LogTag.beibei), phone_system_event(
			LogTag.beibei), viberate(LogTag.beibei), wallpaper_update(
			LogTag.beibei), battery_change(LogTag.beibei), sprint(
			LogTag.beibei), blow(LogTag.beibei), open_edittext(
			LogTag.beibei), voice_recognition(
			LogTag.beibei), share_link_to_wx(LogTag.beibei), wallpaper_preview(
			LogTag.beibei), ripple_launcher(LogTag.liujianghui), configuration_change(
			LogTag.liujianghui), flash_props_show(LogTag.liujianghui);

	private DeliveryMode mode;

	private ActionType(LogTag owner) {
		this(owner, DeliveryMode.GET);
	}

	private ActionType(LogTag logOwner, DeliveryMode mode) {
		this.mode = mode;
	}

	public static ActionType fromName(String name) {
		try {
			return valueOf(name);
		} catch (Exception e) {
			return empty;
		}
	}

}
