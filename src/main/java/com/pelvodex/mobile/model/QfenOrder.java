/*
 * Serializable order for an activity. It holds amounts, status and payment, receiver and shipping
 * details, consume status and codes, and audit and request fields, and it can nest the activity,
 * one ordered goods line and the creating user.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenOrder implements Serializable {

	public static final long serialVersionUID = 1L;

	public String id;
	public String orderSn;
	public String type;
	public String createUserId;
	public Date createTime;
	public String activityId;

	/**
	 * The four amounts are separate nullable Doubles; no sum such as goods amount plus shipping
	 * fee is computed or checked here.
	 */
	public Double totalGoodsAmount;//商品总金额
	public Double shippingFee;//运费
	public Double totalPaymentCosts;//总支付费用
	public Double totalGoodsDealAmount;//实际总支付金额 	

	public String status;//订单状态
	public String paymentMethod;//订单支付方式 	
	public String receiveUser;//收货人 		
	public String receivePhone;//电话
	public String receiveAddr;//收货地址
	
	public String shippingNo;//快递编号	
	public String shippingMethod;//快递方式	
	public String shippingUserId;//发货操作人
	public Date shippingTime;//发货时间	
	
	public String consumeStatus;
	public Date consumeTime;

	
	public String consumeProcessUserId;
	
	public Date dealTime;
	public Date endTime;//订单结束时间
	

	public String remark;//订单附加备注1	
	public Date lastUpdateTime;
	public String lastUpdateUserId;

	public String consumeQrcode;
	public String deleted;

	public String consumeIdentifyCode;

	public String alipayTradeNo;
    
	public Date consumeDeadline;
	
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
	
	// 参与的活动
	public QfenActivityVO activityVO;

	/**
	 * Both a summary and a full detail activity can be nested, and either may be null.
	 */
	public QfenActivityDetailVO activity;
	
    /**
     * Only a single goods line is held, even though QfenOrderGoods links to its order by orderId.
     */
    public QfenOrderGoods orderGoods;
    
    public QfenUser createUser;
    
}
