/*
 * Turns a share request carried in the launching Intent into one of three outcomes, chosen by the
 * "target" extra. For WEIBO it shows an editable preview, which is either the cached article page
 * in a web view or a card built from the extras, and on submit it posts the text with a bitmap
 * through WBShare. For WEIXIN and TIMELINE it hands a tagged link and the bitmap to WXShare and
 * closes at once. The share bitmap is picked first, from the image cache or a bundled drawable,
 * and each link gets a "?msns=" tag made of the app version and a channel suffix. Weibo
 * authorization results return through onActivityResult.
 */
package com.synerel.weimei.module.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.synerel.base.common.view.CustomWebView;
import com.synerel.base.file.cache.CacheCallback;
import com.synerel.base.file.cache.WebViewCache;
import com.synerel.base.image.ImageUtil;
import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.R;
import com.synerel.weimei.common.WMApplication;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.article.utils.StringFilterUtil;
import com.synerel.weimei.module.share.weibo.WBShare;
import com.synerel.weimei.module.share.weixin.WXShare;
import com.synerel.weimei.module.statistics.CpFrontBack;
import com.synerel.weimei.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ShareActivity extends Activity {

    /**
     * Values of the "target" extra; any other value, including the -1 default, makes onCreate
     * finish without sharing.
     */
    public static final int WEIBO = 0;
    public static final int WEIXIN = 1;
    public static final int TIMELINE = 2;

    ImageView back_IV;
    TextView title_TV;
    ImageView submit_IV;
    EditText description_ET;
    ImageView picture_IV;

    /**
     * Image shown in the Weibo preview and sent to WXShare; it stays null when imgUrl is empty and
     * the target is none of the three constants.
     */
    Bitmap mShareBitmap;
    WBShare mWBShare;
    WXShare mWXShare;
    int shareTarget = -1;

    LinearLayout getpic_LL;
    ScrollView sv;

    LinearLayout gallery_item;

    CustomWebView article_wv;

    ImageView article_img_iv;
    TextView article_title_tv;
    TextView article_subtitle_tv;
    TextView article_summary_tv;
    ImageView time_IV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        shareTarget = intent.getIntExtra("target", -1);
        final String url = intent.getStringExtra("url");
        final String title = intent.getStringExtra("title");
        final String description = intent.getStringExtra("description");
        final String imgUrl = intent.getStringExtra("imgUrl");
        final String subtitle = intent.getStringExtra("subtitle");
        // With no image URL a bundled drawable is used instead: a separate one for Weibo, and the
        // app icon for both WXShare targets.
        if (imgUrl == null || imgUrl.length() == 0) {
            switch (shareTarget) {
                case WEIBO:
                    mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_about_us);
                    break;
                case WEIXIN:
                case TIMELINE:
                    mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                    break;
            }
        } else {
            mShareBitmap = ImageUtil.getInstance().getImageCacheBitmap(imgUrl);
        }

        switch (shareTarget) {
            case WEIBO:

                setContentView(R.layout.share_activity);

                getpic_LL = (LinearLayout) findViewById(R.id.getpic);
                sv = (ScrollView) findViewById(R.id.sv);

                article_wv = (CustomWebView) findViewById(R.id.article_wv);

                gallery_item = (LinearLayout) findViewById(R.id.gallery_item);
                // When the current article is cached, the preview shows the page itself with its
                // first script removed; otherwise it builds a card from the image, title, subtitle
                // and description extras.
                if (ArticleControl.getInstance().getCurrentArticleManager().isCache()) {
                    gallery_item.setVisibility(View.GONE);
                    article_wv.setVisibility(View.VISIBLE);
                    article_wv.loadUrl(url, new CacheCallback() {
                        @Override
                        public InputStream shouldTransformResponse(InputStream ins, String mimeType, String encoding) {
                            // Returns null when the stream is null or when any read or decode step
                            // throws; only the exception message is logged.
                            InputStream result = null;
                            if (ins != null) {
                                try {
                                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                                    byte[] buff = new byte[1024];
                                    int rc;
                                    // Copies the whole response into memory in 1 KB chunks so it
                                    // can be decoded as one string; read returns -1 at end of
                                    // stream, which ends the loop.
                                    while ((rc = ins.read(buff, 0, buff.length)) > 0) {
                                        outStream.write(buff, 0, rc);
                                    }
                                    byte[] bytes = outStream.toByteArray();
                                    ins.close();
                                    outStream.close();

                                    // Decoding and re-encoding use the same reported encoding, so
                                    // the page keeps its byte form; a null or unsupported encoding
                                    // name throws here and the result stays null.
                                    String html = new String(bytes, encoding);
                                    // strip the first <script> block from the cached page
                                    html = StringFilterUtil.stripFirstScript(html);

                                    result = WebViewCache.stringToInputStream(html, encoding);
                                } catch (Exception e) {
                                    LogUtils.i("shouldTransformResponse", e.getMessage());
                                }
                            }
                            return result;
                        }
                    });
                } else {

                    article_wv.setVisibility(View.GONE);
                    gallery_item.setVisibility(View.VISIBLE);
                    article_img_iv = (ImageView) findViewById(R.id.article_img_iv);
                    article_title_tv = (TextView) findViewById(R.id.article_title_tv);
                    article_subtitle_tv = (TextView) findViewById(R.id.article_subtitle_tv);
                    article_summary_tv = (TextView) findViewById(R.id.article_summary_tv);
                    time_IV = (ImageView) findViewById(R.id.time_iv);
                    ImageUtil.getInstance().setImageSrc(article_img_iv, imgUrl);
                    // Appending "000" to the putdate string multiplies it by 1000 before parsing,
                    // so 1500000000 becomes 1500000000000; a non-numeric putdate makes parseLong
                    // throw.
                    time_IV.setImageBitmap(Utils.getTimeForBitmap(this, Long.parseLong(ArticleControl.getInstance().getCurrentArticleManager().getmArticle().getPutdate() + "000")));
                    article_title_tv.setText(title);
                    article_subtitle_tv.setText(subtitle);
                    article_summary_tv.setText(description);
                }


                back_IV = (ImageView) findViewById(R.id.back_iv);
                title_TV = (TextView) findViewById(R.id.title_tv);
                submit_IV = (ImageView) findViewById(R.id.submit);
                description_ET = (EditText) findViewById(R.id.description);
                picture_IV = (ImageView) findViewById(R.id.picture);

                title_TV.setText("分享");

                // The opening text depends only on whether an image URL was given: with one, a
                // fixed recommendation sentence precedes the title; without one, the title and
                // description are joined directly.
                if (imgUrl != null && imgUrl.length() != 0) {
                    description_ET.setText("我刚刚在“唯美妆”看到一篇很有用的文章，分享给大家，一起美起来！" + title);
                } else {
                    description_ET.setText(title + description);
                }
                picture_IV.setImageBitmap(mShareBitmap);

                back_IV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });


                submit_IV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without an image URL the article link and the drawable bitmap are
                        // posted; with one, the post also carries a download link and a screenshot
                        // of the whole scroll view. For example, version 2.1 tags both links with
                        // "?msns=weimei_android-2.1-sina".
                        if (imgUrl == null || imgUrl.length() == 0) {
                            mWBShare.share(description_ET.getText().toString() + " 下载地址: " + url + "?msns=weimei_android-" + Utils.getVersionName(WMApplication.getAppContext()) + "-sina", mShareBitmap);
                        } else {
                            // Errors from screenshot, including an OutOfMemoryError after its last
                            // retry, are only printed, so nothing is posted.
                            try {
                                mWBShare.share(description_ET.getText().toString() + " ：" + url + "?msns=weimei_android-" + Utils.getVersionName(WMApplication.getAppContext()) + "-sina"+" 下载地址: " + "http://ap.shop.example/wmappc?msns=weimei_android-" + Utils.getVersionName(WMApplication.getAppContext()) + "-sina", screenshot(sv));
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                });
                // Created after the listeners are attached; the listeners read mWBShare only when
                // tapped, and by then it is set.
                mWBShare = new WBShare(this);
                break;
            // The WXShare targets set no layout: the link gets a "-wx" or "-pyq" channel tag and
            // the activity closes right after the hand-off.
            case WEIXIN:
                mWXShare = new WXShare(this);
                mWXShare.shareToWX(url + "?msns=weimei_android-" + Utils.getVersionName(WMApplication.getAppContext()) + "-wx", subtitle, description, mShareBitmap);
                finish();
                break;
            case TIMELINE:
                mWXShare = new WXShare(this);
                mWXShare.shareToFriends(url + "?msns=weimei_android-" + Utils.getVersionName(WMApplication.getAppContext()) + "-pyq", subtitle, description, mShareBitmap);
                finish();
                break;
            default:
                // Unknown target: nothing is shown and the activity closes.
                finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getParent() is null unless this activity is embedded in another; the value is passed on
        // as is.
        CpFrontBack.wake(getParent(), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CpFrontBack.back(getParent(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Weibo path creates mWBShare, so results are forwarded only for that target; the
        // SSO handler needs them to finish authorization.
        if (shareTarget == WEIBO) {
            mWBShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Draws every child of the scroll view at its full content height, not just the visible area,
     * into an RGB_565 bitmap at most 320 pixels wide. Returns null for a null view or for any
     * failure other than running out of memory, such as a zero width or height making createBitmap
     * throw. An OutOfMemoryError starts the shrinking retries below, and the error is rethrown
     * after the sixth retry fails.
     */
    public static Bitmap screenshot(ScrollView scrollView) throws Throwable {
        if (scrollView == null) {
            return null;
        }

        int h = 0;
        int w = scrollView.getWidth();
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = null;
        float scale = 1.0f;
        // limit the screenshot width to 320 pixels
        if (w > 320) {
            // The height is scaled with integer arithmetic, so a 720 by 2000 view becomes 320 by
            // 888 with a scale of about 0.444.
            scale = 320f / w;
            h = h * 320 / w;
            w = 320;
        }
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            scrollView.draw(canvas);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                // on OOM retry with a bitmap shrunk by 0.8 each attempt, still fitted to the width
                float fitScale = scale;
                // The retry factors run 0.8, 0.64, 0.512 and down to about 0.262 on the sixth try.
                // For the 320 by 888 case, the first retry makes a 256 by 710 bitmap drawn at
                // 0.444 times 0.8.
                scale = 1.0f;
                for (int i = 1; i <= 6; i++) {
                    scale *= 0.8f;
                    try {
                        bitmap = Bitmap.createBitmap((int) (w * scale), (int) (h * scale), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.scale(fitScale * scale, fitScale * scale);
                        scrollView.draw(canvas);
                        break;
                    } catch (Throwable throwable) {
                        if (i >= 6) {
                            // Only the sixth failure escapes; earlier failures just move on to the
                            // next smaller size.
                            throw  throwable;
                        }
                    }
                }
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
