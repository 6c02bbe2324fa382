/*
 * Serializable record of money credited to a user for a share. It links the share, the activity
 * and the user by id, carries the request origin, and can carry nested copies of each.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenActivityShareProfit implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	public String id;
	public String userId;
	public Double profitMoney;
	public String shareId;
	public Date profitTime;
	public String activityId;
	
	public String deleted;
	
	public String remark;
	
	/**
	 * 请求IP
	 */
	public String requestIp;
	/**
	 * 请求终端类型
	 */
	public String requestTerminalType;
	/**
	 * 请求终端参数信息
	 */
	public String	requestTerminalParam;
	/**
	 * 请求UA信息
	 */
	public String	requestUA;
	
	/**
	 * Unlike the other records, the nested activity here is the full detail type, not the summary
	 * QfenActivityVO.
	 */
	public QfenActivityDetailVO activity;
	public QfenActivityShare share;
	public QfenUser user;
}
