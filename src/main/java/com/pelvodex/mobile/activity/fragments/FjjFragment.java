/*
 * Shows a paged list of activities fetched from a remote API, with pull-down refresh, pull-up
 * paging and three filters: business district, category and time order. onCreate creates the local
 * Handler, sets the layout and calls initData, which starts the activity and area requests and
 * wires the category pop-up. Every filter change calls syncRequestActivity(true, true, true),
 * which restarts at page 1; its callbacks clear or extend the shared activityVOList, advance
 * currentPage and close the progress dialog. Errors are posted to mHandler as messages.
 * syncRequestActivity shows mProcessDialog without a check, so the dialog that initViews creates
 * must exist before any request starts.
 */
package com.pelvodex.mobile.activity.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.base.BaseSlidingFragment;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.APPDICTTools;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.common.http.APPHttpRequest.APPHttpRequestCallback;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenAreaVO;
import com.pelvodex.mobile.model.QfenDictVO;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;
import com.pelvodex.mobile.view.PullToRefreshView.OnFooterRefreshListener;
import com.pelvodex.mobile.view.PullToRefreshView.OnHeaderRefreshListener;
import com.pelvodex.mobile.view.adapter.ActivityListViewAdapter;
import com.pelvodex.mobile.view.pop.PopUpBusinessDistrictWindow;
import com.pelvodex.mobile.view.pop.PopUpBusinessDistrictWindow.OnPopUpQyxxChangedListner;
import com.pelvodex.mobile.view.pop.PopUpListWindow;
import com.pelvodex.mobile.view.pop.PopUpListWindow.OnPopUpListItemChangedListner;
import com.pelvodex.mobile.view.pop.PopUpListWindow.PopUpListWindowViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 发家街界面
 *  
 */
public class FjjFragment extends BaseSlidingFragment implements
		OnHeaderRefreshListener, OnFooterRefreshListener {	
	
	private LinearLayout areaLinearLayout;//区域信息
	private LinearLayout activityCategoryLinearLayout;//活动分类	
	private LinearLayout timeLinearLayout;//时间
	
	private PopUpListWindow activityCategoryPopUpListWindow;	
	private PopUpBusinessDistrictWindow areaPopUpWindow;
	
	private ProgressDialog mProcessDialog;
	private Handler mHandler;
	
	/**
	 * The one list shared by the adapter, the item click handler and the request callbacks; a
	 * refresh clears it and paging appends to it, so ListView positions index straight into it.
	 */
	private ArrayList<QfenActivityVO> activityVOList = new ArrayList<QfenActivityVO>();	
	/**
	 * Next page to request: reset to 1 on refresh and raised by one after each non-empty page. For
	 * example, after the first load returns 5 rows it is 2, so a pull-up asks for page=2.
	 */
	private int currentPage = 1;
	private ActivityListViewAdapter activityListViewAdapter = null;	
	
	private ArrayList<QfenAreaVO> areaVOList = new ArrayList<QfenAreaVO>();
	/**
	 * Sent as businessDistrictId; an empty string is sent when no district is chosen, and header
	 * refresh and the "-1" category entry both reset it to empty.
	 */
	private String currentBusinessDistrictId = "";
	private ArrayList<QfenDictVO> activityCategoryDictList = new ArrayList<QfenDictVO>();
	private String currentCategory = "";//当前的发家街种类
	/**
	 * Sent as timeOrder; starts at 1 and the time bar toggles it between 0 and 1.
	 */
	private int currentTimeOrder = 1;//时间排序标志
	
	PullToRefreshView mPullToRefreshView;	
	private ListView  activityListView;	
	
	private ImageView timeImage;//时间箭头

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Handler is created before initData because the failure callbacks of the requests
		// started there post to mHandler.
		mHandler = this.createLocalHandler();
		setContentView(R.layout.fragment_fjj);
		initData();
	}	
	
	// Initial Views
	@Override
	public void initViews() {	    
		timeLinearLayout = (LinearLayout)findViewById(R.id.fjj_ll_time);
		timeImage = (ImageView) findViewById(R.id.fjj_image_time);
		
		//加载等待框
		mProcessDialog = ProgressDialog.show(getActivity(), null,
				"正在加载数据，请稍候...", true, false);
		// The dialog is shown as not cancelable, then made cancelable so the user can dismiss it
		// while a request is pending.
		mProcessDialog.setCancelable(true);

		this.initPullToRefreshView();//初始化上拉与下拉刷新		
		
		//活动列表
		activityListViewAdapter = new ActivityListViewAdapter(getActivity(),activityVOList);
		activityListView = (ListView)findViewById(R.id.listView1);
		activityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);//设置获取Adapter中的Item选中效果设置
		activityListView.setAdapter(activityListViewAdapter);
		activityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Passes both the id and the whole Serializable VO for the tapped row to the
				// detail screen.
				bundle.putString("exhibition_id", activityVOList.get(position).id);
				bundle.putSerializable("activityVO", activityVOList.get(position));
				Intent intent = new Intent(getActivity(), FjjDetailWebActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);				
			}
		});
		
	}

	
	@Override
	public void addListeners(){		
		
		timeLinearLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Toggles the order: from 0 it goes to 1 with the up arrow, and any other value
				// goes to 0 with the down arrow. From the initial 1, the first tap gives 0 and the
				// down icon.
				if(currentTimeOrder == 0){ 
					currentTimeOrder = 1;
					timeImage.setImageResource(R.drawable.icon_up);
				}else{
					currentTimeOrder = 0;
					timeImage.setImageResource(R.drawable.icon_down);
				}				
				
				// Replaces the dialog reference, and syncRequestActivity then calls show on the
				// new one before reloading page 1.
				mProcessDialog = ProgressDialog.show(getActivity(), null,
						"正在加载，请稍候...", true, false);
				mProcessDialog.setCancelable(true);
				syncRequestActivity(true, true, true);//刷新之！
			}
		});
		
		// The two header buttons open the primary and the secondary sliding menu of the host
		// MainActivity.
		Button btnMainPageList = (Button) findViewById(R.id.btnMainPageList);
		btnMainPageList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentActivity(MainActivity.class).getSlidingMenu().showMenu();
			}
		});
		
		Button btnPc = (Button) findViewById(R.id.btnPc);
		btnPc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentActivity(MainActivity.class).getSlidingMenu().showSecondaryMenu();
			}
		});
	}
	
	
	private void initData() {
		// Loads page 1 without deleting cache, then the areas; the area pop-up is only wired once
		// the area request succeeds. The category list is read from cache before and after the
		// common data request, and the category click handler reads the field at click time, so
		// the latest value is used.
		syncRequestActivity(true, false, false);//加载活动列表
		syncRequestAreaData();//加载区域信息列表
		activityCategoryDictList = APPDICTTools.getCategoryDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY);	
		newActivityCategoryPopUpWindow();//初始化活动分类列表控件
		APPAPITools.syncRequestCommonData();//加载缓存数据
		activityCategoryDictList = APPDICTTools.getCategoryDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY);
	}
	
		
	// Local Handler
	public Handler createLocalHandler() {
		// Every message first closes the progress dialog. -102 shows an error toast with msg.obj
		// appended in brackets when it is not empty, 103 only closes the dialog, and -101 shows a
		// no-data toast.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				//关闭加载的进度条
				UIHelper.cancleProcessDialog(mProcessDialog);
				
				switch (msg.what) {
				case -102:
					Object msgObj = msg.obj;
					String tipMsg = "发生了错误,请稍候重试!";
					if(!APPCommonMethod.isEmptyOrNull(msgObj)){
						tipMsg = tipMsg+"["+(msgObj.toString())+"]";
					}					
					UIHelper.ToastMessage(getActivity(), tipMsg);
					break;			
				case 103:
					UIHelper.cancleProcessDialog(mProcessDialog);
					break;
				}
				
				// 请求提示
				if (msg.what == -101) {
					UIHelper.ToastMessage(getActivity(), "没有数据");
				}
			}
		};
		return handler;
	}	
	
	//初始化上拉下拉刷新控件
	private void initPullToRefreshView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.fjj_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Starts the last-updated label with the current local time.
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}	
	
	//区域下拉列表框
	private void newAreaPopUpWindow() {
		areaLinearLayout = (LinearLayout)findViewById(R.id.fjj_ll_qyxx);
		// Built only after the area list has loaded. A selection stores the chosen district id and
		// reloads from page 1 with cache deletion.
		areaPopUpWindow = new PopUpBusinessDistrictWindow(getActivity(),areaVOList,0);
		areaPopUpWindow.setOnPopUpQyxxChangedListner(new OnPopUpQyxxChangedListner() {			
			@Override
			public void onPopUpQyxxChanged(PopUpBusinessDistrictWindow popUpWindow) {				
				currentBusinessDistrictId = popUpWindow.businessDistrictId;
				syncRequestActivity(true, true, true);//刷新之！				
			}
		});	
		
		areaLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The area pop-up is anchored on the category bar view, fjj_ll_hdfl, not on the
				// area bar.
				areaPopUpWindow.showAreaPop(findViewById(R.id.fjj_ll_hdfl));
			}
		});
	}	
	
	//活动分类下拉列表框
	private void newActivityCategoryPopUpWindow() {
		activityCategoryLinearLayout = (LinearLayout)findViewById(R.id.fjj_ll_hdfl);
		activityCategoryLinearLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A new pop-up is built on every click from the current category list, 50 wider
				// than the category bar.
				activityCategoryPopUpListWindow = new PopUpListWindow(getActivity(), activityCategoryDictList, activityCategoryLinearLayout.getWidth() + 50);
				activityCategoryPopUpListWindow.setOnPopUpHdflChangedListner(new OnPopUpListItemChangedListner() {				
					@Override
					public void onPopUpListWindowListViewSelected(PopUpListWindow popUpWindow) {
						View clv = activityCategoryPopUpListWindow.selectedListViewItem;
						PopUpListWindowViewHolder viewHolder = (PopUpListWindowViewHolder) clv.getTag();
						QfenDictVO dictVO = (QfenDictVO)viewHolder.model;
						// The "-1" entry clears both the category and the district filter; any
						// other entry sets only the category.
						if("-1".equals(dictVO.code)){
							currentCategory = "";
							currentBusinessDistrictId = "";
						}else{
							currentCategory = dictVO.code;
						}					
						syncRequestActivity(true, true, true);//刷新之！
					}
				});			
				
				activityCategoryPopUpListWindow.showPopUpWindow(activityCategoryLinearLayout);
			}
		});
	}
	
	/***
	 * 获取活动信息列表
	 * @param isRefresh
	 * @param deletePageCache
	 * @param deleteAllCache
	 */
	public void syncRequestActivity(final boolean isRefresh,final boolean deletePageCache,final boolean deleteAllCache) {		
		//开启等待加载的进度条		
		mProcessDialog.show();
		//刷新判断
		if (isRefresh) {
			// The page is reset before the URL is built, so a refresh always asks for page=1; each
			// page has a fixed 5 rows.
			currentPage = 1;//第一页
		}
		String url = URLBuilder.newBuilder("http://www.shopapp.example/mobile/api/public/activity/bounsList")
				.addParam("page", currentPage+"")
				.addParam("rows", "5")
				.addParam("category", currentCategory)
				.addParam("businessDistrictId", currentBusinessDistrictId)
				.addParam("timeOrder", currentTimeOrder + "")
				.newURL();
		APPHttpRequest.getInstance().syncGETRequest(url, true, "ACTIVITY_", false, new APPHttpRequestCallback() {
			@Override
			public void beforeRequest() {}			
			@Override
			public void success(ResultDataModel rdm) {
				//关闭加载的进度条
				UIHelper.cancleProcessDialog(mProcessDialog);
				//刷新判断
				if (isRefresh) {
					activityVOList.clear();//清空之前的！
					currentPage = 1;//重设当前页数为1
					if(AppContext.getInstance().isNetworkConnected() && deleteAllCache){
						APPHttpRequest.getInstance().deleteAllCache("ACTIVITY_");//删除所有活动是首页列表缓存
					}
				}
				Type typeOfT = new TypeToken<List<QfenActivityVO>>(){}.getType();
				ArrayList<QfenActivityVO> voList = (ArrayList<QfenActivityVO>)rdm.data2ModelList(typeOfT);
				// A non-empty page is appended and the page count advances. For example, if page 3
				// returns 2 rows, the list grows by 2 and currentPage becomes 4. On an empty page
				// the count is left as it is, so the next pull-up asks for page 3 again. After a
				// refresh the cleared list is still pushed to the adapter, which empties the view.
				if(voList != null && voList.size() >= 1){
					activityVOList.addAll(voList);
					currentPage = currentPage + 1;////当前页数加1
					activityListViewAdapter.refreshData(activityVOList);
					activityListViewAdapter.notifyDataSetChanged();					
				}else{
					UIHelper.ToastMessage(getActivity(), "没有活动数据了!");
					activityListViewAdapter.refreshData(activityVOList);
					activityListViewAdapter.notifyDataSetChanged();
				}
			}			
			@Override
			public void noData(ResultDataModel rdm) {
				//关闭加载的进度条
				UIHelper.cancleProcessDialog(mProcessDialog);
				UIHelper.ToastMessage(getActivity(), "没有更多活动数据了!");
			}			
			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(mProcessDialog);
				UIHelper.ToastMessage(getActivity(),R.string.network_not_connected);
			}			
			@Override
			public void failure(ResultDataModel rdm) {
				//关闭加载的进度条
				UIHelper.cancleProcessDialog(mProcessDialog);
				//若请求失败，发出 "xml解析失败" 的消息
				Message message = new Message();
				// Failures go through the Handler, which closes the dialog and shows the error
				// toast with rdm.errorMsg appended.
				message.what = -102;
				message.obj = rdm.errorMsg;
				mHandler.sendMessage(message);					
			}
		});
	}
	
	/***
	 * 获取业务区域信息列表
	 */
	public void syncRequestAreaData() {
		String url = "http://www.shopapp.example/mobile/api/public/data/areaList";
		// Responses are cached under the "AREA_" prefix. Each success appends to areaVOList and
		// builds a new district pop-up.
		APPHttpRequest.getInstance().syncGETRequest(url, true, "AREA_", false, new APPHttpRequestCallback() {
			@Override
			public void beforeRequest() {}			
			@Override
			public void success(ResultDataModel rdm) {
				Type typeOfT = new TypeToken<List<QfenAreaVO>>(){}.getType();
				ArrayList<QfenAreaVO> voList = (ArrayList<QfenAreaVO>)rdm.data2ModelList(typeOfT);
				areaVOList.addAll(voList);
				newAreaPopUpWindow();				
			}			
			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.ToastMessage(getActivity(), "没有区域数据!");
			}			
			@Override
			public void networkNotConnected() {
				UIHelper.ToastMessage(getActivity(),R.string.network_not_connected);
			}			
			@Override
			public void failure(ResultDataModel rdm) {
				//关闭加载的进度条
				UIHelper.cancleProcessDialog(mProcessDialog);
				UIHelper.ToastMessage(getActivity(), rdm.getErrorMsg());				
			}
		});
	}	
	
	//下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {		
		// When offline this toasts and stops the header spinner but does not return, so the
		// delayed reload below is still scheduled.
		if (!AppContext.getInstance().isNetworkConnected()) {
			UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
			mPullToRefreshView.onHeaderRefreshComplete();// 停止刷新动作
		}		
		// After 1000 ms both filters are cleared and page 1 is reloaded with cache deletion. The
		// refresh is marked complete as soon as the request is issued, not when the response
		// arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentBusinessDistrictId = "";//重设当前区域为空
				currentCategory = "";//重设当前发家街种类为空
				syncRequestActivity(true, true, true);//刷新之！			
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"+ new Date().toLocaleString());// 停止刷新动作
			}
		}, 1000);		
	}
	
	//上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (!AppContext.getInstance().isNetworkConnected()) {
			UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
			mPullToRefreshView.onFooterRefreshComplete();// 停止刷新动作
		}		
		// After 1000 ms the next page is appended without clearing the list or the cache.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {				
				syncRequestActivity(false, false, false);//追加刷新之！			
				mPullToRefreshView.onFooterRefreshComplete();// 停止刷新动作
			}
		}, 1000);		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {//当 Activity 中的 Fragment 发生变化时会调用此类来执行一些逻辑
		// Each time the fragment is shown again, the common data is requested and the category
		// list is reread from cache, so the next category pop-up uses it.
		if(!hidden){//加载缓存数据
			APPAPITools.syncRequestCommonData();
			activityCategoryDictList = APPDICTTools.getCategoryDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY);
		}
	}

}
