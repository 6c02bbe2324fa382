/*
 * Collects a minimum and a maximum age, checks them, and hands them back to PubActivityPublicity
 * by restarting it with FLAG_ACTIVITY_REORDER_TO_FRONT, the two age extras and FROM_ACTIVITY. The
 * existing screen receives them in onNewIntent and onResume, and this screen finishes itself.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.UIHelper;

public class PubActivityPublicityAge extends BaseActivity
{
	/**
	 * These keys are read back by PubActivityPublicity.onResume.
	 */
	public static String INTENT_KEY_MIN_AGE="INTENT_KEY_MIN_AGE";
	public static String INTENT_KEY_MAX_AGE="INTENT_KEY_MAX_AGE";

	private PageViewHolder pageViewHolder;
	private int minAge;
	private int maxAge;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PubActivityContext.getInstance().addActivity(this);
		this.setContentView(R.layout.pub_activity_publicity_age);	
	}
	
	@Override
	public void initViews()
	{
		pageViewHolder=new PageViewHolder();
		pageViewHolder.init(this);
	}

	@Override
	public void addListeners()
	{
		
	}
	
	public void btnCompleteClick(View v){
		if(dataValidate()){
			Intent intent =new Intent(PubActivityPublicityAge.this, PubActivityPublicity.class);
			intent.putExtra(INTENT_KEY_MIN_AGE, minAge);
			intent.putExtra(INTENT_KEY_MAX_AGE, maxAge);
			intent.putExtra("FROM_ACTIVITY", this.getClass().getName());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Parses both fields with string2Integer and stores the results in the fields sent by
	 * btnCompleteClick; both must be at least 1 and min no greater than max, so 18 and 30 or 25
	 * and 25 pass, while 30 and 18 fail.
	 */
	private boolean dataValidate(){
		boolean flag=false;
		minAge = APPCommonMethod.string2Integer(pageViewHolder.editTextMinAge.getText().toString());
		maxAge = APPCommonMethod.string2Integer(pageViewHolder.editTextMaxAge.getText().toString());
		if(minAge<1 || maxAge<1){
			UIHelper.alert(PubActivityPublicityAge.this, "提示", "请正确填写年龄!");
		}else{
			if(minAge>maxAge){
				UIHelper.alert(PubActivityPublicityAge.this, "提示", "最小年龄不能大于最大年龄!");
			}else{
				flag=true;
			}
		}
		return flag;
	}
	
	public void btnBackClick(View v)
	{
		// Leaves without sending anything, so the publicity screen keeps its earlier ages.
		finish();
	}
	
	private class PageViewHolder
	{
		public EditText editTextMinAge;
		public EditText editTextMaxAge;
		
		public void init(Activity activity)
		{
			editTextMinAge=(EditText)activity.findViewById(R.id.editTextMinAge);
			editTextMaxAge=(EditText)activity.findViewById(R.id.editTextMaxAge);
		}
	}

}
