/*
 * Collects free-text feedback and, when the submit icon is tapped, passes it to a FeedBackControl
 * created in initData.
 */
package com.synerel.weimei.module.article.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.synerel.base.utils.ToastUtils;
import com.synerel.weimei.R;
import com.synerel.weimei.common.base.WMBaseActivity;
import com.synerel.weimei.module.article.control.FeedBackControl;

/**
 * 意见反馈
 */
public class FeedBackActivity extends WMBaseActivity {

    private EditText description_ET;
    
    private ImageView mBackView;
    private ImageView mSubmitView;
    
    private FeedBackControl control;

    @Override
    public int getLayoutResId() {
        return R.layout.feedback_activity;
    }

    @Override
    public void initView(View view) {
        mBackView = (ImageView) findViewById(R.id.back_iv);
        mSubmitView = (ImageView) findViewById(R.id.submit_iv);
        description_ET = (EditText) findViewById(R.id.description_et);
    }

    @Override
    public void initListener() {
        bindClickListener(R.id.back_iv);
        bindClickListener(R.id.submit_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_iv:
            finish();
            break;
        case R.id.submit_iv:
            String content = description_ET.getText().toString();
            // Empty input is ignored silently.
            if(content.length() == 0) {
                return;
            }
            // Text of 200 characters or more is refused with a toast, so only 1 to 199 characters
            // are sent.
            if(content.length() >= 200) {
                ToastUtils.showLongToast(appContext, handler, R.string.about_feedback_character_limit);
            } else {
                control.sendFeedBack(content);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public Handler provideActivityHandler() {
        return null;
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        // onClick uses control, so it must exist before the submit icon can be tapped.
        control = new FeedBackControl();
    }
}
