/*
 * Constants naming the database tables; SqliteSchemaHandler.getTable returns one of them to
 * identify a handler's table.
 */
package app.wallpaper;

public enum TableName {
    content,
    feedback,
    push_message,
    theme,
    wallpaper,
    wallpaper_resource,
    selrorix_seq,
    wallpapertag,
    downloadtask,
    district,
	download_info,
	download_file_list,
	myletterconversationdatabase,
	myletterdatabase,
	myrelativecomment,
    useraccount,
    wallpaper_daily,
    wallpaper_review,
    magazine_label,
    magazine_content,
    magazine_source,
    magazine_source_type;
}
