/*
 * Abstract activity that is listed in ActivityControl from onCreate until onDestroy and runs a
 * fixed setup order: content view, handler, then initView, initListener and initData, the first
 * and last given the layout's root view.
 */
package com.synerel.weimei.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.base.common.activity.ActivityControl;

/**
 * 所有页面的基类
 */
public abstract class WMBaseActivity extends Activity implements View.OnClickListener {

	protected Context context;

	protected Context appContext;

	protected Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appContext = getApplicationContext();
		ActivityControl.getInstance().addActivity(this);

		setContentView(getLayoutResId());
		// The handler exists before the three init hooks run, so they can use it; new Handler()
		// binds to the main looper because onCreate runs on the main thread.
		handler = provideActivityHandler();
		if (handler == null) {
			handler = new Handler();
		}
		// The first child of android.R.id.content is the root inflated from getLayoutResId.
		View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		initView(root);
		initListener();
		initData(root, savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityControl.getInstance().removeActivity(this);
	}

	public abstract int getLayoutResId();

	public abstract void initView(View view);

	public abstract void initListener();

	public abstract void initData(View view, Bundle savedInstanceState);

	/**
	 * May return null; a plain Handler is used then.
	 */
	public abstract Handler provideActivityHandler();

	/**
	 * True for screens that handle the back key themselves (the survey steps): the base then
	 * consumes it instead of closing the screen.
	 */
	public boolean customBack() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys, and back when customBack is false, get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && customBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void bindClickListener(int id) {
		// The view with this id must exist in the current layout.
		findViewById(id).setOnClickListener(this);
	}

	protected void bindClickListener(View view) {
		view.setOnClickListener(this);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
