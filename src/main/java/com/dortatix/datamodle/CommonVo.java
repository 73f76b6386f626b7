/*
 * Plain holder of five string fields (version code, path, description, resource type and an
 * importance value), with an empty constructor, a full constructor, getters and setters, and a
 * toString that prints all five.
 */
package com.dortatix.datamodle;

/**
 * @Description 通用类型
 *
 */
public class CommonVo {
	/**
	 * 版本号
	 */
	private String VersionCode;
	/**
	 * 路径地址
	 */
	private String Path;
	/**
	 * 描述文本
	 */
	private String Description;
	/**
	 * 资源类型
	 */
	private String ResourceType;
	/**
	 * 是否重要
	 */
	private String Important;
	public CommonVo() {
		super();
	}
	/**
	 * Arguments map in order to VersionCode, Path, Description, ResourceType and Important. Every
	 * value, Important included, is stored as a string with no parsing or checks, so null is
	 * accepted.
	 */
	public CommonVo(String versionCode, String path, String description,
			String resourceType, String important) {
		super();
		VersionCode = versionCode;
		Path = path;
		Description = description;
		ResourceType = resourceType;
		Important = important;
	}
	public String getVersionCode() {
		return VersionCode;
	}
	public void setVersionCode(String versionCode) {
		VersionCode = versionCode;
	}
	public String getPath() {
		return Path;
	}
	public void setPath(String path) {
		Path = path;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getResourceType() {
		return ResourceType;
	}
	public void setResourceType(String resourceType) {
		ResourceType = resourceType;
	}
	public String getImportant() {
		return Important;
	}
	public void setImportant(String important) {
		Important = important;
	}
	@Override
	public String toString() {
		return "CommonVo [VersionCode=" + VersionCode + ", Path=" + Path
				+ ", Description=" + Description + ", ResourceType="
				+ ResourceType + ", Important=" + Important + "]";
	}
	
}
