/*
 * Shows an info screen with a back button and rows that open the feedback, about-us and help
 * screens. aboutItemClick is a view click handler that picks the target screen from the clicked
 * view's id; an id matching none of the three rows does nothing.
 */
package com.pelvodex.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;

public class CityMeiShanActivity extends BaseActivity {

	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_meishan_activity);

	}

	@Override
	public void initViews() {
		// btnBack must be found here before addListeners attaches its listener, or that call
		// fails.
		btnBack = (Button) findViewById(R.id.about_btn_back);
	}

	@Override
	public void addListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CityMeiShanActivity.this.finish();
			}
		});
	}

	public void aboutItemClick(View v) {
		if (v.getId() == R.id.rl_about_feedback) {
			ActivityHelper.switchActivityByReorder2Front(this, FeedbackActivity.class, false);		
		}

		if (v.getId() == R.id.rl_about_us) {
			ActivityHelper.switchActivityByReorder2Front(this, AboutUsActivity.class, false);
		}
		
		if (v.getId() == R.id.rl_about_help) {
			ActivityHelper.switchActivityByReorder2Front(this, AboutHelpActivity.class, false);			
		}
	}

}
