/*
 * Enumerates order statuses as pairs of a dotted dictionary code and a display name, and getEnum
 * resolves a stored code back to its status.
 */
package com.pelvodex.mobile.constants.enums;

public enum DICT_ORDER_STATUS {
	
	USER_PLACE_ORDER("10.1.1.11.1.1","用户已下单-待付款"),USER_PAYED("10.1.1.11.1.2","已付款-待发货"),SHIPPING("10.1.1.11.1.3","已发货-待收货"),COMPLETE("10.1.1.11.1.4","订单完成"),
	CANCLE("10.1.1.11.1.5","订单取消");
	 private String dictCode;
	 private String dictName;
	 private DICT_ORDER_STATUS(String dictCode,String dictName){
		 this.dictCode = dictCode;
		 this.dictName = dictName;
	 }
	 
	 
	 
	 public String getDictCode() {
		return dictCode;
	}



	public String getDictName() {
		return dictName;
	}



	/**
	 * Looks up by code, not by constant name as valueOf does: "10.1.1.11.1.5" gives CANCLE, and
	 * null, "" or an unknown code gives null instead of an exception; each new status needs a
	 * branch here too.
	 */
	public static DICT_ORDER_STATUS getEnum(String dictCode) {
		 DICT_ORDER_STATUS ret = null;
         if(dictCode!=null&&!"".equals(dictCode)){
	        	 if("10.1.1.11.1.1".equals(dictCode)){
	        		 ret = USER_PLACE_ORDER;
	        	 }else if("10.1.1.11.1.2".equals(dictCode)){
	        		 ret = USER_PAYED;
	        	 }else if("10.1.1.11.1.3".equals(dictCode)){
	        		 ret = SHIPPING;
	        	 }else if("10.1.1.11.1.4".equals(dictCode)){
	        		 ret = COMPLETE;
	        	 }else if("10.1.1.11.1.5".equals(dictCode)){
	        		 ret = CANCLE;
	        	 }
	         }
         return ret;
     }
}
