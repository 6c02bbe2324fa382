/*
 * Serializable prize entry of an activity lottery. It holds the prize level, draw and win counts,
 * a weight, an empty-prize flag, an expiry time and audit fields, and it can carry a nested
 * activity summary.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenActivityZpLottery implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String name;
	public Integer prizeLevel;
	public String remark;
	public String activityId;
	public Integer lotteryCount;
	
	public Date createTime;
	public Integer lotteryWinCount;
	/**
	 * The empty-prize flag is a string, and no allowed values are defined here.
	 */
	public String isEmptyLottery;
	
	/**
	 * The weight is a nullable Integer, and no range is enforced in this class.
	 */
	public Integer weight;
	
	public Date expireTime;
	
	public String deleted;
	
	
	/**
	 * 最后修改用户
	 */
	public String lastUpdateUserId;
	/**
	 * 最后修改时间
	 */
	public Date lastUpdateTime;
	
	public String descrption;
	
	public QfenActivityVO activityVO;
}
