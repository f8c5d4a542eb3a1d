package com.synerel.weimei.module.article.model.response;

import com.synerel.weimei.module.article.model.entity.ResourceVersion;

import java.util.ArrayList;

/**
 * 小编助手基础静态资源--css,js等
 */
public class ResourceVersions extends ArrayList<ResourceVersion>{

}
