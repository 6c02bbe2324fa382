/*
 * Pairs each ad type with a dotted dictionary code and a display name, and getEnum maps a code
 * back to its constant.
 */
package com.pelvodex.mobile.constants.enums;

public enum DICT_AD_TYPE {
	
	AD_TYPE_SITE("10.1.1.15.1","站内广告"),
	AD_TYPE_LINK("10.1.1.15.2","外链广告"),
	AD_TYPE_ACTIVITY("10.1.1.15.3","活动广告");
	
	private String dictCode;
	private String dictName;
	public String getDictCode() {
		return this.dictCode;
	}
	public String getDictName() {
		return this.dictName;
	}
	private DICT_AD_TYPE(String dictCode,String dictName){
		this.dictCode = dictCode;
		this.dictName = dictName;
	}
	
	 /**
	  * Matches the code exactly against each constant's code, so null, "" or an unknown code such
	  * as "10.1.1.15.4" returns null; a new constant needs its own branch here as well.
	  */
	 public static DICT_AD_TYPE getEnum(String dictCode) {
		 DICT_AD_TYPE ret = null;
         if(dictCode!=null&&!"".equals(dictCode)){
	        	 if("10.1.1.15.1".equals(dictCode)){
	        		 ret = AD_TYPE_SITE;
	        	 }else if("10.1.1.15.2".equals(dictCode)){
	        		 ret = AD_TYPE_LINK;
	        	 }else if("10.1.1.15.3".equals(dictCode)){
	        		 ret = AD_TYPE_ACTIVITY;
	        	 }
         }
         return ret;
     }
	
	
}
