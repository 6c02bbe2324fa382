/*
 * Requests dictionary lists by code and reads them back from cache. syncRequestDictData passes the
 * "DICT_" prefix with each code's URL. getDictVOListFromCache looks up the object named by that
 * prefix plus the MD5 of the same URL, so each code has its own entry and both URLs must match.
 * The map and name helpers rebuild a code-to-name map from the cache on every call; with no cached
 * entry they yield an empty list, map or string.
 */
package com.pelvodex.mobile.common;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.common.http.CacheModel;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenDictVO;
import com.pelvodex.mobile.model.ResultDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字典通用获取操作
 * 
 */
public class APPDICTTools {
	/**
	 * These fields are public static and not final, so reassigning either one changes the code
	 * that every helper below uses.
	 */
	public static String DICT_CODE_JOB = "10.1.1.1";		//任职职位(从属行业)
	public static String DICT_CODE_ACTIVITY_CATEGORY = "10.1.1.2";		//活动类别
	
	/**
	 * 同步请求所有程序需要声明的DICT
	 */
	public static void syncRequestAllDictData() {
		//请求 职位行业(任职)数据
		syncRequestDictData(DICT_CODE_JOB);
		//请求 活动类别数据
		syncRequestDictData(DICT_CODE_ACTIVITY_CATEGORY);
	}
	
	
	/**
	 * 根据DICT的code同步(并缓存)字典内容
	 * @param code
	 */
	public static void syncRequestDictData(final String code) {
		String url = "http://www.service.example/mobile/api/public/data/dictList?code=" + code;
		String cacheFilePrefix = "DICT_";

		APPHttpRequest.getInstance().syncGETRequest(url, true, cacheFilePrefix, false,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
					}

					@Override
					public void noData(ResultDataModel rdm) {
						// noData and failure show a toast naming the code; success and the
						// remaining callbacks do nothing.
						UIHelper.ToastMessage(AppContext.getInstance(), "字典["+code+"]无数据!");
					}

					@Override
					public void networkNotConnected() {
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.ToastMessage(AppContext.getInstance(), "字典["+code+"]数据获取失败!");
					}

					@Override
					public void beforeRequest() {
					}
				});
	}
	
	/**
	 * 从缓存中获取DICT的值
	 * @param code
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<QfenDictVO> getDictVOListFromCache(String code)
	{
		ArrayList<QfenDictVO> voList = new ArrayList<QfenDictVO>();
		
		String url = "http://www.service.example/mobile/api/public/data/dictList?code=" + code;
		String cacheFilePrefix = "DICT_";

		String md5Url = MD5Util.md5(url);
		String cachedFileName = md5Url;
		if (cacheFilePrefix != null && !"".equals(cacheFilePrefix)) {
			cachedFileName = cacheFilePrefix + md5Url;
		}

		CacheModel cacheModel = (CacheModel) AppContext.getInstance().readObject(cachedFileName);
		if (cacheModel != null) {
			// As for business districts, only the cached data is kept, wrapped as a successful
			// cached result and decoded as a list.
			ResultDataModel cachedRdm = GSONTool.toResultDataModel(cacheModel.cachedData.toString());

			ResultDataModel rdm = new ResultDataModel();
			rdm.isCachedData = true;
			rdm.errorMsg = "使用缓存数据成功!";
			rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_SUCCESS;
			rdm.data = cachedRdm.data;

			Type typeOfT = new TypeToken<List<QfenDictVO>>() {
			}.getType();

			ArrayList<QfenDictVO> list;
			list = (ArrayList<QfenDictVO>) rdm.data2ModelList(typeOfT);
			// A null or empty decoded list leaves voList empty, so the method never returns null.
			if(list != null && list.size() > 0)
				voList.addAll(list);
		}
		return voList;
	}

	/**
	 * 从缓存中获取活动类别项目
	 * 
	 * @param code
	 * @return
	 */
	public static ArrayList<QfenDictVO> getCategoryDictVOListFromCache(String code) {
		ArrayList<QfenDictVO> voList = new ArrayList<QfenDictVO>();
		voList.addAll(getDictVOListFromCache(code));
		// An extra entry with code "-1" is appended after the cached items, so the list holds at
		// least this one item even when nothing is cached.
		QfenDictVO all = new QfenDictVO();
		all.code = "-1";
		all.name = "全部活动";
		voList.add(all);
		return voList;
	}

	/**
	 * 从缓存中获取指定code的DICT的Map
	 * 
	 * @return
	 */
	public static Map<String, String> getDICTMapFromCache(String code) {
		Map<String, String> dictMap = new HashMap<String, String>();

		List<QfenDictVO> voList = getDictVOListFromCache(code);

		for (QfenDictVO vo : voList) {
			// When a code appears twice, the name that comes last is kept.
			dictMap.put(vo.code, vo.name);
		}
		return dictMap;
	}
	
	
	/**
	 * 根据Code获取值
	 * @param dictCode
	 * @return
	 */
	public static String getJobName(String dictCode) {
		Map<String, String> map = getDICTMapFromCache(DICT_CODE_JOB);
		// An unknown code maps to null, which null2String turns into "".
		return APPCommonMethod.null2String(map.get(dictCode));
	}
	/**
	 * 根据多个Code获取对应的值。
	 * @param jobDictCodes 以逗号分隔，如10.1.1.1,10.1.1.7,10.2.1.3。
	 * @return	多个值以逗号分隔显示。
	 */
	public static String getActivityJoinJobsNames(String jobDictCodes){
		if (APPCommonMethod.isEmptyOrNull(jobDictCodes))
			return "";

		String[] jobDicts = jobDictCodes.split(",");
		if (jobDicts.length < 1)
			return "";
		
		Map<String, String> dictMap = new HashMap<String, String>();
		dictMap = getDICTMapFromCache(DICT_CODE_JOB);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < jobDicts.length; i++) {
			if (dictMap.containsKey(jobDicts[i])) {
				sb.append(dictMap.get(jobDicts[i]));
			}
			if (i < jobDicts.length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
	/**
	 * 根据Code获取对应的活动类别
	 * 
	 * @param dictCode
	 * @return
	 */
	public static String getActivityCategoryName(String dictCode) {
		Map<String, String> map = getDICTMapFromCache(DICT_CODE_ACTIVITY_CATEGORY);
		return APPCommonMethod.null2String(map.get(dictCode));
	}

	/**
	 * 删除缓存
	 */
	public static void deleteAllDICTDataCache() {
		// Removes cached dictionaries through the "DICT_" prefix that every code's cache name
		// shares.
		AppContext.getInstance().deleteObject("DICT_", true);
	}
}
