package app.wallpaper;

public enum ActionType {

	empty(LogOwner.beibei, DeliveryMode.PUSH), engine_function(
			LogOwner.beibei), music(LogOwner.beibei, DeliveryMode.PUSH), recorder(
			LogOwner.beibei, DeliveryMode.PUSH), wallpaper(LogOwner.beibei), wallpaper_diy(
			LogOwner.beibei), push(LogOwner.beibei), full_screen(
			LogOwner.beibei), persist(LogOwner.beibei), send_and_load(
			LogOwner.beibei), message(LogOwner.beibei), lua_ua(LogOwner.beibei), lua_stat(
			LogOwner.beibei), lua_notify_show(LogOwner.beibei,
			DeliveryMode.PUSH), lua_image_folder(LogOwner.beibei), lock_screen(
			LogOwner.beibei), on_key_down(LogOwner.beibei), phone_system_event(
			LogOwner.beibei), viberate(LogOwner.beibei), wallpaper_update(
			LogOwner.beibei), battery_change(LogOwner.beibei), sprint(
			LogOwner.beibei), blow(LogOwner.beibei), open_edittext(
			LogOwner.beibei), voice_recognition(
			LogOwner.beibei), share_link_to_wx(LogOwner.beibei), wallpaper_preview(
			LogOwner.beibei), ripple_launcher(LogOwner.liujianghui), configuration_change(
			LogOwner.liujianghui), flash_props_show(LogOwner.liujianghui);

	private DeliveryMode mode;

	private ActionType(LogOwner owner) {
		this(owner, DeliveryMode.GET);
	}

	private ActionType(LogOwner logOwner, DeliveryMode mode) {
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
