/*
 * Serializable record of one user joining an activity. It holds the contact details the user gave,
 * the join time, the request origin (IP, terminal, user agent) and optional nested copies of the
 * activity and the user.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenActivityJoin implements Serializable {

	/**
	 * The version id is fixed at 1, so any field change that breaks compatibility must be matched
	 * by a new id.
	 */
	public static final long serialVersionUID = 1L;
	
	public String id;
	public String activityId;
	public String userId;
	public String name;
	public String phone;
	public String email;
	public String companyName;
	public String remark;
	public Date joinTime;
	public String deleted ;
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
	 * The nested objects are separate from activityId and userId, and nothing here checks that
	 * they match.
	 */
	public QfenActivityVO activityVO;
	public QfenUser user;
}
