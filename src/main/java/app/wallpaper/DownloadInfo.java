/*
 * A download record handled through BaseData, with each field mapped to a column by its DbField
 * name and getDataType tagging it as download_data. Two fields hold FileInfo objects, one for the
 * downloaded file and one for its logo. Every other field, including ids, version code and flags,
 * is kept as a string.
 */
package app.wallpaper;

public class DownloadInfo extends BaseData {

	@DbField(name = "downloadFile")
	private FileInfo downloadFile;

	@DbField(name = "logoFile")
	private FileInfo logoFile;

	@DbField(name = "id")
	private String id;

	@DbField(name = "name")
	private String name;

	@DbField(name = "intro")
	private String intro;

	@DbField(name = "package_name")
	private String package_name;

	@DbField(name = "version_code")
	private String version_code;

	/**
	 * This flag, like show_detail_page and auto_open, is a String, not a boolean.
	 */
	@DbField(name = "auto_download")
	private String auto_download;

	@DbField(name = "advance_download_time")
	private String advance_download_time;

	@DbField(name = "show_detail_page")
	private String show_detail_page;

	@DbField(name = "detail_page_url")
	private String detail_page_url;

	@DbField(name = "auto_open")
	private String auto_open;

	@DbField(name = "market_list")
	private String market_list;

	@DbField(name = "market_default")
	private String market_default;
	
	@DbField(name = "from_id")
	private String from_id;
	
	@DbField(name = "from")
	private String from;
	
	@Override
	public DataType getDataType() {
		return DataType.download_data;
	}
}
