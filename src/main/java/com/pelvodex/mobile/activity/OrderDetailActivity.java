/*
 * Shows one order passed in through the launching intent under the key "order" and lets the user
 * pay for it, cancel it or confirm that the goods arrived. onCreate reads the order and calls
 * refreshUI, which fills the views held in a PageViewHolder and then calls refreshUIButton to show
 * only the buttons that fit the order status. Each button opens a confirmation dialog whose OK
 * handler posts the order id to a server action. The request callbacks show mProcessDialog in
 * beforeRequest and close it in each outcome callback. On success they replace the order field
 * with the returned order and redraw the page, so that field is the state every path reads and
 * replaces.
 */
package com.pelvodex.mobile.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.enums.DICT_GOODS_NATURE;
import com.pelvodex.mobile.constants.enums.DICT_ORDER_STATUS;
import com.pelvodex.mobile.mgr.ActivityHolder;
import com.pelvodex.mobile.model.QfenOrder;
import com.pelvodex.mobile.model.ResultDataModel;

import org.apache.commons.httpclient.NameValuePair;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class OrderDetailActivity extends BaseActivity {
	// Filled by initViews; refreshUI and refreshUIButton read its views, so initViews must have
	// run before the first refresh.
	private PageViewHolder pageViewHolder;
	// The order on screen: set from the intent in onCreate and replaced by each successful server
	// response, after which refreshUI redraws from it.
	private QfenOrder order;
	// Created in each request's beforeRequest and closed through UIHelper in the other callbacks;
	// it holds only the most recently shown dialog.
	private ProgressDialog mProcessDialog;// 加载进度框
	// Built in initViews with the unload_pic drawable and used by refreshUI to load the activity
	// icon into its ImageView.
	private BitmapManager bmpManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);
		// The cast expects a QfenOrder extra; if there is none, order is null, and refreshUI's
		// first read throws an exception that its catch only prints.
		order = (QfenOrder) getIntent().getSerializableExtra("order");
		refreshUI();
	}

	@Override
	public void initViews() {
		try {
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(this.getResources(), R.drawable.unload_pic));
			// Each view is looked up once here, so the refresh methods can write to them without
			// calling findViewById again.
			pageViewHolder = new PageViewHolder();
			pageViewHolder.imageViewIcon = (ImageView) findViewById(R.id.imageViewIcon);
			pageViewHolder.textViewActivityTitle = (TextView) findViewById(R.id.textViewActivityTitle);
			pageViewHolder.textViewGoodsAmount = (TextView) findViewById(R.id.textViewGoodsAmount);
			pageViewHolder.textViewOrderStatus = (TextView) findViewById(R.id.textViewOrderStatus);
			pageViewHolder.textViewReceiveUser = (TextView) findViewById(R.id.textViewReceiveUser);
			pageViewHolder.textViewReceivePhone = (TextView) findViewById(R.id.textViewReceivePhone);
			pageViewHolder.textViewReceiveAddr = (TextView) findViewById(R.id.textViewReceiveAddr);
			pageViewHolder.textViewShippingFee = (TextView) findViewById(R.id.textViewShippingFee);
			pageViewHolder.textViewTotalPaymentCosts = (TextView) findViewById(R.id.textViewTotalPaymentCosts);
			pageViewHolder.textViewOrderSn = (TextView) findViewById(R.id.textViewOrderSn);
			pageViewHolder.textViewOrderCreateTime = (TextView) findViewById(R.id.textViewOrderCreateTime);
			pageViewHolder.textViewOrderDealTime = (TextView) findViewById(R.id.textViewOrderDealTime);
			pageViewHolder.textViewShippingNo = (TextView) findViewById(R.id.textViewShippingNo);
			pageViewHolder.textViewOrderEndTime = (TextView) findViewById(R.id.textViewOrderEndTime);
			pageViewHolder.btnCancleOrder = (Button) findViewById(R.id.btnCancleOrder);
			pageViewHolder.btnReceiveGoods = (Button) findViewById(R.id.btnReceiveGoods);
			pageViewHolder.btnOrderPay = (Button) findViewById(R.id.btnOrderPay);
		} catch (Exception e) {
			// If a lookup fails, any progress dialog is closed and a toast reports a data loading
			// error and asks the user to retry.
			UIHelper.cancleProcessDialog(mProcessDialog);
			UIHelper.ToastMessage(OrderDetailActivity.this, "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {

	}
	
	// Copies each displayed field from order into the views, shows or hides the optional rows,
	// then updates the buttons. Any exception, such as a null orderGoods or an unknown status, is
	// printed and stops the refresh at that point, so the later views and the buttons keep their
	// previous state.
	private void refreshUI() {
		try {
			if (order.activityVO != null) {
				// The icon path from the order's activity is appended to a fixed file-server
				// prefix; an order without an activity gets the placeholder drawable instead.
				String imgURL = "http://www.shop.example/fileserver"
						+ order.activityVO.iconImageUrl;
				bmpManager.loadBitmap(imgURL,
						pageViewHolder.imageViewIcon);
			} else {
				pageViewHolder.imageViewIcon.setImageBitmap(BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.unload_pic));
			}

			if (order.activityVO != null) {
				pageViewHolder.textViewActivityTitle
						.setText(order.activityVO.title);
			} else {
				// An order without an activity shows its order number as the title.
				pageViewHolder.textViewActivityTitle.setText(order.orderSn);
			}

			// A null count or price becomes zero before display; for a price formatted as 12.50
			// and a count of 3, the row reads 12.50x3.
			int goodsCount = APPCommonMethod
					.null2ZeroInteger(order.orderGoods.goodsCount);
			double unitPrice = APPCommonMethod
					.null2ZeroDouble(order.orderGoods.goods.unitPrice);
			String unitPriceStr = APPCommonMethod.formatDoublePoint2(unitPrice);
			String goodsAmount = unitPriceStr + "x" + goodsCount;
			pageViewHolder.textViewGoodsAmount.setText(goodsAmount);
			pageViewHolder.textViewReceiveUser.setText("收货人："+ order.receiveUser);
			pageViewHolder.textViewReceivePhone.setText(order.receivePhone);
			// For goods whose nature maps to OFFINE, the address row shows a note that the item is
			// used offline instead of the delivery address.
			if(DICT_GOODS_NATURE.getEnum(order.orderGoods.goods.goodsNature)==DICT_GOODS_NATURE.OFFINE){
				pageViewHolder.textViewReceiveAddr.setText("说　明：该商品需线下消费!");
			}else{
				pageViewHolder.textViewReceiveAddr.setText("收货地址："+ order.receiveAddr);
			}
			// The shipping fee and the total get the same null-to-zero step and formatDoublePoint2
			// formatting as the unit price, with a ￥ prefix.
			String shippingFeeStr = APPCommonMethod
					.formatDoublePoint2(APPCommonMethod
							.null2ZeroDouble(order.shippingFee));
			pageViewHolder.textViewShippingFee.setText("￥" + shippingFeeStr);
			String totalPaymentCostsStr = APPCommonMethod
					.formatDoublePoint2(APPCommonMethod
							.null2ZeroDouble(order.totalPaymentCosts));
			pageViewHolder.textViewTotalPaymentCosts.setText("￥"
					+ totalPaymentCostsStr);
			pageViewHolder.textViewOrderSn.setText("订单编号：" + order.orderSn);
			pageViewHolder.textViewOrderCreateTime.setText("创建时间："
					+ APPCommonMethod.date2DefaultString(order.createTime));
			// The payment time, shipping number and completion time rows appear only when their
			// field is non-null; otherwise they are set to GONE so they take no space.
			if (order.dealTime != null) {
				pageViewHolder.textViewOrderDealTime.setVisibility(View.VISIBLE);
				pageViewHolder.textViewOrderDealTime.setText("付款时间："
						+ APPCommonMethod.date2DefaultString(order.dealTime));
			} else {
				pageViewHolder.textViewOrderDealTime.setVisibility(View.GONE);
			}
			if (order.shippingNo != null) {
				pageViewHolder.textViewShippingNo.setVisibility(View.VISIBLE);
				pageViewHolder.textViewShippingNo.setText("运单编号："
						+ order.shippingNo);
			} else {
				pageViewHolder.textViewShippingNo.setVisibility(View.GONE);
			}
			if (order.endTime != null) {
				pageViewHolder.textViewOrderEndTime.setVisibility(View.VISIBLE);
				pageViewHolder.textViewOrderEndTime.setText("成交时间："
						+ APPCommonMethod.date2DefaultString(order.endTime));
			} else {
				pageViewHolder.textViewOrderEndTime.setVisibility(View.GONE);
			}

			// The label comes from the dictionary entry for the status code; for a cancelled order
			// that label is then replaced by the text for a closed transaction.
			String orderStatus = order.status;
			pageViewHolder.textViewOrderStatus
					.setText(DICT_ORDER_STATUS.getEnum(orderStatus)
							.getDictName());
			if (DICT_ORDER_STATUS.getEnum(orderStatus) == DICT_ORDER_STATUS.CANCLE) {
				pageViewHolder.textViewOrderStatus.setText("交易关闭");
			}
			// The buttons are updated last, so a failure anywhere above leaves them unchanged.
			refreshUIButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sets the three action buttons for five statuses. A placed order offers cancel and pay, and a
	// shipping order offers confirmation of receipt. Paid, cancelled and completed orders show no
	// buttons. The checks are separate and at most one matches; any other status leaves the
	// buttons as they were.
	private void refreshUIButton() {
		String orderStatus = order.status;
		if (DICT_ORDER_STATUS.getEnum(orderStatus) == DICT_ORDER_STATUS.USER_PLACE_ORDER) {
			pageViewHolder.btnCancleOrder.setVisibility(View.VISIBLE);
			pageViewHolder.btnReceiveGoods.setVisibility(View.GONE);
			pageViewHolder.btnOrderPay.setVisibility(View.VISIBLE);
		}
		if (DICT_ORDER_STATUS.getEnum(orderStatus) == DICT_ORDER_STATUS.USER_PAYED) {
			pageViewHolder.btnCancleOrder.setVisibility(View.GONE);
			pageViewHolder.btnReceiveGoods.setVisibility(View.GONE);
			pageViewHolder.btnOrderPay.setVisibility(View.GONE);
		}
		if (DICT_ORDER_STATUS.getEnum(orderStatus) == DICT_ORDER_STATUS.SHIPPING) {
			pageViewHolder.btnCancleOrder.setVisibility(View.GONE);
			pageViewHolder.btnReceiveGoods.setVisibility(View.VISIBLE);
			pageViewHolder.btnOrderPay.setVisibility(View.GONE);
		}
		if (DICT_ORDER_STATUS.getEnum(orderStatus) == DICT_ORDER_STATUS.CANCLE) {
			pageViewHolder.btnCancleOrder.setVisibility(View.GONE);
			pageViewHolder.btnReceiveGoods.setVisibility(View.GONE);
			pageViewHolder.btnOrderPay.setVisibility(View.GONE);
		}
		if (DICT_ORDER_STATUS.getEnum(orderStatus) == DICT_ORDER_STATUS.COMPLETE) {
			pageViewHolder.btnCancleOrder.setVisibility(View.GONE);
			pageViewHolder.btnReceiveGoods.setVisibility(View.GONE);
			pageViewHolder.btnOrderPay.setVisibility(View.GONE);
		}
	}

	// Holder for the views found in initViews; its fields are public so the outer class assigns
	// and reads them directly.
	private class PageViewHolder {
		public ImageView imageViewIcon;
		public TextView textViewActivityTitle;
		public TextView textViewOrderStatus;
		public TextView textViewGoodsAmount;
		public TextView textViewReceiveUser;
		public TextView textViewReceivePhone;
		public TextView textViewReceiveAddr;
		public TextView textViewShippingFee;
		public TextView textViewTotalPaymentCosts;
		public TextView textViewOrderSn;
		public TextView textViewOrderCreateTime;
		public TextView textViewOrderDealTime;
		public TextView textViewShippingNo;
		public TextView textViewOrderEndTime;
		public Button btnCancleOrder;
		public Button btnReceiveGoods;
		public Button btnOrderPay;

	}

	// Takes a View so it can serve as a click handler; the payment is sent only after the user
	// confirms, and the dialog is dismissed before the request starts.
	public void btnOrderPayByQfenbClick(View v) {
		UIHelper.alertOk(this, "提示", "确定支付该定单吗！",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						orderPayByQfenb();
					}
				});
	}

	// Same confirm-then-send pattern as payment, ending in orderCancle.
	public void btnCancleOrderClick(View v) {
		UIHelper.alertOk(this, "提示", "确定取消该定单吗！",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						orderCancle();
					}
				});
	}

	// Asks the user to confirm the trade is complete, then calls completeOrder.
	public void btnCompleteOrderClick(View v) {
		UIHelper.alertOk(this, "提示", "确定已完成交易吗！",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						completeOrder();
					}
				});
	}

	// Posts the order id to the pay action. The callback shows the progress dialog in
	// beforeRequest, and each outcome callback closes it.
	private void orderPayByQfenb() {
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder().add("orderId",
				order.id).array();
		APPHttpRequest
				.getInstance()
				.syncPOSTRequest(
						"http://www.shop.example"
								+ "/mobile/api/order/orderPayByQfenb",
						nvps,
						null,
						true,
						new APPHttpRequest.APPHttpRequestCallback() {
							@Override
							public void success(ResultDataModel rdm) {
								UIHelper.cancleProcessDialog(mProcessDialog);
								UIHelper.alert(OrderDetailActivity.this, "提示",
										"订单支付成功！");
								// The response replaces order before the check below, so the page
								// is redrawn from the server's copy instead of the one passed in.
								order = rdm.data2Model(QfenOrder.class);
								// 刷新用户账户数据
								((MainActivity) ActivityHolder.getInstance()
										.getActivity(MainActivity.class))
										.requestUserAccountData(false);
								
								// A null result or an empty id means no usable order came back;
								// the user is told the order could not be loaded and the screen
								// closes.
								if (order != null
										&& !"".equals(order.id)) {
									// 支付完成，刷新本页显示已支付的订单
									refreshUI();
								} else {
									UIHelper.alert(OrderDetailActivity.this,
											"提示", "订单获取失败！");
									OrderDetailActivity.this.finish();
								}
							}

							@Override
							public void noData(ResultDataModel rdm) {
								// A response with no data only closes the dialog; order and the
								// page stay as they were.
								UIHelper.cancleProcessDialog(mProcessDialog);
							}

							@Override
							public void networkNotConnected() {
								UIHelper.cancleProcessDialog(mProcessDialog);
								UIHelper.ToastMessage(OrderDetailActivity.this,
										R.string.network_not_connected);
							}

							@Override
							public void failure(ResultDataModel rdm) {
								// A failure keeps the screen open and shows the server's error
								// message after the payment-failed prefix.
								UIHelper.cancleProcessDialog(mProcessDialog);
								UIHelper.alertOkCancle(OrderDetailActivity.this,
										"提示",
										"支付失败:" + rdm.getErrorMsg() + "！");
							}

							@Override
							public void beforeRequest() {
								mProcessDialog = ProgressDialog.show(
										OrderDetailActivity.this, null,
										"正在支付订单,请稍候...", true, false);
								// The dialog is created non-cancelable and then made cancelable,
								// so the user can dismiss it while the request runs.
								mProcessDialog.setCancelable(true);
							}
						});
	}

	// Follows orderPayByQfenb but calls the cancel action; if the returned status maps to CANCLE,
	// refreshUI shows the closed label and hides all three buttons.
	private void orderCancle() {
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder().add("orderId",order.id).array();
		APPHttpRequest.getInstance().syncPOSTRequest("http://www.shop.example" + "/mobile/api/order/orderCancle",
						nvps,
						null,
						true,
						new APPHttpRequest.APPHttpRequestCallback() {
							@Override
							public void success(ResultDataModel rdm) {
								UIHelper.cancleProcessDialog(mProcessDialog);
								UIHelper.alert(OrderDetailActivity.this, "提示", "取消订单成功！");
								order = rdm.data2Model(QfenOrder.class);
								// 刷新用户账户数据
								((MainActivity) ActivityHolder.getInstance().getActivity(MainActivity.class)).requestUserAccountData(false);
								// Same usability check as after payment: a null order or an empty
								// id closes the screen instead of redrawing it.
								if (order != null && !"".equals(order.id)) {
									refreshUI();
								} else {
									UIHelper.alert(OrderDetailActivity.this,"提示", "订单获取失败！");
									OrderDetailActivity.this.finish();
								}
							}

							@Override
							public void noData(ResultDataModel rdm) {
								UIHelper.cancleProcessDialog(mProcessDialog);
							}

							@Override
							public void networkNotConnected() {
								UIHelper.cancleProcessDialog(mProcessDialog);
								UIHelper.ToastMessage(OrderDetailActivity.this, R.string.network_not_connected);
							}

							@Override
							public void failure(ResultDataModel rdm) {
								UIHelper.cancleProcessDialog(mProcessDialog);
								UIHelper.alertOkCancle(
										OrderDetailActivity.this, "提示","取消失败:" + rdm.getErrorMsg() + "！");
							}
							@Override
							public void beforeRequest() {
								// The message tells the user the order is being cancelled;
								// cancelling the dialog does not stop the request itself.
								mProcessDialog = ProgressDialog.show(OrderDetailActivity.this, null, "正在取消订单,请稍候...", true, false);
								mProcessDialog.setCancelable(true);
							}
						});
	}

	// Follows the other two requests but calls the complete action; a returned status that maps to
	// COMPLETE hides all three buttons on redraw.
	private void completeOrder() {
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder().add("orderId", order.id).array();
		APPHttpRequest.getInstance().syncPOSTRequest("http://www.shop.example"+ "/mobile/api/order/completeOrder",
						nvps,
						null,
						true,
						new APPHttpRequest.APPHttpRequestCallback() {
							@Override
							public void success(ResultDataModel rdm) {
								UIHelper.cancleProcessDialog(mProcessDialog);
								UIHelper.alert(OrderDetailActivity.this, "提示", "完成订单交易成功！");
								order = rdm.data2Model(QfenOrder.class);
								// 刷新用户账户数据
								((MainActivity) ActivityHolder.getInstance().getActivity(MainActivity.class)).requestUserAccountData(false);
								if (order != null && !"".equals(order.id)) {
									refreshUI();
								} else {
									UIHelper.alert(OrderDetailActivity.this,"提示", "订单获取失败！");
									OrderDetailActivity.this.finish();
								}
							}

							@Override
							public void noData(ResultDataModel rdm) {
								UIHelper.cancleProcessDialog(mProcessDialog);
							}

							@Override
							public void networkNotConnected() {
								UIHelper.cancleProcessDialog(mProcessDialog);
								UIHelper.ToastMessage(OrderDetailActivity.this,R.string.network_not_connected);
							}

							@Override
							public void failure(ResultDataModel rdm) {
								UIHelper.cancleProcessDialog(mProcessDialog);
								UIHelper.alertOkCancle(OrderDetailActivity.this, "提示", "取消失败:" + rdm.getErrorMsg() + "！");
							}

							@Override
							public void beforeRequest() {
								mProcessDialog = ProgressDialog.show(OrderDetailActivity.this, null, "正在完成订单交易,请稍候...", true, false);
								mProcessDialog.setCancelable(true);
							}
						});
	}

	// Closes the screen without sending anything or changing the order.
	public void btnBackClick(View v) {
		finish();
	}
}
