package app.wallpaper;

public abstract interface BatteryChangeListener {

	public abstract void switchOn();

	public abstract void switchOff();

	public abstract void pause();

	public abstract void resume();

}
