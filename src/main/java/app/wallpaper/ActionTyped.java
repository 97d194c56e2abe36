package app.wallpaper;

public abstract interface ActionTyped {

	public abstract ActionType getType();

}
