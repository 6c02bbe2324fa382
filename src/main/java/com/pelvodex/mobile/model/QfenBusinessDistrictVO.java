/*
 * Serializable business district entry that links a district to its area by id and name.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;

public class QfenBusinessDistrictVO implements Serializable {

	private static final long serialVersionUID = -4974321423117976808L;
	public String id;
	public String name;
	public String areaId;
	public String areaName;
	
}
