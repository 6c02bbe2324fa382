/*
 * Serializable user profile. It holds identity and contact data, region and business district
 * links with their names, approval states for the profile, the ID card and a separate external
 * review, the last-modified dates of limited fields, money balances and share reward totals, and
 * request origin.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenUser implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 归属区域
	 */
	public String area;
	/**
	 * The area, city and province ids sit next to their display names, and nothing here keeps each
	 * id and name pair in step.
	 */
	public String areaName;
	/**
	 * 年龄
	 */
	public Integer age;
	/**
	 * 审批说明
	 */
	public String approvalDesc;
	/**
	 * 审批状态（Y：通过，N：未通过，W：待审批）
	 */
	public String approvalStatus;
	/**
	 * 银行卡号
	 */
	public String bankCardNum;
	/**
	 * 出生日期
	 */
	public Date birthday;
	/**
	 * 生日信息最后修改的时间
	 */
	public Date birthdayLastModifyDate;
	/**
	 * 商圈ID
	 */
	public String businessDistrictId;
	/**
	 * 商圈最后修改的日期
	 */
	public Date businessDistrictLastModifyDate;
	/*
	 * 商圈名称
	 */
	public String businessDistrictName;
	/**
	 * 从业经验
	 */
	public String categories;
	/**
	 * 归属城市
	 */
	public String city;
	/**
	 * The name fields are filled separately from the ids, so they can be null when an id is set.
	 */
	public String cityName;
	public String province;
	public String provinceName;
	/**
	 * 逻辑删除标识（Y表示已经被删除、N表示未被删除）
	 */
	public String deleted;
	/**
	 * 电子邮箱
	 */
	public String email;
	/**
	 * 头像
	 */
	public String headImg;
	/**
	 * 用户编号
	 */
	public String id;
	/**
	 * 添加用户备注时使用
	 */
	public String name;
	/**
	 * 身份证号
	 */
	public String idCard;
	/**
	 * 身份证正面
	 */
	public String idCardFrontImage;
	/**
	 * 身份证背面
	 */
	public String idCardBackImage;
	/**
	 * This approval note pairs with idCarcApproveStatus below, whose codes are documented there.
	 */
	public String idCarcApproveDesc;
	/**
	 * 身份证审批状态（身份证照的审批状态） Y：审批通过、N：审批不通过、W：待审批
	 */
	public String idCarcApproveStatus;
	/**
	 * 职业
	 */
	public String job;
	/**
	 * 职业最后修改的日期
	 */
	public Date jobModifyDate;
	/**
	 * 昵称
	 */
	public String nickName;
	/**
	 * 密码
	 */
	public String password;
	/**
	 * 手机
	 */
	public String phone;
	/**
	 * QQ
	 */
	public String qq;
	/**
	 * QQ验证照片
	 */
	public String qqApproveImage;
	/**
	 * 真实姓名
	 */
	public String realName;
	/**
	 * 注册时间
	 */
	public Date registerTime;
	/**
	 * 备注
	 */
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
	 * 性别，F-女，M-男
	 */
	public String sex;
	/**
	 * 性别信息最后修改的日期
	 */
	public Date sexModifyDate;
	/**
	 * 用户状态（Y：有效，N：无效，S：系统用户，D：删除）
	 */
	public String status;
	/**
	 * 用户金额（元）
	 */
	public Double userMoney;
	/**
	 * 今日分享奖励金额
	 */
	public Double todayShareMoney ;
	/**
	 * 本周分享奖励金额
	 */
	public Double weekShareMoney ;
	/**
	 * 本月分享奖励金额
	 */
	public Double monthShareMoney ;
	/**
	 * 分享总奖励金额
	 */
	public Double totalShareMoney ;
	
	/**
	 * Here money is a separate field from userMoney, and this class does not relate the two.
	 */
	public Double money;
	/**
	 * 微信
	 */
	public String weixin;
	/**
	 * 微信审批照
	 */
	public String weixinApproveImage;
	/**
	 * 微博
	 */
	public String weibo;
	/**
	 * 微博审批照
	 */
	public String weiboApproveImage;
	/**
	 * 微博ID
	 */
	public String weiboUid;
	/**
	 * 芝麻黑审批结果
	 */
	public String zmtApprovalStatus;
	/**
	 * 芝麻黑审批描述
	 */
	public String zmtApprovalDesc;
	/**
	 * 提交芝麻黑审批时间
	 */
	public Date zmtApproveSubmitTime;

}
