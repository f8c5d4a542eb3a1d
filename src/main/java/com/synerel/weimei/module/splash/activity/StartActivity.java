/*
 * Shows the splash screen, then uses timed handler messages to send the user onward. initListener
 * queues INTRODUCE after 2000 ms. Its handler checks the first-open flag kept by StartManager,
 * shows an intro image for another 2000 ms on a first launch, and goes straight to EXIT otherwise.
 * EXIT opens the age survey on a first launch, clearing the flag, or the article screen on later
 * launches, then finishes this activity.
 */
package com.synerel.weimei.module.splash.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.synerel.weimei.R;
import com.synerel.weimei.common.base.WMBaseActivity;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.splash.control.StartManager;
import com.synerel.weimei.module.statistics.Start;
import com.synerel.weimei.module.survey.activity.SurveyAgeActivity;

/**
 * 启动页
 */
public class StartActivity extends WMBaseActivity {

	private ImageView mSplashImageView;

	public static final int INTRODUCE = 1; // 进行活动介绍页
	public static final int EXIT = 2; // 退出闪屏

	@Override
	public int getLayoutResId() {
		return R.layout.start_activity;
	}

	@Override
	public void initView(View view) {
		mSplashImageView = (ImageView) findViewById(R.id.iv_splash);

		Crashlytics.start(this);
	}

	@Override
	public void initListener() {
		// Starts the timeline: a first launch stays about 4 s (2 s splash, 2 s intro) before
		// leaving, and later launches leave after about 2 s.
		handler.sendEmptyMessageDelayed(INTRODUCE, 2000);
	}

	StartManager manager = null;

	@Override
	public void initData(View view, Bundle savedInstanceState) {
		manager = StartManager.getInstance();

		new Start().startApp(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public Handler provideActivityHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case INTRODUCE:
					// Reads manager, so initData must have run before this message is handled.
					if (manager.getFirstOpenApp()) {
						mSplashImageView.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.introdoction));
						handler.sendEmptyMessageDelayed(EXIT, 2000);
					} else {
						handler.sendEmptyMessage(EXIT);
					}

					break;
				case EXIT:
					if (manager.getFirstOpenApp()) {
						// The flag is cleared only here, just before leaving, so a launch
						// abandoned during the intro still counts as a first launch next time.
						manager.setFirstOpenApp();
						startActivity(SurveyAgeActivity.class);

					} else {
						startActivity(ArticleActivity.class);
					}

					overridePendingTransition(R.anim.activity_fade_in_anim,
							R.anim.none_anim_400);
					finish();
					break;
				default:
					break;
				}
			}
		};
	}
}
