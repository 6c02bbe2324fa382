/*
 * Caches the six TextViews of one cash-application row, found once by id when the row is inflated,
 * so ListViewAdapterCashApply can refill them each time the row is recycled.
 */
package com.pelvodex.mobile.adapter;

import android.view.View;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.model.QfenCashApplyVO;

public final class ListViewHolderCashApply {
	
    public TextView textViewApplyTime;
    public TextView textViewRealName;
    public TextView textViewBankCard;
    public TextView textViewApplyMoney;
    public TextView textViewApplyStatus;
    public TextView textViewApplyStatusDesc;
    
    public QfenCashApplyVO cashApplyVO ;
    
    public ListViewHolderCashApply(View view) {
        // 初始化holderView
        if (view != null) {
        	textViewApplyTime = (TextView) view.findViewById(R.id.textViewApplyTime);
        	textViewRealName = (TextView) view.findViewById(R.id.textViewRealName);
        	textViewBankCard = (TextView) view.findViewById(R.id.textViewBankCard);
        	textViewApplyMoney = (TextView) view.findViewById(R.id.textViewApplyMoney);
        	textViewApplyStatus = (TextView) view.findViewById(R.id.textViewApplyStatus);
        	textViewApplyStatusDesc = (TextView) view.findViewById(R.id.textViewApplyStatusDesc);
        }
    }
    
   
}
