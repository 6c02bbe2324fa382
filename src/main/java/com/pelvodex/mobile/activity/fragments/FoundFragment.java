/*
 * Shows a bundled local HTML page in a WebView and binds a JavaScript bridge named "app" so the
 * page's scripts can open the sliding menus, switch the main screen's center fragment, start list,
 * search and detail screens, and act on ad taps. When the fragment is created it requests the ad
 * list and stores each ad in adMap by id, and adClick later looks ads up there. Bridge calls for
 * the menus are posted as messages to the handler, which opens the menus of the host MainActivity.
 * initViews builds the PageViewHolder, which sets up and loads the page, and wires the tab4 view
 * to reload it.
 */
package com.pelvodex.mobile.activity.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.AdWebActivity;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.TagActivityListActivity;
import com.pelvodex.mobile.activity.TagActivityListWebActivity;
import com.pelvodex.mobile.activity.base.BaseSlidingFragment;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.enums.DICT_AD_TYPE;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenAd;
import com.pelvodex.mobile.model.ResultDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FoundFragment extends BaseSlidingFragment {
	
	
	/**
	 * Message codes understood by the handler below: 100 opens the left sliding menu and 101 opens
	 * the right one.
	 */
	public static final int HANDLER_MSG_OPEN_LEFT_MENU =100;
	public static final int HANDLER_MSG_OPEN_RIGHT_MENU =101;

    /** 详情页面对应的大图地址 */
    public String detailImage;
    /**
     * Created in initViews, so it is null until then.
     */
    private PageViewHolder pageViewHolder;
    private ProgressDialog mProcessDialog;

    /**
     * The page calls bridge methods off the UI thread, so the menu actions are sent here as
     * messages and run on the thread that created this handler.
     */
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLER_MSG_OPEN_LEFT_MENU:
				getFragmentActivity(MainActivity.class).getSlidingMenu().showMenu();
				break;
			case HANDLER_MSG_OPEN_RIGHT_MENU:
				getFragmentActivity(MainActivity.class).getSlidingMenu().showSecondaryMenu();
				break;		
			}
		}
    };
   
    @Override
     public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // The ad request starts here, independent of the views, so ads may arrive before or after
       // the page has loaded.
       setContentView(R.layout.fragment_found);
       initData();
     }
	 @Override
	public void initViews() {
		 // Any exception while building the page view is caught, logged and reported with a toast
		 // instead of crashing the fragment.
		 try{
 		pageViewHolder = new PageViewHolder();
 	    pageViewHolder.init(); 	
 	    findViewById(R.id.tab4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads only the page, and adMap is not refetched, so ad taps still use the list
				// loaded at creation.
				pageViewHolder.webView.reload();
			}
		});
 	   	 
 	   }catch(Exception ex){
			UIHelper.cancleProcessDialog(mProcessDialog);
			UIHelper.ToastMessage(getActivity(), "数据加载错误，请重试！");
			ex.printStackTrace();
			
    }

	}
	 
	 @Override
		public void addListeners() {
		
		}	  
	 private void initData(){
		 //初始化所有广告数据
			syncRequestAdList();		 
	  }
	 private class PageViewHolder { 
	
        public WebView webView;
 
	 
        public void init(){                      
        	
            // The lookup goes through the fragment's view tree, which needs the fragment_found
            // layout set in onCreate.
            this.webView = (WebView) findViewById(R.id.webView);
            initWebView();
        }
        public void refreshView(){
        }
		/**
		 * Settings, clients and the "app" interface are all set before loadUrl, so the page's
		 * scripts can reach the bridge on the first load.
		 */
		public void initWebView(){    
        	   WebSettings webSettings = webView.getSettings();
               webSettings.setDefaultTextEncodingName("UTF-8");
               webSettings.setDisplayZoomControls(true);
               // 启用javascript
               webSettings.setJavaScriptEnabled(true);
               webSettings.setSupportZoom(false);
               webSettings.setBuiltInZoomControls(false);
               webSettings.setUseWideViewPort(false);
               webSettings.setLoadWithOverviewMode(true);
               webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条  
       		   webView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
               // Returning true consumes every long press, so the WebView shows no selection or
               // context menu.
               webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return true;
				}
			});
               // With a plain WebViewClient, links followed inside the page load in this WebView
               // rather than being handed to an outside browser.
               webView.setWebViewClient(new WebViewClient() {                                
            	 
				   
			  });

               webView.setWebChromeClient(new MyWebChromeClient());
               // 将Javascript对象以"app"名称绑定到页面
               webView.addJavascriptInterface(new JavaScriptObject(getActivity()), "app");
               String url = "file:///android_asset/hybrid/activityTag4app_v2.html";
               webView.loadUrl(url);
        }                             
}
	 
	public class JavaScriptObject {    
		
			Context mContxt;
        
	        public JavaScriptObject(Context mContxt) {    
	            super();    
	            this.mContxt = mContxt;    
	        }     
	        @JavascriptInterface
	        public void closePage(){
	        }
	        @JavascriptInterface
	    	public void alertMessage(final String message, final boolean closePage) {    
	    		// Dialogs must be built and shown on the UI thread, so the work is posted there.
	    		getActivity().runOnUiThread(new Runnable() {
	    			public void run() {
	    		AlertDialog.Builder buidler = new AlertDialog.Builder(mContxt);
	    		buidler.setTitle("提示");
	    		buidler.setMessage(message);
	    		buidler.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {    				
	    				// On confirm, closePage() is called only when the page passed closePage as
	    				// true.
	    				if(closePage)
	    					closePage();
	    			}
	    		});   		
	    		// Consuming every key and making the dialog non-cancelable leaves the button as
	    		// the only way to dismiss it.
	    		buidler.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    			@Override
	    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    				return true;
	    			}
	    		});    		
	    		buidler.setCancelable(false);//防止返回键客户不点确定		
	    		AlertDialog dialog = buidler.create();
	    		dialog.show();
	    			}
	    		});
	    	}
	        
	         @JavascriptInterface
	         public void tagItemClick(String tagId,String tagName){
	        	 Intent intent = new Intent(FoundFragment.this.getActivity(),TagActivityListWebActivity.class); 
	        	 intent.putExtra("tagId", tagId);
  	       	     // The title is handed over through a static field set before the activity starts;
  	       	     // a null tagName throws a NullPointerException from trim().
  	       	     TagActivityListWebActivity.TITLE = tagName.trim();
    		     FoundFragment.this.getActivity().startActivity(intent); 
	         }
	         @JavascriptInterface
	         public void leftMenuClick(){
	        	 handler.sendEmptyMessage(HANDLER_MSG_OPEN_LEFT_MENU);
	         }
	         @JavascriptInterface
	         public void rightMenuClick(){
	        	 handler.sendEmptyMessage(HANDLER_MSG_OPEN_RIGHT_MENU);
	         }
	       
	         @JavascriptInterface
	         public void activitySearch(String keyword){
	        	// The list type, title and keyword are handed over as static fields and must be
	        	// set before startActivity; the value 5 is passed as it stands.
	        	TagActivityListActivity.LIST_TYPE = 5;
	     		TagActivityListActivity.TITLE = "活动搜索";
	     	    TagActivityListActivity.keyword=keyword;
		     	Intent intent = new Intent(FoundFragment.this.getActivity(),TagActivityListActivity.class); 
		     	FoundFragment.this.getActivity().startActivity(intent);    
	         }
	         
	         @JavascriptInterface
	         public void adClick(String adId){
	        	 // Unknown ids, including any tapped before the ad list has arrived, are ignored.
	        	 QfenAd ad = adMap.get(adId);
	        	 if(ad == null)
	        		 return;
	        	 // The type is compared as a string against each dictionary code; the three checks
	        	 // are independent, and a type that matches none of them does nothing.
	        	 String type = ad.adType.toString();
	        	 if(DICT_AD_TYPE.AD_TYPE_LINK.getDictCode().equals(type)){
	        		try{
	        			if(APPCommonMethod.isEmptyOrNull(ad.linkUrl))
	        				return;
	        			Uri uri = Uri.parse(ad.linkUrl);
	           		    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	           		    intent.addCategory(Intent.CATEGORY_BROWSABLE);
	           		    // Clearing the component and selector leaves the target to be chosen from
	           		    // the action, category and URI alone.
	           		    intent.setComponent(null);
	           		    intent.setSelector(null);
	           		    startActivity(intent);  
		        	 }catch(Throwable ex){
		        		 // If starting the view fails, for example because nothing can open the
		        		 // URI, the error is logged and the link is shown in an alert.
		        		 ex.printStackTrace();
		        		 UIHelper.alert(getActivity(), "提示", ad.linkUrl+"链接打开失败!");
		        	 }  
	        	 }
	        	 if(DICT_AD_TYPE.AD_TYPE_SITE.getDictCode().equals(type)){
	        		 // Site ads need content; the whole ad is passed on as a serializable extra.
	        		 if(APPCommonMethod.isEmptyOrNull(ad.content))
	        			 return;
	        		 Bundle bundle = new Bundle();
		             bundle.putSerializable("ad", ad);	
		             ActivityHelper.switchActivityByReorder2Front(getActivity(),AdWebActivity.class,bundle);
	        	 }
	        	 if(DICT_AD_TYPE.AD_TYPE_ACTIVITY.getDictCode().equals(type)){	        		 
	        		 System.out.println(ad.activity);
	        		 // Activity ads need an attached activity object; its id and the object are
	        		 // passed the same way listItemClick passes them.
	        		 if(APPCommonMethod.isEmptyOrNull(ad.activity))
	        			 return;
	        		 Bundle bundle = new Bundle();
		             bundle.putString("exhibition_id", ad.activityId);
		             bundle.putSerializable("activityVO", ad.activity);	
		             ActivityHelper.switchActivityByReorder2Front(getActivity(),FjjDetailWebActivity.class,bundle);
	        	 }
	         }
	         
	         @JavascriptInterface 
	         public void moduleClick(int module){
	        	 //动赚 1，淘乐 2，去逛逛 3，买长衫 4
	        	 if(module==1){	        		 
	        		 getFragmentActivity(MainActivity.class).switchCenterFragment(MainMakeMoneyPageFragment.class);
	        	 }
	        	 if(module==2){
	        		 
	        		 getFragmentActivity(MainActivity.class).switchCenterFragment(MainLotteryPageFragment.class);
	        	 }
	        	 if(module==3){
	        		 getFragmentActivity(MainActivity.class).switchCenterFragment(MainVisitShopPageFragment.class);
	        	 }
	        	 if(module==4){
	        		 getFragmentActivity(MainActivity.class).switchCenterFragment(MainBuyingPageFragment.class);
	        	 }
	         }
	        /**
	         * 点击列表项进入活动详情页面
	         */
	       
	         @JavascriptInterface
	         public void listItemClick(String activityId,String activityVOJsonStr){	        	  	     
			     // The page sends the activity as a JSON string, which is turned into a
			     // QfenActivityVO here; unlike activity ads, this screen is started with a plain
			     // Intent.
			     QfenActivityVO activityVO = GSONTool.jsonStr2Model(activityVOJsonStr, QfenActivityVO.class);
	             Bundle bundle = new Bundle();
	             bundle.putString("exhibition_id", activityId);	             
	             bundle.putSerializable("activityVO", activityVO);	        
	        	 Intent intent = new Intent(FoundFragment.this.getActivity(),FjjDetailWebActivity.class); 
	        	 intent.putExtras(bundle);
	        	 FoundFragment.this.getActivity().startActivity(intent);
	         }
       
	}
	
    /**
     * Replaces the WebView's default JavaScript alert with a native dialog.
     */
    private class MyWebChromeClient extends WebChromeClient{    

        @Override    
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {	
        	AlertDialog.Builder buidler = new AlertDialog.Builder(webView.getContext());
    		buidler.setTitle("提示");
    		buidler.setMessage(message);
    		buidler.setPositiveButton("确定", null);   		
    		buidler.setOnKeyListener(new DialogInterface.OnKeyListener() {
    			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
    				Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
    				return true;
    			}
    		});
    		
    		buidler.setCancelable(false);//防止返回键客户不点确定
    		
    		AlertDialog dialog = buidler.create();
    		dialog.show();
    		// The result is confirmed as soon as the dialog is shown, so the script goes on
    		// without waiting for the button, and returning true stops the default alert.
    		result.confirm();
    		return true;
    	}   
    }
    /**
     * Filled from the ad list by ad id; with duplicate ids the later ad replaces the earlier one.
     */
    public Map<String,QfenAd> adMap = new HashMap<String,QfenAd>();
    /**
	 * 请求活动广告列表
	 */
    public void syncRequestAdList(){
  		String url = "http://www.shopapp.example/mobile/api/public/ad/list";
  		APPHttpRequest.getInstance().syncGETRequest(url, false, null,true, new APPHttpRequest.APPHttpRequestCallback() {        
  	     
  	        public void success(ResultDataModel rdm) {
  	        	
  	        	try{  	  
  	        			        		
		        		// TypeToken keeps the generic element type so the response data can be
		        		// converted into QfenAd objects.
		        		Type type1= new TypeToken<List<QfenAd>>(){}.getType();
		        		ArrayList<QfenAd> adList = (ArrayList<QfenAd>)rdm.data2ModelList(type1);
		        		// The map is cleared and refilled only when a non-empty list comes back,
		        		// so an empty response keeps any ads already stored.
		        		if(adList!=null&&adList.size()>0){
		        			adMap.clear();
		        			for(QfenAd ad : adList){
		        				adMap.put(ad.id, ad);
		        			}
		        		}
				}catch(Exception ex){
					// A parsing error is only logged and leaves adMap as it was.
					ex.printStackTrace();
				}
  	        }
  
  	        public void noData(ResultDataModel rdm) {
  	        		  	      	           
		           // Only tells the user there is no ad data, and adMap is left unchanged.
		           UIHelper.ToastMessage(getActivity(), "没有活动广告数据!");		     
  	        }
  
  	        public void networkNotConnected() {
  	            UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
  	        }
 
  	        // A failed request only shows a toast, and ads already stored stay usable.
  	        public void failure(ResultDataModel rdm) {
  	        	
  	        	UIHelper.ToastMessage(getActivity(), "活动广告数据获取失败!");
  	        }

  	        // Nothing needs preparing before the request.
  	        public void beforeRequest() {
  	        	
  	        }
  	    });
  	}
}
