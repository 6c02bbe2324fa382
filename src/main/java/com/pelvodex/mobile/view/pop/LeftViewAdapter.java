package com.pelvodex.mobile.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.model.QfenAreaVO;

import java.util.List;

/**
 * Area list (left side) of the area / business district popup. The selected area is highlighted in
 * the background colour of the right side, the others in the left side's colour.
 */
public class LeftViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<QfenAreaVO> areaList;
    private int selectedPosition = -1;

    public LeftViewAdapter(Context context, List<QfenAreaVO> areaList) {
        this.context = context;
        this.areaList = areaList;
    }

    @Override
    public int getCount() {
        return areaList == null ? 0 : areaList.size();
    }

    @Override
    public Object getItem(int position) {
        return areaList.get(position);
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
        tv.setText(areaList.get(position).name);
        boolean selected = position == selectedPosition;
        tv.setTextColor(context.getResources().getColor(
                selected ? R.color.pop_area_left_list_text_select_color : android.R.color.black));
        convertView.setBackgroundColor(context.getResources().getColor(
                selected ? R.color.pop_area_rightitem_bg : R.color.pop_area_leftitem_bg));
        return convertView;
    }

    /** Records the selected row; rows show it when next bound. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
