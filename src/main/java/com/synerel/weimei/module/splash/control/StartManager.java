/*
 * Keeps a single instance that reads and clears launch flags through SharedUtil and asks the
 * server whether a newer app version exists. checkAppVersion records whether a "no update" toast
 * is wanted, builds the request from the version name and network type, and sends it with this
 * object as listener. onSuccess parses the reply and, on the manager's handler, either shows the
 * toast or shows an update dialog over the top activity. The toastFlag field carries the caller's
 * choice from the request to its reply.
 */
package com.synerel.weimei.module.splash.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.synerel.base.common.activity.ActivityControl;
import com.synerel.base.common.manager.BaseManager;
import com.synerel.base.network.HttpRes;
import com.synerel.base.network.json.GsonHelper;
import com.synerel.base.network.json.JsonParser;
import com.synerel.base.taskcenter.async.HttpHandler;
import com.synerel.base.taskcenter.entity.ReqBean;
import com.synerel.base.utils.LogUtils;
import com.synerel.base.utils.ToastUtils;
import com.synerel.weimei.R;
import com.synerel.weimei.common.WMApplication;
import com.synerel.weimei.module.splash.dao.request.AppVersionRequest;
import com.synerel.weimei.module.splash.dao.response.AppVersion;
import com.synerel.weimei.module.splash.dao.shared.SharedUtil;
import com.synerel.weimei.utils.DialogUtil;
import com.synerel.weimei.utils.HttpUtil;
import com.synerel.weimei.utils.Utils;

import java.util.Map;

public class StartManager extends BaseManager {

	private static StartManager instance = null;
	private String className;
	private boolean toastFlag = false;

	private StartManager(Context context, Handler handler) {
		super(context, handler);

	}

	public void setClassName() {

	}

	/**
	 * Built lazily with the application context and a Handler bound to the looper of the thread
	 * making the first call, which is where later posted toasts and dialogs run.
	 */
	public static synchronized StartManager getInstance() {
		if (null == instance) {
			instance = new StartManager(WMApplication.getAppContext(),
					new Handler());
		}
		return instance;

	}

	// 获得第一次是否打开app
	public boolean getFirstOpenApp() {

		return SharedUtil.getFirstOpenApp(getApplicationContext());
	}

	// 设置非第一次打开app
	public void setFirstOpenApp() {
		SharedUtil.setFirstOpenApp(getApplicationContext(), false);
	}

	public void setHaveShowNew() {
		SharedUtil.setHaveShowNew(getApplicationContext(), false);
	}

	public boolean shouldShowWhatsNew() {

		return SharedUtil.shouldShowNew(getApplicationContext());
	}

	// 检查app是否有新版本
	public void checkAppVersion(boolean toastFlag) {
		// Stored on the shared instance and read in onSuccess, so a second call made before the
		// first reply arrives replaces it.
		this.toastFlag = toastFlag;
		String appVersion = Utils.getVersionName(appContext);
		String netCondition = "";

		// Network states 2, 3 and 4 map to a label, and any other state leaves the label as the
		// empty string.
		if (Utils.getNetworkState(appContext) == 2) {
			netCondition = "2G";

		} else if (Utils.getNetworkState(appContext) == 3) {
			netCondition = "3G";
		} else if (Utils.getNetworkState(appContext) == 4) {
			netCondition = "WIFI";
		}

		Map<String, String> map = new AppVersionRequest().getAppVersionParams(
				appVersion, netCondition);

		HttpHandler.sendRequest(HttpUtil.URL_HEADER, HttpUtil.GET_APP_VERSION, map, this);

	}

	@Override
	public void onSuccess(Object obj, ReqBean reqMode) {
		HttpRes entity = (HttpRes) obj;
		switch (reqMode.getReqMode()) {
		case HttpUtil.GET_APP_VERSION:
			final String json = GsonHelper.getJson(entity);
			final AppVersion appVersion = JsonParser.parseJson(json,
					AppVersion.class);
			LogUtils.i(this.getClass(), "appVersion json:" + json);
			// A missing reply or a blank version_code means there is no newer version, and the
			// toast appears only for callers that passed true.
			if (appVersion == null
					|| TextUtils.isEmpty(appVersion.getVersion_code())) {

				// 显示没有新版本
				LogUtils.i(this.getClass(), "appVersion show toast !!");
				if (toastFlag) {
					handler.post(new Runnable() {
						@Override
						public void run() {

							ToastUtils.showLongToast(appContext,
									R.string.app_version_prompt);
						}
					});
				}

			} else {

				// Posted so the dialog is built on the handler's thread; the top activity is
				// looked up when the runnable runs, not when the reply arrives.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Context topActivity = ActivityControl.getInstance()
								.getTopActivity();

						Dialog appUpdateDialog = DialogUtil.getPromptDialog(
								topActivity,
								R.string.dialog_prompt,
								R.string.new_version_prompt,

								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Opens the download address with ACTION_VIEW from the
										// current top activity, and any failure, such as no app
										// able to handle the address, is only printed.
										try {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											Uri content_url = Uri
													.parse(appVersion
															.getDownload_address());
											intent.setData(content_url);
											ActivityControl.getInstance()
													.getTopActivity()
													.startActivity(intent);

										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								},

								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						appUpdateDialog.show();

					}
				});

			}
			break;
		}

	}

	@Override
	public void onError(Object obj, ReqBean reqMode) {

	}

}
