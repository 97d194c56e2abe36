package app.wallpaper;

/**
 * wallpaper makes get_status report "out" and sends process_state wallpaper. lockScreen_magazine
 * also adds the isMagazine flag.
 */
public enum ResState {
	wallpaper,
	lockScreen,
	lockScreen_magazine,
}
