/*
 * Wraps requests and cache reads for shared app data around APPHttpRequest and the AppContext
 * object store. syncRequestBusinessDistrict passes the "BUSINESS_DISTRICT_" prefix with its
 * request. getBusinessDictrictMapFromCache looks up a cache object named by that prefix plus the
 * MD5 of the same URL, so the URL and the prefix in both methods must stay identical.
 * syncRequestUserInfo reloads the stored user and writes it back to preferences. The remaining
 * helpers split a map into parallel key and value arrays and search a string array.
 */
package com.pelvodex.mobile.common;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.common.http.CacheModel;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenBusinessDistrictVO;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API数据通用获取操作
 * 
 */
public class APPAPITools {

	/**
	 * 获取图片的完整URL
	 * 
	 * @param relativeImageURL
	 * @return
	 */
	public static String concatImageURL(String relativeImageURL) {
		// A null argument is concatenated as the text "null" rather than rejected.
		String url = "http://www.service.example/fileserver" + relativeImageURL;
		return url;
	}

	/**
	 * 请求业务区域
	 */
	public static void syncRequestBusinessDistrict() {
		String url = "http://www.service.example/mobile/api/public/area/businessDistrictList";
		String cacheFilePrefix = "BUSINESS_DISTRICT_";

		// Every callback is empty, so the caller learns nothing of the outcome.
		APPHttpRequest.getInstance().syncGETRequest(url, true, cacheFilePrefix, false,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
					}

					@Override
					public void noData(ResultDataModel rdm) {
					}

					@Override
					public void networkNotConnected() {
					}

					@Override
					public void failure(ResultDataModel rdm) {
					}

					@Override
					public void beforeRequest() {
					}
				});
	}

	/**
	 * 从缓存中获取业务区域
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getBusinessDictrictMapFromCache() {
		Map<String, String> map = new HashMap<String, String>();

		String url = "http://www.service.example/mobile/api/public/area/businessDistrictList";
		String cacheFilePrefix = "BUSINESS_DISTRICT_";

		String md5Url = MD5Util.md5(url);
		String cachedFileName = md5Url;
		// Example: the name becomes "BUSINESS_DISTRICT_" followed by the MD5 of the URL; the
		// prefix is a non-empty constant here, so this branch is always taken.
		if (cacheFilePrefix != null && !"".equals(cacheFilePrefix)) {
			cachedFileName = cacheFilePrefix + md5Url;
		}

		CacheModel cacheModel = (CacheModel) AppContext.getInstance().readObject(cachedFileName);
		if (cacheModel != null) {
			// The cached payload is parsed back into a ResultDataModel. Only its data is moved
			// into a fresh model, marked as cached with the success code, and then decoded as a
			// list of districts.
			ResultDataModel cachedRdm = GSONTool.toResultDataModel(cacheModel.cachedData.toString());

			ResultDataModel rdm = new ResultDataModel();
			rdm.isCachedData = true;
			rdm.errorMsg = "使用缓存数据成功!";
			rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_SUCCESS;
			rdm.data = cachedRdm.data;

			Type typeOfT = new TypeToken<List<QfenBusinessDistrictVO>>() {
			}.getType();

			ArrayList<QfenBusinessDistrictVO> voList;
			voList = (ArrayList<QfenBusinessDistrictVO>) rdm.data2ModelList(typeOfT);
			for (QfenBusinessDistrictVO vo : voList) {
				// Ids map to names; when an id appears twice, the name that comes last is kept.
				map.put(vo.id, vo.name);
			}
			return map;
		} else {
			return map;
		}
	}

	/**
	 * 根据业务区域的id获取名字
	 * 
	 * @param ids
	 *            格式：id1,id2,id3...
	 * @return
	 */
	public static String getBusinessDictrictNames(String ids) {
		// Example: with ids 1 and 2 cached as A and B, "1,9,2" gives "A,,B", because an unknown id
		// adds nothing but its separator stays; "," splits to an empty array and returns "".
		if (APPCommonMethod.isEmptyOrNull(ids))
			return "";

		String[] idArray = ids.split(",");
		if (idArray.length < 1)
			return "";

		// The cache is read and the map rebuilt on every call.
		Map<String, String> map = APPAPITools.getBusinessDictrictMapFromCache();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < idArray.length; i++) {
			if (map.containsKey(idArray[i])) {
				sb.append(map.get(idArray[i]));
			}
			if (i < idArray.length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * 同步请求个人信息
	 */
	public static void syncRequestUserInfo() {
		syncRequestUserInfo(null);
	}

	public static void syncRequestUserInfo(final RequestUserInfoCallback callback) {
		PreferencesService prefercesService = new PreferencesService(AppContext.getInstance());
		QfenUser qfenUser = prefercesService.getQfenUserPreferences();
		// With no stored user the method returns without calling the callback.
		if (APPCommonMethod.isEmptyOrNull(qfenUser))
			return;

		String url = "http://www.service.example/mobile/api/user/getUserInfo?id=" + qfenUser.id;
		APPHttpRequest.getInstance().syncGETRequest(url, false, null, true,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						// On success the returned user replaces the one in preferences before the
						// callback sees it.
						QfenUser qfenUser = rdm.data2Model(QfenUser.class);

						PreferencesService prefercesService = new PreferencesService(
								AppContext.getInstance());
						prefercesService.saveQfenUser(qfenUser);
						if (callback != null) {
							callback.success(qfenUser);
						}
					}

					@Override
					public void noData(ResultDataModel rdm) {
					}

					@Override
					public void networkNotConnected() {
					}

					@Override
					public void failure(ResultDataModel rdm) {
						if (callback != null) {
							callback.failer(rdm.errorMsg);
						}
					}

					@Override
					public void beforeRequest() {
					}
				});
	}

	public interface RequestUserInfoCallback {
		public void success(QfenUser user);

		public void failer(String errorMsg);
	}

	/**
	 * 请求通用的字典数据(并缓存)
	 */
	public static void syncRequestCommonData() {
		APPDICTTools.syncRequestAllDictData();
	}

	/**
	 * 删除所有的数据缓存
	 */
	public static void deleteAllCommonDataCache() {
		AppContext.getInstance().deleteObject("BUSINESS_DISTRICT_", true);
		APPDICTTools.deleteAllDICTDataCache();
	}

	/**
	 * map转为 [key1,key2,key3][value1,value2,value3]
	 * 
	 * @param map
	 * @return
	 */
	public static List<String[]> map2KeyAndValue(Map<String, String> map) {
		// Returns null, not an empty list, for a null or empty map. Keys and values are filled in
		// one pass over keySet, so index i of both arrays belongs to the same entry, in the map's
		// iteration order. Null keys or values become "". Example: a single entry a→null gives
		// [["a"],[""]].
		List<String[]> list = null;
		if (map == null || map.size() == 0) {
			return list;
		}

		int size = map.size();
		String[] keys = new String[size];
		String[] values = new String[size];
		int i = 0;
		for (String key : map.keySet()) {
			keys[i] = APPCommonMethod.null2String(key);
			values[i] = APPCommonMethod.null2String(map.get(key));
			i++;
		}
		list = new ArrayList<String[]>();
		list.add(keys);
		list.add(values);
		return list;
	}
	
	public static int indexOfStringArray(String[] arr, String searchValue) {
		if (arr == null) {
			return -1;
		}
		
		for (int i = 0; i < arr.length; i++) {
			String currentString = arr[i];
			// Returns the first matching index, or -1 when the array is null or holds no match; a
			// null searchValue never matches.
			if (currentString.equals(searchValue)) {
				return i;
			}
		}
		return -1;
	}

}
