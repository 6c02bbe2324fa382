/*
 * Serializable region entry holding names, pinyin forms, a level type, a parent id and code
 * fields, all as strings.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;

public class QfenAreaVO implements Serializable {

	private static final long serialVersionUID = 1137676967036977322L;
	
	public String id;
	public String name;
	public String nameAbbr;
	/**
	 * The type is stored as a string code, so comparisons must use strings such as "1", not ints.
	 */
	public String type;		// 省：1  市：2 地县级市：3
	public String isLeaf;
	public String alias;
	public String pinyin;//对名字进行拼音 存入
	public String pinyinAbbr;//汉字简拼，如 北京->bj
	public String isCapital;
	public String parentId;
	public String systemNum;
	public String standardCode;
}
