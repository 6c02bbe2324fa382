/*
 * Parses a login response into LoginModel records and carries the logged-in user's details between
 * Android components as a Parcelable. The JSON constructor reads the array under "data", and each
 * element becomes a separate LoginModel. The fields other than success are read only when success
 * is not "false". Parceling writes and reads fourteen strings in one fixed order, and the getters
 * and setters give plain access to the same public fields.
 */
package com.pelvodex.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends BaseModel {
	public String success;
	public String SessionID;
	public String User_Id;
	public String User_name;
	public String RealName;
	public String City;
	public String shangquan;
	public String qyxx;
	public String imgurl;
	public String User_xb;
	public String User_job;
	public String User_phone;
	public String User_Age;
	public String User_money;

	/**
	 * Stays null when the no-argument constructor is used, and that constructor creates every
	 * parsed element and every unparceled instance.
	 */
	public List<LoginModel> list = null;

	public LoginModel(String jsonStrig){
		super(jsonStrig);
		try {
			list = new ArrayList<LoginModel>();
			// A response that is not valid JSON leaves jsonObj null; skipping the parse leaves
			// list empty.
			if (jsonObj != null) {
				fromJsonObj2Model(jsonObj, "data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public LoginModel(){
		
	}

	public List<LoginModel> fromJsonObj2Model(JSONObject jsonObj, String listKey) throws JSONException {
		// An empty key falls back to "data", so fromJsonObj2Model(obj, "") and
		// fromJsonObj2Model(obj, "data") read the same array.
		JSONArray array = jsonObj.getJSONArray(("".equals(listKey)) ? "data" : listKey);
		list = new ArrayList<LoginModel>();
		for(int i=0; i < array.length(); i++){
			JSONObject obj = array.getJSONObject(i);
			list.add(fromJsonObj2Model(obj));
		}

		return list;
	}

	private LoginModel fromJsonObj2Model(JSONObject jsonObj) throws JSONException {
		LoginModel model = new LoginModel();
		model.success = jsonObj.getString("success");
		// On a failed login the record carries only success, and every other field stays null. Any
		// other value of success, including "true", makes all thirteen remaining keys required,
		// and a missing one throws JSONException.
		if(!model.success.equals("false")) {
			model.SessionID = jsonObj.getString("SessionID");
			model.User_Id = jsonObj.getString("User_Id");
			model.User_name = jsonObj.getString("User_name");
			model.RealName = jsonObj.getString("RealName");
			model.City = jsonObj.getString("City");
			model.qyxx = jsonObj.getString("qyxx");
			model.shangquan = jsonObj.getString("shangquan");
			model.imgurl = jsonObj.getString("imgurl");
			model.User_xb = jsonObj.getString("User_xb");
			model.User_job = jsonObj.getString("User_job");
			model.User_phone = jsonObj.getString("User_phone");
			model.User_Age = jsonObj.getString("User_Age");
			model.User_money = jsonObj.getString("User_money");
		}
		
		return model;
	}
	
	 /*
     * 例如：Parcelable.Creator<Person> CREATOR = Parcelable.Creator
     * _Person必须public  _static_final  <Person> CREATOR(大写）
     */
    public static final Parcelable.Creator<LoginModel> CREATOR=new Parcelable.Creator<LoginModel>(){

        @Override
        public LoginModel createFromParcel(Parcel source) {			
        	// The reads must follow exactly the order writeToParcel writes, which differs from
        	// field declaration order. Moving one read shifts every later value into the wrong
        	// field; swapping User_Id and User_name, for example, would put the name into the id.
        	LoginModel loginModel = new LoginModel();
            //注意成员变量声明的顺序
        	loginModel.success = source.readString();
        	loginModel.User_Id = source.readString();
            loginModel.User_name = source.readString();	
            loginModel.SessionID = source.readString();
            loginModel.User_phone = source.readString();
            loginModel.User_Age = source.readString();
            loginModel.RealName = source.readString();	
            loginModel.City = source.readString();	
            loginModel.qyxx = source.readString();	
            loginModel.shangquan = source.readString();
            loginModel.imgurl = source.readString();
            loginModel.User_xb = source.readString();
            loginModel.User_job = source.readString();
            loginModel.User_money = source.readString();
            return loginModel;
        }

        @Override
        public LoginModel[] newArray(int size) {
            // Required by Parcelable.Creator so the framework can build typed arrays of this
            // class.
            return new LoginModel[size];
        }    
        
        
    };
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Writes fourteen strings in this order, and CREATOR.createFromParcel reads them back.
		// list and jsonObj are not written, so an unparceled copy has neither.
		parcel.writeString(success);
		parcel.writeString(User_Id);
		parcel.writeString(User_name);
		parcel.writeString(SessionID);	
		parcel.writeString(User_phone);
		parcel.writeString(User_Age);
		parcel.writeString(RealName);
		parcel.writeString(City);
		parcel.writeString(qyxx);
		parcel.writeString(shangquan);
		parcel.writeString(imgurl);
		parcel.writeString(User_xb);
		parcel.writeString(User_job);
		parcel.writeString(User_money);
	}

	public String getUser_money() {
		return User_money;
	}

	public void setUser_money(String user_money) {
		User_money = user_money;
	}

	public String getSessionID() {
		return SessionID;
	}

	public void setSessionID(String sessionID) {
		SessionID = sessionID;
	}

	public String getUser_phone() {
		return User_phone;
	}

	public void setUser_phone(String user_phone) {
		User_phone = user_phone;
	}

	public String getUser_Age() {
		return User_Age;
	}

	public void setUser_Age(String user_Age) {
		User_Age = user_Age;
	}
	
	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getUser_name() {
		return User_name;
	}

	public void setUser_name(String user_name) {
		User_name = user_name;
	}
	
	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getUser_xb() {
		return User_xb;
	}

	public void setUser_xb(String user_xb) {
		User_xb = user_xb;
	}
	
	public String getUser_job() {
		return User_job;
	}

	public void setUser_job(String user_job) {
		User_job = user_job;
	}

	public String getQyxx() {
		return qyxx;
	}

	public void setQyxx(String qyxx) {
		this.qyxx = qyxx;
	}

	public String getUser_Id() {
		return User_Id;
	}

	public void setUser_Id(String User_Id) {
		this.User_Id = User_Id;
	}

	public String getShangquan() {
		return shangquan;
	}

	public void setShangquan(String shangquan) {
		this.shangquan = shangquan;
	}
}
