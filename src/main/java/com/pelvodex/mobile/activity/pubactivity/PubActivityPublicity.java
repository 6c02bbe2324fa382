/*
 * Lets the user set an activity's bonus amounts and its audience filters (age, sex, jobs, business
 * districts), then posts them to the server. Age, sex and business choices come back from child
 * screens, which restart this screen with FLAG_ACTIVITY_REORDER_TO_FRONT and a FROM_ACTIVITY
 * extra. onNewIntent stores that intent, and onResume reads the extra to decide which result to
 * apply. Jobs are picked in a multi-choice dialog on this screen. Completing validates the
 * amounts, needs the shared PubActivityMainActivity.qfenActivityDetailVO, and replaces that object
 * with the server's reply on success.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.APPDICTTools;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.QfenActivityDetailVO;
import com.pelvodex.mobile.model.ResultDataModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

public class PubActivityPublicity extends BaseActivity
{
	private PageViewHolder pageViewHolder;
	private ProgressDialog processDialog;
	/**
	 * Set true in beforeRequest and back to false in each of the four outcome callbacks; while it
	 * is true, the complete button only shows a wait message instead of sending again.
	 */
	private boolean submitFlag=false;
	
	/**
	 * Both stay 0 until the age screen returns, so an untouched form sends "0" for joinMinAge and
	 * joinMaxAge.
	 */
	private int minAge;
	private int maxAge;
	/**
	 * Codes are 0 for male, 1 for female and 2 for no limit; the default of 2 sends an empty
	 * joinSex.
	 */
	private int sex = 2;
	private String selectedBusinessIdStr="";
	private String selectedBusinessNameStr="";
	/**
	 * Keyed and valued by job dictionary code, while the name map pairs the same code with its
	 * display name; the dialog's checkboxes edit both maps directly, and the comma strings below
	 * are rebuilt only when OK is pressed.
	 */
	private HashMap<String,String> selectedJobDictMap=new HashMap<String,String>();
	private HashMap<String,String> selectedJobNameMap=new HashMap<String,String>();
	private String selectedJobDictStr="";
	private String selectedJobNameStr="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PubActivityContext.getInstance().addActivity(this);
		this.setContentView(R.layout.pub_activity_publicity);	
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
	
	public void relativeLayoutAgeClick(View v){
		Intent intent =new Intent(PubActivityPublicity.this, PubActivityPublicityAge.class);
		startActivity(intent);
	}
	
	public void relativeLayoutSexClick(View v){
		Intent intent =new Intent(PubActivityPublicity.this, PubActivityPublicitySex.class);
		startActivity(intent);
	}
	
	public void relativeLayoutJobClick(View v){
		jobSetting();
	}
	
	public void relativeLayoutBusinessClick(View v) {
		Intent intent = new Intent(PubActivityPublicity.this,PubActivityPublicityBusiness.class);
		startActivity(intent);
	}

	public void btnCompleteClick(View v){
		updateActivityNotPublicity();
	}
	
	/**
	 * Checks run in order: a request in flight, then valid amounts, then a loaded activity detail;
	 * only when all pass is the request built and sent.
	 */
	private void updateActivityNotPublicity(){
		if(submitFlag){
			UIHelper.alert(PubActivityPublicity.this, "提示", "正在等待后台处理，请稍后...");
		}else{
			if(dataValidate()){
				if(PubActivityMainActivity.qfenActivityDetailVO==null){
					UIHelper.alert(PubActivityPublicity.this, "提示", "活动数据为空,不能更新为奖金活动!");
				}else{
					// The bonus values are the raw edit-field text already accepted by
					// dataValidate, and the sex code is mapped to the dictionary codes for boy or
					// girl, or to an empty string for no limit.
					NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
							.add("id",PubActivityMainActivity.qfenActivityDetailVO.id)
							.add("totalBonus",pageViewHolder.editTextActivityTotalBonus.getText().toString())
							.add("singleShareBonus",pageViewHolder.editTextSingleBonus.getText().toString())
							.add("joinMinAge",minAge+"")
							.add("joinMaxAge",maxAge+"")
							.add("joinSex",sex==0 ? GlobalConstants.DICT_SEX.BOY.getDictCode() : sex==1 ? GlobalConstants.DICT_SEX.GIRL.getDictCode() : "")
							.add("joinJobs",selectedJobDictStr)
							.add("businessDistrict",selectedBusinessIdStr)
							.add("businessDistrictNames",selectedBusinessNameStr)
							.array();
					String url = "http://www.appserver.example/mobile/api/pub/updateActivityBouns";
	
					// beforeRequest opens the progress dialog and raises submitFlag; every outcome
					// closes the dialog and lowers the flag before it reports.
					APPHttpRequest.getInstance().syncPOSTRequest(url, nvps, null, true, new APPHttpRequest.APPHttpRequestCallback() {
	
						@Override
						public void success(ResultDataModel rdm) {
							submitFlag=false;
							UIHelper.cancleProcessDialog(processDialog);
							UIHelper.alert(PubActivityPublicity.this, "提示",rdm.getErrorMsg());
							// Overwrites the shared detail object so other screens that read it
							// see the updated activity.
							PubActivityMainActivity.qfenActivityDetailVO=rdm.data2Model(QfenActivityDetailVO.class);
						}
	
						@Override
						public void noData(ResultDataModel rdm) {
							submitFlag=false;
							UIHelper.cancleProcessDialog(processDialog);
							UIHelper.alert(PubActivityPublicity.this, "提示",rdm.getErrorMsg());
						}
	
						@Override
						public void networkNotConnected() {
							submitFlag=false;
							UIHelper.cancleProcessDialog(processDialog);
							UIHelper.ToastMessage(PubActivityPublicity.this, R.string.network_not_connected);
						}
	
						@Override
						public void failure(ResultDataModel rdm) {
							submitFlag=false;
							UIHelper.cancleProcessDialog(processDialog);
							UIHelper.alertOkCancle(PubActivityPublicity.this, "提示", "更新失败:"+rdm.getErrorMsg()+"！");
						}
						@Override
						public void beforeRequest() {
							processDialog = ProgressDialog.show(PubActivityPublicity.this, null,"正在更新活动数据,请稍候...", true, false);
							// Made cancelable after show(), so the user can dismiss the dialog,
							// but submitFlag stays raised until a callback arrives.
							processDialog.setCancelable(true);
							submitFlag=true;
						}
					});
				}
			}
		}
	}
	
	/**
	 * Tests the total amount and then the single-share amount with isValidateDoubleString, and
	 * alerts on the first failure; it does not compare the two amounts with each other.
	 */
	private boolean dataValidate(){
		boolean flag=false;
		if(!APPCommonMethod.isValidateDoubleString(pageViewHolder.editTextActivityTotalBonus.getText().toString())){
			UIHelper.alert(PubActivityPublicity.this, "提示", "总奖金设置有误!");
		}else if(!APPCommonMethod.isValidateDoubleString(pageViewHolder.editTextSingleBonus.getText().toString())){
			UIHelper.alert(PubActivityPublicity.this, "提示", "单次分享奖金设置有误!");
		}else{
			flag=true;
		}
		return flag;
	}
	
	public void btnBackClick(View v)
	{
		Intent intent =new Intent(PubActivityPublicity.this, PubActivityPublicitySelect.class);
		intent.putExtra("FROM_ACTIVITY", this.getClass().getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	/**
	 * Without setIntent, getIntent would keep returning the launch intent, and onResume would
	 * never see the result sent by a child screen.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The launch intent is read here too, but it only applies if its FROM_ACTIVITY names one
		// of the three child screens; clearing the intent stops later resumes from applying the
		// same result again.
		Intent intent = getIntent(); 
		if(intent!=null){
			String from = intent.getStringExtra("FROM_ACTIVITY");
			//清除值
			setIntent(null);
			
			if(PubActivityPublicityAge.class.getName().equals(from)){
				minAge=intent.getIntExtra(PubActivityPublicityAge.INTENT_KEY_MIN_AGE, 0);
				maxAge=intent.getIntExtra(PubActivityPublicityAge.INTENT_KEY_MAX_AGE, 0);
				// The fields are always overwritten, but the label changes only when both ages are
				// positive.
				if(minAge>0 && maxAge>0){
					pageViewHolder.textViewAge.setText("　　　　年龄:　"+minAge+"~"+maxAge);
				}
			}else if(PubActivityPublicitySex.class.getName().equals(from)){
				// A missing extra defaults to 0, which is shown and sent as male.
				sex=intent.getIntExtra(PubActivityPublicitySex.INTENT_KEY_SEX, 0);
				if(sex==0){
					pageViewHolder.textViewSex.setText("　　　　性别:　男");
				} 
				if(sex==1){
					pageViewHolder.textViewSex.setText("　　　　性别:　女");
				}
				if(sex==2){
					pageViewHolder.textViewSex.setText("　　　　性别:　不限");
				}
			}else if(PubActivityPublicityBusiness.class.getName().equals(from)){
				@SuppressWarnings("unchecked")
				HashMap<String,PubActivityPublicityBusiness.BusinessItem> selectedBusinessMap=(HashMap<String,PubActivityPublicityBusiness.BusinessItem>)intent.getSerializableExtra("INTENT_KEY_BUSINESS");
				StringBuilder sbId= new StringBuilder();
				StringBuilder sbName= new StringBuilder();
				// Joins the ids and names with commas and then cuts the final comma, so items with
				// ids 3 and 7 give "3,7", in HashMap iteration order; a null or empty map clears
				// both strings and resets the label.
				if(selectedBusinessMap!=null && selectedBusinessMap.size()>0){
					Collection<PubActivityPublicityBusiness.BusinessItem> items= selectedBusinessMap.values();
					Iterator<PubActivityPublicityBusiness.BusinessItem> iter=items.iterator();
					while(iter.hasNext()){
						PubActivityPublicityBusiness.BusinessItem item=iter.next();
							sbId.append(item.id).append(",");
							sbName.append(item.name).append(",");
					}	
					selectedBusinessIdStr=sbId.substring(0,sbId.length()-1);
					selectedBusinessNameStr=sbName.substring(0,sbName.length()-1);
					pageViewHolder.textViewBusiness.setText("　　　　商圈:　"+selectedBusinessNameStr);
				}else{
					selectedBusinessIdStr="";
					selectedBusinessNameStr="";
					pageViewHolder.textViewBusiness.setText("　　　　商圈");
				}
			}
		}
	}
	
	/**
	 * Builds the dialog from the cached job dictionary, ticking each code already in
	 * selectedJobDictMap; a null result from map2KeyAndValue shows an alert instead of the dialog.
	 */
	private void jobSetting(){
		Map<String,String> jobMap=APPDICTTools.getDICTMapFromCache(APPDICTTools.DICT_CODE_JOB);
		List<String[]> keyAndValue=APPAPITools.map2KeyAndValue(jobMap);
		if(keyAndValue==null){
			UIHelper.alert(PubActivityPublicity.this, "提示", "无职业可修改!");
		}else{
			// The arrays are parallel: index 0 holds codes and index 1 holds names, and the
			// dialog's which index selects from both.
			final String[] jobDicts=keyAndValue.get(0);
			final String[] jobNames=keyAndValue.get(1);
			boolean[] checkedItems=new boolean[jobDicts.length];
			for(int i=0;i<jobDicts.length;i++){
				checkedItems[i]=selectedJobDictMap.containsKey(jobDicts[i]);
			}
			DialogInterface.OnMultiChoiceClickListener jobChoiceListener = new DialogInterface.OnMultiChoiceClickListener()
		    {
				public void onClick(DialogInterface dialog, int which, boolean isChecked)
		    	{
		    		if(isChecked){
		    			selectedJobDictMap.put(jobDicts[which], jobDicts[which]);
		    			selectedJobNameMap.put(jobDicts[which], jobNames[which]);
		    		}else{
		    			selectedJobDictMap.remove(jobDicts[which]);
		    			selectedJobNameMap.remove(jobDicts[which]);
		    		}    	
		    	}
		    };
		    new AlertDialog.Builder(PubActivityPublicity.this)
						.setTitle("职业")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMultiChoiceItems(jobNames,checkedItems, jobChoiceListener)
						.setPositiveButton("确定",new DialogInterface.OnClickListener()
		    			{
							public void onClick(DialogInterface dialog,int which)
							{
								// Each name is looked up by the same code, so both strings keep
								// the same order; for example, checked codes A and B give "A,B"
								// together with their two names.
								if(selectedJobDictMap!=null 
										&& selectedJobDictMap.size()>0){
									StringBuilder sb1= new StringBuilder();
									StringBuilder sb2= new StringBuilder();
									Collection<String> items= selectedJobDictMap.values();
									Iterator<String> iter=items.iterator();
									while(iter.hasNext()){
										String dict=iter.next();
										sb1.append(dict).append(",");
										sb2.append(selectedJobNameMap.get(dict)).append(",");
									}		
									selectedJobDictStr=sb1.substring(0,sb1.length()-1);
									selectedJobNameStr=sb2.substring(0,sb2.length()-1);
									pageViewHolder.textViewJob.setText("　　　　职业:　"+selectedJobNameStr);
								}else{
									selectedJobDictStr="";
									selectedJobNameStr="";
									pageViewHolder.textViewJob.setText("　　　　职业");
								}
							}
			    		})
			    		.setNegativeButton("取消", null).show();
		}
	}
	
	/**
	 * init finds the views in the activity's current content view, so it only works after
	 * setContentView has run.
	 */
	private class PageViewHolder
	{
		public EditText editTextActivityTotalBonus;
		public EditText editTextSingleBonus;
		public TextView textViewAge;
		public TextView textViewSex;
		public TextView textViewJob;
		public TextView textViewBusiness;
		
		public void init(Activity activity)
		{
			editTextActivityTotalBonus=(EditText)activity.findViewById(R.id.editTextActivityTotalBonus);
			editTextSingleBonus=(EditText)activity.findViewById(R.id.editTextSingleBonus);
			textViewAge=(TextView)activity.findViewById(R.id.textViewAge);
			textViewSex=(TextView)activity.findViewById(R.id.textViewSex);
			textViewJob=(TextView)activity.findViewById(R.id.textViewJob);
			textViewBusiness=(TextView)activity.findViewById(R.id.textViewBusiness);
		}
	}
}
