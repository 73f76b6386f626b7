package com.dortatix.datamodle;

/**
 * One home page advert as the server sends it; field names are the JSON keys.
 */
public class HomeVo {

	/** Advert id */
	private String AdID;
	/** Advert name */
	private String Name;
	/** Advert image URL */
	private String Image;
	public String getAdID() {
		return AdID;
	}
	public String getName() {
		return Name;
	}
	public String getImage() {
		return Image;
	}
}
