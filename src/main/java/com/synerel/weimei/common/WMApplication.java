/*
 * Application startup: onCreate sets up Config, SD-card file storage and ActivityControl, then
 * loads article data, starts a Statistics logger writing to statistics.log in the cache directory,
 * and finally sets up push. The Statistics instance is held statically so that killMyProcess can
 * stop it before killing the process.
 */
package com.synerel.weimei.common;

import android.content.Context;

import com.synerel.base.common.BaseApplication;
import com.synerel.base.common.activity.ActivityControl;
import com.synerel.base.file.FileManager;
import com.synerel.base.file.StorageType;
import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.module.article.manager.ArticleListManager;
import com.synerel.weimei.module.article.manager.ArticleManager;
import com.synerel.weimei.module.push.PushCallbackImp;
import com.synerel.weimei.module.statistics.Statistics;
import com.synerel.weimei.push.NotificationManage;
import com.synerel.weimei.utils.Utils;

import java.io.File;

/**
 * Description:
 * This class contains processes launching application
 */
public class WMApplication extends BaseApplication {

	public static Statistics statistics;
	
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        // Config is created here with the context; BaseParams later reads it through the
        // no-argument getInstance().
        Config.getInstance(getAppContext());
        FileManager.initAppConfig(getAppContext(), StorageType.SDCard);
        
        ActivityControl.getInstance();
        
        init();
        
        initService();
    }
    
    
    private void init() {
    	ArticleManager.updateResource();
    	ArticleListManager.getInstance().initArticleList();
    	statistics = new Statistics(new File(getAppContext().getCacheDir(), "statistics.log"));
    	statistics.start();
    }
    
    public void initService(){
    	
		// 只在主进程进行启动
		Context context = getApplicationContext();
		NotificationManage.registerCallback(new PushCallbackImp());
		// The push callback is registered in every process, but the push service is registered and
		// started only where the process name equals the package name.
		String curProName = Utils.getCurProcessName(context);
		if (curProName.equals(context.getPackageName())) {
            NotificationManage.register(getApplicationContext());
			NotificationManage.startPushService(getApplicationContext());
		}
    }
    
    public static final void killMyProcess(Context context)
    {
    	LogUtils.i("application", "application killMyProcess!!");
    	// Relies on onCreate having already run in this process, since statistics is set only in
    	// init.
    	statistics.stop();
        int pID = android.os.Process.myPid();
        android.os.Process.killProcess(pID);

    }
}
