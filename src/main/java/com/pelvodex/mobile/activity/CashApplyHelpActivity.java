/*
 * Shows a help screen whose back button closes it.
 */
package com.pelvodex.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvodex.mobile.R;

public class CashApplyHelpActivity extends BaseActivity {

	private Button btnBack;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cash_apply_help_activity);
	}
	
	public void initViews(){
		btnBack = (Button) findViewById(R.id.cash_apply_help_btn_back);
	}
	
	/**
	 * Needs initViews to have run first, since btnBack is assigned only there.
	 */
	public void addListeners(){
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
}
