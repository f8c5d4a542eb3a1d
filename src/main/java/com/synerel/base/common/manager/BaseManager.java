/*
 * Abstract base for managers that receive OnLoadListener callbacks; it keeps the given context and
 * Handler in protected fields for subclasses.
 */
package com.synerel.base.common.manager;

import android.content.Context;
import android.os.Handler;

import com.synerel.base.taskcenter.callback.OnLoadListener;

public abstract class BaseManager implements OnLoadListener {

	protected Context appContext;

	protected Handler handler;

	public BaseManager(Context context, Handler handler) {
		this.appContext = context;
		this.handler = handler;
	}

	public Context getApplicationContext() {
		return appContext;
	}

}
