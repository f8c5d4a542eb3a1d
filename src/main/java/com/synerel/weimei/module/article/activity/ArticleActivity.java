/*
 * Runs the home screen, which shows articles in a pull-to-refresh gallery with collect, share,
 * delete and favorites buttons. Article state lives in the shared ArticleControl (current index,
 * current article, article and collect lists). The activity reads that state to set the selection
 * and button images, and writes to it when an item is tapped, selected or long-pressed. Resume,
 * init and local broadcasts post handler messages that rebuild or update the adapter and then call
 * refreshLayout. A delete, from the confirm dialog or a drag onto the trash icon, locks touch,
 * hides the item and fades a tip in and out; only when the fade-out ends is the article removed
 * and touch unlocked.
 */
package com.synerel.weimei.module.article.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.base.utils.LogUtils;
import com.synerel.base.utils.ToastUtils;
import com.synerel.weimei.R;
import com.synerel.weimei.common.WMApplication;
import com.synerel.weimei.common.base.WMBaseActivity;
import com.synerel.weimei.common.view.CustomDialog;
import com.synerel.weimei.common.view.CustomGallery;
import com.synerel.weimei.common.view.PullToRefreshGallery;
import com.synerel.weimei.common.view.dialog.TipDialog;
import com.synerel.weimei.common.view.dragdrop.CustomDragShadowBuilder;
import com.synerel.weimei.common.view.pulltorefresh.PullToRefreshBase;
import com.synerel.weimei.module.article.activity.adapter.ArticleAdapter;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.article.manager.ArticleListManager;
import com.synerel.weimei.module.article.manager.ArticleManager;
import com.synerel.weimei.module.splash.control.StartManager;
import com.synerel.weimei.module.statis.control.StatisManager;
import com.synerel.weimei.module.statistics.Event;
import com.synerel.weimei.module.statistics.Page;

/**
 * 类描述： 首页展示美丽，可以进行收藏、分享、删除、喜欢操作
 */
public class ArticleActivity extends WMBaseActivity {

	/**
	 * Comes from the pull-to-refresh wrapper in initView; its adapter is set on the first
	 * REFRESH_GALLERY message that finds a non-null article list.
	 */
	CustomGallery article_Gallery;

	PullToRefreshGallery mPullToRefreshGallery;

	/**
	 * Created once, on the first refresh with a list; later refreshes reuse it through setData and
	 * notifyDataSetChanged.
	 */
	ArticleAdapter articleAdapter;

	/**
	 * 删除
	 **/
	ImageView mDeleteView;

	/**
	 * 收藏
	 **/
	ImageView collection_IV;

	/**
	 * 删除提示语
	 **/
	TextView tips_TV;

	/***
	 * 喜欢
	 **/
	ImageView favorites_IV;

	/** 引导层 **/
	RelativeLayout mMaskLayout;

	// 删除动画
	Animation hide_anim;
	/**
	 * Fades the tip text in over 2 s; when it ends, the 1 s fade-out starts, and that fade-out
	 * performs the delete.
	 */
	Animation show_anim;
	/**
	 * Screen coordinates of the delete icon, read 3 s after initListener and used as the pivot of
	 * hide_anim.
	 */
	private float delImgPosX;
	private float delImgPosY;
	/**
	 * Holds ten string resources; deleteArticleWithAnimation shows one picked at random.
	 */
	private int[] prompts; // 删除后提示语
	private Dialog shareDialog;
	private TipDialog mTipDialog;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;
	private ArticleControl control;

	/** true：可以点击 **/
	boolean touchFlag = true;

	/**
	 * Message codes for the handler's switch: rebuild the gallery and layout, reapply the
	 * selection from control, and end the pull-to-refresh indicator.
	 */
	public static final int REFRESH_GALLERY = 1;
	public static final int ARTICLE_INDEX_CHANGE = 2;
	public static final int REFRESH_GALLERY_DATA = 3; // 下拉刷新后到数据刷新
	// 广播某个界面跳转定位
	public static final String SELECTED_INDEX_CHANGE = "com.synerel.weimei.SELECTED_INDEX_CHANGE";

	// receive broadcast
	BroadcastReceiver mReceiver; // 分享成功广播
	/**
	 * Both registerBroadcast and initData assign it; onDestroy uses it to unregister mReceiver and
	 * mArticleListReqReceiver.
	 */
	LocalBroadcastManager mLocalBroadcastManager;
	BroadcastReceiver mArticleListReqReceiver;
	
	

	/**	文章列表刷新及选中位置变化广播*/
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// Only posts messages, so gallery work runs on the handler; actions other than these
			// two are ignored.
			if(ArticleListManager.ARTICLE_REFRESH_LIST_ACTION.equals(action)){
				handler.sendEmptyMessage(REFRESH_GALLERY);
			}else if(SELECTED_INDEX_CHANGE.equals(action)){
				handler.sendEmptyMessage(ARTICLE_INDEX_CHANGE);
			}
		}
	};
	
	
	/**
	 * A new Page is made and completed on each onStart, and onStop leaves it; the Article_List_Req
	 * receiver and a null list in REFRESH_GALLERY also report to it.
	 */
	private Page page;

	StatisManager statisManager;

	@Override
	public int getLayoutResId() {
		return R.layout.article_actvity;
	}

	@Override
	public void initView(View view) {
		mPullToRefreshGallery = (PullToRefreshGallery) findViewById(R.id.article_gallery);
		article_Gallery = (CustomGallery) mPullToRefreshGallery
				.getRefreshableView();
		collection_IV = (ImageView) findViewById(R.id.collection_iv);
		tips_TV = (TextView) findViewById(R.id.tips_tv);
		favorites_IV = (ImageView) findViewById(R.id.favorites_iv);
		mDeleteView = (ImageView) findViewById(R.id.delete_iv);
		mMaskLayout = (RelativeLayout) findViewById(R.id.mask_rl);
		// The guide mask stays visible until it is tapped; onClick then records that it has been
		// shown.
		if (StartManager.getInstance().shouldShowWhatsNew()) {
			mMaskLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		// Each resume posts a refresh, so the gallery is rebuilt from control's current lists
		// whenever the screen comes back.
		LogUtils.i(getClass(), "execute onResume!!!");
		// 刷新数据
		handler.sendEmptyMessage(REFRESH_GALLERY);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		page=new Page("page_mei_home");	
		page.start().complete();
	}

	@Override
	protected void onStop() {
		super.onStop();
		page.leave();
	}

	@SuppressLint("NewApi")
	@Override
	public void initListener() {
		/** 按钮点击监听事件 **/
		bindClickListener(collection_IV);
		bindClickListener(R.id.about_iv);
		bindClickListener(R.id.share_iv);
		bindClickListener(R.id.delete_iv);
		bindClickListener(favorites_IV);
		bindClickListener(mMaskLayout);
		/** 下拉刷新 **/
		mPullToRefreshGallery.setOnRefreshListener(new PullRightToRefreshListener());

		/**
		 * 图片点击事件
		 */
		article_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ArticleDetailActivity.class);
				// The tapped position becomes the shared current index and article before
				// ArticleDetailActivity starts.
				control.currentIndex = position;
				control.setCurrentArticleManager(control
						.mArticleManagerList.get(control.currentIndex));
				context.startActivity(intent);
			}
		});

		/** Gallery item选择事件 **/
		article_Gallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						LogUtils.i("MARK", "onItemSelected :" + position);
						Event e=new Event("active_mei_slippage");
						// The selected item is cast to ArticleManager, so every adapter item must
						// be one.
						control.setCurrentArticleManager((ArticleManager) article_Gallery
								.getSelectedItem());
						e.start();
						
						control.currentIndex = position;
						// 判断美丽是否已收藏
						if (control.getCurrentArticleManager() != null) {
							// The collection button mirrors isCollect; with no current article it
							// shows the unselected image.
							if (control.getCurrentArticleManager().isCollect()) {
								collection_IV
										.setBackgroundResource(R.drawable.btn_collection_down);
							} else {
								collection_IV
										.setBackgroundResource(R.drawable.btn_collection_nor);
							}
						} else {
							collection_IV
									.setBackgroundResource(R.drawable.btn_collection_nor);
						}

						// 滑动后相关对话框消失
						if (shareDialog != null) {
							shareDialog.dismiss();
						}
						
						// Confirming mTipDialog deletes whatever article is current, so the dialog
						// is closed once the selection moves.
						if(mTipDialog != null){
							mTipDialog.dismiss();
						}
						e.end();
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		/***
		 * API 15 及以上支持长按拖动删除
		 */
		if (Build.VERSION.SDK_INT > 14) {
			// Drag-to-delete is wired only above SDK 14; below that, deletion goes only through
			// the delete button and its dialog.
			article_Gallery.setOnItemLongClickListener(new ArticleLongClickListener());
		}
		// With this off, selection callbacks come once after a fling settles, not for each item
		// that passes by.
		article_Gallery.setCallbackDuringFling(false);
		
		/** 延迟初始化删除动画 **/
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The 3000 ms delay lets layout finish, so getLocationOnScreen returns real
				// coordinates for the icon.
				int[] position = new int[2];
				mDeleteView.getLocationOnScreen(position);
				delImgPosX = position[0];
				delImgPosY = position[1];

				// This constructor takes the pivot in absolute pixels in the animated view's own
				// space; with the icon at (600, 1100), the item shrinks over 1 s from full size to
				// zero toward point (600, 1100) of the item.
				hide_anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
						delImgPosX, delImgPosY);
				hide_anim.setDuration(1 * 1000);
				hide_anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						
						// The scale does not persist after the animation, so the item is set GONE
						// here to keep it from reappearing.
						startShakeGarbage();
						article_Gallery.getSelectedView().setVisibility(
								View.GONE);
					}
				});

			}
		}, 3000);

		/** 删除过程中禁止滑动 **/
		article_Gallery.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes each touch, so the gallery cannot scroll from the start
				// of a delete until the tip fade-out ends.
				return !touchFlag;
			}

		});

		/*** 提示语消失后删除文章 ***/
		final Animation hide_tips_anim = new AlphaAnimation(1.0f, 0.0f);
		hide_tips_anim.setDuration(1 * 1000);
		hide_tips_anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The article is removed only here, 3 s after the delete starts: 2 s of fade-in
				// plus 1 s of fade-out.
				control.deleteArticle(context);

				tips_TV.setVisibility(View.GONE);
				// Unlocks both gallery touches and the buttons, since onClick also checks
				// touchFlag.
				touchFlag = true;
			}
		});

		show_anim = new AlphaAnimation(0.0f, 1.0f);
		show_anim.setDuration(2 * 1000);
		show_anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tips_TV.startAnimation(hide_tips_anim);
			}
		});

	}

	@Override
	public void initData(View view, Bundle savedInstanceState) {
		// On confirm, the trash icon shows its open image and the item shrinks toward it.
		mTipDialog = new TipDialog(context, new TipDialog.OnConfirmClickListener() {
			
			@Override
			public void onConfirmClick() {
				mDeleteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_delete_open));
				deleteArticleWithAnimation(true);	
			}
		});
		
		statisManager = StatisManager.getInstance();
		control = ArticleControl.getInstance();
		// First fill of the gallery; the broadcasts registered next keep it current afterwards.
		handler.sendEmptyMessage(REFRESH_GALLERY);
		registerBroadcast();
		prompts = new int[] { R.string.prompt_1, R.string.prompt_2,
				R.string.prompt_3, R.string.prompt_4, R.string.prompt_5,
				R.string.prompt_6, R.string.prompt_7, R.string.prompt_8,
				R.string.prompt_9, R.string.prompt_10 };
		StartManager.getInstance().checkAppVersion(false);
		
		// Applies control's saved index and button states before the first selection callback
		// arrives.
		refreshLayout();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("Share_Success");
		// registerBroadcast already registered one; it is replaced, not kept beside this one
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("Share_Success")) {
					CustomDialog.showFly(ArticleActivity.this);
				}
			}
		};
		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(this);
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);

	}

	/**
	 * 刷新切换条目选中状态
	 */
	private void refreshLayout() {
		// Sets the gallery to control.currentIndex and updates both button images; it runs after
		// every refresh and every collect toggle.
		LogUtils.i(getClass(), "control.currentIndex:" + control.currentIndex);
		article_Gallery.setSelection(control.currentIndex);
		// 判断喜欢页是否有内容
		if (control.getCollectArticleManagerList() != null
				&& control.getCollectArticleManagerList().size() > 0) {
			favorites_IV
					.setImageResource(R.drawable.btn_favorites_exist_selector);
		} else {
			favorites_IV.setImageResource(R.drawable.btn_favorites_selector);
		}

		// 判断美丽是否已收藏
		if (control.getCurrentArticleManager() != null) {
			if (control.getCurrentArticleManager().isCollect()) {
				collection_IV.setBackgroundResource(R.drawable.btn_collection_down);
			} else {
				collection_IV.setBackgroundResource(R.drawable.btn_collection_nor);
			}
		} else {
			collection_IV.setBackgroundResource(R.drawable.btn_collection_nor);
		}

	}

	/**
	 * 注册广播
	 */
	private void registerBroadcast() {
		// 分享成功广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("Share_Success");
		// On a share-success broadcast, shows the fly dialog over this activity.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("Share_Success")) {
					CustomDialog.showFly(ArticleActivity.this);
				}
			}
		};
		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(this);
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
		
		// 文章列表请求完成广播
		IntentFilter fil = new IntentFilter();
		fil.addAction("Article_List_Req");
		// Marks the page statistics complete when the article list request finishes.
		mArticleListReqReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("Article_List_Req")) {
					page.complete();
				}
			}
		};
		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(this);
		mLocalBroadcastManager.registerReceiver(
				mArticleListReqReceiver, fil);
		/**	注册最新广播*/
		IntentFilter f=new IntentFilter();
		f.addAction(ArticleListManager.ARTICLE_REFRESH_LIST_ACTION);
		f.addAction(SELECTED_INDEX_CHANGE);
		// Registered with appContext's manager, so onDestroy unregisters it through the same one.
		LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, f);

	}

	@Override
	public Handler provideActivityHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case REFRESH_GALLERY:
					// A null list leaves the gallery as it is and reports status 0 to the page;
					// refreshLayout still runs.
					if (control.getArticleManagerList() != null) {
						if (articleAdapter == null) {
							articleAdapter = new ArticleAdapter(context,
									control.getArticleManagerList(), handler);
							article_Gallery.setAdapter(articleAdapter);
						} else {
							articleAdapter.setData(control
									.getArticleManagerList());
							articleAdapter.notifyDataSetChanged();
						}
					} else {
						// 用于网络拉取统计
						page.status(0);

					}
					refreshLayout();
					break;
				case ARTICLE_INDEX_CHANGE:
					// Only moves the selection; onItemSelected then updates the button images for
					// the new item.
					article_Gallery.setSelection(control.getCurrentIndex());
					break;
				case REFRESH_GALLERY_DATA:
					// Ends the indicator only if one is showing; this code is posted only after a
					// successful pull.
					if (mPullToRefreshGallery.isRefreshing()) {
						mPullToRefreshGallery.onRefreshComplete();
					}
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends the collected share, like and dislike ids before the activity goes away.
		statisManager.commitStatis();
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		mLocalBroadcastManager
				.unregisterReceiver(mArticleListReqReceiver);
		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View view) {
		// While a delete is running, every click is ignored.
		if (touchFlag) {
			switch (view.getId()) {
			case R.id.mask_rl:
				// 如果是升级后第一次显示，那么点击掩盖层点击成功
				if (StartManager.getInstance().shouldShowWhatsNew()) {
					StartManager.getInstance().setHaveShowNew();
					mMaskLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.collection_iv:
				collectArticle();
				break;
			case R.id.share_iv:
				// Records the article id as a string before showing the dialog; shareDialog is
				// kept so onItemSelected can close it.
				if (control.getCurrentArticleManager() != null) {
					statisManager.addShareIds(""
							+ control.getCurrentArticleManager()
									.getArticle_id());
					shareDialog = CustomDialog.showArticleShare(context,
							control.getCurrentArticleManager().getmArticle());
				}
				break;
			case R.id.delete_iv:
				deleteArticleWithConfirm(true);
				break;
			case R.id.favorites_iv:
				startActivity(FavoritesActivity.class);
				break;
			case R.id.about_iv: {
				startActivity(AboutActivity.class);
			}
				;
				break;
			}
		}
	}

	/**
	 * 收藏
	 */
	private void collectArticle() {
		if (control.getCurrentArticleManager() != null) {
			// A collected article is uncollected and its id recorded as a dislike; otherwise the
			// id is recorded as a like, the article is collected and the button plays a scale
			// animation.
			if (control.getCurrentArticleManager().isCollect()) {
				Event e=new Event("active_mei_collect_cancel");
				e.activity_property(""+control.getCurrentArticleManager().getArticle_id());
				e.start();
				
				control.cancelCollect();
				statisManager.addDislikeIds(""
						+ control.getCurrentArticleManager().getArticle_id());
				
				e.end();
				
			} else {
				Event e=new Event("active_mei_collect");
				e.activity_property(""+control.getCurrentArticleManager().getArticle_id());
				e.start();
				statisManager.addLike(""
						+ control.getCurrentArticleManager().getArticle_id());
				control.collect();
				
				e.end();
				
				// 播放动画
				Animation survey_scale = AnimationUtils.loadAnimation(this,
						R.anim.survey_scale);
				collection_IV.startAnimation(survey_scale);
			}
			// Collecting can change whether the collect list is empty, so the favorites image is
			// refreshed along with the collection button.
			refreshLayout();
		}
	}

	/**
	 * 删除文章并确认
	 */
	public void deleteArticleWithConfirm(boolean flag) {
		// Does nothing without a current article; true shows the confirm dialog, and false (a drop
		// on the trash) deletes at once with no shrink.
		if (control.getCurrentArticleManager() != null ) {
				if(flag){
					mTipDialog.show();
				}else{
					deleteArticleWithAnimation(false);
				}
		}
	}
	
	/**
	 * 带动画的删除文章
	 * @param flag
	 */
	public void deleteArticleWithAnimation(boolean flag){
		// 统计键值
			Event e=new Event("active_mei_delete");
			// Reads the current article without a null check; deleteArticleWithConfirm checks it
			// before showing the dialog or calling here.
			e.activity_property(""+control.getCurrentArticleManager().getArticle_id());
			e.start();
		
			// 禁止滑动
			touchFlag = false;
			// hide_anim is made 3 s after start; before that the item is hidden at once
			if(flag && hide_anim != null){
				article_Gallery.getSelectedView()
				.startAnimation(hide_anim);
			}else{
				article_Gallery.getSelectedView().setVisibility(View.GONE);
			}
			// Math.random gives a value in [0, 1), so the index runs from 0 to 9; 0.73 × 10 = 7.3
			// becomes 7, which is prompt_8.
			int index = (int) (Math.random() * prompts.length);
			
			tips_TV.setText(prompts[index]);
			tips_TV.setVisibility(View.VISIBLE);
			// Starts the chain: the fade-in ends, the fade-out starts, and its end deletes the
			// article and unlocks touch.
			tips_TV.startAnimation(show_anim);
			
			e.end();
	}
	
	
	/**
	 * Loaded on the first shake and reused for later ones.
	 */
	AnimationDrawable delGarbageShake_anim;

	/**
	 * 垃圾桶开始抖动
	 */
	private void startShakeGarbage() {

		if (delGarbageShake_anim ==  null) {
			delGarbageShake_anim = (AnimationDrawable) getResources().getDrawable(R.drawable.garbage_shake);
			// Loops until the delayed runnable stops it 400 ms later.
			delGarbageShake_anim.setOneShot(false);
		}
		// Calling stop before start makes a shake that is already running begin again from its
		// first frame.
		delGarbageShake_anim.stop();
		mDeleteView.setBackgroundDrawable(delGarbageShake_anim);
		delGarbageShake_anim.start();
		// After 400 ms the looping shake stops and the icon goes back to its closed image.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delGarbageShake_anim.stop();
				mDeleteView
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_delete_nor));
			}
		}, 400);

	}

	/**
	 * 提示退出
	 */
	private void exit() {
		// A first press, or one more than 2 s after the last toast, shows the toast again; a press
		// at 11500 ms after one at 10000 ms is 1500 ms apart, so the process is killed.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), R.string.exit_prompt,
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			WMApplication.killMyProcess(this);
		}
	}

	/**
	 * 返回键两次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; other keys return false without calling super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exit();
			return true;
		}
		return false;
	}

	/**
	 * Gallery下拉刷新
	 */
	class PullRightToRefreshListener implements PullToRefreshBase.OnRefreshListener2<Gallery> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<Gallery> refreshView) {
			// The count is taken before the request so the success callback can tell whether any
			// articles were added.
			final int oldCount = control.getArticleManagerList().size();
			control.pullToRefreshArticleList(new ArticleListManager.LoadResultListener() {

				@Override
				public void onSuccess() {
					int newCount = control.getArticleManagerList().size();
					// 已经是最新的文章
					if (oldCount == newCount) {
						ToastUtils.showToast(context, handler,
								R.string.article_is_latest);
					}
					handler.sendEmptyMessage(REFRESH_GALLERY_DATA);
				}

				@Override
				public void onFailed() {
					// On failure, the indicator is ended here in the callback rather than through
					// the handler.
					mPullToRefreshGallery.onRefreshComplete();
					ToastUtils.showToast(context, handler, R.string.please_reset_network);
				}
			});
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<Gallery> refreshView) {
		}
	}


	/**
	 * 拖动回弹view
	 */
	@SuppressLint("NewApi")
	class ArticleDragListener implements View.OnDragListener {
		/**
		 * The gallery item being dragged, plus whether the drag is currently over the delete icon.
		 */
		private View mTargetView = null;
		private boolean isDraggedIn = false;
		public ArticleDragListener(View targetView) {
			mTargetView = targetView;
		}

		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
			// Entered and exited events arrive for the view this listener is set on, the delete
			// icon.
			case DragEvent.ACTION_DRAG_ENTERED :
				isDraggedIn = true;
				break;

			case DragEvent.ACTION_DRAG_EXITED:
				isDraggedIn = false;
				break;
				
			// A drop keeps the item hidden while the delete goes on.
			case DragEvent.ACTION_DROP:
				mTargetView.setVisibility(View.INVISIBLE);
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				// Dropped outside the icon, the icon and item are restored; dropped inside, the
				// trash shakes and the article is deleted 10 ms later without a dialog.
				if(!isDraggedIn){
					mDeleteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_delete_nor));
					mTargetView.setVisibility(View.VISIBLE);
				}else{
					startShakeGarbage();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							
							deleteArticleWithConfirm(false);
						}
					}, 10);
				}
				break;
			}
			return true;
		}

	}
	/**
	 * 长按事件
	 */
	@SuppressLint("NewApi")
	class ArticleLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The clip data is empty; the dragged view is passed as local state instead.
			ClipData data = ClipData.newPlainText("", "");
			// The pressed item becomes the current article, so a drop deletes it.
			control.currentIndex = position;
			control.setCurrentArticleManager(control.mArticleManagerList.get(position));
			View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
			view.startDrag(data, shadowBuilder, view, 0);
			// The item hides while its shadow is dragged; ArticleDragListener shows it again if it
			// is dropped elsewhere.
			view.setVisibility(View.INVISIBLE);
			// Each long press sets a new listener, so isDraggedIn starts false for every drag.
			mDeleteView.setOnDragListener(new ArticleDragListener(view));
			mDeleteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_delete_open));
			return true;
		}
	}
}
