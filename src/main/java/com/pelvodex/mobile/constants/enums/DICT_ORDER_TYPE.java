/*
 * Defines the two order types, each with a dotted dictionary code and a display name, plus a
 * reverse lookup from code to type.
 */
package com.pelvodex.mobile.constants.enums;

public enum DICT_ORDER_TYPE {
	
	COMMON("10.1.1.13.1","普通商品订单"),
	OFFLINE_CONSUMPTION("10.1.1.13.2","消费体验类订单");
	
	private String dictCode;
	private String dictName;
	
	private DICT_ORDER_TYPE(String dictCode,String dictName){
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
	 * Returns null rather than throwing when the code is null, empty or matches neither constant.
	 */
	public static DICT_ORDER_TYPE getEnum(String dictCode) {
		 DICT_ORDER_TYPE ret = null;
         if(dictCode!=null&&!"".equals(dictCode)){
	        	 if("10.1.1.13.1".equals(dictCode)){
	        		 ret = COMMON;
	        	 }else if("10.1.1.13.2".equals(dictCode)){
	        		 ret = OFFLINE_CONSUMPTION;
	        	 }
	         }
         return ret;
     }
	 
}
