/*
 * Shows a seller one sale order with its goods and lets the seller act on it, either by opening
 * the shipping-info screen or by marking an offline-consumption order complete on the server.
 * onCreate reads the goods and order from the launching intent, and initData pushes them into
 * PageViewHolder, which finds the views and fills them. PageViewHolder decides which action button
 * is enabled from the order type and status. When the shipping screen brings this activity back to
 * the front with an updated order, onNewIntent and onResume swap in that order and redraw.
 * completeOfflineOrder posts the order id and redraws from the server's reply, with submitFlag
 * blocking repeat submits.
 */
package com.pelvodex.mobile.activity.activitymanager.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.enums.DICT_ORDER_STATUS;
import com.pelvodex.mobile.constants.enums.DICT_ORDER_TYPE;
import com.pelvodex.mobile.model.QfenGoods;
import com.pelvodex.mobile.model.QfenOrder;
import com.pelvodex.mobile.model.ResultDataModel;

import org.apache.commons.httpclient.NameValuePair;

public class MySaleOrderHandleActivity extends BaseActivity {

	/**
	 * Progress dialog opened in the request's beforeRequest callback and closed in every outcome
	 * callback.
	 */
	private ProgressDialog processDialog ;
	private PageViewHolder pageViewHolder;
	private QfenOrder qfenOrder;
	private QfenGoods qfenGoods;
	/**
	 * True from beforeRequest until any outcome callback, so a second tap during a request shows
	 * an alert and sends nothing.
	 */
	private boolean submitFlag = false ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// Both extras are read under their class names as keys, which the launching screen must
		// use when filling the intent.
		this.qfenGoods = (QfenGoods) intent.getSerializableExtra(QfenGoods.class.getName());
		this.qfenOrder = (QfenOrder)intent.getSerializableExtra(QfenOrder.class.getName());
		setContentView(R.layout.activity_manager_my_sale_order_handle_activity);
		// Relies on pageViewHolder already existing, since initData passes the models straight
		// into it.
		this.initData();
	}

	@Override
	public void initViews() {
		this.pageViewHolder = new PageViewHolder();
		this.pageViewHolder.init(this);
	}

	@Override
	public void addListeners() {

	}

	private void initData() {
		// The intent must carry both goods and order, even though the goods may be replaced by the
		// order's own goods just below.
		if( this.qfenGoods != null && this.qfenOrder != null) {

			// Goods embedded in the order take priority over the goods passed in the intent, so
			// the screen shows what was actually ordered.
			if( this.qfenOrder.orderGoods != null && this.qfenOrder.orderGoods.goods != null ) {
				this.qfenGoods = this.qfenOrder.orderGoods.goods ;
			}

			this.pageViewHolder.setDataModel(this.qfenGoods, this.qfenOrder);
		}
		else {
			UIHelper.alert(MySaleOrderHandleActivity.this, "提示", "数据获取失败!");
		}
	}

	/**
	 * Caches the screen's views found by id and maps one goods/order pair onto them.
	 */
	private final class PageViewHolder {
		public ImageView imageViewActivity ;
		public TextView textViewActivityTitle ;
		public TextView textViewUnitPrice ;
		public TextView textViewGoodsStock ;
		public TextView textViewGoodsUnitPrice ;
		public TextView textViewGoodsCount ;
		public TextView textViewTotalPaymentCosts ;
		public TextView textViewOrderStatus ;
		public TextView textViewShippingNo ;
		public TextView textViewRegistName ;
		public TextView textViewReceiveUser ;
		public TextView textViewReceivePhone ;
		public TextView textViewReceiveAddrTip ;
		public TextView textViewReceiveAddr ;
		public LinearLayout linearLayoutShippingHandle ;
		public Button btnAddShippingInfo ;
		public Button btnWithoutShipping ;
		private BitmapManager bitmapManager ;

		public void init( Activity activity ) {
			this.imageViewActivity = (ImageView) activity.findViewById( R.id.imageViewActivity);
			this.textViewActivityTitle = (TextView) activity.findViewById( R.id.textViewActivityTitle);
			this.textViewUnitPrice = (TextView) activity.findViewById( R.id.textViewUnitPrice);
			this.textViewGoodsStock = (TextView) activity.findViewById( R.id.textViewGoodsStock);
			this.textViewGoodsUnitPrice = (TextView) activity.findViewById( R.id.textViewGoodsUnitPrice);
			this.textViewGoodsCount = (TextView) activity.findViewById( R.id.textViewGoodsCount);
			this.textViewTotalPaymentCosts = (TextView) activity.findViewById( R.id.textViewTotalPaymentCosts);
			this.textViewOrderStatus = (TextView) activity.findViewById( R.id.textViewOrderStatus);
			this.textViewShippingNo = (TextView) activity.findViewById( R.id.textViewShippingNo);
			this.textViewRegistName = (TextView) activity.findViewById( R.id.textViewRegistName);
			this.textViewReceiveUser = (TextView) activity.findViewById( R.id.textViewReceiveUser);
			this.textViewReceivePhone = (TextView) activity.findViewById( R.id.textViewReceivePhone);
			this.textViewReceiveAddrTip = (TextView) activity.findViewById( R.id.textViewReceiveAddrTip);
			this.textViewReceiveAddr = (TextView) activity.findViewById( R.id.textViewReceiveAddr);
			this.linearLayoutShippingHandle = (LinearLayout) activity.findViewById(R.id.linearLayoutShippingHandle);
			this.btnAddShippingInfo = (Button) activity.findViewById( R.id.btnAddShippingInfo);
			this.btnWithoutShipping = (Button) activity.findViewById( R.id.btnWithoutShipping);
			// Placeholder bitmap from resources, presumably shown until the remote icon has
			// loaded.
			this.bitmapManager = new BitmapManager(BitmapFactory.decodeResource(activity.getResources(),R.drawable.unload_pic));
		}

		/**
		 * Does nothing if either model is null; it dereferences order.activityVO and
		 * order.createUser without checks, so both must be present.
		 */
		public void setDataModel(QfenGoods goods, QfenOrder order) {
			if( goods != null && order != null ) {
				// Image address is a fixed server prefix plus the order's relative icon path.
				String imgURL = "http://www.shop.example/fileserver" + order.activityVO.iconImageUrl;
				this.bitmapManager.loadBitmap(imgURL, this.imageViewActivity);
				this.imageViewActivity.setScaleType(ImageView.ScaleType.CENTER_CROP);
				this.textViewActivityTitle.setText( goods.name );
				this.textViewUnitPrice.setText( APPCommonMethod.formatDoubleDefault(goods.unitPrice) );
				// Stock of exactly 0 shows a sold-out label instead of the number.
				if( goods.stock == 0 ) {
					this.textViewGoodsStock.setText( "已售罄" );
				}
				else {
					this.textViewGoodsStock.setText( APPCommonMethod.integer2String(goods.stock) );
				}
				this.textViewGoodsUnitPrice.setText( APPCommonMethod.formatDoubleDefault(goods.unitPrice) );
				if( order.orderGoods != null ) {
					this.textViewGoodsCount.setText( APPCommonMethod.integer2String(order.orderGoods.goodsCount) );
				}
				this.textViewTotalPaymentCosts.setText( APPCommonMethod.formatDoubleDefault(order.totalPaymentCosts));
				if( order.createUser.nickName == null ) {
					this.textViewRegistName.setText( ">无名氏<" );
				}
				else {
					this.textViewRegistName.setText( order.createUser.nickName );
				}

				this.textViewReceiveUser.setText( order.receiveUser );
				this.textViewReceivePhone.setText( order.receivePhone );

				// A cancelled order shows a closed label; any other status shows a prefix plus the
				// status's dictionary name.
				if( DICT_ORDER_STATUS.getEnum(order.status) == DICT_ORDER_STATUS.CANCLE ) {
					this.textViewOrderStatus.setText( "交易关闭" );
				}
				else {
					this.textViewOrderStatus.setText( "当前订单状态：" + DICT_ORDER_STATUS.getEnum(order.status).getDictName() );
				}

				// Shipping number row is shown only once the order has one and is hidden
				// otherwise.
				if( order.shippingNo != null ) {
					this.textViewShippingNo.setVisibility(View.VISIBLE);
					this.textViewShippingNo.setText( "快递单号：" + order.shippingNo );
				}
				else {
					this.textViewShippingNo.setVisibility(View.GONE);
				}

		        // Common orders ship goods, so only the add-shipping button is enabled and only
		        // while the status is USER_PAYED; the receive-address row shows the address.
		        if(DICT_ORDER_TYPE.getEnum(order.type) == DICT_ORDER_TYPE.COMMON) {
		        	if( DICT_ORDER_STATUS.getEnum(order.status) == DICT_ORDER_STATUS.USER_PAYED ) {
		        		this.linearLayoutShippingHandle.setVisibility(View.VISIBLE);
		        		this.btnAddShippingInfo.setEnabled(true);
		        		this.btnWithoutShipping.setEnabled(false);
		        	}
		        	else {
		        		this.linearLayoutShippingHandle.setVisibility(View.GONE);
		        	}
		        	this.textViewReceiveAddrTip.setText("收货地址");
					this.textViewReceiveAddr.setText(order.receiveAddr);
		        }

		        // Offline-consumption orders are not shipped, so only the complete button is
		        // enabled while the status is USER_PAYED, and the address row shows an offline-use
		        // note. For other types the panel and address row are left as they were.
		        if(DICT_ORDER_TYPE.getEnum(order.type) == DICT_ORDER_TYPE.OFFLINE_CONSUMPTION) {
		        	if( DICT_ORDER_STATUS.getEnum(order.status) == DICT_ORDER_STATUS.USER_PAYED ) {
		        		this.linearLayoutShippingHandle.setVisibility(View.VISIBLE);
		        		this.btnAddShippingInfo.setEnabled(false);
		        		this.btnWithoutShipping.setEnabled(true);
		        	}
		        	else {
		        		this.linearLayoutShippingHandle.setVisibility(View.GONE);
		        	}
		        	this.textViewReceiveAddrTip.setText("　　说明");
					this.textViewReceiveAddr.setText("该产品需线下消费!");
		        }

		        // Listeners are set again on every redraw, replacing the previous ones.
		        this.btnAddShippingInfo.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MySaleOrderHandleActivity.this, MySaleOrderHandleShippingInfoActivity.class);
						Bundle bundle = new Bundle();
						// Passes the activity's current qfenOrder field at click time, not the
						// order parameter given to setDataModel.
						bundle.putSerializable( QfenOrder.class.getName(), qfenOrder);
						intent.putExtras(bundle);
						MySaleOrderHandleActivity.this.startActivity(intent);
					}
				});

		        this.btnWithoutShipping.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						completeOfflineOrder();
					}
				});
			}
		}
	}

	public void btnAddShippingInfoClick(View arg0) {
	}

	public void btnShippingClick(View arg0) {
	}


	/**
	 * 点击返回按钮
	 */
	public void btnBackClick(View arg0) {
		this.finish();
	}

    /**
     * Needed so getIntent in onResume sees the intent that brought this existing activity back to
     * the front, not the one that first created it.
     */
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        this.setIntent(intent);  
    }

    @Override
    protected void onResume() {
    	super.onResume();

    	Intent intent = this.getIntent();
    	String fromClassName = intent.getStringExtra("FROM_ACTIVITY");

    	// Only a return from the shipping screen, which tags the intent with its class name under
    	// FROM_ACTIVITY, reloads the order; other resumes keep the displayed data.
    	if( MySaleOrderHandleShippingInfoActivity.class.getName().equals(fromClassName) ) {
    		this.qfenOrder = (QfenOrder)this.getIntent().getSerializableExtra(QfenOrder.class.getName());
    		this.initData();
    	}
    }

    /**
     * Rejects repeat submits while one is pending and refuses to send when there is no order.
     * Otherwise it posts only the order id, and on success replaces qfenOrder with the order from
     * the reply and redraws.
     */
    public void completeOfflineOrder() {
		if( submitFlag ) {
			UIHelper.alert(MySaleOrderHandleActivity.this, "提示", "正在等待后台处理，请稍后...");
		}
		else if( qfenOrder != null ) {
	    	NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
	    	.add("orderId", qfenOrder.id)
				.array();

	    	String url = "http://www.shop.example/mobile/api/order/completeOfflineOrder";
	    	APPHttpRequest.getInstance().syncPOSTRequest(url, nvps, null, true, new APPHttpRequest.APPHttpRequestCallback(){
				@Override
				public void success(ResultDataModel rdm) {
		        	submitFlag = false ;
		        	UIHelper.cancleProcessDialog(processDialog);
		        	// The server's message is shown even on success.
		        	UIHelper.alert(MySaleOrderHandleActivity.this, "提示", rdm.getErrorMsg() );
		        	qfenOrder = (QfenOrder)rdm.data2Model(QfenOrder.class);
		        	MySaleOrderHandleActivity.this.initData();
				}
				@Override
				public void noData(ResultDataModel rdm) {
		        	submitFlag = false ;
		        	UIHelper.cancleProcessDialog(processDialog);
					UIHelper.alert(MySaleOrderHandleActivity.this, "提示", rdm.getErrorMsg());
				}
				@Override
				public void networkNotConnected() {
		        	submitFlag = false ;
		        	UIHelper.cancleProcessDialog(processDialog);
		        	UIHelper.ToastMessage(MySaleOrderHandleActivity.this, R.string.network_not_connected);
				}
				@Override
				public void failure(ResultDataModel rdm) {
		        	submitFlag = false ;
		        	UIHelper.cancleProcessDialog(processDialog);
					UIHelper.alertOkCancle(MySaleOrderHandleActivity.this, "提示",
							"发布失败:" + rdm.getErrorMsg() + "！");
				}

				@Override
				public void beforeRequest() {
		        	processDialog = ProgressDialog.show(MySaleOrderHandleActivity.this, null,
		        			"正在提处理发货操作,请稍候...", true, false);
		        	processDialog.setCancelable(true);
		        	submitFlag = true ;
				}
	    	});
		}
		else {
			UIHelper.alert(MySaleOrderHandleActivity.this, "提示", "定单数据为空，不能提交!");
		}
    }
}
