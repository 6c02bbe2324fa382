/*
 * Collects a courier name and tracking number for a sale order and posts them with the order id to
 * the server's ship endpoint. onCreate takes the order from the intent, and btnCompleteClick
 * checks the inputs with dataValidate before sending. On success it returns to
 * MySaleOrderHandleActivity by reordering that activity to the front with the updated order and a
 * FROM_ACTIVITY tag, and then closes itself. submitFlag blocks repeat submits while a request is
 * pending.
 */
package com.pelvodex.mobile.activity.activitymanager.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.model.QfenOrder;
import com.pelvodex.mobile.model.ResultDataModel;

import org.apache.commons.httpclient.NameValuePair;

public class MySaleOrderHandleShippingInfoActivity extends BaseActivity {

	private ProgressDialog processDialog ;
	private PageViewHolder pageViewHolder;
	private QfenOrder qfenOrder;
	/**
	 * Set in beforeRequest and cleared in every outcome callback; while true, taps only show a
	 * wait alert.
	 */
	private boolean submitFlag = false ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_manager_my_sale_order_shipping_info_activity);
		Intent intent = this.getIntent();
		// Order is read under its class name as the key, as MySaleOrderHandleActivity puts it
		// there.
		this.qfenOrder = (QfenOrder)intent.getSerializableExtra(QfenOrder.class.getName());
	}

	@Override
	public void initViews() {
		this.pageViewHolder = new PageViewHolder();
		this.pageViewHolder.init(this);
	}

	@Override
	public void addListeners() {

	}

	/**
	 * Both text fields are read twice, once by dataValidate and again when building the
	 * parameters, so the values sent are the ones just checked.
	 */
	public void btnCompleteClick(View v) {
		if( submitFlag ) {
			UIHelper.alert(MySaleOrderHandleShippingInfoActivity.this, "提示", "正在等待后台处理，请稍后...");
		}
		else if( dataValidate() ) {
	    	NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
	    	.add("orderId", qfenOrder.id)
	    	.add("shippingMethod", this.pageViewHolder.editTextExpress.getText().toString() )
	    	.add("shippingNo", this.pageViewHolder.editTextExpressNum.getText().toString() )
				.array();

	    	String url = "http://www.shop.example/mobile/api/order/orderShip";
	    	APPHttpRequest.getInstance().syncPOSTRequest(url, nvps, null, true, new APPHttpRequest.APPHttpRequestCallback(){
				@Override
				public void success(ResultDataModel rdm) {
		        	submitFlag = false ;
		        	UIHelper.cancleProcessDialog(processDialog);
		        	UIHelper.alert(MySaleOrderHandleShippingInfoActivity.this, "提示", rdm.getErrorMsg() );
		        	QfenOrder order = (QfenOrder)rdm.data2Model(QfenOrder.class);
					Intent intent = new Intent(MySaleOrderHandleShippingInfoActivity.this, MySaleOrderHandleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable( QfenOrder.class.getName(), order);
					// The handle screen's onResume reloads its order only when this tag equals
					// this class's name.
					intent.putExtra("FROM_ACTIVITY", MySaleOrderHandleShippingInfoActivity.this.getClass().getName());
					intent.putExtras(bundle);
					// Brings the existing handle screen forward instead of stacking a new one, so
					// it receives this intent through onNewIntent.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					MySaleOrderHandleShippingInfoActivity.this.startActivity(intent);
		        	// Closing here leaves the handle screen on top showing the updated order.
		        	MySaleOrderHandleShippingInfoActivity.this.finish();
				}
				@Override
				public void noData(ResultDataModel rdm) {
		        	submitFlag = false ;
		        	UIHelper.cancleProcessDialog(processDialog);
					UIHelper.alert(MySaleOrderHandleShippingInfoActivity.this, "提示", rdm.getErrorMsg());
				}
				@Override
				public void networkNotConnected() {
		        	submitFlag = false ;
		        	UIHelper.cancleProcessDialog(processDialog);
		        	UIHelper.ToastMessage(MySaleOrderHandleShippingInfoActivity.this, R.string.network_not_connected);
				}
				@Override
				public void failure(ResultDataModel rdm) {
		        	submitFlag = false ;
		        	UIHelper.cancleProcessDialog(processDialog);
					UIHelper.alertOkCancle(MySaleOrderHandleShippingInfoActivity.this, "提示",
							"发布失败:" + rdm.getErrorMsg() + "！");
				}

				@Override
				public void beforeRequest() {
		        	processDialog = ProgressDialog.show(MySaleOrderHandleShippingInfoActivity.this, null,
		        			"正在提交物流数据,请稍候...", true, false);
		        	processDialog.setCancelable(true);
		        	submitFlag = true ;
				}
	    	});
		}
	}

	/**
	 * Checks the order, then the courier field, then the tracking-number field, and alerts on the
	 * first failure only. It returns true only when all three pass.
	 */
	private boolean dataValidate() {
		boolean result = false ;
		if( this.qfenOrder == null ) {
			UIHelper.alert(MySaleOrderHandleShippingInfoActivity.this,"提示","定单数据为空，不能提交!");
		}
		else if( APPCommonMethod.isEmptyOrNull(this.pageViewHolder.editTextExpress.getText().toString()) ) {
			UIHelper.alert(MySaleOrderHandleShippingInfoActivity.this, "提示", "快递公司内容不能为空!");
		}
		else if( APPCommonMethod.isEmptyOrNull(this.pageViewHolder.editTextExpressNum.getText().toString()) ) {
			UIHelper.alert(MySaleOrderHandleShippingInfoActivity.this, "提示", "快递单号内容不能为空!");
		}
		else {
			result = true ;
		}
		return result ;
	}

	public void btnBackClick(View arg0) {
		this.finish();
	}

	private final class PageViewHolder {
		/**
		 * Typed as TextView although they hold the user's input; only getText is used.
		 */
		public TextView editTextExpress ;
		public TextView editTextExpressNum ;

		public void init( Activity activity ) {
			this.editTextExpress = (TextView) activity.findViewById( R.id.editTextExpress);
			this.editTextExpressNum = (TextView) activity.findViewById( R.id.editTextExpressNum);
		}
	}
}
