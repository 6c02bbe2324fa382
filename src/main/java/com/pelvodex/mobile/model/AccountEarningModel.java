package com.pelvodex.mobile.model;

import java.io.Serializable;

/**
 * 红包简单统计信息 
 * 	    "todayShareMoney" -- 今日分享红包数
     *      "weekShareMoneyMoney" -- 一周分享红包数
     *      "monthShareMoney" -- 30天分享红包数
     *      "totalShareMoney" -- 总分享红包数
     *      "userMoney" -- 账户余额
 *
 */
public class AccountEarningModel implements Serializable {
    /**
     * 今日分享红包数
     */
    public double todayShareMoney;
    /**
     * 一周分享红包数
     */
    public double weekShareMoneyMoney;
    /**
     * 30天分享红包数
     */
    public double monthShareMoney;
    /**
     * 总分享红包数
     */
    public double totalShareMoney;
    /**
     * 账户余额
     */
    public double userMoney;
    
    
	
}
