/*
 * Lists goods units, each holding a dotted dictionary code and a display name, with getEnum
 * mapping a code back to its unit.
 */
package com.pelvodex.mobile.constants.enums;

/**
 * 商品计量单位
 *
 */
public enum DICT_GOODS_UNIT {
	GE("10.1.1.10.1","个"),JIAN("10.1.1.10.2","件"),FEN("10.1.1.10.3","份"),ZHANG("10.1.1.10.4","张");
	 private String dictCode;
	 private String dictName;
     
	 
	 private DICT_GOODS_UNIT(String dictCode,String dictName){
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
	  * Exact string match only: "10.1.1.10.3" gives FEN, while null, "" or any other code gives
	  * null, so callers must handle a null result.
	  */
	 public static DICT_GOODS_UNIT getEnum(String dictCode) {
		 DICT_GOODS_UNIT ret = null;
         if(dictCode!=null&&!"".equals(dictCode)){
	        	 if("10.1.1.10.1".equals(dictCode)){
	        		 ret = GE;
	        	 }else if("10.1.1.10.2".equals(dictCode)){
	        		 ret = JIAN;
	        	 }else if("10.1.1.10.3".equals(dictCode)){
	        		 ret = FEN;
	        	 }else if("10.1.1.10.4".equals(dictCode)){
	        		 ret = ZHANG;
	        	 }
         }
         return ret;
     }
	 
	
}
