/*
 * Plain data holder that Gson fills from JSON, each field taking the key named in its
 * @SerializedName annotation; cadence, version_operator and version_value are read as integers and
 * every other key as text.
 */
package com.talleza.utilities.popupmanager.util;

import com.google.gson.annotations.SerializedName;

public class PopUpMessage {
	@SerializedName("title")
	public String title;
	@SerializedName("message")
	public String message;
	@SerializedName("ok_button")
	public String ok_button;
	@SerializedName("cancel_button")
	public String cancel_button;
	@SerializedName("special_button")
	public String special_button;
	@SerializedName("special_button_label")
	public String special_button_label;
	@SerializedName("download_title")
	public String download_title;
	/**
	 * A JSON object without this key leaves the field at 0, because Gson builds the object through
	 * its default constructor and leaves absent int fields at their Java default.
	 */
	@SerializedName("cadence")
	public int cadence;
	@SerializedName("url")
	public String url;
	@SerializedName("browser")
	public String browser;
	@SerializedName("version_operator")
	public int version_operator;
	@SerializedName("version_value")
	public int version_value;
}
