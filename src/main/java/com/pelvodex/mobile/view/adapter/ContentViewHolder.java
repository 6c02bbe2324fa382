/*
 * Holds public references to the views of an activity detail screen: organizer name, address,
 * share and bonus texts, review count, numbered money texts, start and end times, a WebView, buy
 * and join buttons and a bottom button container. The class itself never fills or reads them.
 */
package com.pelvodex.mobile.view.adapter;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ContentViewHolder {
		
	public TextView textViewActivityDetailOrganizerName;
	public TextView cvAddrTv;
	public TextView cvFenxiang;
	public TextView cvLeavingBonus;
	public TextView textViewClientReiewCount;
	public TextView textViewActivityDetailSingleMoney1;
	public TextView textViewActivityDetailLeavingMoney1;
	public TextView textViewActivityDetailSingleMoney2;
	public TextView textViewActivityDetailLeavingMoney2;
	public TextView textViewActivityDetailSingleMoney3;
	public TextView textViewActivityDetailLeavingMoney3;
	public TextView textViewActivityDetailSingleMoney4;
	public TextView textViewActivityDetailLeavingMoney4;
	public TextView textViewActivityDetailSingleMoney5;
	public TextView textViewActivityDetailLeavingMoney5;
	/**
	 * The LeavingMoney fields run to 8 while the SingleMoney fields stop at 5, so indexes 6 to 8
	 * have no SingleMoney counterpart.
	 */
	public TextView textViewActivityDetailLeavingMoney6;
	public TextView textViewActivityDetailLeavingMoney7;
	public TextView textViewActivityDetailLeavingMoney8;
	public TextView cvStartTimeTv;
	public TextView cvEndTimeTv;
	public TextView textViewActivityGoodsPrice;
	public TextView cvTotalBonus;
	public TextView cvTitle;
	public TextView cvTime;
	public WebView cvDetailWebView;
	public Button btnGoodsBuy;
	public Button btnActivityJoin;
	public LinearLayout linearLayoutBottomBtnContainer;
}
