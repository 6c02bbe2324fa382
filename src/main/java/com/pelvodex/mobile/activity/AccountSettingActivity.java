/*
 * Shows the logged-in user's profile, read from stored preferences, and lets the user edit
 * nickname, email, phone, sex, birthday, job, business district and head image. Text, sex, job and
 * birthday edits each post an id/field/value triple to the modifyUserInfo endpoint through
 * syncModifyUserInfo. On success that callback replaces the stored user with the server's returned
 * model, refreshes one label and closes the progress dialog held in mProcessDialog. Sex, birthday,
 * job and district edits first show a warning that must be confirmed. The head image goes through
 * PhotoPicker (pick, crop, base64 upload), with activity results forwarded to it from
 * onActivityResult.
 */
package com.pelvodex.mobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.APPDICTTools;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.common.photo.PhotoPicker;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.ActivityHolder;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.adapter.AccountSettingViewHolder;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

@SuppressLint("NewApi")
public class AccountSettingActivity extends BaseActivity{

	/**
	 * Request code for AccountSqModifyActivity; a RESULT_OK reply with this code makes
	 * onActivityResult re-render the profile from preferences.
	 */
	private static final int MODIFY_SQ = 4;
	
	
	
	private PreferencesService prefercesService;
	private QfenUser qfenUser;
	private BitmapManager bmpManager;
	/**
	 * Holds the profile labels bound in initViews; renderAccountInfo and the label updates after
	 * an edit read from it, so initViews must have run before renderAccountInfo.
	 */
	AccountSettingViewHolder holder; 
	ImageView imageViewHead;
	PhotoPicker photoPicker;
	private Button btnBack;
	/**
	 * Shared by every edit path: each path stores a new progress dialog here before its request,
	 * and the request callbacks close whichever dialog is stored at that moment.
	 */
	private ProgressDialog mProcessDialog;
	
	/**
	 * Set from the "fromPage" intent extra, so it is null when no extra was passed; both
	 * visibility checks compare with "REGISTER".equals(...), which gives false for null.
	 */
	String fromPage="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fromPage = getIntent().getStringExtra("fromPage");
		setContentView(R.layout.account_setting_activity);
		// Preferences and the user are loaded only when userLoginPrompt returns true; otherwise
		// prefercesService and qfenUser stay null and no profile is rendered.
		if(userLoginPrompt()){
			prefercesService = new PreferencesService(this);
			qfenUser = prefercesService.getQfenUserPreferences();
			renderAccountInfo();
		}
	}
	@Override
	public void initViews() {
		
		btnBack = (Button)findViewById(R.id.asa_btn_back);
		// The decoded unload_pic drawable is handed to BitmapManager as the image to use for the
		// head view while the remote head image loads.
		bmpManager=new BitmapManager(BitmapFactory.decodeResource(this.getResources(), R.drawable.unload_pic)); 
		holder = new AccountSettingViewHolder();
		holder.lvImgurl = (ImageView)findViewById(R.id.asa_userImg);
		holder.lvUserName = (TextView) findViewById(R.id.asa_userName);
		holder.lvNickName = (TextView) findViewById(R.id.asa_nickName);
		holder.lvSex = (TextView) findViewById(R.id.asa_sex);
		holder.lvShangQuan = (TextView) findViewById(R.id.asa_shangQuan);
		holder.lvPhone = (TextView) findViewById(R.id.asa_phone);
		holder.lvEmail = (TextView) findViewById(R.id.asa_email);
		holder.lvBirthday = (TextView) findViewById(R.id.asa_birthday);
		holder.lvWork = (TextView) findViewById(R.id.asa_job);
		// Same view as holder.lvImgurl; the head-upload success callback writes the cropped bitmap
		// into it.
		imageViewHead = (ImageView)findViewById(R.id.asa_userImg);
		
		
		// The recommend button shows only for users arriving from registration who have not
		// finished recommending; INVISIBLE keeps its space in the layout. onResume repeats this
		// check.
		if( "REGISTER".equals(fromPage) && ! RecommendActivity.isOverRecommend){			
			findViewById(R.id.btnRecommend).setVisibility(View.VISIBLE);
		}else{			
			findViewById(R.id.btnRecommend).setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void addListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void renderAccountInfo(){
		// Re-reads the user from preferences on every call, so values saved by another screen
		// (such as the district editor) appear when this runs again after MODIFY_SQ.
		qfenUser = new PreferencesService(this).getQfenUserPreferences();
		holder.lvUserName.setText(qfenUser.nickName);
		holder.lvNickName.setText(qfenUser.nickName);
		holder.lvSex.setText(GlobalConstants.DICT_SEX.getDictName(qfenUser.sex));
		// Joins province, city, area and district names with "." after passing each through
		// null2String, e.g. "P.C.A.D" for four filled names.
		holder.lvShangQuan.setText(APPCommonMethod.null2String(qfenUser.provinceName)+"."+APPCommonMethod.null2String(qfenUser.cityName)+"."+APPCommonMethod.null2String(qfenUser.areaName)+"."+APPCommonMethod.null2String(qfenUser.businessDistrictName));
		holder.lvPhone.setText( qfenUser.phone);
		holder.lvEmail.setText( qfenUser.email);
		holder.lvBirthday.setText( APPCommonMethod.date2DefaultYMDString(qfenUser.birthday));
		holder.lvWork.setText( APPDICTTools.getJobName(qfenUser.job));
		//加载图片
		bmpManager.loadBitmap("http://www.shareapp.example/fileserver" + qfenUser.headImg, holder.lvImgurl); 
	}
	
	/**
	 * 修改用户信息
	 * @param v
	 */
	public void modifyUserInfo(View v) { 
		
		// Dispatches on the clicked row's id; the ids differ, so at most one branch runs per
		// click.
		if (v.getId() == R.id.rl_asa_nickname) {
			 // Arguments are dialog title, current value, progress text, id of the label to
			 // update, and the server field name.
			 alertUserInfoEditText("昵称",qfenUser.nickName,"正在修改昵称，请稍候...",R.id.asa_nickName,"nickName");
		}
		if (v.getId() == R.id.rl_asa_email) {
			alertUserInfoEditText("邮箱",qfenUser.email,"正在修改邮箱，请稍候...",R.id.asa_email,"email");
		}
		if (v.getId() == R.id.rl_asa_phone) {
			alertUserInfoEditText("电话号码",qfenUser.phone,"正在修改电话号码，请稍候...",R.id.asa_phone,"phone");
		}
		
		if (v.getId() == R.id.rl_asa_sq) { 

			try {
				// After the user confirms the 30-day lock warning, the district editor opens for a
				// result under MODIFY_SQ.
				UIHelper.alertOkCancle(this, "提示", "为保障你准确分享奖金，请正确填写商圈信息！确认后，30天内不能修改！", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(
										AccountSettingActivity.this,
										AccountSqModifyActivity.class);
								// REORDER_TO_FRONT brings an existing AccountSqModifyActivity
								// instance forward instead of stacking a new one.
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivityForResult(intent, MODIFY_SQ);
								dialog.dismiss();
							}
				        
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
		}
		if (v.getId() == R.id.rl_asa_sex) {
			
			
			// Sex is edited only after the user confirms that it cannot be changed later; the
			// choice dialog then opens.
			UIHelper.alertOkCancle(this, "提示", "为保障分享奖金及申核顺利通过，请务必正确填写信息！确认后，不能修改!", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// 创建数组
					        final String[]  items ={"男","女"};  
							//性別
							String defaultSex = qfenUser.sex;
					        SexOnClickListener sol = new SexOnClickListener(defaultSex);
					        if(GlobalConstants.DICT_SEX.isBOY(defaultSex)){
					        }
					        if(GlobalConstants.DICT_SEX.isGIRL(defaultSex)){
					        }
					        // Starts with no item checked (-1) and uses the same
					        // SexOnClickListener for item taps and the OK button, so the listener
					        // both records the choice and sends it.
					        new AlertDialog.Builder(AccountSettingActivity.this).setTitle("性别").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(items,-1, sol ).setPositiveButton("确定",sol).setNegativeButton("取消", null).show();

				           dialog.dismiss();
						}
			        
			});

		}
		
	
		if (v.getId() == R.id.rl_asa_birthday) {

			UIHelper.alertOkCancle(this, "提示", "为保障分享奖金及申核顺利通过，请务必正确填写信息！确认后，不能修改!", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// 创建日期对话框实例，并且把它显示在屏幕上。
							String birthday = APPCommonMethod.date2DefaultYMDString(qfenUser.birthday);
							
							// Defaults to today; if the stored birthday cannot be split and
							// parsed, the picker opens on today's date.
							Calendar c = Calendar.getInstance();
							try {
								String[] ymd = birthday.split("-");
								int year = Integer.parseInt(ymd[0]);
								int month = Integer.parseInt(ymd[1]);
								int date = Integer.parseInt(ymd[2]);
								// Calendar months are zero-based, so "1990-05-17" becomes
								// set(1990, 4, 17).
								c.set(year, month - 1, date);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// No date-set listener is passed; the positive button is replaced
							// below so the chosen date is read straight from the picker.
							DatePickerDialog datePickerDialog = new DatePickerDialog(AccountSettingActivity.this, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
							datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new AccountSettingActivity.OnDatePickerOKClickListener(datePickerDialog) {
		
				            	@Override
				                public void onClick(DatePicker dp, int year, int month,
				                        int dayOfMonth) { 
				            		// This progress dialog is cancelable from the start, unlike
				            		// the other edit paths, which switch cancelable on right after
				            		// creation.
				            		mProcessDialog = ProgressDialog.show(AccountSettingActivity.this, null,"正在修改生日，请稍候...", true, true);
				            		String url = "https://www.shareapp.example/mobile/api/user/modifyUserInfo";
				            		// month is zero-based from the picker, hence +1; no zero
				            		// padding, so 1990/4/7 gives "1990-5-7".
				            		String newValue = year + "-"+(month+1) + "-"+dayOfMonth;
									NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
																	 .add("id",qfenUser.id)
																	 .add("field", "birthday")
																	 .add("value",newValue)
																	 .array();
									syncModifyUserInfo(url,nvps,R.id.asa_birthday,newValue); 
				            	}
      
				            });
						
							datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
		
				               @Override
				               public void onClick(DialogInterface dialog, int which) {
				                    //取消时不做什么
				               }
				            });
						
							datePickerDialog.show();
				           dialog.dismiss();
						}
			        
			});//  判断结束
			
		}
		

		if (v.getId() == R.id.rl_asa_job) {
		
			UIHelper.alertOkCancle(this, "提示", "为保障分享奖金及申核顺利通过，请务必正确填写信息！确认后，30天内不能修改!", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Cached job dictionary; map2KeyAndValue is used as returning codes at
							// index 0 and display names at index 1, or null.
							Map<String, String> jobMap = APPDICTTools.getDICTMapFromCache(APPDICTTools.DICT_CODE_JOB);
							List<String[]> keyAndValue = APPAPITools.map2KeyAndValue(jobMap);
							// With no job dictionary, only an alert is shown and no choice dialog
							// opens.
							if(keyAndValue == null){
								
								UIHelper.alert(AccountSettingActivity.this,"提示","无职业可修改!");
							}else{
								
								String[] jobDicts = keyAndValue.get(0);
								String[] jobNames = keyAndValue.get(1);
							
								//职业
								String defaultJob = APPCommonMethod.null2String(qfenUser.job);
								// Position of the current job code among the codes, used to
								// pre-check that item in the list.
								int index =APPAPITools.indexOfStringArray(jobDicts, defaultJob);
								// JobOnClickListener rebuilds its own code array from the same
								// cache, and positions in it must line up with jobNames.
								JobOnClickListener jol = new JobOnClickListener(defaultJob);
								
								new AlertDialog.Builder(AccountSettingActivity.this).setTitle("职业").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(jobNames,index, jol ).setPositiveButton("确定",jol).setNegativeButton("取消", null).show();
						   
					           dialog.dismiss();
							}
							
						}
			        
			});
		   
		}
		
	}
	/**
	 * 同步修改用户信息
	 * @param url
	 * @param nvps
	 * @param viewId
	 * @param viewText
	 */
	public void syncModifyUserInfo(String url,NameValuePair[] nvps ,final int viewId,final String viewText){
		
		// Shared by every field edit; each caller has already stored a progress dialog in
		// mProcessDialog for the callbacks to close.
		APPHttpRequest.getInstance().syncPOSTRequest(url,nvps,null,true, new APPHttpRequest.APPHttpRequestCallback() {
			
			@Override
			public void success(ResultDataModel rdm) {
				
				// The server returns the full updated user, which replaces qfenUser and is
				// persisted, so later edits send the returned id.
				qfenUser = rdm.data2Model(QfenUser.class); 
				prefercesService.saveQfenUser(qfenUser);
				UIHelper.cancleProcessDialog(mProcessDialog);
				try{
					// -1 skips the label update; otherwise the label shows the value the client
					// sent, not the value read back from the server.
					if(viewId != -1)
						((TextView)findViewById(viewId)).setText(viewText);
				}catch(Throwable e){
					e.printStackTrace();
				}
				UIHelper.alertOk(AccountSettingActivity.this,"提示"
						,"修改成功！"
						,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
				        
				});
			}
			
			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(mProcessDialog);
				UIHelper.ToastMessage(AccountSettingActivity.this, rdm.getErrorMsg());
			}
			
			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(mProcessDialog);
				UIHelper.ToastMessage(AccountSettingActivity.this,R.string.network_not_connected);
			}
			
			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(mProcessDialog);
				// A failure is shown as a blocking alert, whereas noData is shown only as a toast.
				UIHelper.alert(AccountSettingActivity.this,"提示:",rdm.getErrorMsg());
			}
			
			@Override
			public void beforeRequest() {
				
			}
		});
	}
	
	public void alertUserInfoEditText(String title,String oldText,final String processText,final int viewId,final String modifyField){
		
		// Pre-filled with the current value so the user edits rather than retypes it.
		final EditText editText = new EditText(this);
		editText.setText(oldText);
        new AlertDialog.Builder(this).setTitle(title).setIcon(
                android.R.drawable.ic_dialog_info).setView(
                editText).setPositiveButton("确定", 
                new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Created non-cancelable and then made cancelable, so the back key can
						// close the dialog while the request runs.
						mProcessDialog = ProgressDialog.show(AccountSettingActivity.this, null,processText, true, false); 
						mProcessDialog.setCancelable(true);
						String url = "https://www.shareapp.example/mobile/api/user/modifyUserInfo";
						// The typed text is sent as it is, even when it matches the old value.
						String newValue = editText.getText().toString();
						NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
														 .add("id",qfenUser.id)
														 .add("field", modifyField)
														 .add("value",newValue)
														 .array();
						syncModifyUserInfo(url,nvps,viewId,newValue);
						dialog.dismiss();
					}
            
        }).setNegativeButton("取消", null).show(); 
	}

	public void imageViewHeadClick(View v){
		
		// A fresh picker is created on each tap; onActivityResult forwards results to the most
		// recent one.
		photoPicker = new PhotoPicker(this);
		photoPicker.setUploadCallback(new APPHttpRequest.APPHttpRequestCallback() {

			@Override
			public void success(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(mProcessDialog);
				UIHelper.ToastMessage(AccountSettingActivity.this, "头像修改成功！");
				imageViewHead.setImageBitmap(photoPicker.pickedBitmap);
				qfenUser = rdm.data2Model(QfenUser.class);
				prefercesService.saveQfenUser(qfenUser);
				// The main screen is looked up through ActivityHolder and told to refresh its
				// logged-in state so it picks up the new head image.
				MainActivity mainActivity = (MainActivity) ActivityHolder.getInstance().getActivity(MainActivity.class);
				mainActivity.changeUserLoginState(true);
			}

			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(mProcessDialog);
				UIHelper.ToastMessage(AccountSettingActivity.this, rdm.getErrorMsg());
			}

			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(mProcessDialog);
				UIHelper.ToastMessage(AccountSettingActivity.this, rdm.getErrorMsg());
			}

			@Override
			public void networkNotConnected() {
				UIHelper.ToastMessage(AccountSettingActivity.this, "网络连接失败，请连接网络！");
			}

			@Override
			public void beforeRequest() {
				// The upload callback opens the progress dialog itself before the request, so
				// cropComplete does not have to.
				mProcessDialog = ProgressDialog.show(AccountSettingActivity.this, null, "正在修改头像，请稍候...", true, false);
				mProcessDialog.setCancelable(true);
			}
		});
		photoPicker.setPickerCallback(new PhotoPicker.PhotoPickerCallback() { 
			
			  @Override
			  public void pickComplete(Uri uri, PhotoPicker.PICK_TYPE pickType, File imageFile) { 
			  
			      // Gallery and camera picks both go to cropping; any other pick type is ignored.
			      if(PhotoPicker.PICK_TYPE.GALLERY.equals(pickType)){
			    	  photoPicker.crop(uri);
			      } 
			    
			      if(PhotoPicker.PICK_TYPE.CAMERA.equals(pickType)){
			    	  photoPicker.crop(uri);
			      }
				     
			  }
			  @Override 
			  public void cropComplete(Bitmap pickedBitmap,File imageFile){
				  
				  // The temporary image file is deleted before the upload, which works from the
				  // in-memory cropped bitmap.
				  if(imageFile != null)
					  imageFile.delete();
				  
				  String url = "https://www.shareapp.example/mobile/api/user/modifyHeadImage";
				  // Posts the cropped bitmap base64-encoded; the result arrives in the upload
				  // callback set above.
				  photoPicker.uploadByBase64(pickedBitmap, url); 
			  }
         }); 
		
		photoPicker.showPickDialog("头像设置");
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Intent intent = new Intent();
		// Only RESULT_OK results are handled, and all of them, including MODIFY_SQ, are also
		// passed to the photo picker so it can finish a pick or crop.
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			case MODIFY_SQ:
				renderAccountInfo();
				break;
			default:
				break;
			}
			
			if (photoPicker != null) { 
				photoPicker.activityResultFromPhotoPick(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * Tracks the sex choice across item taps and sends it when OK is pressed; which is an item
	 * position (>= 0) or a button constant (-1 positive, -2 negative).
	 */
	private class SexOnClickListener implements DialogInterface.OnClickListener {
		
        /**
         * -1 means there is no pending change to send.
         */
        private int index = -1;
        private String oldSex;
        private String sex;
        
		public SexOnClickListener(String sex){ 
			oldSex = sex;
		}
		
        public void onClick(DialogInterface dialog, int which) {
		           
        	if(which >= 0){
        		
        		index = which;
        		String tmpSex = "";
        		// Position 0 ("男") maps to the BOY code and position 1 ("女") to the GIRL code.
        		if(index == 0){
        			tmpSex = GlobalConstants.DICT_SEX.BOY.getDictCode();
        		}
        		if(index == 1){
        			tmpSex = GlobalConstants.DICT_SEX.GIRL.getDictCode();
        		}
        		// Choosing the sex the user already has clears the pending change, so OK sends
        		// nothing.
        		if(tmpSex.equals(oldSex)){
        			index = -1;
        		}else{
        			sex = tmpSex;
        		}
        	}else if (which == -1){
        		// OK with no pending change just lets the dialog close.
        		if(index != -1){
        			
        			mProcessDialog = ProgressDialog.show(AccountSettingActivity.this, null,"正在修改姓别，请稍候...", true, false);
       	            mProcessDialog.setCancelable(true);
        			String url = "https://www.shareapp.example/mobile/api/user/modifyUserInfo";
        			NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
        											 .add("id",qfenUser.id) 
        											 .add("field", "sex")
        											 .add("value", sex)
        											 .array();
    				// The label is updated with the display name of the sent code.
    				syncModifyUserInfo(url,nvps,R.id.asa_sex,GlobalConstants.DICT_SEX.getDictName(sex));
        		}
        		
        	}else if (which == -2){
	        	Toast.makeText(AccountSettingActivity.this, "你取消了性别更改", Toast.LENGTH_LONG).show();
	        }
       }
	}
	
	/**
	 * Same pattern as SexOnClickListener, but positions map through the cached job code array
	 * instead of two fixed items.
	 */
	private class JobOnClickListener implements DialogInterface.OnClickListener {
		
        private int index = -1;
        private String oldJob;
        private Map<String, String> jobDictMap;
        private String[] jobDicts;
        private String newJob;
        
		public JobOnClickListener(String job){ 
			oldJob = job;
			jobDictMap = APPDICTTools.getDICTMapFromCache(APPDICTTools.DICT_CODE_JOB);
			List<String[]> keyAndValue = APPAPITools.map2KeyAndValue(jobDictMap);
			jobDicts = keyAndValue.get(0);
		}
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	
        	if(which >= 0){
        		
        		index = which;
        		// Item position indexes jobDicts directly, relying on the same order as the names
        		// shown in the dialog.
        		String tmpJob = jobDicts[index];
        		// Picking the current job clears the pending change.
        		if(tmpJob.equals(oldJob)){
        			index = -1;
        		}else{
        			newJob = tmpJob;
        		}
        	}else if (which == -1){
        		if(index != -1){
        			
        			mProcessDialog = ProgressDialog.show(AccountSettingActivity.this, null,"正在修改职业，请稍候...", true, false);
        			mProcessDialog.setCancelable(true);
        			String url = "https://www.shareapp.example/mobile/api/user/modifyUserInfo";
        			NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
        											 .add("id",qfenUser.id)
        											 .add("field", "job")
        											 .add("value", newJob)
        											 .array();
    				// The label shows the job's display name for the sent code.
    				syncModifyUserInfo(url,nvps,R.id.asa_job,APPDICTTools.getJobName(newJob));
        		}
        		
        	}else if (which == -2){
	        	Toast.makeText(AccountSettingActivity.this, "你取消了职业更改", Toast.LENGTH_LONG).show();
	        }
       }


    }
	
	/**
	 * Adapts the dialog's positive-button callback so subclasses receive the year, zero-based
	 * month and day currently shown in the picker.
	 */
	private abstract class OnDatePickerOKClickListener implements DialogInterface.OnClickListener {
    	
    	private DatePickerDialog picker = null;
    	
    	public OnDatePickerOKClickListener(DatePickerDialog picker){
    		this.picker = picker;
    	}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			DatePicker dp=this.picker.getDatePicker();                       
        	// Values are read at click time, so they reflect whatever the user last scrolled to.
        	onClick(dp,
        			picker.getDatePicker().getYear(),
        			picker.getDatePicker().getMonth(),
        			picker.getDatePicker().getDayOfMonth());
		}
		
		public abstract void onClick(DatePicker dp, int year, int month,int dayOfMonth);

    }
	
	//打开推荐页面
	public void btnRecommendClick(View v)
	{
		// Opens the recommendation screen; onResume re-checks the button's visibility after
		// returning from it.
		Intent intent = new Intent(this,RecommendActivity.class);
		
		startActivity(intent);
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Re-checked on every resume so the button hides once RecommendActivity.isOverRecommend
		// becomes true.
		if( "REGISTER".equals(fromPage) && ! RecommendActivity.isOverRecommend){			
			findViewById(R.id.btnRecommend).setVisibility(View.VISIBLE);
		}else{			
			findViewById(R.id.btnRecommend).setVisibility(View.INVISIBLE);
		}
	}
}
