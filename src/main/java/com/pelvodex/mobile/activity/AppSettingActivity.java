/*
 * Drives the settings screen. Each time the screen resumes, it rereads the stored server version
 * and the cache size into their labels. Taps on setting rows are dispatched by view id to open
 * password change, clear the cache after a confirmation, toggle the auto-clear checkbox, or start
 * a version check. Logout asks for confirmation, sets RESULT_OK, closes the screen and switches
 * MainActivity to the logged-out state.
 */
package com.pelvodex.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.cache.APPCacheManager;
import com.pelvodex.mobile.common.version.APPVersionManager;
import com.pelvodex.mobile.common.version.IntentUtil;
import com.pelvodex.mobile.mgr.ActivityHolder;

/**
 * 应用设置Activity
 * 
 */
public class AppSettingActivity extends BaseActivity {
	private static final int MODIFY_SQ = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_setting_activity);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rereading in onResume instead of onCreate keeps the version and cache labels current
		// each time the user returns to this screen.
		initData();
	}
	@Override
	public void initViews() {

	}

	
	
	@Override
	public void addListeners() {

	}

	public void btnBackClick(View v) {
		this.finish();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// 检查版本是否更新
		final TextView textViewVersion = (TextView) this
				.findViewById(R.id.asa_version_check);
		// Mode 0 is MODE_PRIVATE; both values are read from this file as strings.
		SharedPreferences sharedPreference = getSharedPreferences(
				"SP_APK_INFO", 0);

		final String version = sharedPreference.getString("APK_VERSION",
				"检查更新");
		// 服务器APK版本号
		final int serverVerCode = Integer.parseInt(sharedPreference.getString(
				"APK_VERCODE", "0"));
		// 当前APK版本号
		int apkVersionCode = IntentUtil.getCurrentVersionCode(this);
		if (serverVerCode > apkVersionCode) {
			textViewVersion.setText("版本有更新");
			textViewVersion.setTextColor(Color.parseColor("#ff0000"));
		} else {
			textViewVersion.setText(version);
			textViewVersion.setTextColor(Color.parseColor("#7a7e7f"));
		}
		// 缓存大小
		final TextView textViewCache = (TextView) this
				.findViewById(R.id.asa_cache);
		try {
			// If the size cannot be computed, the label falls back to "0KB".
			String size = APPCacheManager.getTotalCacheSize(this);
			textViewCache.setText(size);

		} catch (Exception e) {
			e.printStackTrace();
			textViewCache.setText("0KB");
		}
	}
	
	/**
	 * 设置项被点击
	 * @param v 被点击的group
	 */
	public void settingItemClick(View v){
		// The row ids are checked independently; one view id matches at most one of them.
		if(v.getId()==R.id.rl_as_modify_pwd){
			ActivityHelper.switchActivityByReorder2Front(this, ModifyPassword2Activity.class, false);
		}
		if(v.getId()==R.id.rl_as_clear_cache){
			UIHelper.alertOkCancle(this, "提示:", "确定清除缓存吗?",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The cache is cleared first and its size is then recomputed, so the
							// label shows what remains after clearing.
							APPCacheManager.clearAllCache(AppSettingActivity.this);
							UIHelper.alert(AppSettingActivity.this, "提示:", "缓存清除成功,请在首页下拉刷新获取最新数据!");
							final TextView textViewCache = (TextView) AppSettingActivity.this
									.findViewById(R.id.asa_cache);
							try {
								String size = APPCacheManager.getTotalCacheSize(AppSettingActivity.this);
								textViewCache.setText(size);

							} catch (Exception e) {
								e.printStackTrace();
								textViewCache.setText("0KB");
							}

							dialog.dismiss();
						}
					});
		}
		
		if(v.getId()==R.id.rl_as_auto_clear_cache){
			CheckBox ckAutoClearCache=(CheckBox)this.findViewById(R.id.checkbox_auto_clear_cache);
			// Tapping anywhere on the row flips the checkbox, so the whole row acts as its tap
			// target.
			ckAutoClearCache.setChecked(!ckAutoClearCache.isChecked());
		}
		if(v.getId()==R.id.rl_version_check){
			APPVersionManager appVersionManager = new APPVersionManager(this, false);
			appVersionManager.checkDownload();
		}
	}
	
	/**
	 * 退出登录
	 * @param v
	 */
	public void btnLogoutClick(View v){
		UIHelper.alertOkCancle(this, "提示", "确认退出？",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						
						// The result is set before finish so the calling screen receives
						// RESULT_OK; MainActivity is then looked up through ActivityHolder and
						// switched to logged out.
						AppSettingActivity.this.setResult(RESULT_OK);
						AppSettingActivity.this.finish();
						MainActivity mainActivity=(MainActivity) ActivityHolder.getInstance().getActivity(MainActivity.class);
						mainActivity.changeUserLoginState(false);
						
						dialog.dismiss();
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent();
	}
}
