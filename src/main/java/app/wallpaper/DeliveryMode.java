package app.wallpaper;

public enum DeliveryMode {
	PUSH, GET;
}
