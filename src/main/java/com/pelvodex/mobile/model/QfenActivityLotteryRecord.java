/*
 * Serializable record of one lottery draw by a user within an activity. It holds whether the draw
 * won, whether the prize was exchanged and by whom, the request origin, and optional nested user,
 * activity and prize entries.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenActivityLotteryRecord implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String activityId;
	public String lotteryId;
	public String userId;
	public String lotteryCategory;
	public String remark;
	public String deleted;
	public String phone;
	public Date createTime;
	/**
	 * The win and exchange flags are strings, and exchangeTime and exchangeUserId are only
	 * meaningful once an exchange is recorded.
	 */
	public String isWinPrize;
	public String isExchange;
	public String sncode;
	public Date exchangeTime;
	public String exchangeUserId;
	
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
	
	// 中奖用户
	public QfenUser user;
	
	// 参与的活动
	public QfenActivityVO activityVO;
	
	/**
	 * Nested prize entry; its id is expected to match lotteryId, but this class does not enforce
	 * it.
	 */
	public QfenActivityZpLottery activityZpLottery;
}
