/*
 * Builds the parameter map for an article action request, sorted by the inherited comparator, with
 * the service name, the operate label and the joined ids, then the shared common fields.
 */
package com.synerel.weimei.module.statis.dao.request;

import com.synerel.weimei.common.base.BaseParams;
import com.synerel.weimei.utils.HttpUtil;

import java.util.List;
import java.util.TreeMap;

public class StatisRequest extends BaseParams {
	public static final String LIKE = "like";
	public static final String DISLIKE = "dislike";
	public static final String SHARE = "share";
	public static final String DELETE = "delete";

	public TreeMap<String, String> getStatisParams(List<String> articleIds,
			String operate) {
		TreeMap<String, String> baseMap = new TreeMap<String, String>(
				comparator);

		baseMap.put("user_token", "");

		baseMap.put("service", HttpUtil.ARTICLE_OPERATE_SERVICE);
		setArticleIds(baseMap, articleIds);
		baseMap.put("operate", operate);

		extraCommonInfo(baseMap);

		return baseMap;
	}

	// 文章id以"-"连接
	public void setArticleIds(TreeMap<String, String> baseMap,
			List<String> articleIds) {

		// Joins the ids with "-" between them and none at the ends: ["12","34","5"] becomes
		// "12-34-5", and a single id stays as it is.
		String ids = "";
		for (int i = 0; i < articleIds.size(); i++) {
			ids += articleIds.get(i);
			if (i != articleIds.size() - 1) {
				ids += "-";
			}

		}

		baseMap.put("article_ids", ids);

	}

}
