package com.dortatix.datamodle;

/**
 * One product comment as the server sends it; field names are the JSON keys.
 */
public class CommentVO {

	/** Comment text */
	private String Content;
	/** Author name */
	private String Name;
	/** Comment time */
	private String Time;
	/** Rating, a decimal integer */
	private String Rating;
	public String getContent() {
		return Content;
	}
	public String getName() {
		return Name;
	}
	public String getTime() {
		return Time;
	}
	public String getRating() {
		return Rating;
	}
}
