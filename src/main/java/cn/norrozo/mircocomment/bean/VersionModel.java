/*
 * Serializable value of an app version: numeric code, display name, url and description, exposed
 * only through getters. VersionResult pairs one such version with an integer result.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;

public class VersionModel implements Serializable {
	/**
	 * 版本实体
	 */
	private static final long serialVersionUID = 1L;

	private int versionCode;

	private String versionName;

	private String url;

	private String description;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public static class VersionResult {
		public int result;
		public VersionModel version;
	}
}
