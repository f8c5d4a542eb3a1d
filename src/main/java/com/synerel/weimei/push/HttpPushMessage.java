/*
 * Carries one push message as read from the server: its push and group ids, title, content, a
 * custom property string, and color strings for title, content and background, readable only
 * through getters.
 */
package com.synerel.weimei.push;

/**
 * 推送消息
 */
public class HttpPushMessage {

	private String push_id;
	private String group_id;
	private String title;
	private String content;
	private String custom_property;
	private String title_color;
	private String content_color;
	private String bg_color;

	public String getPush_id() {
		return push_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustom_property() {
		return custom_property;
	}

	public String getTitle_color() {
		return title_color;
	}

	public String getContent_color() {
		return content_color;
	}

	public String getBg_color() {
		return bg_color;
	}

	@Override
	public String toString() {
		// The three color fields are left out, so a logged message shows only its ids, text and
		// custom property.
		return "HttpPushMessage [push_id=" + push_id + ", group_id=" + group_id + ", title=" + title
				+ ", content=" + content + ", custom_property=" + custom_property + "]";
	}
}
