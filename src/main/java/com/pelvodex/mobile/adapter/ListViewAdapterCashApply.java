/*
 * Shows cash-withdrawal applications in a ListView, one row per application, inflating a row only
 * when none is recycled and caching a ListViewHolderCashApply in its tag. Each row shows the apply
 * time, real name, card number, amount, status name and approval note. The status and the note are
 * coloured by whether the status code equals the approved code from
 * GlobalConstants.DICT_CASH_APPLY. refreshData replaces the list that getCount and getView read.
 */
package com.pelvodex.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.QfenCashApplyVO;

import java.util.ArrayList;

public class ListViewAdapterCashApply extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<QfenCashApplyVO> cashApplyVOList;

	public ListViewAdapterCashApply(Context context, ArrayList<QfenCashApplyVO> cashApplyVOList) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.cashApplyVOList = cashApplyVOList;
	
	}
	
	@Override
	public int getCount() {
		return this.cashApplyVOList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup group) {
		try {
			ListViewHolderCashApply listViewHolder;
	        // A row is inflated and tagged with a holder only when there is no recycled row; a
	        // recycled row's tag is cast back, so view lookups run once per inflated row.
	        if (convertView == null) {
	                convertView = this.mInflater.inflate(R.layout.activity_cash_apply_listview_item, null);
	                // 初始化viewHodler  
	                listViewHolder = new ListViewHolderCashApply(convertView);
	                // 缓存ViewHolder到convertView，复用convertView  
	                convertView.setTag(listViewHolder);
	        } else {
	            	// 取出ViewHolder重用   	
	            	listViewHolder = (ListViewHolderCashApply)convertView.getTag();
	        }
	        QfenCashApplyVO cashApplyVO = cashApplyVOList.get(pos);
	        listViewHolder.textViewApplyTime.setText("申请时间:"+APPCommonMethod.null2String(APPCommonMethod.date2DefaultString(cashApplyVO.applyTime)));
	        listViewHolder.textViewRealName.setText("真实姓名:"+APPCommonMethod.null2String(cashApplyVO.userRealName));
	        listViewHolder.textViewBankCard.setText("银行卡号:"+APPCommonMethod.null2String(cashApplyVO.bankCardNum));
	        listViewHolder.textViewApplyMoney.setText("申请金额:"+APPCommonMethod.formatDoublePoint2(cashApplyVO.applyMoney));
	        // The status text is the dictionary name looked up from the raw status code, not the
	        // code itself.
	        listViewHolder.textViewApplyStatus.setText("申请状态:"+GlobalConstants.DICT_CASH_APPLY.getDictName(cashApplyVO.applyApproveStatus));
	        listViewHolder.textViewApplyStatusDesc.setText("说　　明:"+APPCommonMethod.null2String(cashApplyVO.applyApproveDesc));
	        // Every status other than the approved code takes the first colour pair, and approved
	        // takes the second. Both branches set colours because a recycled row would otherwise
	        // keep the previous row's colours.
	        if(!cashApplyVO.applyApproveStatus.equals(GlobalConstants.DICT_CASH_APPLY.APPLY_PASS.getDictCode())){
	        	listViewHolder.textViewApplyStatus.setBackgroundColor(Color.parseColor("#ff0000"));
	        	listViewHolder.textViewApplyStatusDesc.setTextColor(Color.parseColor("#ff0000"));
	        }else{
	        	listViewHolder.textViewApplyStatus.setBackgroundColor(Color.parseColor("#008B00"));
	        	listViewHolder.textViewApplyStatusDesc.setTextColor(Color.parseColor("#008B00"));
	        }
		} catch (Exception e) {
			// A failure while binding is printed, and convertView is returned with whatever was
			// set before the failure.
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Only swaps the list reference; the adapter requests no redraw itself.
	 */
	public void refreshData(ArrayList<QfenCashApplyVO> cashApplyVOList){
		this.cashApplyVOList = cashApplyVOList;
	}
}
