/*
 * Persists the logged-in QfenUser and a push channel id in the private "user" SharedPreferences
 * file. The user is Java-serialized, Base64-encoded and stored under "qfenUser", and its phone is
 * copied to "userName". getQfenUserPreferences reverses these steps and returns null when the
 * entry is absent or cannot be rebuilt; userIsLogin relies on that null. CopyOfPreferencesService
 * opens the same file and also writes "userName".
 */
package com.pelvodex.mobile.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.pelvodex.mobile.model.QfenUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * @desc 用户首选项，存储用户登录信息
 */
@SuppressLint("NewApi")
public class PreferencesService {

	public static final String PREF_USER_INFO = "user";
	
	public static final String USERMODEL_BASE64_KEY = "qfenUser";	

	public static final String USERNAME_KEY = "userName";
	
	public static final String BPUSH_CHANNEL_ID = "BPUSH_CHANNEL_ID";
	
	private Context context;

	public PreferencesService(Context context) {
		this.context = context;		
	}
	
	/**
	 * 保存用户登录信息
	 * @param qfenUser
	 */
	public void saveQfenUser(QfenUser qfenUser){		
		try {
			SharedPreferences preferences = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			ByteArrayOutputStream baos=new ByteArrayOutputStream();  
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(baos);
			oos.writeObject(qfenUser);
			String qfenUserBase64Str = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
			editor.putString(USERMODEL_BASE64_KEY, qfenUserBase64Str);
			// The phone number, not a name, is what getUserName returns later.
			editor.putString(USERNAME_KEY, qfenUser.phone);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 获取用户登录信息
	 * @return
	 */
	public QfenUser getQfenUserPreferences(){
		SharedPreferences pre = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		String qfenUserBase64 = pre.getString(USERMODEL_BASE64_KEY, "");
		if("".equals(qfenUserBase64)){
			return null;
		}else{
			// Decoding uses the same DEFAULT flag as encoding, so the inserted line breaks are
			// accepted.
			byte[] base64 = Base64.decode(qfenUserBase64.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais=new ByteArrayInputStream(base64); 
			QfenUser qfenUser;
			try {
				ObjectInputStream bis;
				bis = new ObjectInputStream(bais);
				try {
					qfenUser  = (QfenUser) bis.readObject();
				} catch (ClassNotFoundException e) {
					qfenUser = null;
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				qfenUser = null;
				e.printStackTrace();
			} catch (IOException e) {
				qfenUser = null;
				e.printStackTrace();
			}
			return qfenUser;
		}
	}
	
	/**
	 * 清除首选项保存的数据
	 */
	public void clearPreferences(){
		SharedPreferences pre = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		// Only the user entry is removed. userName and the push channel id survive, so getUserName
		// and getBPushChannel keep returning their last values.
		editor.remove(USERMODEL_BASE64_KEY);
		editor.commit();
	}
	
	/**
	 * 判断用户是否登录
	 * @return
	 */
	public boolean userIsLogin(){
		QfenUser qfenUser = getQfenUserPreferences();
		// Requires a decoded user with a non-null id and a phone other than "". A null phone still
		// passes, because only the empty string is rejected.
		return (qfenUser!=null && qfenUser.id!=null && !"".equals(qfenUser.phone))?true:false;
	}
	
	public String getUserName(){
		return context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE).getString(USERNAME_KEY, "");
	}
	
	/**
	 * 更新推送channel_id
	 * @param bpushChannelId
	 */
	public void updateBPushChannel(String bpushChannelId){
		// Null or empty ids are ignored, so a blank value never overwrites a stored channel id.
		if(bpushChannelId!=null && !"".equals(bpushChannelId)){
			SharedPreferences preferences = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(BPUSH_CHANNEL_ID, bpushChannelId);
			editor.commit();
		}
	}
	
	/**
	 * 获取推送channel_id
	 * @return
	 */
	public String getBPushChannel(){
		SharedPreferences pre = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		// Returns "" when no channel id has been saved.
		return pre.getString(BPUSH_CHANNEL_ID, "");
	}
}
