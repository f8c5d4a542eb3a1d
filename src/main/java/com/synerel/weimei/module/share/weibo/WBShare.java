/*
 * Posts text with an image to Weibo using a stored OAuth token, or starts single sign-on
 * authorization when the stored token is not valid. The context must be an Activity, because both
 * the authorization path and the success path cast it. The host must forward activity results to
 * onActivityResult so the SSO handler can finish. A successful authorization only saves the token
 * and shows a message, so the post happens on the next share call. Upload results reach mListener,
 * which dismisses the progress dialog and, on success, closes the activity and broadcasts
 * "Share_Success" locally.
 */
package com.synerel.weimei.module.share.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.synerel.weimei.utils.DialogUtil;

public class WBShare {

	ProgressDialog mProgressDialog;
	private SsoHandler mSsoHandler;
	private WeiboAuth mWeiboAuth;
	private Oauth2AccessToken mAccessToken;
    private StatusesAPI mStatusesAPI;
	private Context mContext;
	
	public WBShare(Context context) {
		mContext = context;
		// Reads the saved token once; a token later saved by AuthListener replaces this field
		// directly, so the next share call uses it.
		mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
	}
	
	public void share(String description, Bitmap bitmap) {
		
		if (mAccessToken.isSessionValid()) {
			mProgressDialog = DialogUtil.getProgressDialog(mContext, "分享中...");
			mStatusesAPI = new StatusesAPI(mAccessToken);
			mStatusesAPI.upload(description, bitmap, null, null, mListener);
		} else {
			mWeiboAuth = new WeiboAuth(mContext, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
			mSsoHandler = new SsoHandler((Activity) mContext, mWeiboAuth);
			mSsoHandler.authorize(new AuthListener());
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null until share has taken the authorization branch, so results that arrive earlier are
		// ignored.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {

			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(mContext, "哎呀，授权失败了，请重新再试一次！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(mContext, "取消授权",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(mContext,
					"哎呀，授权失败了，请重新再试一次！",
					Toast.LENGTH_LONG).show();
		}

	}
	
	 private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
        	
    		if (mProgressDialog != null) {
    			mProgressDialog.dismiss();
    		}
        	
            if (!TextUtils.isEmpty(response)) {
                // Only a response that starts with a created_at object field counts as success;
                // any other non-empty text is shown raw, and an empty response only closes the
                // dialog.
                if (response.startsWith("{\"created_at\"")) {

                    Status.parse(response);
                    Toast.makeText(mContext, "分享成功！",
                            Toast.LENGTH_SHORT).show();
					((Activity) mContext).finish();
					Intent intent = new Intent("Share_Success");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else {
                    Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                }
            }
        }
        
        @Override
        public void onWeiboException(WeiboException e) {
        	
    		if (mProgressDialog != null) {
    			mProgressDialog.dismiss();
    		}
        	
			Toast.makeText(mContext,
					"哎呀，分享失败了，请重新再试一次！",
					Toast.LENGTH_LONG).show();
        }
    };
}
