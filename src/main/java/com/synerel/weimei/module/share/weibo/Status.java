package com.synerel.weimei.module.share.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A posted Weibo status, read from the API's JSON answer.
 */
public class Status {

	public String created_at;
	public String id;
	public String text;
	public String original_pic;

	/**
	 * Returns null when the answer is not a JSON object.
	 */
	public static Status parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			Status status = new Status();
			status.created_at = json.optString("created_at");
			status.id = json.optString("id");
			status.text = json.optString("text");
			status.original_pic = json.optString("original_pic");
			return status;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
