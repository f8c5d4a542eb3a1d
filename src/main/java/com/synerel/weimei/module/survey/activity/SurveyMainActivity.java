/*
 * Shows the survey result and lets the user either save it or start over. initData reads the age
 * and skin strings from the launching intent and chains three animations. The tip drops in, its
 * end reveals and slides in the card, and the card's end fades in the commit button and retest
 * link. Commit stores both answers through the SurveyMainManager instance, sends a local broadcast
 * and closes the screen. Retest closes the screen and reopens SurveyAgeActivity.
 */
package com.synerel.weimei.module.survey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.base.common.activity.ActivityControl;
import com.synerel.weimei.R;
import com.synerel.weimei.common.Constants;
import com.synerel.weimei.common.base.WMBaseActivity;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.article.activity.FavoritesActivity;
import com.synerel.weimei.module.survey.control.SurveyMainManager;

public class SurveyMainActivity extends WMBaseActivity {

    Button commit_BT;
    ImageView card_IV;
    TextView tip_TV;
    TextView surveyRetest_TV;

    String age;
    String skin;

    SurveyMainManager manager;

    @Override
    public int getLayoutResId() {
        return R.layout.survey_main_activity;
    }

    @Override
    public void initView(View rootView) {
        card_IV = (ImageView) findViewById(R.id.card_iv);
        tip_TV = (TextView) findViewById(R.id.tip_tv);
        commit_BT = (Button) findViewById(R.id.commit_bt);
        surveyRetest_TV = (TextView) findViewById(R.id.survey_retest_tv);
    }

    @Override
    public void initListener() {
        bindClickListener(R.id.commit_bt);
        bindClickListener(R.id.survey_retest_tv);
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        manager = SurveyMainManager.getInstance();

        Intent intent = getIntent();
        // Both extras arrive in one intent, because SurveySkinActivity forwards the intent it was
        // started with (which already holds "age") after adding "skin". Either value is null if
        // the screen is started without that extra.
        age = intent.getStringExtra("age");
        skin = intent.getStringExtra("skin");

        Animation downAnim = AnimationUtils.loadAnimation(this, R.anim.survey_down);
        final Animation slideRightAnim = AnimationUtils.loadAnimation(this, R.anim.survey_card_slide_right_in);

        // The listener below starts this single animation instance on both views, so they fade in
        // together.
        final Animation fadeinAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
        slideRightAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                commit_BT.setVisibility(View.VISIBLE);
                surveyRetest_TV.setVisibility(View.VISIBLE);
                commit_BT.startAnimation(fadeinAnim);
                surveyRetest_TV.startAnimation(fadeinAnim);
            }
        });

        downAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each view is made visible right before its own animation, so it shows only after
                // the step before it has ended.
                card_IV.setVisibility(View.VISIBLE);
                card_IV.startAnimation(slideRightAnim);
            }
        });
        tip_TV.setVisibility(View.VISIBLE);
        tip_TV.startAnimation(downAnim);
    }

    @Override
    public Handler provideActivityHandler() {
        return new Handler();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_bt:
                manager.saveSurvey(age, skin);
                // Announces the save on the local broadcast channel under
                // Constants.REFRESH_SURVEY_ACTION, for any receivers registered for that action.
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(Constants.REFRESH_SURVEY_ACTION));
                finish();
                // ArticleActivity is started only when ActivityControl returns no activity
                // registered under the FavoritesActivity class name.
                if(ActivityControl.getInstance().getActivityByClass(FavoritesActivity.class.getName()) == null){
                    startActivity(ArticleActivity.class);
                }
                break;
            case R.id.survey_retest_tv:
                // Starts again at the age step with a new instance; the age and skin held here are
                // dropped without being saved.
                finish();
                startActivity(SurveyAgeActivity.class);
                break;
        }
    }

    @Override
    public boolean customBack() {
        return true;
    }
}
