/*
 * Shows a placed cart order and lets the user pay for it with points. onCreate reads the cached
 * user data from the "userInfo" preferences and the order number, point total and address id from
 * the intent extras. It then relabels or hides the products button, depending on whether a stored
 * ActiivityType row has code "102". Pay compares the cached "staffPoints" balance with the order
 * total, asks for confirmation and sends a transType "2010" request through OrderSuccessModel. The
 * reply arrives in OnMessageResponse, which shows the outcome and, on success, switches to the
 * success panel and lowers the cached balance.
 */
package com.braneza.bbe.activity.mall.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.activeandroid.app.Application;
import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.CartMainActivity;
import com.braneza.bbe.activity.CartMoreMainActivity;
import com.braneza.bbe.activity.wo.ExchangeTicketActivity;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.User;
import com.braneza.bbe.model.BuyCarModel;
import com.braneza.bbe.model.OrderSuccessModel;
import com.braneza.bbe.utils.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartOrderSussessActicity extends Activity implements
		View.OnClickListener, BusinessResponse {

	private String orderNo;

	private TextView textView;// 还没付款
	private LinearLayout layoutinput;// 输入密码

	private BuyCarModel buyCarModel;
	private List<CartItem> cartList;
	private String userid;
	private OrderSuccessModel successModel;
	private RelativeLayout tlExSucess;// 付款成功
	private TextView tvOrderNo;
	private TextView tvOrderNoo;
	private Button btnDetail;
	private Button btnProducts;
	private RelativeLayout layoutback;
	private Button btnPay;
	private ArrayList<String> list = new ArrayList<String>();
	private String status;
	private int flag = 1;
	private String addressid;
	private double totalPointsI;
	private String points;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private String which;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_order_sussess);
		shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		points = shared.getString("staffPoints", "");
		editor = shared.edit();
		userid = shared.getString("userId", "");
		which = shared.getString("which", "");
		user = ((Application) getApplication()).getUser_2();

		// The caller must pass "flag" as a decimal string, because a missing or non-numeric extra
		// makes parseInt throw before any view is set up.
		flag = Integer.parseInt(this.getIntent().getStringExtra("flag"));
		status = this.getIntent().getStringExtra("statusss");

		// initView has to run before initNewData, since initNewData writes the order number into
		// tvOrderNo, which initView looks up.
		initView();

		initNewData();
		// Scans every stored ActiivityType row for code "102", and the click handler for
		// btnProducts repeats the same scan to pick where to navigate.
		boolean a =false;
		List<ActiivityType> result = new ArrayList<ActiivityType>();
		result = new Select().from(ActiivityType.class).execute();
		if(result.size()>0){
			for(int i = 0;i <result.size();i++){
				if("102".equals(result.get(i).code)){
					a =true; //有这个类型
				}
			}
			// With a "102" row the button is relabeled with the ticket string; otherwise, and also
			// when the table is empty, it is hidden.
			if(a){
				btnProducts.setText(getResources().getString(R.string.ticket));
			}else{
				if ("one".equals(which)) {
					btnProducts.setVisibility(View.GONE);
				}else{
					btnProducts.setVisibility(View.GONE);
				}
			}
		}else{
			btnProducts.setVisibility(View.GONE);
		}
	}

	/**
	 * Registers this activity as the response listener of successModel, so the payment reply from
	 * pay() is delivered to OnMessageResponse.
	 */
	private void initView() {

		textView = (TextView) findViewById(R.id.textView_ordersucess_cart);
		layoutinput = (LinearLayout) findViewById(R.id.tlInputPwd_cart);
		buyCarModel = new BuyCarModel(this);
		cartList = buyCarModel.find();
		successModel = new OrderSuccessModel(this);
		successModel.addResponseListener(this);
		tvOrderNo = (TextView) findViewById(R.id.tvOrderNo_cart);
		// 付款成功后
		tlExSucess = (RelativeLayout) findViewById(R.id.tlExSuccess_cart);
		tvOrderNoo = (TextView) findViewById(R.id.tvOrderNoo_cart);
		btnDetail = (Button) findViewById(R.id.btnOrderDetail_cart);
		btnProducts = (Button) findViewById(R.id.btnProducts_cart);
		btnDetail.setOnClickListener(this);
		btnProducts.setOnClickListener(this);

		layoutback = (RelativeLayout) findViewById(R.id.imageView_success_cart);
		layoutback.setOnClickListener(this);
		// 若还没付款
		btnPay = (Button) findViewById(R.id.btnPay_cart);
		btnPay.setOnClickListener(this);
	}

	/**
	 * addressid and totalPointsI are set only when "totalPoint" is present and non-empty.
	 * Otherwise totalPointsI stays 0.0, and any balance of zero or more passes the pay check. For
	 * example, "120.5" becomes 120.5.
	 */
	private void initNewData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderNo = bundle.getString("orderno");

			list = bundle.getStringArrayList("delete");
			tvOrderNo.setText(orderNo);
			String totalPoint = bundle.getString("totalPoint");
			if (!Tools.isNull(totalPoint)) {
				addressid = bundle.getString("addressid");
				// 把字符串转换成数值
				totalPointsI = Double.parseDouble(totalPoint);
			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageView_success_cart:
			this.finish();
			break;
		case R.id.btnPay_cart:
			// 把订单的积分总额和用户的积分比对

			if (Double.parseDouble(points) >= totalPointsI) {
				pay();
			} else {
				Log.i("ff", "如果商品的订单积分比总积分大那么就提示");

				Toast.makeText(
						CartOrderSussessActicity.this,
						this.getResources().getString(
								R.string.cart_integral_not_enough),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// "one" opens CartMainActivity and "two" opens CartMoreMainActivity on its second tab. Any
		// other stored value starts nothing, but this screen still finishes.
		case R.id.btnOrderDetail_cart:
			if ("one".equals(which)) {
				Intent intent3 = new Intent(this,
						com.braneza.bbe.activity.CartMainActivity.class);
				startActivity(intent3);
			} else if ("two".equals(which)) {
				Intent intent = new Intent(this, CartMoreMainActivity.class);
				intent.putExtra("tab_in", "tab_two");
				startActivity(intent);
			}
			this.finish();
			break;
		// When a "102" type exists it goes to ExchangeTicketActivity and finishes. Otherwise it
		// opens the cart screen chosen by "which" and stays on the back stack.
		case R.id.btnProducts_cart:
			boolean a =false;
			List<ActiivityType> result = new ArrayList<ActiivityType>();
			result = new Select().from(ActiivityType.class).execute();
			if(result.size()>0){
				for(int i = 0;i <result.size();i++){
					if("102".equals(result.get(i).code)){
						a =true; //有这个类型
					}
				}
				if(a){
					Intent intent = new Intent(this,ExchangeTicketActivity.class);
					this.startActivity(intent);
					finish();
				}else{
					if ("one".equals(which)) {

						Intent intent = new Intent(this,
								CartMainActivity.class);
						startActivity(intent);
					} else if ("two".equals(which)) {
						Intent intent = new Intent(this, CartMoreMainActivity.class);
						intent.putExtra("tab_in", "tab_one");
						startActivity(intent);
					}
				}
			}else{
				if ("one".equals(which)) {

					Intent intent = new Intent(this,
							CartMainActivity.class);
					startActivity(intent);
				} else if ("two".equals(which)) {
					Intent intent = new Intent(this, CartMoreMainActivity.class);
					intent.putExtra("tab", "tab_one");
					startActivity(intent);
				}
			}
			
			

			break;

		default:
			break;
		}
	}

	public void getResult(String result) {

	}

	/**
	 * Builds {"transType":"2010","transMessage":{"userid":…,"orderid":…}}. A JSONException is only
	 * printed, so a partly filled object can be returned.
	 */
	public JSONObject setJsonObect(String orderid) {
		JSONObject TransMessage = new JSONObject();
		JSONObject mobiles = new JSONObject();
		try {
			mobiles.put("userid", userid);
			mobiles.put("orderid", orderid);
			TransMessage.put("transType", "2010");
			TransMessage.put("transMessage", mobiles);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return TransMessage;
	}

	/**
	 * Nothing is sent until the positive button is pressed. The result comes back asynchronously
	 * through OnMessageResponse, not from this method.
	 */
	public void pay() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				CartOrderSussessActicity.this);
		builder.setTitle(this.getResources().getString(R.string.alert));
		builder.setMessage(this.getResources().getString(R.string.confirm_pay));
		builder.setPositiveButton(this.getResources().getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				successModel.payMoeny(setJsonObect(orderNo));
				flag = 2;
			}
		});
		builder.setNegativeButton(this.getResources().getString(R.string.CancelChinese), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Expects {"action", "result":{"responseCode","responseMessage":{"result"}}}. A missing key
	 * makes getString or getJSONObject throw a JSONException out of this method. Only action
	 * "success" with code "0000" is examined; any other combination shows nothing.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (jo != null && !jo.equals("")) {
			String action = jo.getString("action");
			JSONObject result_1 = jo.getJSONObject("result");
			String responseCode = result_1.getString("responseCode");
			JSONObject responseMessage = result_1
					.getJSONObject("responseMessage");
			if ("success".equals(action)) {

				if ("0000".equals(responseCode)) {
					String sss = responseMessage.getString("result");
					// Result codes map to messages: "1" paid, "0" failed, "2" balance short, "3"
					// product short, "4" already paid. Any other value is ignored silently.
					if ("1".equals(sss)) { // 支付成功
						Tools.showInfo(CartOrderSussessActicity.this, this
								.getResources()
								.getString(R.string.pay_sucess));
						// Switches the screen to the paid state by hiding the back row and the
						// password input and showing the success panel with the order number.
						tlExSucess.setVisibility(View.VISIBLE);
						layoutback.setVisibility(View.GONE);
						layoutinput.setVisibility(View.GONE);
						textView.setText(this.getResources().getString(
								R.string.pay_sucess));
						tvOrderNoo.setText(orderNo);

						// After a successful payment the cached balance is reduced by the order
						// total. A later pay check therefore compares the total against what
						// is left.
						points = new BigDecimal(points).subtract(BigDecimal.valueOf(totalPointsI))
								.stripTrailingZeros().toPlainString();
						// For example, a cached "300" minus 100.0 gives 200.0, which
						// stripTrailingZeros and toPlainString store as "200". commit writes the
						// value synchronously, so other screens reading "staffPoints" see the new
						// balance.
						editor.putString("staffPoints", points);
						editor.commit();
					} else if ("0".equals(sss)) {
						Tools.showInfo(CartOrderSussessActicity.this, this
								.getResources().getString(R.string.pay_fail));
					} else if ("2".equals(sss)) {
						Tools.showInfo(CartOrderSussessActicity.this, this
								.getResources().getString(
										R.string.pay_not_enough));
					} else if ("3".equals(sss)) {
						Tools.showInfo(CartOrderSussessActicity.this, this
								.getResources().getString(
										R.string.pay_product_not_enough));
					} else if ("4".equals(sss)) {
						Tools.showInfo(CartOrderSussessActicity.this, this
								.getResources().getString(R.string.pay_had));
					}
				}
			}

		} else {
			// A null reply is treated as a network or state failure and only shows a toast; no
			// view changes.
			Toast.makeText(
					CartOrderSussessActicity.this,
					this.getResources().getString(
							R.string.UnavailableState),
					Toast.LENGTH_SHORT).show();
		}
	}
}
