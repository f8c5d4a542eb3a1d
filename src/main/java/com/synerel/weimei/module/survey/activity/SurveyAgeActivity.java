/*
 * Runs the age step of the survey, which has four option buttons, one accepted tap and a timed
 * hand-off to SurveySkinActivity. initData slides the starting image in. onClick copies the tapped
 * button's label into age, logs a statistics event and calls executeAnim. The zoom animation in
 * executeAnim ends by posting a delayed task that finishes this screen and opens the skin step
 * with the label under the "age" extra. onStart and onStop bracket a page-view record for each
 * time the screen is visible.
 */
package com.synerel.weimei.module.survey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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

public class SurveyAgeActivity extends WMBaseActivity {

    ImageView beforeSurvey_IV;
    ImageView afterSurvey_IV;
    /**
     * onClick loads the picture for the chosen age into this view, and executeAnim fades it in
     * while beforeSurvey_IV fades out.
     */
    ImageView chooseSurvey_IV;

    LinearLayout beforeSurvey_LL;
    LinearLayout afterSurvey_LL;
    LinearLayout left_LL;
    LinearLayout right_LL;

    Button survey_BT;
    TextView survey_prompt_TV;
    TextView survey_title_TV;

    /**
     * Holds the label text of the tapped button, copied in onClick and passed on as the "age"
     * extra; it stays empty until a tap is accepted.
     */
    String age = "";
    /**
     * Set on the first accepted tap and never cleared, so later taps return at once while the exit
     * animation and delayed hand-off run; this stops the event from being logged twice and the
     * next screen from being queued twice.
     */
    boolean isPass = false;

    @Override
    public int getLayoutResId() {
        return R.layout.survey_age_activity;
    }

    @Override
    public void initView(View rootView) {
        beforeSurvey_IV = (ImageView) findViewById(R.id.before_survey_iv);
        afterSurvey_IV = (ImageView) findViewById(R.id.after_survey_iv);
        chooseSurvey_IV = (ImageView) findViewById(R.id.choose_survey_iv);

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
        // Only these four ids are bound to onClick, and they match the four cases of its switch.
        bindClickListener(R.id.survey_item_01);
        bindClickListener(R.id.survey_item_02);
        bindClickListener(R.id.survey_item_03);
        bindClickListener(R.id.survey_item_04);
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        survey_title_TV.setText(R.string.survey_age);
        Animation bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.survey_slide_in_from_bottom);
        beforeSurvey_IV.startAnimation(bottomInAnim);
    }

    Page page;

    @Override
    protected void onStart() {
        super.onStart();
        // A new Page is built on each start, so each visible session is recorded on its own;
        // onStop calls leave on the instance created here.
        page = new Page("page_mei_agetest");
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

        // Each case sets the event property to the option's position, stores that button's text as
        // age and shows its picture and prompt. For example, tapping survey_item_03 logs "3",
        // shows image_user_test_4 and sets survey_age_prompt_03.
        Event e = new Event("active_mei_agetest_chooseage");
        String property = "";
        switch (view.getId()) {
            case R.id.survey_item_01:
                property = "1";
                chooseSurvey_IV.setImageResource(R.drawable.image_user_test_2);
                survey_prompt_TV.setText(R.string.survey_age_prompt_01);
                age = ((Button) view).getText().toString();
                break;

            case R.id.survey_item_02:
                property = "2";
                chooseSurvey_IV.setImageResource(R.drawable.image_user_test_3);
                survey_prompt_TV.setText(R.string.survey_age_prompt_02);
                age = ((Button) view).getText().toString();
                break;
            case R.id.survey_item_03:
                property = "3";
                age = ((Button) view).getText().toString();
                chooseSurvey_IV.setImageResource(R.drawable.image_user_test_4);
                survey_prompt_TV.setText(R.string.survey_age_prompt_03);
                break;
            case R.id.survey_item_04:
                property = "4";
                age = ((Button) view).getText().toString();
                chooseSurvey_IV.setImageResource(R.drawable.image_user_test_5);
                survey_prompt_TV.setText(R.string.survey_age_prompt_04);
                break;
        }
        // The property is attached before start().end(), so the event is recorded with the choice
        // already set.
        e.activity_property(property);
        e.start().end();
        executeAnim();
    }

    /**
     * Plays the exit sequence: the chosen picture fades in over the starting one, the two option
     * columns slide out to their sides, and afterSurvey_LL is made visible just before its zoom so
     * the zoom can be seen.
     */
    private void executeAnim() {
        Animation fadeinAnim = AnimationUtils.loadAnimation(this, R.anim.survey_fade_in_anim);
        Animation fadeoutAnim = AnimationUtils.loadAnimation(this, R.anim.survey_fade_out_anim);
        chooseSurvey_IV.startAnimation(fadeinAnim);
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

            // Only the end of the zoom animation drives navigation, and the 2000 ms delay keeps
            // the result on screen before the switch.
            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // age is read when the task runs, after isPass has already blocked any
                        // further change to it.
                        Intent skinIntent = new Intent(context, SurveySkinActivity.class);
                        skinIntent.putExtra("age", age);
                        finish();
                        context.startActivity(skinIntent);
                    }
                }, 2000);
            }
        });
        left_LL.startAnimation(leftAnim);
        right_LL.startAnimation(rightAnim);
        afterSurvey_LL.setVisibility(View.VISIBLE);
        afterSurvey_LL.startAnimation(zoomAnim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean customBack() {
        return true;
    }

}
