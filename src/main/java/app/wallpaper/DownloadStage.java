/*
 * Download milestones, each fixed to a percentage: 35, 40 and 50.
 */
package app.wallpaper;

public enum DownloadStage {
	DOWNLOADED(35),
	INSTALLED(40),
	OPENED(50);
	
	private DownloadStage(int percent){
		this.percent = percent;
	}
	private final int percent;
	
	public int getPercent() {
		return percent;
	}
	
}
