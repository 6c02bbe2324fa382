/*
 * Shows the home page as a pull-to-refresh web view that loads a bundled HTML page and talks to it
 * in both directions. onCreate builds the message handler, sets the layout and starts a login
 * check, a common-data request and a version check. initViews then sets up the pull-to-refresh
 * widget and a PageViewHolder that installs a JavaScript bridge and loads the page. Pull gestures,
 * login results and the page's refresh call all push JavaScript into the page. Bridge calls from
 * the page open detail, ad, login or balance screens, or switch MainActivity's center fragment.
 * Every path reaches the web view through pageViewHolder, so they all rely on initViews having set
 * it.
 */
package com.pelvodex.mobile.activity.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.AccountBalancesWebActivity;
import com.pelvodex.mobile.activity.AdWebActivity;
import com.pelvodex.mobile.activity.ApproveNotWebActivity;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.LoginActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.sliding.RightFragment;
import com.pelvodex.mobile.activity.base.BaseSlidingFragment;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.APPUserLoginHelper;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.version.APPVersionManager;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.constants.enums.DICT_AD_TYPE;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenAd;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;
import com.pelvodex.mobile.view.WebViewExt;

import java.util.ArrayList;
import java.util.Date;

public class MainPageFragment1 extends BaseSlidingFragment implements View.OnClickListener {

    public Context context;

    private ProgressDialog processDialog;

    /**
     * Built in onCreate. Its handleMessage closes the progress dialog on every message, and shows
     * a toast for code -102.
     */
    private Handler handler;

    //首页列表活动
    private ArrayList<QfenActivityVO> activityVOList = new ArrayList<>();

    /**
     * Set in initViews. The refresh callbacks, the login callbacks and the bridge setup all reach
     * the web view through this holder.
     */
    private PageViewHolder pageViewHolder;


    private QfenUser qfenUser;
    /**
     * Looked up by id in initPullToRefreshView. PageViewHolder.init takes its inner web view, so
     * that lookup must happen before the holder is created.
     */
    private PullToRefreshWebViewExt pullToRefreshWebViewExt;
    /**
     * headAccountClick reads the stored user through this service, and a null user means no one is
     * logged in.
     */
    private PreferencesService prefercesService;

    private APPVersionManager appVersionManager;


    /**
     * 创建fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so handleMessage can touch the UI.
        handler = this.createLocalHandler();

        context = this.getActivity();
        prefercesService = new PreferencesService(this.getActivity());

        // initViews and addListeners find their widgets by id in this layout.
        setContentView(R.layout.fragment_main_2);

        // The login callbacks started here use pageViewHolder, which only initViews sets.
        initData();

        return;
    }


    /**
     * 初始化页面控件
     */
    @Override
    public void initViews() {
        try {
            // This must come before PageViewHolder.init, which reads the web view out of
            // pullToRefreshWebViewExt.
            this.initPullToRefreshView();

            //create new PageViewHolder
            pageViewHolder = new PageViewHolder();
            pageViewHolder.init();

            // Marks the tab1 button of this layout as MainActivity's selected tab.
            MainActivity mainActivity = this.getFragmentActivity(MainActivity.class);
            mainActivity.selectedTabButton = (Button) this.findViewById(R.id.tab1);
        } catch (Exception e) {
            // Any failure while building the page is reported to the user as a toast instead of
            // leaving initViews.
            UIHelper.cancleProcessDialog(processDialog);
            UIHelper.ToastMessage(this.getActivity(), "数据加载错误，请重试！");
            e.printStackTrace();
        }
    } //end initViews


    /**
     * 处理事件监听即业务
     */
    @Override
    public void addListeners() {

        //绑定左右按钮
        Button btnMainPageList = (Button) this.findViewById(R.id.btnMainPageList);
        // The left button opens the sliding menu's primary side, and the right button below opens
        // its secondary side.
        btnMainPageList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = MainPageFragment1.this.getFragmentActivity(MainActivity.class);
                mainActivity.getSlidingMenu().showMenu();

                return;
            }
        });
        Button btnPc = (Button) this.findViewById(R.id.btnPc);
        btnPc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = MainPageFragment1.this.getFragmentActivity(MainActivity.class);
                mainActivity.getSlidingMenu().showSecondaryMenu();

                return;
            }
        });
    }


    /*****
     *
     * 初始化PUllToRefreshView
     */
    private void initPullToRefreshView() {
        pullToRefreshWebViewExt = (PullToRefreshWebViewExt) this.findViewById(R.id.pullToRefreshWebViewExt);
        //set mode
        pullToRefreshWebViewExt.setMode(PullToRefreshBase.Mode.BOTH);
        //设置监听事件
        pullToRefreshWebViewExt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebViewExt>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
                // After one second, this callback sets the header's last-updated label to the
                // current time, closes the header, and then runs the page's pull-down JavaScript
                // action.
                refreshView.postDelayed(new Runnable() {
                    public void run() {
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于:" + new Date().toLocaleString());
                        refreshView.onRefreshComplete();

                        //call js 执行下拉刷新
                        pageViewHolder.webView.execJavascriptPullDownAction();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
                // Pull-up runs the page's action before closing the footer, the reverse order of
                // pull-down, and sets no label.
                refreshView.postDelayed(new Runnable() {
                    public void run() {
                        //call js 执行上拉刷新

                        pageViewHolder.webView.execJavascriptPullUpAction();
                        refreshView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void initData() {
        // Three separate startup steps. The login result decides what the web page renders, and
        // the common-data request and version check do not touch this fragment's views.
        this.syncRequestUserInfo();
        APPAPITools.syncRequestCommonData();

        appVersionManager = new APPVersionManager(AppContext.getInstance(), true);
        appVersionManager.checkDownload();
    }


    /*****
     * 创建handler
     */
    public Handler createLocalHandler() {
        // Every message closes the progress dialog. Code 103 does nothing more, -102 also shows an
        // error toast, and any other code only closes the dialog.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                UIHelper.cancleProcessDialog(processDialog);

                switch (msg.what) {
                    case 103:
                        UIHelper.cancleProcessDialog(processDialog);
                        break;
                    case -102:
                        Object msgObj = msg.obj;

                        String errorMsg = "发生了错误,请稍候重试!";
                        // Non-empty msg.obj text is added in brackets. For example, obj "timeout"
                        // gives the base message followed by [timeout].
                        if (!APPCommonMethod.isEmptyOrNull(msgObj)) {
                            errorMsg += ("[" + msgObj.toString() + "]");
                        }

                        UIHelper.ToastMessage(MainPageFragment1.this.getActivity(), errorMsg);
                        break;
                } //end switch
            }  //end method
        };  //end hander
        return handler;
    }


    /**
     * 充值点击事件
     */
    public void headAccountClick() {
        // The user is read from preferences at click time, so a login finished after the page
        // loaded is seen here.
        QfenUser qfenUser = prefercesService.getQfenUserPreferences();

        // With no stored user, the login screen is started for a result with MainActivity as the
        // caller. Otherwise the balance screen is brought to the front.
        if (qfenUser == null) {
            //跳转到登陆页面
            ActivityHelper.startLoginActivityForResult(this.getFragmentActivity(MainActivity.class));
        } else {
            //跳转到账户余额页面
            ActivityHelper.switchActivityByReorder2Front(this.getActivity(), AccountBalancesWebActivity.class, false);
        }
    }

    //首页列表项点击事件
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is turned into an index by subtracting one, so position 1 maps to
        // element 0. That one element supplies both the exhibition_id extra and the serialized
        // activityVO.
        Bundle bundle = new Bundle();
        bundle.putString("exhibition_id", activityVOList.get(position - 1).id);
        bundle.putSerializable("activityVO", activityVOList.get(position - 1));
        Intent intent = new Intent(this.getActivity(), FjjDetailWebActivity.class);
        intent.putExtras(bundle);
        this.getActivity().startActivity(intent);
    }


    /**
     * 初始化用户信息
     */
    public void syncRequestUserInfo() {

        // userBackLogin answers through one of two callbacks. success sends the session id and
        // user id to the page and marks the right menu as logged in. notLogin tells the page to
        // render its logged-out view.
        APPUserLoginHelper.userBackLogin(new APPUserLoginHelper.UserLoginCallback() {
            @Override
            public void success(QfenUser qfenUser) {
                String jsessionId = ApiClient.getJSessionId(AppContext.getInstance());
                // Both values are spliced between single quotes in a JavaScript call. For example,
                // session "abc" and user id "7" give
                // javascript:window.ajaxRequestUserInfo('abc','7');
                pageViewHolder.webView.execJavascript("javascript:window.ajaxRequestUserInfo('" + jsessionId + "','" + qfenUser.id + "');");
                // the right menu was rendered with the session stored before this re-login
                ((RightFragment) getFragmentActivity(MainActivity.class).getFragmentByTag(RightFragment.class)).changeUserLoginState(true);
            }

            @Override
            public void notLogin() {
                pageViewHolder.renderWebUINotLogin();
            }
        });
    }


    public void renderAccountEarning() {


    }

    @Override
    public void onResume() {
        super.onResume();


        renderAccountEarning();

    }


    /**
     * 显示与隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

    }


    /******
     * 页面控件
     */
    private class PageViewHolder {


        /**
         * This is the refreshable view inside pullToRefreshWebViewExt. Every JavaScript call and
         * the bridge use this one instance.
         */
        public WebViewExt webView;

        public PageViewHolder() {

        }

        public void init() {

            webView = pullToRefreshWebViewExt.getRefreshableView();
            // Links the web view back to this fragment before the bridge is made and the page is
            // loaded.
            webView.setHolder(MainPageFragment1.this);

            //create jsObject adapter
            createJavascriptObjectBridge();

            //load html
            String resHTML = "file:///android_asset/hybrid/main_home_page.html";
            // The bridge was installed just before, so it is in place before the bundled home page
            // starts loading from the app's assets.
            webView.loadUrl(resHTML);
        }

        public void createJavascriptObjectBridge() {
            //当前活动
            WebViewExt.JavascriptObjectBridge jsObjBridge = webView.new JavascriptObjectBridge() {
                @JavascriptInterface
                public void listItemClick(String activityId, String activityVOJsonStr) {
                    // The page sends the activity id separately from the JSON, and the raw id, not
                    // a field of the parsed object, becomes the exhibition_id extra.
                    QfenActivityVO vo = GSONTool.jsonStr2Model(activityVOJsonStr, QfenActivityVO.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("exhibition_id", activityId);
                    bundle.putSerializable("activityVO", vo);
                    Intent intent = new Intent(MainPageFragment1.this.getActivity(), FjjDetailWebActivity.class);
                    intent.putExtras(bundle);
                    MainPageFragment1.this.getActivity().startActivity(intent);
                }

                @JavascriptInterface
                public void btnMakeMoneyClick() {
                    PreferencesService prefercesService = new PreferencesService(MainPageFragment1.this.getActivity());
                    // Login state comes from preferences. A logged-out user gets an OK/Cancel
                    // dialog, and only its OK handler opens the login screen.
                    if (!prefercesService.userIsLogin()) {

                        UIHelper.alertOkCancle(MainPageFragment1.this.getActivity(), "提示", "请先登录!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //跳转到登录页面
                                ActivityHelper.switchActivityByReorder2Front(MainPageFragment1.this.getActivity(), LoginActivity.class, false);
                                dialog.dismiss();
                                return;
                            }
                        });
                    } else {
                        QfenUser qfenUser = prefercesService.getQfenUserPreferences();
                        String zmtApprovalStatus = qfenUser.zmtApprovalStatus;
                        // Only the approve-pass dict code opens the make-money fragment. Any other
                        // status, including null or empty, opens ApproveNotWebActivity.
                        if (GlobalConstants.DICT_ZMT_APPROVE_STATUS.APPROVE_PASS.
                                getDictCode().equals(zmtApprovalStatus) && !APPCommonMethod.isEmptyOrNull(zmtApprovalStatus)) {

                            //点击立即赚钱需要跳转到 赚钱页面
                            MainActivity mainActivity = MainPageFragment1.this.getFragmentActivity(MainActivity.class);
                            mainActivity.switchCenterFragment(MainMakeMoneyPageFragment.class);
                        } else {
                            //审核未通过,跳转到提示页面
                            ActivityHelper.switchActivity(MainPageFragment1.this.getActivity(), ApproveNotWebActivity.class, null, false);
                        }
                    }
                }


                /**
                 * 点击抽奖的跳转
                 */
                @JavascriptInterface
                public void btnLotteryClick() {
                    //需要跳转到 抽奖页面

                    MainActivity mainActivity = MainPageFragment1.this.getFragmentActivity(MainActivity.class);
                    // Like the buying and visit-shop buttons below, this replaces MainActivity's
                    // center fragment instead of starting a new activity.
                    mainActivity.switchCenterFragment(MainLotteryPageFragment.class);
                }


                /**
                 * 点击年货采购跳转
                 */
                @JavascriptInterface
                public void btnBuyingClick() {
                    //需要跳转到 年货采购

                    MainActivity mainActivity = MainPageFragment1.this.getFragmentActivity(MainActivity.class);
                    mainActivity.switchCenterFragment(MainBuyingPageFragment.class);
                }


                /**
                 * 点击参观跳转
                 */
                @JavascriptInterface
                public void btnVisitShopClick() {
                    //需要跳转到 参观页面

                    MainActivity mainActivity = MainPageFragment1.this.getFragmentActivity(MainActivity.class);
                    mainActivity.switchCenterFragment(MainVisitShopPageFragment.class);
                }

                @JavascriptInterface
                public void headAccountClick() {
                    // Hands off to the fragment's own headAccountClick, so clicks from the page
                    // and from native code share one login check.
                    MainPageFragment1.this.headAccountClick();
                }

                @JavascriptInterface
                public void adClick(String adJsonStr) {
                    // The ad JSON is parsed, and adType as a string is compared with three dict
                    // codes in turn. A link ad needs linkUrl, a site ad needs content, and an
                    // activity ad needs activity, or nothing opens.
                    QfenAd ad=GSONTool.jsonStr2Model(adJsonStr,QfenAd.class);

                    String type=ad.adType.toString();

                    if(DICT_AD_TYPE.AD_TYPE_LINK.getDictCode().equals(type)){
                        //跳转到外部浏览器url

                        try{

                            if(APPCommonMethod.isEmptyOrNull(ad.linkUrl)){
                                return;
                            }

                            // The link opens in whatever app handles ACTION_VIEW for the URI. Any
                            // throwable, such as having no app for it, shows an alert that
                            // includes the link.
                            Uri uri = Uri.parse(ad.linkUrl);

                            Intent intent = new Intent( Intent.ACTION_VIEW, uri);
                            MainPageFragment1.this.startActivity(intent);

                        }catch(Throwable t){
                            t.printStackTrace();
                            UIHelper.alert(MainPageFragment1.this.getActivity(), "提示", ad.linkUrl+"链接打开失败!");
                        }
                    }

                    if(DICT_AD_TYPE.AD_TYPE_SITE.getDictCode().equals(type)){
                        if(APPCommonMethod.isEmptyOrNull(ad.content)){
                            return;
                        }

                        // The whole ad is passed serialized under the key ad, so AdWebActivity
                        // gets its content without parsing again.
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("ad",ad);
                        ActivityHelper.switchActivityByReorder2Front(MainPageFragment1.this.getActivity(), AdWebActivity.class, bundle);
                    }

                    if(DICT_AD_TYPE.AD_TYPE_ACTIVITY.getDictCode().equals(type)){

                        System.out.println(ad.activity);
                        if(!APPCommonMethod.isEmptyOrNull(ad.activity)){
                            // Activity ads open the same detail screen as list items, with
                            // activityId as exhibition_id and the embedded activity as activityVO.
                            Bundle bundle=new Bundle();
                            bundle.putString("exhibition_id",ad.activityId);
                            bundle.putSerializable("activityVO", ad.activity);

                            ActivityHelper.switchActivityByReorder2Front(MainPageFragment1.this.getActivity(), FjjDetailWebActivity.class, bundle);
                        }
                    }
                }

                @JavascriptInterface
                public void refresh() {
                    // Lets the page ask for the login and user-info sequence to run again.
                    MainPageFragment1.this.syncRequestUserInfo();
                }
            };
            webView.setJavascriptObjectBridge(jsObjBridge);
        }


        /**
         * 渲染未登录的数据
         */
        public void renderWebUINotLogin() {
            // Calls the page's global renderWebUINotLogin function, which the notLogin login
            // callback relies on.
            String javascript = "javascript:window.renderWebUINotLogin();";
            webView.execJavascript(javascript);
        }


    }

    @Override
    public void onClick(View v) {

    }
}
