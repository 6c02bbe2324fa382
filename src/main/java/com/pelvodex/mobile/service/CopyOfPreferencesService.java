/*
 * Stores login data in the private "user" SharedPreferences file. A UserModel or
 * AccountEarningModel is Java-serialized, Base64-encoded and saved as text under its own key. The
 * readers reverse those steps and return null when the key is absent or the object cannot be
 * rebuilt, and userIsLogin builds on that null. PreferencesService opens the same "user" file and
 * writes the same "userName" key, so the two classes share that entry.
 */
package com.pelvodex.mobile.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.pelvodex.mobile.model.AccountEarningModel;
import com.pelvodex.mobile.model.UserModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * @desc 首选项service存储用户登录信息
 */
@SuppressLint("NewApi")
public class CopyOfPreferencesService {

	/**
	 * Name of the SharedPreferences file; every method here opens it with MODE_PRIVATE.
	 */
	public static final String PREF_USER_INFO = "user";
	
	public static final String USERMODEL_BASE64_KEY = "userModel";	

	public static final String USERNAME_KEY = "userName";
	
	public static final String USER_ACCOUNT_EARNING_KEY = "userAccountEarning";
	
	private Context context;

	public CopyOfPreferencesService(Context context) {
		this.context = context;		
	}
	
	/**
	 * 保存用户登录信息
	 * @param userModel
	 */
	public void saveUserModel(UserModel userModel){		
		try {
			SharedPreferences preferences = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			ByteArrayOutputStream baos=new ByteArrayOutputStream();  
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(baos);
			// If the object cannot be serialized, writeObject throws an IOException subclass that
			// is caught below. In that case commit is never reached, and the previously saved
			// value stays.
			oos.writeObject(userModel);
			String userModelBase64Str = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
			editor.putString(USERMODEL_BASE64_KEY, userModelBase64Str);
			// This plain-text copy lets getUserName answer without deserializing the model.
			editor.putString(USERNAME_KEY, userModel.userName);
			// commit writes synchronously before returning.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	public void saveAccountEarningModel(AccountEarningModel accountEarningModel){
		// A null model is skipped, and any stored earnings stay untouched.
		if(accountEarningModel == null){
			return;
		}
		try {
			SharedPreferences preferences = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			ByteArrayOutputStream baos=new ByteArrayOutputStream();  
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(baos);
			oos.writeObject(accountEarningModel);
			String userModelBase64Str = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
			editor.putString(USER_ACCOUNT_EARNING_KEY, userModelBase64Str);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 获取用户登录信息
	 * @return
	 */
	public UserModel getUserModelPreferences(){
		SharedPreferences pre = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		String userModelBase64 = pre.getString(USERMODEL_BASE64_KEY, "");
		// The "" default marks a missing entry: nothing was saved, or clearPreferences removed it.
		if("".equals(userModelBase64)){
			return null;
		}else{
			// Decoding with DEFAULT matches the flag used when encoding, including the line breaks
			// that encoding inserts.
			byte[] base64 = Base64.decode(userModelBase64.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais=new ByteArrayInputStream(base64); 
			UserModel userModel;
			try {
				ObjectInputStream bis;
				bis = new ObjectInputStream(bais);
				try {
					userModel  = (UserModel) bis.readObject();
				} catch (ClassNotFoundException e) {
					userModel = null;
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				userModel = null;
				e.printStackTrace();
			} catch (IOException e) {
				userModel = null;
				e.printStackTrace();
			}
			return userModel;
		}
	}
	
	public AccountEarningModel getAccountEarningModelPreferences(){
		SharedPreferences pre = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		String userModelBase64 = pre.getString(USER_ACCOUNT_EARNING_KEY, "");
		if("".equals(userModelBase64)){
			return null;
		}else{
			byte[] base64 = Base64.decode(userModelBase64.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais=new ByteArrayInputStream(base64); 
			AccountEarningModel userModel;
			try {
				ObjectInputStream bis;
				bis = new ObjectInputStream(bais);
				try {
					userModel  = (AccountEarningModel) bis.readObject();
				} catch (ClassNotFoundException e) {
					userModel = null;
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				userModel = null;
				e.printStackTrace();
			} catch (IOException e) {
				userModel = null;
				e.printStackTrace();
			}
			return userModel;
		}
	}
	
	/**
	 * 清除首选项保存的数据
	 */
	public void clearPreferences(){
		SharedPreferences pre = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		// The userName key is not removed, so getUserName still returns the last saved name after
		// clearing.
		editor.remove(USERMODEL_BASE64_KEY);
		editor.remove(USER_ACCOUNT_EARNING_KEY);
		editor.commit();
	}
	
	/**
	 * 判断用户是否登录
	 * @return
	 */
	public boolean userIsLogin(){
		UserModel loginModel = getUserModelPreferences();
		// Counts as logged in only when a model decodes and its userId is neither null nor empty.
		return (loginModel!=null && loginModel.userId!=null && !"".equals(loginModel.userId))?true:false;
	}
	
	public String getUserName(){
		// Returns "" when no name was ever saved.
		return context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE).getString(USERNAME_KEY, "");
	}
}
