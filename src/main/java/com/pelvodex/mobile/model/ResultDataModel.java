/*
 * Holds a decoded server reply (data, error code and message) and converts its Gson data into
 * entity objects. The status checks compare errorCode with the constants in GlobalConstants. The
 * conversion methods each build a Gson with the pattern year-month-day hour:minute:second for
 * dates, then map either the whole data or the value under one key to a bean or a list type.
 */
package com.pelvodex.mobile.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.pelvodex.mobile.constants.GlobalConstants;

import java.lang.reflect.Type;

/**
 * Json数据转实体的基础Model
 */
public class ResultDataModel {

	/**
	 * The conversion methods cast this to Gson types (JsonObject for beans, JsonElement for
	 * lists), so any other kind of object makes them throw ClassCastException.
	 */
	public Object data;
	public Integer errorCode;
	public String errorMsg;
	/**
	 * Nothing in this class reads this flag; it only travels with the result.
	 */
	public boolean isCachedData; // 当前data是否来自缓存

	/**
	 * 该返回结果是否是成功执行了对应的操作
	 * 
	 * @return
	 */
	public boolean isSuccess() {
		// The three status checks do not cover every code, so a code that matches none of the
		// constants makes isSuccess, isEmpty and isError all false.
		return this.errorCode == GlobalConstants.JSON_VALUE_ERROR_CODE_SUCCESS;
	}

	/**
	 * 该返回结果是否是执行了对应的操作，但是没有返回数据
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		return this.errorCode == GlobalConstants.JSON_VALUE_ERROR_CODE_NODATA;
	}

	/**
	 * 该返回结果是否是解析错误或者服务器处理错误
	 * 
	 * @return
	 */
	public boolean isError() {
		return this.errorCode == GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE
				|| this.errorCode == GlobalConstants.JSON_VALUE_ERROR_CODE_PARSEERROR;
	}

	/**
	 * Maps the whole data object to beanType and returns null when data is null. If data is a JSON
	 * array instead of an object, the cast fails.
	 */
	public <T> T data2Model(Class<T> beanType) throws JsonSyntaxException {
		GsonBuilder gb = new GsonBuilder();
		gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
		Gson gsonUtil = gb.create();
		return this.data == null ? null : gsonUtil.fromJson((JsonObject) this.data, beanType);
	}
	/**
	 * 该方法是自动抽取json中某个字段对应的值并自动转换为对应的实体
	 * @param beanType
	 * @param jsonObjKey
	 * @return
	 * @throws JsonSyntaxException
	 */
	public <T> T data2Model(Class<T> beanType, String jsonObjKey) throws JsonSyntaxException {
		// If data is not a JsonObject, getJsonObjectOfData returns null and Gson returns null for
		// it. A key that is absent makes getJsonObjectOfData throw NullPointerException.
		GsonBuilder gb = new GsonBuilder();
		gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
		Gson gsonUtil = gb.create();
		return this.data == null ? null : gsonUtil.fromJson(getJsonObjectOfData(jsonObjKey), beanType);
	}

	/**
	 * 该方法是自动的将json转换为实体类列表。适用于data：【{},{}...】的情况
	 * 
	 * @param beanTypeList
	 * @return
	 * @throws JsonSyntaxException
	 */
	public <T> T data2ModelList(Type beanTypeList) throws JsonSyntaxException {
		// When data is null, an empty JsonArray is parsed, so a List type yields an empty list
		// rather than null.
		GsonBuilder gb = new GsonBuilder();
		gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
		Gson gsonUtil = gb.create();
		return this.data == null ? gsonUtil.fromJson(new JsonArray(), beanTypeList) : gsonUtil.fromJson((JsonElement)this.data, beanTypeList);
	}
	/**
	 * 该方法是自动的将json转换为实体类列表。适用于data：{key:[{},{}...]}的情况
	 * @param beanTypeList
	 * @param jsonObjKey
	 * @return
	 * @throws JsonSyntaxException
	 */
	public <T> T data2ModelList(Type beanTypeList, String jsonObjKey) throws JsonSyntaxException {
		// The null-data case gives an empty list, as in the single-argument form, and a missing
		// key throws NullPointerException inside getJsonArrayOfData.
		GsonBuilder gb = new GsonBuilder();
		gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
		Gson gsonUtil = gb.create();
		return this.data == null ? gsonUtil.fromJson(new JsonArray(), beanTypeList) : gsonUtil.fromJson(getJsonArrayOfData(jsonObjKey), beanTypeList );
	}

	/**
	 * Returns null for null data, a null or empty key, or data that is not an object. A present
	 * key whose value is not an object throws IllegalStateException from getAsJsonObject.
	 */
	public JsonObject getJsonObjectOfData(String jsonObjKey) {
		if(this.data != null && jsonObjKey !=null && !"".equals(jsonObjKey) && this.data instanceof JsonObject)
			return ((JsonObject) this.data).get(jsonObjKey).getAsJsonObject();
		return null;
	}
	
	/**
	 * A primitive value comes back as its plain string; other values come back as JSON text.
	 */
	public String getStringOfData(String jsonObjKey) {
		// With data {"n":5,"o":{"a":1}}, the key "n" gives "5" and the key "o" gives the text
		// {"a":1}. A JSON null value is not primitive, so it gives the text "null", and an absent
		// key throws NullPointerException.
		if(this.data != null && jsonObjKey !=null && !"".equals(jsonObjKey) && this.data instanceof JsonObject) {
			JsonElement value = ((JsonObject) this.data).get(jsonObjKey);
			return value.isJsonPrimitive() ? value.getAsString() : value.toString();
		}
		return null;
	}
	
	public JsonArray getJsonArrayOfData(String jsonObjKey) {
		if(this.data != null && jsonObjKey !=null && !"".equals(jsonObjKey) && this.data instanceof JsonObject)
			return ((JsonObject) this.data).get(jsonObjKey).getAsJsonArray();
		return null;
	}

	/**
	 * Falls back to a fixed message when errorMsg is null or empty, so callers always get
	 * non-empty text to show.
	 */
	public String getErrorMsg() {
		String error = "未知错误!";
		if (this.errorMsg != null && !"".equals(this.errorMsg)) {
			error = this.errorMsg;
		}
		return error;
	}
}
