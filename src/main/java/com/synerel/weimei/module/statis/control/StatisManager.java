/*
 * Collects article ids per user action in one shared instance and sends them to the server. The
 * add methods fill five lists, but commitStatis sends only the like list, which is emptied as it
 * is sent. onSuccess only logs the reply. The dislike, share, browse and delete lists are filled
 * but not sent by any code here.
 */
package com.synerel.weimei.module.statis.control;

import com.synerel.base.network.HttpRes;
import com.synerel.base.network.json.GsonHelper;
import com.synerel.base.taskcenter.async.HttpHandler;
import com.synerel.base.taskcenter.callback.OnLoadListener;
import com.synerel.base.taskcenter.entity.ReqBean;
import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.module.statis.dao.request.StatisRequest;
import com.synerel.weimei.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisManager implements OnLoadListener {
	private static StatisManager instance;

	private StatisManager() {
		super();
	}
	public static synchronized StatisManager getInstance() {
		if (instance == null) {
			instance = new StatisManager();
		}
		return instance;
	}

	List<String> likeIds = new ArrayList<String>();
	List<String> dislikeIds = new ArrayList<String>();
	List<String> shareIds = new ArrayList<String>();
	List<String> browseIds = new ArrayList<String>();
	List<String> deleteIds = new ArrayList<String>();

	public void addLike(String id) {
		if (!likeIds.contains(id)) {
			likeIds.add(id);
		}
	}

	/**
	 * A dislike on a liked id cancels the like instead of being recorded: addLike("7") then
	 * addDislikeIds("7") leaves "7" in neither list. Otherwise the id is appended with no
	 * duplicate check, unlike the other adders.
	 */
	public void addDislikeIds(String id) {
		if (likeIds.contains(id)) {
			likeIds.remove(id);
		} else {
			dislikeIds.add(id);
		}

	}

	public void addShareIds(String id) {
		if (!shareIds.contains(id)) {
			shareIds.add(id);
		}
	}

	public void addBrowseIds(String id) {
		if (!browseIds.contains(id)) {
			browseIds.add(id);
		}
	}

	public void addDeleteIds(String id) {

		deleteIds.add(id);
	}

	public void commitStatis() {
		commitLike();

	}
	public static final String LIKE = "like";
	public static final String DISLIKE = "dislike";
	public static final String SHARE = "share";
	public static final String DELETE = "delete";

	private void commitLike() {
		Map<String, String> map = new StatisRequest().getStatisParams(likeIds,
				LIKE);
		// The ids are already joined into the map, so clearing here drops them before the request
		// is sent, and a failed request does not restore them.
		likeIds.clear();
		HttpHandler.sendRequest(HttpUtil.URL_HEADER, HttpUtil.GET_ARTICLE_LIKE, map, this);
	}

	@Override
	public void onSuccess(Object obj, ReqBean reqMode) {
		HttpRes entity = (HttpRes) obj;
		switch (reqMode.getReqMode()) {
		case HttpUtil.GET_ARTICLE_LIKE:
			String json = GsonHelper.getJson(entity);
			LogUtils.i(this.getClass(), " article like json:" + json);
			break;

		}

	}

	@Override
	public void onError(Object obj, ReqBean reqMode) {

	}
}
