package com.pelvodex.mobile.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.ResultDataModel;

import java.nio.charset.Charset;

/**
 * JSON to model conversion; dates are "yyyy-MM-dd HH:mm:ss".
 */
public class GSONTool {

	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static <T> T jsonStr2Model(String jsonStr, Class<T> beanType) {
		return GSON.fromJson(jsonStr, beanType);
	}

	/** the same for a UTF-8 reply body */
	public static ResultDataModel toResultDataModel(byte[] body) {
		return toResultDataModel(body == null ? null : new String(body, Charset.forName("UTF-8")));
	}

	/**
	 * Parses the reply envelope {"errorCode":..,"errorMsg":"..","data":..}. Never null: a reply
	 * that is not such an envelope gives errorCode JSON_VALUE_ERROR_CODE_PARSEERROR.
	 */
	public static ResultDataModel toResultDataModel(String jsonStr) {
		ResultDataModel rdm = new ResultDataModel();
		try {
			JsonObject obj = JsonParser.parseString(jsonStr).getAsJsonObject();
			rdm.errorCode = Integer.valueOf(obj.get("errorCode").getAsInt());
			JsonElement msg = obj.get("errorMsg");
			rdm.errorMsg = msg == null || msg.isJsonNull() ? null : msg.getAsString();
			JsonElement data = obj.get("data");
			rdm.data = data == null || data.isJsonNull() ? null : data;
		} catch (Exception e) {
			rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_PARSEERROR;
			rdm.errorMsg = "数据解析错误!";
			rdm.data = null;
		}
		return rdm;
	}
}
