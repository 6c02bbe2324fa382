/*
 * Maps payment methods to dotted dictionary codes and display names; getEnum turns a stored code
 * back into a method.
 */
package com.pelvodex.mobile.constants.enums;

/**
 * 支付方式
 *
 */
public enum DICT_PAYMENT_METHOD {
	QFENB("10.1.1.12.1","趣纷币"),ALIPAY("10.1.1.12.2","支付宝"),WEIXIN("10.1.1.12.3","微信");
	private String dictCode;
	private String dictName;
	
	private DICT_PAYMENT_METHOD(String dictCode,String dictName){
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
	  * For example "10.1.1.12.1" yields QFENB; any code not listed, including null or "", yields
	  * null, so a new method needs a branch here as well as a constant.
	  */
	 public static DICT_PAYMENT_METHOD getEnum(String dictCode) {
		 DICT_PAYMENT_METHOD ret = null;
         if(dictCode!=null&&!"".equals(dictCode)){
	        	 if("10.1.1.12.1".equals(dictCode)){
	        		 ret = QFENB;
	        	 }else if("10.1.1.12.2".equals(dictCode)){
	        		 ret = ALIPAY;
	        	 }else if("10.1.1.12.3".equals(dictCode)){
	        		 ret = WEIXIN;
	        	 }
         }
         return ret;
     }
}
