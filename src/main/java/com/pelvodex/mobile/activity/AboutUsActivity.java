/*
 * Shows the about-us layout and binds its back button to finish. BaseActivity.setContentView runs
 * initViews before addListeners, so btnBack is already found when its listener is attached.
 */
package com.pelvodex.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvodex.mobile.R;

/**
 * Static about-us page; its only interaction is the back button.
 */
public class AboutUsActivity extends BaseActivity {
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
	}

	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.about_us_btn_back);
	}

	@Override
	public void addListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
	}
}
