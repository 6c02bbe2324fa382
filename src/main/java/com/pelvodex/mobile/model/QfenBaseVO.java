/*
 * Base value type that supplies list display text; by default the text is an empty string, and
 * subclasses override it.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;

public class QfenBaseVO implements Serializable {

	private static final long serialVersionUID = -3092809149355469005L;
	
	public String getListViewItemText(){
		return "";
	}
}
