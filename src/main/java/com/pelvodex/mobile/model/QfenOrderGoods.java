/*
 * Serializable line of an order that links one goods entry to an order, with a count and a
 * parameters string.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenOrderGoods implements Serializable {

	public static final long serialVersionUID = 1L;

	public String id;
	public String orderId;
	public String goodsId;
	public String remark;
	public String deleted;
	public Date lastUpdateTime;
	public String lastUpdateUserId;
	
	public String goodsParams;
	/**
	 * The count is a nullable Integer, and no minimum is enforced here.
	 */
	public Integer goodsCount;
	
	public QfenGoods goods;
}
