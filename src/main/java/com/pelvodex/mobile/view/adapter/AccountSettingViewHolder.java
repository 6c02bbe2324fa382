/*
 * Plain holder of public views for account fields such as names, birthday, email, phone and age;
 * the class never fills or reads them.
 */
package com.pelvodex.mobile.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class AccountSettingViewHolder {
	
	public TextView lvUserName;
	public TextView lvNickName;
	public ImageView lvImgurl;
	public TextView lvBirthday;
	public TextView lvRealName;
	public TextView lvSex;
	public TextView lvEmail;
	public TextView lvPhone;
	public TextView lvIdCard;
	public TextView lvShangQuan;
	public TextView lvWork;
	public TextView lvAge;

}
