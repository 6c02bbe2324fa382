package com.pelvodex.mobile.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.model.QfenBusinessDistrictVO;

import java.util.List;

/**
 * Business district list (right side) of the area / business district popup; its rows show the
 * districts of the selected area, the selected one in the highlight text colour.
 */
public class RightViewAdapter extends BaseAdapter {

    private final Context context;
    private List<QfenBusinessDistrictVO> districtList;
    private int selectedPosition = -1;

    public RightViewAdapter(Context context, List<QfenBusinessDistrictVO> districtList) {
        this.context = context;
        this.districtList = districtList;
    }

    @Override
    public int getCount() {
        return districtList == null ? 0 : districtList.size();
    }

    @Override
    public Object getItem(int position) {
        return districtList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_popuplistwindow_listviewitem, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.popupwindow_listitem_tv);
        tv.setText(districtList.get(position).name);
        tv.setTextColor(context.getResources().getColor(position == selectedPosition
                ? R.color.pop_area_left_list_text_select_color : android.R.color.black));
        convertView.setBackgroundColor(context.getResources().getColor(R.color.pop_area_rightitem_bg));
        return convertView;
    }

    /** Records the selected row; rows show it when next bound. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** Shows another area's districts; the selection is cleared as it belonged to the old list. */
    public void refreshData(List<QfenBusinessDistrictVO> districtList) {
        this.districtList = districtList;
        selectedPosition = -1;
    }
}
