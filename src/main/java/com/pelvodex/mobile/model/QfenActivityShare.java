/*
 * Serializable record of one share of an activity by a user on a platform. It holds the share
 * time, the content and the money amounts, plus optional nested activity and user.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 转发实体
 */
public class QfenActivityShare implements Serializable {
	
	private static final long serialVersionUID = 4609304864360472307L;
	
	public String id;
	public String activityId;
	public String userId;
	public String platform;
	public String platformName;
	/**
	 * The count is an Integer while the profit totals are Doubles; all of them are nullable.
	 */
	public Integer countSharePorfit;
	public Date shareTime;
	public Double shareMoney;
	public String shareContent;
	public Double totalSharePorfit;
	
	public QfenActivityVO activityVO;
	
	public QfenUser user;
	
}
