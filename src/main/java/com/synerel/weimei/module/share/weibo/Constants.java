/*
 * Holds the app key, redirect address and comma-separated permission scope that WBShare passes to
 * WeiboAuth when it starts authorization.
 */
package com.synerel.weimei.module.share.weibo;

public interface Constants {


    String APP_KEY      = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://m.shop.example";

	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
}
