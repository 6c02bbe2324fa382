/*
 * Coupon screen with two swipeable pages: a pull-to-refresh coupon list loaded page by page, and a
 * text page filled from a second request. onCreate starts a five-thread pool, and initData sends
 * the first list page and the text request at the same time. Each worker posts a Message to
 * mHandler, which runs on the main thread and is where results are shown and paging state is
 * updated. Pull down reloads page one with its cache entry cleared, and pull up asks for
 * currentPage + 1. A cursor image under the two tabs slides to follow the selected page.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.pubactivity.PubActivitySelectCategoryActivity;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.mgr.YhqMgr;
import com.pelvodex.mobile.model.YhqModel;
import com.pelvodex.mobile.view.PullToRefreshView;
import com.pelvodex.mobile.view.adapter.YhqListViewAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YhqActivity extends BaseActivity 
implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener
{
    /**
     * These are message codes for mHandler. Workers also send -1 for an empty result and -2 for an
     * AppException, and for those the handler only closes the progress dialog.
     */
    public static final int INIT_LIST_VIEW = 1;
    public static final int PAGE_LIST_VIEW = 2;
    public static final int INIT_LIST_ZMFB = 3;  //初始化证明发布
    public static final int  INIT_NODATA = 4;    // 无数据可供加载
    private ImageView imageView;
    private int bmpW;// 动画图片的宽度
    private int offset = 0;// 动画图片偏移量   
    /**
     * onPageSelected reads this as the start point of the cursor slide before it overwrites it.
     */
    private int currIndex = 0;// 当前页卡编号 
    private ViewPager viewPager;//页卡   
    private List<View> views;//页卡列表  
    private List<TextView> textViews;
    private Button btnPubYhq,btnBack;
    private View mYhqListView,mYhqInfoView;
    private ProgressDialog processDialog;
    private TextView textView1,textView2;
    private YhqMgr yhqMgr;
    private YhqModel yhqModel;
    /**
     * Holds the items of every accepted page. It is rebuilt on each first-page load and handed to
     * the adapter as later pages are appended.
     */
    private YhqModel yhqTotalModel;
    ListView lv;
    PullToRefreshView mPullToRefreshView;
    /**
     * Assigned from a worker thread in loadZmfbData.
     */
    private String content="";

    /**
     * Last page merged into the list. A later page is accepted only if it is exactly one more than
     * this.
     */
    private int currentPage = 1;//当前页，默认第一页
    YhqListViewAdapter yhqListViewAdapter;
    //线程池
    private ExecutorService threadPool;

    //region 生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yhq_activity);

		// The pool must exist before initData queues work, and onDestroy shuts it down.
		threadPool=Executors.newFixedThreadPool(5);

        yhqMgr = new YhqMgr(this.getAppContext());
        this.initData();
    }

    @Override
    protected void onDestroy() {
        // After shutdown, delayed pull callbacks see isShutdown and queue nothing more.
        threadPool.shutdown();
        super.onDestroy();
    }
    //endregion

    //region 初始化变量/View
    @Override
    public void initViews() {
        // initViews must run before initData, which shows this dialog again.
        processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true, false);
        // Order matters here. initImageView sets offset and bmpW before initViewPager builds the
        // page listener that reads them. initViewPager creates textViews and mYhqListView before
        // initTextView and initPullToRefreshView use them.
        this.initImageView();
        this.initViewPager();
        this.initTextView();
        this.initBackButton();
        this.initButtons();

        this.initPullToRefreshView();
    }
    //endregion

    //region 初始化addListener
    @Override
    public void addListeners() {

    }
    //endregion

    //region 加载数据
    /**
     * 下拉刷新view
     */
    private void initPullToRefreshView(){

        //查找PullToRefreshView
        mPullToRefreshView = (PullToRefreshView)mYhqListView.findViewById(R.id.yhq_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
    }

    /**初始化ViewPager视图
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.yhq_vPager);
        views = new ArrayList<View>();  
        textViews = new ArrayList<TextView>();
        //初始化顶部视图
        LayoutInflater inflater = getLayoutInflater();    
        mYhqListView = inflater.inflate(R.layout.yhq_list_layout, null); 
        mYhqInfoView = inflater.inflate(R.layout.yhq_info_layout, null);  
        //将视图装进数组  
        views.add(mYhqListView);  
        // The order here fixes each page index: 0 is the list and 1 is the text. Tabs and cursor
        // positions use the same indexes.
        views.add(mYhqInfoView);      
        //ViewPager设置适配器  
        viewPager.setAdapter(new YhqViewPagerAdapter(views));  
        //ViewPager显示第一个页卡 
        viewPager.setCurrentItem(0);  
        //ViewPager页面监听事件  
        viewPager.setOnPageChangeListener(new YhqOnPageChangeListener());  
    }

    private void initTextView() {

        textView1 = (TextView) findViewById(R.id.yhq_text1);
            textView1.setTag(1);
        // A tab's position in textViews must match its page's position in views, because
        // onPageSelected indexes textViews by page.
        textViews.add(textView1);

        textView2 = (TextView) findViewById(R.id.yhq_text2);
            textView2.setTag(2);
        textViews.add(textView2);

        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
    }
    /**
     * 初始化ImageView控件
     */
    private void initImageView() {

        imageView = (ImageView) findViewById(R.id.yhq_cursor);

        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_bar).getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
        int screenW = dm.widthPixels;// 获取分辨率宽度

        // Centres the cursor within the first half of the screen. Example: a 1080 px screen and a
        // 200 px bitmap give (540 - 200) / 2 = 170.
        offset = (screenW / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);

        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void initButtons() {
        btnPubYhq = (Button)findViewById(R.id.yhq_pub_btn);
        btnPubYhq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.switchActivityByReorder2Front(YhqActivity.this,PubActivitySelectCategoryActivity.class,false);
            }
        });
    }

    private void initBackButton() {
        btnBack = (Button)findViewById(R.id.yhq_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.switchActivityByReorder2Front(YhqActivity.this,MainActivity.class,true);
            }
        });
    }

    //加载优惠券列表
    private void loadYhqList(Boolean isRefresh) {
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String urlKey = "yhqPagelist_page_1";
                    // A refresh deletes the cached first page under the same key that the lookup
                    // and the save below use.
                    if (isRefresh) {
                        YhqActivity.this.getAppContext().deleteObject(urlKey, true);
                    }
                    YhqModel model = yhqMgr.getYhqListTryCache(1, urlKey);
                    if(model != null){
                        msg.what = INIT_LIST_VIEW;
                        msg.obj = model;
                        // A successful result is saved back under that key, replacing the entry a
                        // refresh deleted.
                        getAppContext().saveObject(model, urlKey);
                    }else{
                        msg.what = -1;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -2;
                    msg.obj = e;
                }
                // A message is posted for every outcome, so the handler also sees empty results
                // and failures.
                mHandler.sendMessage(msg);
            }
        });
    }

    //加载证明发布的内容
    private void loadZmfbData() {
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String urlKey = "zmfb_page_1";
                    // The shared content field is written here off the main thread. The handler
                    // takes the text from msg.obj instead.
                    content = yhqMgr.getZmfbTryCache(urlKey);
                    if(content != null){
                        msg.what = INIT_LIST_ZMFB;
                        msg.obj = content;
                        getAppContext().saveObject(content,urlKey);
                    }else{
                        msg.what = -1;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -2;
                    msg.obj = e;
                }
                mHandler.sendMessage(msg);
            }
        });

    }

    private void initData(){
        // Both requests run in parallel. The dialog closes on whichever reply reaches mHandler
        // first, because the handler cancels it for every message.
        this.processDialog.show();
        this.loadYhqList(false);
        this.loadZmfbData();
    }
    //endregion

    //region mHandler

    Handler mHandler = new Handler() {
        // Built with the no-argument constructor while the activity is created, so it handles
        // messages on the main thread's looper.
        public void handleMessage(Message msg) {
            // Cancelled for every message code, including -1 and -2, so failures also dismiss the
            // dialog.
            processDialog.cancel();//关闭窗口
            if (msg.what == INIT_LIST_VIEW) {//初始化第一步加载数据
                // A first-page load, fresh or from a refresh, restarts paging and rebuilds the
                // accumulated list and the adapter.
                currentPage = 1;
                yhqModel = (YhqModel) msg.obj;
                yhqTotalModel = new YhqModel();
                yhqTotalModel.list.addAll(yhqModel.list);
                //控件
                lv = (ListView) mYhqListView.findViewById(R.id.yhq_listView1);
                //设置adapter
                yhqListViewAdapter = new YhqListViewAdapter(YhqActivity.this,yhqModel.list);
                lv.setAdapter(yhqListViewAdapter);
                //设置单击事件监听器
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        Log.v("MyListViewBase", "你点击了ListView条目" + position);//在LogCat中输出信息
                    }
                });
            }else if(msg.what == PAGE_LIST_VIEW && yhqListViewAdapter != null && msg.arg1 == currentPage + 1){
                currentPage = msg.arg1;
                yhqModel = (YhqModel) msg.obj;
                yhqTotalModel.list.addAll(yhqModel.list);
                yhqListViewAdapter.refreshData(yhqTotalModel.list);
                yhqListViewAdapter.notifyDataSetChanged();

            }else if(msg.what == INIT_LIST_ZMFB){//初始化第二步加载数据
                String text = (String) msg.obj;

                TextView tv = (TextView) mYhqInfoView.findViewById(R.id.yhq_info_detail);
                tv.setText(text);//显示证明发布内容

            }else if(msg.what == INIT_NODATA && yhqListViewAdapter != null){
                // currentPage is left as it is, so the next pull up asks for the same page again.
                yhqListViewAdapter.notifyDataSetChanged();
            }


        }
    };
    //endregion

    //region onPull
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Runs after a 1000 ms delay. By then onDestroy may have shut down the pool, and execute
        // on a shut-down pool would throw, so the check below returns first.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (threadPool.isShutdown()) return;
                // The page is fixed when the task is queued, so repeated pulls before a reply can
                // request the same page. The handler's page check discards the duplicates.
                final int page = currentPage+1;
                threadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = new Message();
                        try {
                            // The next page number is fetched and kept only once that page arrives,
                            // and each page has its own cache key. For example, page 3 uses "yhqPagelist_page_3".
                            String urlKey = "yhqPagelist_page_"
                                    + page;
                            YhqModel model = yhqMgr.getYhqListTryCache(page, urlKey);
                            if(model != null){
                                msg.what = PAGE_LIST_VIEW;
                                msg.obj = model;
                                msg.arg1 = page;
                                getAppContext().saveObject(model,urlKey);
                            }else{
                                msg.what = INIT_NODATA;
                            }
                        } catch (AppException e) {
                            e.printStackTrace();
                            msg.what = -2;
                            msg.obj = e;
                        }
                        mHandler.sendMessage(msg);
                    }
                });
                // The footer is reset as soon as the request is queued, not when its data arrives.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                //初始化加载第一页加载数据
                if (threadPool.isShutdown()) return;
                loadYhqList(true);
                // As with the footer, the header is marked complete before the reload finishes.
                mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
            }

        }, 1000);
    }
    //endregion

    //region view Pager Adapter
    public class YhqViewPagerAdapter extends PagerAdapter{  
        private List<View> mListViews;  

        public YhqViewPagerAdapter(List<View> mListViews) {  
            this.mListViews = mListViews;              
        }  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            container.removeView(mListViews.get(position));//删除页卡  
        }  
        @Override
        public Object instantiateItem(ViewGroup container, int position) {   
            // Reuses the views inflated in initViewPager. The view itself is returned as the page
            // key, and isViewFromObject matches it by identity.
            container.addView(mListViews.get(position), 0);//添加页卡 
            return mListViews.get(position);
        }  
        @Override  
        public int getCount() {             
            return  mListViews.size();//返回页卡的数量 
        }  
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {             
            return arg0==arg1;
        } 
    }  
    //endregion

    //region page change listener
    public class YhqOnPageChangeListener  implements ViewPager.OnPageChangeListener{

        /**
         * Distance between the cursor's positions under the two tabs: twice the side margin plus
         * the bitmap width, about half the screen width. Example: offset 170 and bmpW 200 give
         * 540. It is evaluated when the listener is constructed, so offset and bmpW must already
         * be set.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量   
        int two = one * 2;// 页卡1 -> 页卡3 偏移量 

        @Override  
        public void onPageScrollStateChanged(int arg0) {  

        }  
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) { 

        }  
        @Override  
        public void onPageSelected(int arg0) {
            textViews.get(arg0).setTextColor(getResources().getColor(R.color.aa_focus_text));
            textViews.get(currIndex).setTextColor(getResources().getColor(R.color.aa_default_text));
            // Slides from the old tab's position to the new one, both measured from the matrix
            // start offset. currIndex is read here before it is updated below.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);// 平移动画，从当前位置平移到下一个位置  
            currIndex = arg0;//设置当前页面 
            // Fill-after keeps the cursor drawn at the end position, because the animation does
            // not change the view's layout.
            animation.setFillAfter(true);// True:图片停在动画结束位置   
            animation.setDuration(300);  

            imageView.startAnimation(animation);// 执行动画  
        }  
    }  
    //endregion

    //region text view click listener
    private class MyOnClickListener implements View.OnClickListener {  

        private int index=0; 
        public MyOnClickListener(int i) {  
            index=i;  
        }  
        @Override  
        public void onClick(View v) {  
            // When the page changes, this triggers onPageSelected, which moves the cursor and
            // recolours the tabs.
            viewPager.setCurrentItem(index);  
        }   
    }
    //endregion
}
