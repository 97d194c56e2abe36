package app.wallpaper;

public abstract interface ActionTypeList {

	public abstract ActionType[] getTypes();

}
