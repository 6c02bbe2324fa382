/*
 * Caches the send-time, title and message TextViews of one push-message row, plus the message last
 * bound to it, so ListViewAdapterMessage need not search the row on each bind.
 */
package com.pelvodex.mobile.adapter;

import android.view.View;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.model.QfenBPushMsg;

public final class ListViewHolderMessage {
	
    public TextView textViewSendTime;	
    public TextView textViewTitle;		
    public TextView textViewMessage;    
    
    public QfenBPushMsg pushMsg ;
    
    public ListViewHolderMessage(View view) {
        // 初始化holderView
        if (view != null) {
        	textViewSendTime = (TextView) view.findViewById(R.id.textViewSendTime);
        	textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        	textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
        }
    }    
    
   
}
