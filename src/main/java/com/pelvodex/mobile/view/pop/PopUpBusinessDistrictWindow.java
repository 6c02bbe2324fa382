/*
 * Shows a drop-down with two lists: areas passed to the constructor on the left, and business
 * districts loaded from the server for the chosen area on the right. showAreaPop inflates the
 * layout and builds the PopupWindow through initPopuWindow on its first call only, then re-shows
 * that same window. Choosing an area stores areaId and either finishes at once for the "-1" entry
 * or calls syncRequestBusinessDistrict to fill the right list. Choosing a district stores
 * businessDistrictId, and the listener then reads both public ids from this object; it must be set
 * before the user picks.
 */
package com.pelvodex.mobile.view.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.model.QfenAreaVO;
import com.pelvodex.mobile.model.QfenBusinessDistrictVO;
import com.pelvodex.mobile.model.ResultDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 区域、商圈选择弹出窗口
 * 
 */
public class PopUpBusinessDistrictWindow {

	private View contentView = null;

	private ListView leftView = null;

	private ListView rightView = null;

	private LeftViewAdapter leftAdapter = null;

	private RightViewAdapter rightAdapter = null;

	PopupWindow mPopupQyxxWindow = null;

	private Activity context;

	/**
	 * Screen size in pixels, read once in the constructor and used as the fallback popup size.
	 */
	private int scrieenWidth;

	private int scrieenHeight;

	/**
	 * A value of 0 means "not given", so initPopuWindow falls back to a size based on the screen.
	 */
	private int popUpWinWidth;

	private int popUpWinHeight;

	private OnPopUpQyxxChangedListner mOnPopUpQyxxChangedListner;

	/**
	 * Set by the left list click and read by the listener together with businessDistrictId.
	 */
	public String areaId;
	
	public String businessDistrictId;

	List<QfenAreaVO> areaList;

	/**
	 * Replaced on every request; right-list click positions index into whichever list was last
	 * handed to rightAdapter.
	 */
	ArrayList<QfenBusinessDistrictVO> businessDistrictVOList;

	public PopUpBusinessDistrictWindow(Activity context,
			List<QfenAreaVO> areaList) {
		super();
		this.context = context;
		this.areaList = areaList;
		// The metrics are taken at construction, so a window built later still uses this screen
		// size.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		scrieenWidth = dm.widthPixels;
		scrieenHeight = dm.heightPixels;
	}

	public PopUpBusinessDistrictWindow(Activity context,
			List<QfenAreaVO> areaList, int popUpWinWidth) {
		this(context, areaList);
		this.popUpWinWidth = popUpWinWidth;
	}

	public PopUpBusinessDistrictWindow(Activity context,
			List<QfenAreaVO> areaList, int popUpWinWidth, int popUpWinHeight) {
		this(context, areaList);
		this.popUpWinWidth = popUpWinWidth;
		this.popUpWinHeight = popUpWinHeight;
	}

	/**
	 * The four branches are mutually exclusive, so exactly one size is chosen: a zero width
	 * becomes the full screen width and a zero height becomes 7/10 of the screen height, e.g.
	 * 1080x1920 with no sizes gives 1080 x 1344.
	 */
	public void initPopuWindow(View view) {

		if (this.popUpWinWidth != 0 && this.popUpWinHeight != 0) {
			mPopupQyxxWindow = new PopupWindow(view, this.popUpWinWidth,
					this.popUpWinHeight);
		}

		if (this.popUpWinWidth != 0 && popUpWinHeight == 0) {
			mPopupQyxxWindow = new PopupWindow(view, this.popUpWinWidth,
					this.scrieenHeight * 7 / 10);
		}
		if (this.popUpWinWidth == 0 && popUpWinHeight != 0) {
			mPopupQyxxWindow = new PopupWindow(view, this.scrieenWidth,
					this.popUpWinHeight);
		}
		if (this.popUpWinWidth == 0 && popUpWinHeight == 0) {
			mPopupQyxxWindow = new PopupWindow(view, this.scrieenWidth,
					this.scrieenHeight * 7 / 10);
		}
		// A background drawable is set so that touches outside the window can dismiss it.
		mPopupQyxxWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupQyxxWindow.setOutsideTouchable(true);
		mPopupQyxxWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mPopupQyxxWindow.update();
		mPopupQyxxWindow.setTouchable(true);
		mPopupQyxxWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	/**
	 * The content view, lists and adapters are created on the first call only; later calls reopen
	 * the same window with its earlier selections.
	 */
	public void showAreaPop(View refView) {
		
		LayoutInflater.from(context);
		if (mPopupQyxxWindow == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.layout_area_choose_view, null);
			initPopuWindow(contentView);

			leftView = (ListView) contentView.findViewById(R.id.listView_left);
			leftView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			rightView = (ListView) contentView.findViewById(R.id.listView_right);
			rightView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			leftAdapter = new LeftViewAdapter(context, areaList);
			leftView.setAdapter(leftAdapter);
			// The right list starts empty and is only filled once an area is chosen.
			rightAdapter = new RightViewAdapter(context,
					new ArrayList<QfenBusinessDistrictVO>());
			rightView.setAdapter(rightAdapter);
			leftView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					leftAdapter.setSelectedPosition(position);
					rightView.setVisibility(View.VISIBLE);
					leftAdapter.setSelectedPosition(position);
					leftAdapter.notifyDataSetInvalidated();
					areaId = areaList.get(position).id;
					// The "-1" area skips the district request and reports "-1" as the district
					// too.
					if("-1".equals(areaId)){
						// 如果选中的是全部的话，不请求对应的商圈，直接返回下一个界面
						mPopupQyxxWindow.dismiss();
						businessDistrictId = "-1";
						mOnPopUpQyxxChangedListner.onPopUpQyxxChanged(PopUpBusinessDistrictWindow.this);
					}else{
						syncRequestBusinessDistrict();	
					}
				}
			});
			rightView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mPopupQyxxWindow.dismiss();
					rightAdapter.setSelectedPosition(position);
					rightAdapter.notifyDataSetInvalidated();
					// The position indexes businessDistrictVOList, which is also what the right
					// adapter was given.
					businessDistrictId = businessDistrictVOList.get(position).id;
					mOnPopUpQyxxChangedListner.onPopUpQyxxChanged(PopUpBusinessDistrictWindow.this);
				}
			});
		}
		// Anchors the window directly below refView with no offset.
		mPopupQyxxWindow.showAsDropDown(refView,
				0, 0);
	}

	public void setOnPopUpQyxxChangedListner(
			OnPopUpQyxxChangedListner popUpQyxxChangedListner) {
		this.mOnPopUpQyxxChangedListner = popUpQyxxChangedListner;
	}

	public interface OnPopUpQyxxChangedListner {
		void onPopUpQyxxChanged(
				PopUpBusinessDistrictWindow popUpBusinessDistrictWindow);
	}

	
	/**
	 * Loads the districts of the current areaId. The right list is emptied first and refilled only
	 * on success; no data, no network and failure just show a toast.
	 */
	public void syncRequestBusinessDistrict() {
		// Emptying the list before the request means districts of the previously chosen area
		// cannot be clicked while the new ones load.
		businessDistrictVOList = new ArrayList<QfenBusinessDistrictVO>();
		rightAdapter.refreshData(businessDistrictVOList);
		rightAdapter.notifyDataSetChanged();
		String url = URLBuilder
				.newBuilder(
						"http://www.shop-api.example/mobile/api/public/area/businessDistrictList")
				.addParam("areaId", areaId).newURL();

		APPHttpRequest.getInstance().syncGETRequest(url, true,
				"BUSINESS_DISTRICT_", false,
				new APPHttpRequest.APPHttpRequestCallback() {

					@Override
					public void success(ResultDataModel rdm) {
						// TypeToken keeps the generic List element type, which a plain class
						// literal would lose.
						Type typeOfT = new TypeToken<List<QfenBusinessDistrictVO>>() {
						}.getType();
						businessDistrictVOList = (ArrayList<QfenBusinessDistrictVO>) rdm
								.data2ModelList(typeOfT);
						rightAdapter.refreshData(businessDistrictVOList);
						rightAdapter.notifyDataSetChanged();
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.ToastMessage(context, "没有商圈数据!");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.ToastMessage(context,
								R.string.network_not_connected);
					}

					@Override
					public void beforeRequest() {
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.ToastMessage(context, rdm.getErrorMsg());
					}
				});

	}

}
