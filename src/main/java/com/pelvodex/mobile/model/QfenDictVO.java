/*
 * Dictionary entry with code, parent links, node path and order code, which supplies its name as
 * list display text through the base type.
 */
package com.pelvodex.mobile.model;

public class QfenDictVO extends QfenBaseVO {

	private static final long serialVersionUID = 8547438370299262203L;
	
	public String id;
	public String name;
	public String code;
	public String enName;
	public String parentId;
	public String parentCode;
	public String nodePath;
	public String isLeaf;
	public String orderCode;
	/**
	 * Returns name as is, so an entry without a name yields null rather than the base type's empty
	 * string.
	 */
	@Override
	public String getListViewItemText(){
		return this.name;
	}
}
