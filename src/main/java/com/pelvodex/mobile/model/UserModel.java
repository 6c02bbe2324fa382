/*
 * Turns a server JSON reply into UserModel records and carries one record between Android
 * components through a Parcel. The String constructor passes the raw text to BaseModel, then
 * parses each object of the "data" array in the inherited jsonObj into a new UserModel held in
 * list. Each parsed element is a separate UserModel whose own list stays null. Parcel writing and
 * reading handle the same eighteen string fields in the same order, and list is not carried
 * across.
 */
package com.pelvodex.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModel extends BaseModel{

	public String success;
	public String sessionId;
	
	public String userId;
	public String userName;
	public String userNickName;
	public String userRealName;
	public String userHeadImgUrl;
	public String userSex;
	public String userAge;
	public String userBirthday;
	public String userIdCard;
	public String userPhone;
	public String userEmail;
	public String userJob;
	public String userCity;
	public String userArea;
	public String userShangQuan;
	public String userMoney;
	
	/**
	 * Null after the no-arg constructor; it is filled only by the String constructor or by calling
	 * the listKey overload directly.
	 */
	public List<UserModel> list = null;
	
	public UserModel(){
		
	}
	
	public UserModel(String json){
		super(json);
		try {
			list = new ArrayList<UserModel>();
			// A missing key in any element throws JSONException, which is caught below. The
			// overload assigns list before its loop, so list then keeps only the elements parsed
			// before the bad one.
			fromJsonObj2Model(jsonObj, "data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads one user object. A missing "success" key, or any missing uu_ key other than uu_agesr,
	 * throws JSONException. When success is exactly "false", only success is set and every other
	 * field stays null, so {"success":"false"} yields an otherwise empty user.
	 */
	public UserModel fromJsonObj2Model(JSONObject jsonObj) throws JSONException{
		UserModel u = new UserModel();
		u.success = jsonObj.getString("success");
		if(!u.success.equals("false")){
			u.sessionId = jsonObj.getString("success");
			u.userId = jsonObj.getString("uu_id");
			u.userName = jsonObj.getString("uu_name");
			u.userNickName = jsonObj.getString("uu_nc");
			u.userRealName = jsonObj.getString("uu_zsname");
			u.userHeadImgUrl = jsonObj.getString("uu_imgurl");
			u.userSex = jsonObj.getString("uu_xb");
			u.userAge = jsonObj.getString("uu_age");
			try {
				// keep only the date part of the birthday
				u.userBirthday = jsonObj.getString("uu_agesr").split(" ")[0];
			} catch (Exception e) {
				u.userBirthday = "";
				e.printStackTrace();
			}
			u.userIdCard = jsonObj.getString("uu_sfzh");
			u.userPhone = jsonObj.getString("uu_phone");
			u.userEmail = jsonObj.getString("uu_email");
			u.userJob = jsonObj.getString("uu_job");
			u.userCity = jsonObj.getString("uu_city");
			u.userArea = jsonObj.getString("uu_qyxx");
			u.userShangQuan = jsonObj.getString("uu_shangquan");
			u.userMoney = jsonObj.getString("uu_money");
		}
		return u;
	}
	
	public List<UserModel> fromJsonObj2Model(JSONObject jsonObj, String listKey) throws JSONException{
		// An empty listKey falls back to "data".
		JSONArray jsonArray = jsonObj.getJSONArray("".equals(listKey)?"data":listKey);
		// Replaces list on each call, so a second call drops earlier results instead of appending
		// to them.
		list = new ArrayList<UserModel>();
		for(int i = 0;i<jsonArray.length();i++){
			JSONObject o = jsonArray.getJSONObject(i);
			list.add(fromJsonObj2Model(o));
		}
		return list;
	}

	public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
		
		@Override
		public UserModel[] newArray(int size) {
			return new UserModel[size];
		}
		
		@Override
		public UserModel createFromParcel(Parcel source) {
			UserModel u = new UserModel();
			u.success = source.readString();
			u.sessionId = source.readString();
			u.userId = source.readString();
			u.userName = source.readString();
			u.userNickName = source.readString();
			u.userRealName = source.readString();
			u.userHeadImgUrl = source.readString();
			u.userSex = source.readString();
			u.userAge = source.readString();
			u.userBirthday = source.readString();
			u.userIdCard = source.readString();
			u.userPhone = source.readString();
			u.userEmail = source.readString();
			u.userJob = source.readString();
			u.userCity = source.readString();
			u.userArea = source.readString();
			u.userShangQuan = source.readString();
			u.userMoney = source.readString();
			return u;
		}
	};
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(success);
		parcel.writeString(sessionId);
		parcel.writeString(userId);
		parcel.writeString(userName);
		parcel.writeString(userNickName);
		parcel.writeString(userRealName);
		parcel.writeString(userHeadImgUrl);
		parcel.writeString(userSex);
		parcel.writeString(userAge);
		parcel.writeString(userBirthday);
		parcel.writeString(userIdCard);
		parcel.writeString(userPhone);
		parcel.writeString(userEmail);
		parcel.writeString(userJob);
		parcel.writeString(userCity);
		parcel.writeString(userArea);
		parcel.writeString(userShangQuan);
		parcel.writeString(userMoney);
	}
}
