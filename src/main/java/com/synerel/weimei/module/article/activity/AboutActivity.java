/*
 * About screen showing the title, the app version label and rows for sharing the app, sending
 * feedback and checking for a new version. The class supplies WMBaseActivity's hooks for the
 * layout, view lookup, listeners and initial data. Clicks bound in initListener arrive in onClick.
 * A local broadcast receiver shows a dialog on Share_Success and is removed in onDestroy.
 */
package com.synerel.weimei.module.article.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.weimei.R;
import com.synerel.weimei.common.base.WMBaseActivity;
import com.synerel.weimei.common.view.CustomDialog;
import com.synerel.weimei.module.splash.control.StartManager;
import com.synerel.weimei.utils.Utils;

public class AboutActivity extends WMBaseActivity {

    TextView ver_TV;
    TextView title_TV;
    RelativeLayout recommend_RL;
    RelativeLayout check_version_RL;
    LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mReceiver;

    @Override
    public int getLayoutResId() {
        return R.layout.about_activity;
    }

    @Override
    public void initView(View v) {
        title_TV = (TextView) findViewById(R.id.title_tv);
        ver_TV = (TextView) findViewById(R.id.ver_tv);
    }

    @Override
    public void initListener() {
        bindClickListener(R.id.back_iv);
        bindClickListener(R.id.recommend_rl);
        bindClickListener(R.id.feedback_rl);
        bindClickListener(R.id.check_version_rl);
        // Registration happens here and is paired with the unregister call in onDestroy, so the
        // receiver does not outlive the activity.
        registerBroadcast();
    }

    @Override
    public void initData(View v, Bundle savedInstanceState) {
        title_TV.setText("关于唯美");
        // The version label is the default prefix string followed by the version name from Utils.
        ver_TV.setText(getString(R.string.about_version_default) + Utils.getVersionName(getApplicationContext()));
    }

    private void registerBroadcast() {
        IntentFilter shareFilter = new IntentFilter();
        // Only LocalBroadcastManager broadcasts with this action, sent within the app's own
        // process, reach the receiver.
        shareFilter.addAction("Share_Success");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again even though the filter already limits delivery to
                // Share_Success.
                if (intent.getAction().equals("Share_Success")) {
                    CustomDialog.showFly(AboutActivity.this);
                }
            }
        };

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(mReceiver, shareFilter);
    }

    @Override
    public Handler provideActivityHandler() {
        // No handler is provided for this screen.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_rl:
                CustomDialog.showAppShare(this);
                break;
            case R.id.feedback_rl:
                startActivity(FeedBackActivity.class);
                break;
            case R.id.check_version_rl:
                // The version check is delegated to the StartManager singleton.
                StartManager.getInstance().checkAppVersion(true);
                break;
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy; this removes the receiver registered in registerBroadcast.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }
}
