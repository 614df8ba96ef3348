/*
 * Shown after an order is placed. It displays the order number and total points, lets the user pay
 * with points, and routes to the next screen. onCreate reads the staff points and user id from
 * preferences and the "flag" and "statusss" extras, then binds the views and fills them from the
 * intent extras. The pay button compares the stored points with the order total, asks for
 * confirmation, and sends a transType "2010" request through OrderSuccessModel. Its "success"
 * reply is mapped to messages and swaps the input panel for the success panel. The other buttons
 * open the order detail or go back to shopping, depending on the stored "which" value and on
 * whether an ActiivityType with code "102" exists.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.activeandroid.app.Application;
import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.BBEMainActivity;
import com.braneza.bbe.activity.CartActivityMainActivity;
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.wo.ExchangeTicketActivity;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.User;
import com.braneza.bbe.model.BuyCarModel;
import com.braneza.bbe.model.OrderSuccessModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSussessActicity extends Activity implements View.OnClickListener, BusinessResponse {

    private RelativeLayout imagBack;
    private Button btnDetail;//订单详情
    private Button btnProducts;//继续兑换商品
    private TextView textView;

    private EditText etPayPassWord;//支付
    private LinearLayout tlInputPwd;
    private Button btnPay;
    private RelativeLayout tlExSucess;
    private OrderSuccessModel successModel;
    private BuyCarModel buyCarModel;

    private TextView tvOrderNo;//兑换成功的订单号
    private TextView tvOrderNoo;
    private TextView tvPayPoint;

    private List<CartItem> cartList;
    private String addressid;
    /**
     * Stays 0.0 when no "totalPoint" extra is given, so the balance check in onClick then passes
     * for any non-negative balance.
     */
    private double totalPointsI;
    private RelativeLayout layout_tvpoint;

    private SharedPreferences shared;
    private String userid;
    private String orderNo;
    /**
     * The staff point balance as stored text. It is parsed only when the pay button is pressed,
     * and an empty stored value makes Double.parseDouble throw at that moment.
     */
    private String points;
    private SharedPreferences.Editor editor;

    private User user;
    private ArrayList<String> list = new ArrayList<String>();

    /**
     * Starts from the required "flag" extra and is set to 2 once payment is confirmed.
     */
    private int flag = 1;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_sussess);
        shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        points = shared.getString("staffPoints", "");
        editor = shared.edit();
        userid = shared.getString("userId", "");
        user = ((Application) getApplication()).getUser_2();
        // The "flag" extra must be an integer string. If it is absent or non-numeric,
        // Integer.parseInt throws before any view is set up.
        flag = Integer.parseInt(getIntent().getStringExtra("flag"));
        status = getIntent().getStringExtra("statusss");
        // initView must run first, because initNewData writes into the text views it binds.
        this.initView();
        this.initNewData();
    }

    private void initView() {
        layout_tvpoint = (RelativeLayout) findViewById(R.id.rel_tvpoint);
        imagBack = (RelativeLayout) findViewById(R.id.imageView_success);
        imagBack.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.textView_ordersucess);

        buyCarModel = new BuyCarModel(this);
        cartList = buyCarModel.find();

        successModel = new OrderSuccessModel(this);
        // Registering the listener is what routes the payment reply to OnMessageResponse.
        successModel.addResponseListener(this);
        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvPayPoint = (TextView) findViewById(R.id.tvPayPoint);
        etPayPassWord = (EditText) findViewById(R.id.etPayPassWord);
        tlInputPwd = (LinearLayout) findViewById(R.id.tlInputPwd);
        tlExSucess = (RelativeLayout) findViewById(R.id.tlExSuccess);
        tvOrderNoo = (TextView) findViewById(R.id.tvOrderNoo);
        btnDetail = (Button) findViewById(R.id.btnOrderDetail);
        btnProducts = (Button) findViewById(R.id.btnProducts);
        btnDetail.setOnClickListener(this);
        btnProducts.setOnClickListener(this);
        btnPay = (Button) findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);
        // The label depends on whether any stored ActiivityType has code "102", the same test the
        // products button uses to choose its target.
        List<ActiivityType> types = new ArrayList<ActiivityType>();
        types = new Select().from(ActiivityType.class).execute();
        boolean c102 = false;
        if (types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                if ("102".equals(types.get(i).code)) {
                    c102 = true;
                }
            }
            if (c102) {
                btnProducts.setText(getString(R.string.ticket));
            } else {
                btnProducts.setText(getString(R.string.visiting));
            }
        } else {
            btnProducts.setText(getString(R.string.visiting));
        }
    }

    /**
     * Every value comes from the intent extras. When the bundle is null, the order number stays
     * unset and the point row stays visible.
     */
    private void initNewData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("orderno");
            list = bundle.getStringArrayList("delete");
            tvOrderNo.setText(orderNo);
            String totalPoint = bundle.getString("totalPoint");//合计总积分
            if (!Tools.isNull(totalPoint)) {
                tvPayPoint.setText(totalPoint);
                addressid = bundle.getString("addressid");//发货地址id
                // A totalPoint of "350" becomes 350.0 for the balance check in onClick. addressid
                // is stored only in this branch.
                totalPointsI = Double.parseDouble(totalPoint);
            } else {
                // With no total to pay, the point row is removed from the layout.
                layout_tvpoint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_success:
                this.finish();
                break;
            case R.id.btnPay://订单点击支付按钮
                // With a stored balance of "500" and a total of 350, the payment dialog opens.
                // With "200", only the not-enough-points toast appears.
                if (Double.parseDouble(points) >= totalPointsI) {
                    pay();
                } else {
                    Toast.makeText(OrderSussessActicity.this, getString(R.string.cart_integral_not_enough), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnOrderDetail://订单详情
                Intent intentSales = new Intent(this, OrderDetailActivity.class);
                // OrderDetailActivity reads this "no" extra in onCreate without a null check.
                intentSales.putExtra("no", orderNo);
                startActivity(intentSales);
                finish();
                break;
            // When a code "102" type exists, this opens the ticket screen. Otherwise the target
            // depends on "which": "bbe" opens the photo main screen, "integral" the integral
            // screen, and "cartmore" the cart screen, while any other value just closes this
            // screen. With no types stored at all, "integral" still opens the integral screen and
            // every other value opens BBEMainActivity.
            case R.id.btnProducts://继续兑换產品
                String which=shared.getString("which","");
                boolean c102 = false;
                List<ActiivityType> types = new ArrayList<ActiivityType>();
                types = new Select().from(ActiivityType.class).execute();
                if (types.size() > 0) {
                    for (int i = 0; i < types.size(); i++) {
                        if ("102".equals(types.get(i).code)) {
                            c102 = true;
                        }
                    }
                    if (c102) {
                        Intent intent = new Intent(this, ExchangeTicketActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if ("bbe".equals(which)) {
                            Intent intent1 = new Intent(this, PhotoBBEMainActivity.class);
                            intent1.putExtra("tab", "tab_four");
                            startActivity(intent1);
                        } else if ("integral".equals(which)) {
                            Intent intent1 = new Intent(this, IntagralMainActivity.class);
                            intent1.putExtra("tab_in", "tab_two");
                            startActivity(intent1);
                        } else if ("cartmore".equals(which)) {
                            Intent intent1 = new Intent(this, CartActivityMainActivity.class);
                            intent1.putExtra("tab_in", "tab_two");
                            startActivity(intent1);
                        }
                        finish();
                    }
                } else {
                    if ("integral".equals(which)) {
                        Intent intent1 = new Intent(this, IntagralMainActivity.class);
                        intent1.putExtra("tab_in", "tab_two");
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, BBEMainActivity.class);
                        intent1.putExtra("tab", "tab_four");
                        startActivity(intent1);
                    }
                    finish();
                }
                break;
        }
    }

    /**
     * Builds {"transType":"2010","transMessage":{"userid":userid,"orderid":orderid}}. The userid
     * comes from preferences, and the order id passed in is the order number.
     */
    public JSONObject setJsonObect(String orderid) {
        JSONObject transJson = new JSONObject();
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("userid", userid);
            messageJson.put("orderid", orderid);
            transJson.put("transType", "2010");
            transJson.put("transMessage", messageJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return transJson;
    }

    /**
     * No request is sent until the user confirms. Confirming sends the payment, sets flag to 2 and
     * hides the keyboard. Cancel just closes the dialog.
     */
    public void pay() {
        etPayPassWord.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.confirm_pay));
        builder.setPositiveButton(getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                successModel.payMoeny(setJsonObect(orderNo));
                flag = 2;
                CloseKeyBoard();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.CancelChinese), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void getResult(String result) {

    }


    /**
     * Only the "success" action is handled. responseMessage is read before the action check, so a
     * reply without it throws a JSONException for any action.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject response, AjaxStatus ajaxStatus) throws JSONException {
        if (response == null || response.equals("")) {
            Toast.makeText(OrderSussessActicity.this, getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
        } else {
            String action = response.getString("action");
            JSONObject result = response.getJSONObject("result");

            String resultCode = result.getString("responseCode");
            JSONObject message = result.getJSONObject("responseMessage");
            if ("success".equals(action)) {
                // With code "0000", result "1" means paid, while "0", "2", "3" and "4" each show
                // their own failure message and other values show nothing. Code "9999" shows a
                // data error.
                if ("0000".equals(resultCode)) {
                    String returnResult = message.getString("result");
                    if ("1".equals(returnResult)) {
                        Tools.showInfo(OrderSussessActicity.this, getString(R.string.pay_sucess));
                        tlExSucess.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE, so the input panel keeps its space in the
                        // layout while the success panel is shown.
                        tlInputPwd.setVisibility(View.INVISIBLE);
                        textView.setText(getString(R.string.pay_sucess));
                        tvOrderNoo.setText(orderNo);
                    } else if ("0".equals(returnResult)) {
                        Tools.showInfo(OrderSussessActicity.this, getString(R.string.pay_fail));
                    } else if ("2".equals(returnResult)) {
                        Tools.showInfo(OrderSussessActicity.this, getString(R.string.pay_not_enough));
                    } else if ("3".equals(returnResult)) {
                        Log.i("success", "result" + returnResult);
                        Tools.showInfo(OrderSussessActicity.this, getString(R.string.pay_product_not_enough));
                    } else if ("4".equals(returnResult)) {
                        Tools.showInfo(OrderSussessActicity.this, getResources().getString(R.string.pay_had));
                    }
                } else if ("9999".equals(resultCode)) {
                    Tools.showInfo(OrderSussessActicity.this, getResources().getString(R.string.data_error));
                }
            }
        }
    }

    /**
     * 关闭键盘事件
     */
    public void CloseKeyBoard() {
        // Focus is cleared first, and the keyboard is then hidden through the window token of the
        // password field.
        etPayPassWord.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPayPassWord.getWindowToken(), 0);
    }
}
