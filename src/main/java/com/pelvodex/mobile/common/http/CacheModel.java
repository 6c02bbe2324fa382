/*
 * Serializable holder that getRequest saves through AppContext and reads back: the raw response
 * body in cachedData plus a duration.
 */
package com.pelvodex.mobile.common.http;

import java.io.Serializable;
import java.util.Date;

public class CacheModel implements Serializable {

	private static final long serialVersionUID = 2809492189878765833L;
	
	public long   cachedDuration;        // 缓存时长
	
	public Object cachedData;             // 缓存数据
	
	public Date   createTime;             // 缓存数据时间
	
	public Date   invalidTime;            // 缓存数据失效时间
	
}
