/*
 * Pairs each goods nature with a dotted dictionary code and a display name; getEnum does the
 * reverse lookup from code to constant.
 */
package com.pelvodex.mobile.constants.enums;

/**
 * 商品属性
 *
 */
public enum DICT_GOODS_NATURE {
	
	COMMON("10.1.1.9.1","普通商品"),
	OFFINE("10.1.1.9.2","线下消费"),
	OUTER_LINK("10.1.1.9.3","外部商品");
	 private String dictCode;
	 private String dictName;
	 private DICT_GOODS_NATURE(String dictCode,String dictName){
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
	 * Returns null for null, empty or unmatched codes; the branches repeat the constants' codes,
	 * so the two must be changed together.
	 */
	public static DICT_GOODS_NATURE getEnum(String dictCode) {
		 DICT_GOODS_NATURE ret = null;
         if(dictCode!=null&&!"".equals(dictCode)){
	        	 if("10.1.1.9.1".equals(dictCode)){
	        		 ret = COMMON;
	        	 }else if("10.1.1.9.2".equals(dictCode)){
	        		 ret = OFFINE;
	        	 }else if("10.1.1.9.3".equals(dictCode)){
	        		 ret = OUTER_LINK;
	        	 }
         }
         return ret;
     }
}
