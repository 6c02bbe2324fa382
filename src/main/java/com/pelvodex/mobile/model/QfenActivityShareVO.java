/*
 * Pairs a summary activity with one share of it, so both can be passed around as a single
 * serializable value.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;

/**
 * 关联活动的转发信息
 */
public class QfenActivityShareVO implements Serializable {

	private static final long serialVersionUID = 195434207090712156L;
	public QfenActivityVO activityVo;
	
	public QfenActivityShare activityShare; 
	
}
