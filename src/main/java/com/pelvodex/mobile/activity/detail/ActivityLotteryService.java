/*
 * Holds the lottery activity passed to its constructor and defines no other behavior.
 */
package com.pelvodex.mobile.activity.detail;

public class ActivityLotteryService {
	
	private ActivityLotteryActivity activityLotteryActivity;

	public ActivityLotteryService(ActivityLotteryActivity activityLotteryActivity) {
		
		this.activityLotteryActivity = activityLotteryActivity;
		
	}
}
