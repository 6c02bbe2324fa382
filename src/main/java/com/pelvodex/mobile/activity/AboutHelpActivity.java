/*
 * Displays a static help layout whose only action is a back button that closes the screen.
 */
package com.pelvodex.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvodex.mobile.R;

public class AboutHelpActivity extends BaseActivity{
	private Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.about_help_activity);
	}
	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.about_help_btn_back);
	}
	
	@Override
	public void addListeners() {
		// btnBack must already be bound by initViews here, otherwise this call throws a
		// NullPointerException.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutHelpActivity.this.finish();
			}
		});
	}
	
}
