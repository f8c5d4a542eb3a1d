/*
 * Runs the skin-type step that follows the age step, using the same single-tap flow as
 * SurveyAgeActivity but with a two-stage entry animation and a stored jump task. initData builds
 * jumpRunnable, which retargets this screen's own launch intent to SurveyMainActivity and adds the
 * chosen skin. It then slides the top image in, and when that ends it reveals the option block and
 * slides its two columns in. onClick records the tapped label, logs an event and runs executeAnim,
 * whose zoom end posts jumpRunnable after 2000 ms. onDestroy removes that post if it is still
 * pending.
 */
package com.synerel.weimei.module.survey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.weimei.R;
import com.synerel.weimei.common.base.WMBaseActivity;
import com.synerel.weimei.module.statistics.Event;
import com.synerel.weimei.module.statistics.Page;

public class SurveySkinActivity extends WMBaseActivity {

    ImageView beforeSurvey_IV;
    /**
     * onClick loads the picture for the chosen skin type into this view, and executeAnim fades it
     * in over beforeSurvey_IV.
     */
    ImageView afterSurvey_IV;

    LinearLayout beforeSurvey_LL;
    LinearLayout afterSurvey_LL;
    LinearLayout left_LL;
    LinearLayout right_LL;

    Button survey_BT;
    TextView survey_prompt_TV;
    TextView survey_title_TV;

    /**
     * Holds the label of the tapped button, which jumpRunnable reads when it runs and sends as the
     * "skin" extra.
     */
    String skin = "";
    /**
     * Set on the first accepted tap and never cleared, so later taps are ignored while the exit
     * animation and pending jump run; this prevents a second event and a second jump.
     */
    boolean isPass = false;

    @Override
    public int getLayoutResId() {
        return R.layout.survey_skin_activity;
    }

    @Override
    public void initView(View rootView) {
        beforeSurvey_IV = (ImageView) findViewById(R.id.before_survey_iv);
        afterSurvey_IV = (ImageView) findViewById(R.id.after_survey_iv);

        beforeSurvey_LL = (LinearLayout) findViewById(R.id.before_survey_ll);
        afterSurvey_LL = (LinearLayout) findViewById(R.id.after_survey_ll);
        left_LL = (LinearLayout) findViewById(R.id.left_ll);
        right_LL = (LinearLayout) findViewById(R.id.right_ll);

        survey_BT = (Button) findViewById(R.id.survey_item_01);
        survey_prompt_TV = (TextView) findViewById(R.id.survey_prompt_tv);
        survey_title_TV = (TextView) findViewById(R.id.title_tv);
    }

    @Override
    public void initListener() {
        bindClickListener(R.id.survey_item_01);
        bindClickListener(R.id.survey_item_02);
        bindClickListener(R.id.survey_item_03);
        bindClickListener(R.id.survey_item_04);
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        survey_title_TV.setText(R.string.survey_skin);
        // Built once and kept in a field, so onDestroy can remove the same instance that
        // executeAnim posted.
        jumpRunnable = new Runnable() {
            @Override
            public void run() {
                // Reusing getIntent keeps the "age" extra set by SurveyAgeActivity, so
                // SurveyMainActivity gets both answers in one intent; setClass changes only the
                // target.
                Intent surveyIntent = getIntent();
                surveyIntent.setClass(context, SurveyMainActivity.class);
                surveyIntent.putExtra("skin", skin);
                finish();
                context.startActivity(surveyIntent);
            }
        };

        Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.survey_slide_in_from_top);
        final Animation leftAnim = AnimationUtils.loadAnimation(this, R.anim.survey_slide_left_in);
        final Animation rightAnim = AnimationUtils.loadAnimation(this, R.anim.survey_slide_right_in);

        topAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The option block stays hidden until the top image has finished arriving, and then
            // both columns slide in from their sides at the same time.
            @Override
            public void onAnimationEnd(Animation animation) {
                beforeSurvey_LL.setVisibility(View.VISIBLE);
                left_LL.startAnimation(leftAnim);
                right_LL.startAnimation(rightAnim);
            }
        });
        beforeSurvey_IV.startAnimation(topAnim);

    }

    Page page;

    @Override
    protected void onStart() {
        super.onStart();
        // A new Page is built on each start so each visible session is recorded on its own; onStop
        // calls leave on this instance.
        page = new Page("page_mei_skintest");
        page.start().complete();
    }

    @Override
    protected void onStop() {
        super.onStop();
        page.leave();
    }

    @Override
    public Handler provideActivityHandler() {
        return new Handler();
    }

    @Override
    public void onClick(View view) {
        if (isPass)
            return;
        isPass = true;

        // Properties here run from "2" to "5", not from "1" to "4" as in the age step. For
        // example, tapping survey_item_02 logs "3", shows image_test_skin_oily and sets
        // survey_skin_prompt_02.
        Event e = new Event("active_mei_skintest_chooseskin");
        String property = "";
        switch (view.getId()) {
            case R.id.survey_item_01:
                property = "2";
                afterSurvey_IV.setImageResource(R.drawable.image_test_skin_dry);
                survey_prompt_TV.setText(R.string.survey_skin_prompt_01);
                skin = ((Button) view).getText().toString();
                break;

            case R.id.survey_item_02:
                property = "3";
                afterSurvey_IV.setImageResource(R.drawable.image_test_skin_oily);
                survey_prompt_TV.setText(R.string.survey_skin_prompt_02);
                skin = ((Button) view).getText().toString();
                break;
            case R.id.survey_item_03:
                property = "4";
                skin = ((Button) view).getText().toString();
                afterSurvey_IV.setImageResource(R.drawable.image_test_skin_sensitive);
                survey_prompt_TV.setText(R.string.survey_skin_prompt_03);
                break;
            case R.id.survey_item_04:
                property = "5";
                skin = ((Button) view).getText().toString();
                afterSurvey_IV.setImageResource(R.drawable.image_test_skin_combination);
                survey_prompt_TV.setText(R.string.survey_skin_prompt_04);
                break;
        }

        // The property is attached before start().end(), so the recorded event carries the chosen
        // option.
        e.activity_property(property);
        e.start().end();
        executeAnim();
    }

    /**
     * Uses the same exit sequence as the age step, except that the chosen picture is shown in
     * afterSurvey_IV and navigation runs through the stored jumpRunnable.
     */
    private void executeAnim() {
        Animation fadeinAnim = AnimationUtils.loadAnimation(this, R.anim.survey_fade_in_anim);
        Animation fadeoutAnim = AnimationUtils.loadAnimation(this, R.anim.survey_fade_out_anim);
        afterSurvey_IV.startAnimation(fadeinAnim);
        beforeSurvey_IV.startAnimation(fadeoutAnim);

        Animation leftAnim = AnimationUtils.loadAnimation(this, R.anim.survey_slide_left_out);
        Animation rightAnim = AnimationUtils.loadAnimation(this, R.anim.survey_slide_right_out);
        Animation zoomAnim = AnimationUtils.loadAnimation(this, R.anim.survey_zoom_in);
        zoomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // jumpRunnable runs 2000 ms after the zoom ends, unless onDestroy removes it
                // first.
                handler.postDelayed(jumpRunnable, 2000);
            }
        });
        left_LL.startAnimation(leftAnim);
        right_LL.startAnimation(rightAnim);
        afterSurvey_LL.setVisibility(View.VISIBLE);
        afterSurvey_LL.startAnimation(zoomAnim);
    }

    Runnable jumpRunnable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a jump that is still pending, so a destroyed screen does not call finish again or
        // launch SurveyMainActivity.
        handler.removeCallbacks(jumpRunnable);
    }

    @Override
    public boolean customBack() {
        return true;
    }


}
