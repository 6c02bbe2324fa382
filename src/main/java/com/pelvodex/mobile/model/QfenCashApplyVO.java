/*
 * Serializable record of a cash withdrawal request. It holds the amount, approval status and note,
 * bank card and real name, audit fields and request origin.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenCashApplyVO implements Serializable {

	private static final long serialVersionUID = -5210373244867715665L;
	
	public String id;
	/**
	 * The amount is a nullable Double, and no positive or range check is made here.
	 */
	public Double applyMoney;
	public String applyApproveStatus;
	public String applyApproveDesc;
	public Date applyTime;
	public String userId;
	public String remark;
	public Date updateTime;
	public String updateUserId;
	public String deleted;
	public String bankCardNum;
	public String userRealName;
	
	public String requestIp;
	
	public String requestTerminalType;

	public String requestTerminalParam;
	
}
