/*
 * Lets a user order one goods item from an activity and pay for it from the account balance or
 * through the Alipay SDK. onCreate reads the activity and goods from the intent, and refreshUI
 * fills the form with a count of 1. The plus and minus buttons keep orderTotalPrice equal to the
 * unit price times the count. btnGotoPayClick runs orderValidate, turns the checked box into a
 * payment method code and posts the order; on success it stores the returned order and calls
 * orderPayByQfenb or orderPayByAlipay. The Alipay path asks the server to sign the order text,
 * runs PayTask on a worker thread and hands the result to mHandler, which may call syncGetOrder to
 * confirm the payment with the server. Each request's beforeRequest creates the shared
 * mProcessDialog, and the other callbacks dismiss it through UIHelper.
 */
package com.pelvodex.mobile.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.alipay.PayResult;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.enums.DICT_GOODS_NATURE;
import com.pelvodex.mobile.constants.enums.DICT_GOODS_UNIT;
import com.pelvodex.mobile.constants.enums.DICT_PAYMENT_METHOD;
import com.pelvodex.mobile.mgr.ActivityHolder;
import com.pelvodex.mobile.model.QfenActivityDetailVO;
import com.pelvodex.mobile.model.QfenGoods;
import com.pelvodex.mobile.model.QfenOrder;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 下单页面
 * Class Name: PlaceOrderActivity<br>
 * Class Description:下单页面
 *
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class PlaceOrderActivity extends BaseActivity {
	/**页面视图集合*/
	private PageViewHolder pageViewHolder;

	/**----------> Activity获取传值 */
	/**索取的活动*/
	private QfenActivityDetailVO activityDetailVO;
	/**参与的活动商品*/
	private QfenGoods activityGoods;

	/**----------> 下单进度框 */
	private ProgressDialog mProcessDialog;

	/**----------> 下单参数 */
	/**订单商品合计金额*/
	private double orderTotalPrice;
	/**支付方式*/
	private String paymentMethod;
	/**支付方式选项*/
	private CheckBox checkBoxSelectedPaymentMethod;
	/**下单成功返回的订单*/
	private QfenOrder order;

	/**配置Preferences的数据*/
	private PreferencesService prefercesService;

	/**----------> 支付宝支付参数 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Handler控制类-回调处理支付宝支付回传值
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Receives the string that requestAlipay's worker thread posts. A no-argument Handler
		// binds to the looper of the thread that creates it, which here is the thread building the
		// activity, so the alerts and finish() below run on the main thread.
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			// Only SDK_PAY_FLAG is handled; any other what value falls through to default and is
			// ignored.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj holds the raw string returned by PayTask.pay, and PayResult splits it
				// into a status code and a result part.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					//向服务端确认订单支付结果
					syncGetOrder();
				}else if(TextUtils.equals(resultStatus, "8000")){
					// Status 8000 is treated as pending, not failed: the user is told confirmation
					// is in progress and the page closes without asking the server about the
					// order.
					UIHelper.alert(PlaceOrderActivity.this, "提示", "定单支付结果确认中，请稍后查看支付状态!");
					finish();
				} else {
					// 其他状态视为支付失败
					UIHelper.alert(PlaceOrderActivity.this, "提示", "支付失败!");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// refreshUI runs right after the extras are read and relies on pageViewHolder already
		// being filled by initViews. If either extra is missing, refreshUI throws inside its try
		// block, shows a toast and finishes the page.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_order_activity);
		
		Intent intent = getIntent();
		this.activityDetailVO=(QfenActivityDetailVO)intent.getSerializableExtra("activityDetailVO");
		this.activityGoods=(QfenGoods)intent.getSerializableExtra("activityGoods");
		// Supplies the login state and the cached user record whose balance is shown by refreshUI
		// and checked by orderValidate.
		this.prefercesService = new PreferencesService(this);

		refreshUI();
	}

	/*
	 * 初始化页面元素，获取句柄
	 */
	@Override
	public void initViews() {
		// Looks up each view once and keeps it in pageViewHolder, so later methods read and write
		// the form through these handles instead of calling findViewById again.
		try {
			this.pageViewHolder = new PageViewHolder();
			this.pageViewHolder.textViewGoodsName=(TextView)findViewById(R.id.textViewGoodsName);
			this.pageViewHolder.textViewGoodsDetail=(TextView)findViewById(R.id.textViewGoodsDetail);
			this.pageViewHolder.textViewGoodsUnitPrice=(TextView)findViewById(R.id.textViewGoodsUnitPrice);
			this.pageViewHolder.textViewOrderGoodsCount=(TextView)findViewById(R.id.textViewOrderGoodsCount);
			this.pageViewHolder.textViewOrderTotalPrice=(TextView)findViewById(R.id.textViewOrderTotalPrice);
			this.pageViewHolder.editTextReceiveUser=(EditText)findViewById(R.id.editTextReceiveUser);
			this.pageViewHolder.editTextReceivePhone=(EditText)findViewById(R.id.editTextReceivePhone);
			this.pageViewHolder.editTextReceiveAddr=(EditText)findViewById(R.id.editTextReceiveAddr);
			this.pageViewHolder.textViewUserMoney=(TextView)findViewById(R.id.textViewUserMoney);
			this.pageViewHolder.textViewGoodsStock=(TextView)findViewById(R.id.textViewGoodsStock);
		} catch (Exception e) {
			// 数据加载错误
			UIHelper.cancleProcessDialog(this.mProcessDialog);
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}

	/*
	 * 为页面元素添加监听器
	 */
	@Override
	public void addListeners() {

	}

	public void initData() {

	}

	/**----------> 辅助方法区域 */
	/**
	 * 刷新UI
	 */
	private void refreshUI(){
		// Resets the form to a one-item order: the count is 1, the total equals the unit discount
		// price and the receiver fields are cleared. Any exception, such as a null activityGoods
		// or a missing view, shows a toast and closes the page.
		try {
			/**商品名称*/
			String goodsName=APPCommonMethod.null2String(this.activityGoods.name);
			this.pageViewHolder.textViewGoodsName.setText(goodsName);
			/**商品详情*/
			String goodsDetail=APPCommonMethod.null2String(this.activityGoods.detail);
			// An empty detail, including a null one turned into an empty string, is hidden with
			// GONE so it takes no layout space.
			if("".equals(goodsDetail)){
				this.pageViewHolder.textViewGoodsDetail.setText("");
				this.pageViewHolder.textViewGoodsDetail.setVisibility(View.GONE);
			}else{
				this.pageViewHolder.textViewGoodsDetail.setText(goodsDetail);
				this.pageViewHolder.textViewGoodsDetail.setVisibility(View.VISIBLE);
			}
			/**商品库存量*/
			String stock=APPCommonMethod.null2ZeroInteger(this.activityGoods.stock)+"";
			/**商品计量单位*/
			String unit=DICT_GOODS_UNIT.getEnum(APPCommonMethod.null2String(this.activityGoods.unit)).getDictName();
			// The unit name is written before the parenthesis and again after the stock figure;
			// with a stock of 5, the label is the unit name, then "(库存5", then the unit name and
			// ")". A null stock shows as 0.
			this.pageViewHolder.textViewGoodsStock.setText(unit+"(库存"+stock+unit+")");
			/**商品单价*/
			double unitPrice=APPCommonMethod.null2ZeroDouble(this.activityGoods.discountPrice);
			String unitPriceStr=unitPrice+"元";
			// Here the price is the raw double plus 元, so 12.5 shows as "12.5元". The count buttons
			// later replace the total with formatDoublePoint2 output and no 元 suffix.
			this.pageViewHolder.textViewGoodsUnitPrice.setText(unitPriceStr);
			/**商品购买数量*/
			this.pageViewHolder.textViewOrderGoodsCount.setText("1");
			/**订单商品总额*/
			this.orderTotalPrice=unitPrice;
			// orderTotalPrice is the amount sent as totalGoodsAmount and compared with the balance
			// in orderValidate, so it must stay in step with the count text.
			this.pageViewHolder.textViewOrderTotalPrice.setText(unitPriceStr);
			/**收货信息*/
			this.pageViewHolder.editTextReceiveAddr.setText("");
			this.pageViewHolder.editTextReceivePhone.setText("");
			this.pageViewHolder.editTextReceiveUser.setText("");
			// For offline goods, the address field is disabled and its hint explains why;
			// orderValidate uses the same nature test to skip the address check.
			if(DICT_GOODS_NATURE.getEnum(this.activityGoods.goodsNature)==DICT_GOODS_NATURE.OFFINE){
				this.pageViewHolder.editTextReceiveAddr.setHint("该商品需线下消费");
				this.pageViewHolder.editTextReceiveAddr.setEnabled(false);
			}else{
				this.pageViewHolder.editTextReceiveAddr.setHint("收货地址");
				this.pageViewHolder.editTextReceiveAddr.setEnabled(true);
			}
			/**账户余额*/
			if(this.prefercesService.userIsLogin()){
				QfenUser qfenUser=this.prefercesService.getQfenUserPreferences();
				double userMoney=APPCommonMethod.null2ZeroDouble(qfenUser.userMoney);
				String userMoneyStr=APPCommonMethod.formatDoublePoint2(userMoney);
				this.pageViewHolder.textViewUserMoney.setText("￥"+userMoneyStr+"元");
			}
			
		} catch (Exception e) {
			// 数据加载错误
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * 商品数量+1
	 * @param v
	 */
	public void btnGoodsCountPlusClick(View v){
		// The quantity lives only in the count TextView, so it is parsed back from the text on
		// every click. The new total is discountPrice × count; for example, 9.9 × 3 is about 29.7
		// in floating point and displays as two decimals. No upper limit is enforced here, because
		// stock is checked in orderValidate.
		int orderGoodsCount=APPCommonMethod.string2Integer(this.pageViewHolder.textViewOrderGoodsCount.getText().toString());
		orderGoodsCount+=1;
		String orderGoodsCountStr=orderGoodsCount+"";
		this.pageViewHolder.textViewOrderGoodsCount.setText(orderGoodsCountStr);
		
		this.orderTotalPrice=this.activityGoods.discountPrice*orderGoodsCount;
		String orderTotalPriceStr=APPCommonMethod.formatDoublePoint2(orderTotalPrice);
		this.pageViewHolder.textViewOrderTotalPrice.setText(orderTotalPriceStr);
	}
	
	/**
	 * 商品数量-1
	 * @param v
	 */
	public void btnGoodsCountMinusClick(View v){
		int orderGoodsCount=APPCommonMethod.string2Integer(this.pageViewHolder.textViewOrderGoodsCount.getText().toString());
		// The count cannot drop below 1; at 1 the click changes nothing.
		if(orderGoodsCount!=1){
			orderGoodsCount-=1;
			String orderGoodsCountStr=orderGoodsCount+"";
			this.pageViewHolder.textViewOrderGoodsCount.setText(orderGoodsCountStr);
			
			this.orderTotalPrice=this.activityGoods.discountPrice*orderGoodsCount;
			String orderTotalPriceStr=APPCommonMethod.formatDoublePoint2(orderTotalPrice);
			this.pageViewHolder.textViewOrderTotalPrice.setText(orderTotalPriceStr);
		}
	}
	
	/**
	 * 支付方式选择
	 * @param v
	 */
	public void checkBoxPaymentMethodClick(View v){
		// Makes the two boxes behave as one choice: the box that was checked before is cleared
		// first, then the box inside the tapped row is checked and remembered. Tapping the row
		// that is already selected unchecks it and checks it again, so it stays selected.
		if(this.checkBoxSelectedPaymentMethod!=null){
			this.checkBoxSelectedPaymentMethod.setChecked(false);
		}
		CheckBox checkBoxTemp=null;
		if(v.getId()==R.id.relativeLayoutAlipay){
			checkBoxTemp=(CheckBox)findViewById(R.id.checkBoxAlipay);
		}
		if(v.getId()==R.id.relativeLayoutQfenb){
			checkBoxTemp=(CheckBox)findViewById(R.id.checkBoxQfenb);
		}
		if(checkBoxTemp!=null){
			checkBoxTemp.setChecked(true);
			this.checkBoxSelectedPaymentMethod=checkBoxTemp;
		}
	}
	
	/**
	 * 去支付
	 * @param view
	 */
	public void btnGotoPayClick(View view){
		// Nothing is sent unless orderValidate passes. Every path that returns true has already
		// confirmed that checkBoxSelectedPaymentMethod is non-null, so the getId calls below
		// cannot throw.
		if(orderValidate()){
			//支付方式
			if(this.checkBoxSelectedPaymentMethod.getId()==R.id.checkBoxQfenb){
				this.paymentMethod=DICT_PAYMENT_METHOD.QFENB.getDictCode();
			}
			if(this.checkBoxSelectedPaymentMethod.getId()==R.id.checkBoxAlipay){
				this.paymentMethod=DICT_PAYMENT_METHOD.ALIPAY.getDictCode();
			}
			//下单
			NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
					.add("activityId", this.activityDetailVO.id)
					.add("goodsId", this.activityGoods.id)
					.add("goodsCount", this.pageViewHolder.textViewOrderGoodsCount.getText().toString())
					.add("totalGoodsAmount", APPCommonMethod.formatDoublePoint2(this.orderTotalPrice))
					.add("receiveUser", this.pageViewHolder.editTextReceiveUser.getText().toString())
					.add("receiveAddr", this.pageViewHolder.editTextReceiveAddr.getText().toString())
					.add("receivePhone", this.pageViewHolder.editTextReceivePhone.getText().toString())
					.add("paymentMethod", this.paymentMethod)
					.array();
			// goodsCount is the displayed count text and totalGoodsAmount is orderTotalPrice as a
			// two-decimal string. The payment method code is sent with the order, and the same
			// field later picks the payment path.
			APPHttpRequest.getInstance().syncPOSTRequest(
					"https://www.shopapp.example/mobile/api/order/placeOrder", nvps,
					null, true,
					new APPHttpRequest.APPHttpRequestCallback() {

						@Override
						public void success(ResultDataModel rdm) {
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.alert(PlaceOrderActivity.this, "提示",
									"订单提交成功！");
							//完成下单
							order = rdm.data2Model(QfenOrder.class);
							
							//判断订单是否正常
							if(order!=null&&!"".equals(order.id)){
								//按所选支付方式支付订单
								if(DICT_PAYMENT_METHOD.getEnum(paymentMethod)==DICT_PAYMENT_METHOD.QFENB){
									// order now holds the server's order, and both payment methods
									// read it: the balance path by id, and the Alipay path for its
									// id and deal amount.
									orderPayByQfenb();
								}
								if(DICT_PAYMENT_METHOD.getEnum(paymentMethod)==DICT_PAYMENT_METHOD.ALIPAY){
									orderPayByAlipay();
								}
							}else{
								//订单获取失败
								UIHelper.alert(PlaceOrderActivity.this, "提示","订单获取失败！");
								// A null order or an empty id means the order cannot be paid, so
								// the page closes after the alert.
								finish();
							}
						}

						// noData only hides the dialog; the user sees no message and stays on the
						// form.
						@Override
						public void noData(ResultDataModel rdm) {
							// 下单请求无数据返回
							UIHelper.cancleProcessDialog(mProcessDialog);
						}

						@Override
						public void networkNotConnected() {
							// 网络没有连接
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.ToastMessage(PlaceOrderActivity.this,
									R.string.network_not_connected);
						}

						@Override
						public void failure(ResultDataModel rdm) {
							// 下单失败
							UIHelper.cancleProcessDialog(mProcessDialog);
							// On failure, the server's error message is shown, and the form stays
							// open so the user can try again.
							UIHelper.alertOkCancle(PlaceOrderActivity.this,
									"提示", "下单失败:"+rdm.getErrorMsg()+"！");
						}

						@Override
						public void beforeRequest() {
							// 提交下单
							mProcessDialog = ProgressDialog.show(PlaceOrderActivity.this,
									null, "正在提交订单,请稍候...", true, false);
							// The dialog is created non-cancelable and then made cancelable, so
							// the back key can dismiss it.
							mProcessDialog.setCancelable(true);
						}
					});
		}
	}
	
	/**
	 * 基本验证
	 */
	private boolean orderValidate(){
		/**返回验证结果*/
		boolean validateResult=false;
		/**商品库存数*/
		Integer stock=APPCommonMethod.null2ZeroInteger(this.activityGoods.stock);
		/**订单商品数量*/
		int orderGoodsCount=APPCommonMethod.string2Integer(this.pageViewHolder.textViewOrderGoodsCount.getText().toString());
		// The checks run in a fixed order, and each failure shows its own alert and returns false:
		// stock, then receiver name and phone, then the address for goods that are not offline,
		// then the payment choice, then for balance payment whether the cached balance covers the
		// total. A null stock counts as 0, and because the count is at least 1, such goods fail
		// the stock check.
		if(orderGoodsCount>stock){
			UIHelper.alert(PlaceOrderActivity.this, "提示","库存不足!");
		}else{
			//判断联系人信息是否填写
			boolean isEditTextReceiveUserNull=APPCommonMethod.isEmptyOrNull(this.pageViewHolder.editTextReceiveUser.getText().toString());
			// Name and phone are needed for every order; the address is checked separately below
			// and only for goods that are not offline.
			boolean isEditTextReceivePhoneNull=APPCommonMethod.isEmptyOrNull(this.pageViewHolder.editTextReceivePhone.getText().toString());
			//联系人信息
			if(isEditTextReceiveUserNull||isEditTextReceivePhoneNull){
				UIHelper.alert(PlaceOrderActivity.this, "提示","请完善联系人相关信息!");
			}else{
				//物流信息
				if(DICT_GOODS_NATURE.getEnum(this.activityGoods.goodsNature)!=DICT_GOODS_NATURE.OFFINE){
					// A missing address reuses the contact-information alert text.
					boolean isEditTextReceiveAddrNull=APPCommonMethod.isEmptyOrNull(this.pageViewHolder.editTextReceiveAddr.getText().toString());
					if(isEditTextReceiveAddrNull){
						UIHelper.alert(PlaceOrderActivity.this, "提示","请完善联系人相关信息!");
					}else{
						if(this.checkBoxSelectedPaymentMethod==null){
							UIHelper.alert(PlaceOrderActivity.this, "提示","请选择支付方式!");
						}else{
							//判断是否是账户余额支付---用户的账户金额是否达到支付结算价格
							if(this.checkBoxSelectedPaymentMethod.getId()==R.id.checkBoxQfenb){
								// The balance comes from the user record cached in preferences,
								// not from the server. An empty balance blocks balance payment
								// outright.
								QfenUser qfenUser=this.prefercesService.getQfenUserPreferences();
								if(APPCommonMethod.isEmptyOrNull(qfenUser.userMoney)){
									UIHelper.alert(PlaceOrderActivity.this, "提示","用户账户没有收入，不能使用趣纷支付!");
								}else{
									double userMoney=APPCommonMethod.null2ZeroDouble(qfenUser.userMoney);
									// A total of 30.0 against a balance of 25.5 shows
									// "趣纷账户最多可支付25.5元" and fails. A total equal to the balance
									// passes.
									if(this.orderTotalPrice>userMoney){
										String tipMsg="趣纷账户最多可支付"+userMoney+"元";
										UIHelper.alert(PlaceOrderActivity.this, "提示",tipMsg);
									}else{
										validateResult=true;
									}
								}
							}else{
								// Alipay needs no local amount check, because the amount charged
								// comes from the server order.
								validateResult=true;
							}
						}
					}
				}else{
					//线下消费
					if(this.checkBoxSelectedPaymentMethod==null){
						// The offline branch skips the address step but applies the same
						// payment-choice and balance checks as the branch above.
						UIHelper.alert(PlaceOrderActivity.this, "提示","请选择支付方式!");
					}else{
						//判断是否是账户余额支付---用户的账户金额是否达到支付结算价格
						if(this.checkBoxSelectedPaymentMethod.getId()==R.id.checkBoxQfenb){
							QfenUser qfenUser=this.prefercesService.getQfenUserPreferences();
							if(APPCommonMethod.isEmptyOrNull(qfenUser.userMoney)){
								UIHelper.alert(PlaceOrderActivity.this, "提示","用户账户没有收入，不能使用趣纷支付!");
							}else{
								double userMoney=APPCommonMethod.null2ZeroDouble(qfenUser.userMoney);
								if(this.orderTotalPrice>userMoney){
									String tipMsg="趣纷账户最多可支付"+userMoney+"元";
									UIHelper.alert(PlaceOrderActivity.this, "提示",tipMsg);
								}else{
									validateResult=true;
								}
							}
						}else{
							validateResult=true;
						}
					}
				}
			}
		}
		
		return validateResult;
	}
	
	/**
	 * 使用账户余额提交支付
	 */
	private void orderPayByQfenb(){
		// Needs order set by placeOrder's success callback; only the order id is sent, and the
		// server pays that order from the balance.
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("orderId", this.order.id)
				.array();
		APPHttpRequest.getInstance().syncPOSTRequest(
				"https://www.shopapp.example/mobile/api/order/orderPayByQfenb", nvps,
				null, true,
				new APPHttpRequest.APPHttpRequestCallback() {

					@Override
					public void success(ResultDataModel rdm) {
						// On success, the MainActivity instance held by ActivityHolder is told to
						// reload account data so the new balance shows elsewhere. This call needs
						// that activity to be registered.
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alert(PlaceOrderActivity.this, "提示","订单支付成功！");
						//完成支付
						order = rdm.data2Model(QfenOrder.class);
						
						//刷新用户信息
						((MainActivity)ActivityHolder.getInstance().getActivity(MainActivity.class)).requestUserAccountData(false);
						//判断订单是否正常
						if(order!=null&&!"".equals(order.id)){
							//跳转订单页面
							Bundle bundle = new Bundle();
							bundle.putSerializable("order", order);
							// The paid order is passed to OrderDetailActivity under the key
							// "order", and this page then finishes.
							ActivityHelper.switchActivity(PlaceOrderActivity.this, OrderDetailActivity.class,
									bundle, true);
							finish();
						}else{
							//订单获取失败
							UIHelper.alert(PlaceOrderActivity.this, "提示","订单获取失败！");
							finish();
						}
					}

					@Override
					public void noData(ResultDataModel rdm) {
						// 支付请求无数据返回
						UIHelper.cancleProcessDialog(mProcessDialog);
					}

					@Override
					public void networkNotConnected() {
						// 网络没有连接
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(PlaceOrderActivity.this,
								R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						// 支付失败
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alertOkCancle(PlaceOrderActivity.this,
								"提示", "支付失败:"+rdm.getErrorMsg()+"！");
					}

					@Override
					public void beforeRequest() {
						// 提交支付
						mProcessDialog = ProgressDialog.show(PlaceOrderActivity.this,
								null, "正在支付订单,请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
	}
	
	/**
	 * 获取支付宝签名后提交支付
	 */
	private void orderPayByAlipay(){
		// The same orderInfo string is both sent for signing and used as the start of payInfo. It
		// must not change between the two steps, or the signature would no longer match.
		String orderInfo=createAlipayOrderInfo();
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("content", orderInfo)
				.array();
		APPHttpRequest.getInstance().syncPOSTRequest(
				"https://www.shopapp.example/mobile/api/alipay/alipaySign", nvps,
				null, true,
				new APPHttpRequest.APPHttpRequestCallback() {

					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alert(PlaceOrderActivity.this, "提示","支付预处理成功！");
						//服务端返回的签名
						String sign=rdm.getErrorMsg();
						// The server returns the signature in the result's error-message field. It
						// is URL-encoded as UTF-8 before being quoted into payInfo, which ends up
						// as orderInfo + &sign="…"&sign_type="RSA".
						try {
							sign=URLEncoder.encode(sign, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							UIHelper.alert(PlaceOrderActivity.this, "提示","支付预处理出错！["+e.getMessage()+"]");
							return;
						}
						//拼接支付信息
						final String payInfo =orderInfo
								+ "&sign=\"" + sign + "\"&" + getSignType();
						//支付请求
						requestAlipay(payInfo);
					}

					@Override
					public void noData(ResultDataModel rdm) {
						// 签名请求无数据返回
						UIHelper.cancleProcessDialog(mProcessDialog);
					}

					@Override
					public void networkNotConnected() {
						// 网络没有连接
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(PlaceOrderActivity.this,
								R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						// 支付预处理失败
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alertOkCancle(PlaceOrderActivity.this,
								"提示", "支付预处理失败:"+rdm.getErrorMsg()+"！");
					}

					@Override
					public void beforeRequest() {
						// 支付预处理
						mProcessDialog = ProgressDialog.show(PlaceOrderActivity.this,
								null, "正在支付预处理,请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
	}

	/**
	 * 在后台线程调用支付宝支付，结果交给mHandler处理
	 * 
	 * @param payInfo
	 */
	private void requestAlipay(final String payInfo) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result
		// reaches the UI only through mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PlaceOrderActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				//回调
				Message msg = new Message();
				// SDK_PAY_FLAG routes the message to the handler's only case.
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * 手动校验订单支付结果
	 */
	public void syncGetOrder() {
		// Reached after status 9000; asks the server for the current state of the order by its id.
		// This requires order to be set by the earlier placeOrder call.
		String url = URLBuilder.newBuilder("https://www.shopapp.example/mobile/api/order/getOrder")
				.addParam("orderId", String.valueOf(order.id)).newURL();
		APPHttpRequest.getInstance().syncGETRequest(url, false, null, true,
				new APPHttpRequest.APPHttpRequestCallback() {

					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(PlaceOrderActivity.this.mProcessDialog);
						
						// order is replaced by the server's copy, so the detail page opened below
						// receives the updated order.
						order = rdm.data2Model(QfenOrder.class);

						// 判断订单是否正常
						if (order != null && !"".equals(order.id)) {
							// An empty alipayTradeNo means the server has not yet recorded the
							// Alipay notice. The user is told to check later, and the page closes
							// when OK is pressed.
							if(APPCommonMethod.isEmptyOrNull(order.alipayTradeNo)){
								UIHelper.alertOk(PlaceOrderActivity.this, "提示",
										"定单支付确认中，未收到支付通知，请稍后查看定单状态！", new DialogInterface.OnClickListener(){

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
											
										});
							}else{
								// Here the page changes only after the user presses OK, while the
								// balance path switches pages straight away.
								UIHelper.alertOk(PlaceOrderActivity.this, "提示",
										"定单支付成功！", new DialogInterface.OnClickListener(){

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												//跳转订单页面
												Bundle bundle = new Bundle();
												bundle.putSerializable("order", order);
												ActivityHelper.switchActivity(PlaceOrderActivity.this, OrderDetailActivity.class,
														bundle, true);
												finish();
											}
											
										});
							}
						} else {
								UIHelper.alert(PlaceOrderActivity.this, "提示",
										"定单支付确认失败，请稍后查看定单状态！");
								finish();
						}

					}

					@Override
					public void noData(ResultDataModel rdm) {
						// 请求无数据返回
						UIHelper.cancleProcessDialog(mProcessDialog);
					}

					@Override
					public void networkNotConnected() {
						// 网络没有连接
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(PlaceOrderActivity.this,
								R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						// 支付确认失败
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alertOkCancle(PlaceOrderActivity.this, "提示",
								"定单支付确认失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void beforeRequest() {
						// 支付确认
						mProcessDialog = ProgressDialog.show(PlaceOrderActivity.this,
								null, "定单支付确认中,请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
	}
		
	/**
	 * create the order info 创建支付宝订单信息
	 * 
	 */
	private String createAlipayOrderInfo() {
		// Needs order set. total_fee is the server's totalGoodsDealAmount, not the local
		// orderTotalPrice. out_trade_no is the order id plus "-GOODS", so id 123 gives
		// "123-GOODS". Each value is wrapped in double quotes and joined with &, and subject and
		// body both carry the goods name.
		String subject = this.activityGoods.name;
		String body = this.activityGoods.name;
		String price = order.totalGoodsDealAmount.toString();
		String outTradeNo=order.id+"-"+"GOODS";//区分订单号
		// 签约合作者身份ID
		String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
		// 签约卖家支付宝账号
		String SELLER = "seller@shopapp.example";
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "https://www.shopapp.example/alipayAsyncNotify"
				+ "\"";
		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Yields sign_type="RSA", which is appended after the sign field in payInfo.
		String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
		return getSignType;
	}

	/*----------> 按键事件区域 */
	public void btnBackClick(View v) {
		// Closes the form; no order is sent.
		finish();
	}

	/**
	 * Class Name: PageViewHolder<br>
	 * Class Description:页面视图集合
	 * 
	 */
	private class PageViewHolder {
		/**
		 * Filled once by initViews and then read and written by refreshUI, the count buttons,
		 * orderValidate and btnGotoPayClick.
		 */
		public TextView textViewGoodsName;
		public TextView textViewGoodsDetail;
		public TextView textViewGoodsUnitPrice;
		public TextView textViewOrderGoodsCount;
		public TextView textViewOrderTotalPrice;
		public EditText editTextReceiveUser;
		public EditText editTextReceivePhone;
		public EditText editTextReceiveAddr;
		public TextView textViewUserMoney;
		public TextView textViewGoodsStock;
	}

}
