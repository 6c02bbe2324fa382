/*
 * Serializable goods entry tied to an activity. It holds pricing, stock, sale and shipping counts,
 * nature and status codes, a consume deadline and request origin.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenGoods implements Serializable {
	
	public static final long serialVersionUID = 6532177243888188825L;
	
	public String id ;
	
	public String goodsNo ;
	
	public String activityId ;
	
	/**
	 * 请求IP
	 */
	public String	requestIp ;
	/**
	 * 请求终端类型
	 */
	public String	requestTerminalType ;
	/**
	 * 请求终端参数信息
	 */
	public String	requestTerminalParam ;
	/**
	 * 请求UA信息
	 */
	public String	requestUA ;
	/**
	 * 最后修改时间
	 */
	public Date lastUpdateTime ;
	
	public String name ;
	
	/**
	 * The category is a free string; only goodsNature and status have documented codes.
	 */
	public String category ;
	
	/**
	 * 商品性质，1-服务商品，2-实物商品
	 */
	public String	goodsNature ;
	
	/**
	 * 单位
	 */
	public String unit ;
	
	/**
	 * 单价
	 */
	public Double unitPrice ;
	/**
	 * 优惠价
	 */
	public Double discountPrice ;
	
	/**
	 * 库存
	 */
	public Integer stock ;
	
	/**
	 * 详细介绍
	 */
	public String detail ;
	
	/**
	 * 图片
	 */
	public String images ;
	/**
	 * 状态，Y-上架，N-未上架，D-已删除
	 */
	public String status ;
	
	public Date createTime ;

	public String createUserId ;
	
	/**
	 * 备注
	 */
	public String remark ;
	
	/**
	 * The deleted field is separate from status, whose D code also marks deletion, and nothing
	 * here keeps the two in step.
	 */
	public String deleted ;
	
	/**
	 * 消费截至日期
	 */
	public Date consumeDeadline ;
	
	/**
	 * 活动图标url
	 */
	public String activityIconImageUrl ;
	
	/**
	 * 附加外链URL
	 */
	public String outLinkUrl ;
	
	/**
	 * 已销售的数量
	 */
	public Integer sellCount ;
	/**
	 * 未发货商品数
	 */
	public Integer notShippingGoodsCount ;
	
}
