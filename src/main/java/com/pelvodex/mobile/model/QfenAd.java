/*
 * Serializable advertisement entry with a banner image, a link URL, audit fields and an optional
 * link to an activity by id and by nested summary.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenAd implements Serializable {

	public static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String content;
	/**
	 * 创建时间
	 */
	public Date createTime;
	/**
	 * 最后修改时间
	 */
	public Date lastUpdateTime;
	/**
	 * 最后修改用户
	 */
	public String lastUpdateUserId;
	public String adType;
	public String remark;
	public String bannerImageFile;
	public String bannerImageUrl;
	public String linkUrl;
	public String deleted;
	
	public String activityId;
	
	/**
	 * The nested summary may be null even when activityId is set; nothing here fills it in.
	 */
	public QfenActivityVO activity;
}
