package app.wallpaper;

public class StatisticData extends BaseData {

  @DataField(name = "ua_time")
	private String ua_time;

  @DataField(name = "action")
	private String action;

  @DataField(name = "id")
	private String id;

  @DataField(name = "value")
	private String value;

  @DataField(name = "event")
	private String event;

  @DataField(name = "soft_version")
  private String soft_version;

	@Override
	public DataType getDataType() {
		return DataType.statistic_item_data;
	}
}
