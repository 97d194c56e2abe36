package app.wallpaper;

/**
 * The constant name is sent to the renderer as res_type; loadRes always uses res_bundle.
 */
public enum ResType{
		
	image,
	xml,
	res_bundle,
}
