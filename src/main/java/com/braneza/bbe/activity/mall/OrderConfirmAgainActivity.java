/*
 * Shows an order confirmation screen: it loads the user's delivery address, lets the user change
 * the address and delivery time, and submits the order. intiview reads user and site values from
 * the "userInfo" preferences and cart data from the launching intent: the product string "sb",
 * total, count and delete list. It then restores the last chosen time from "elseflag" and
 * "elsetext" and sends the address request through OrderConfirmModel. Replies to both the address
 * and order requests arrive in OnMessageResponse, which fills the shared address field and calls
 * initdata to switch between the add-address button and the address banner. The banner's
 * visibility gates submission, and the two child screens return through onActivityResult with
 * request code 0 for an address and 1 for a time.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Address;
import com.braneza.bbe.model.OrderConfirmModel;
import com.braneza.bbe.model.ProtocolConst;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmAgainActivity extends Activity implements
        View.OnClickListener, BusinessResponse {
    private RelativeLayout back;
    private Button btnSbmit;
    private Button btnAddAddress;
    private TextView btnName;
    private TextView btnRegion;
    private TextView btnDetailAddress;
    private LinearLayout choiceTime;
    /**
     * Remark text sent as "remark" in the order request; its length is capped using nums.
     */
    private EditText etReMark;
    private TextView textTotalOne;
    private TextView textTotalTwo;
    private TextView textTotalThree;
    private TextView textGoodNum;
    private LinearLayout rlAddressBanner;
    /**
     * Price text from the intent, shown in three views and passed on to the success screen as
     * "totalPoint".
     */
    private String total;
    /**
     * Shared by the address loader, the address picker result and the order request. initdata
     * treats a null name on it as no address.
     */
    private Address address; // 地址

    private String platformcode;
    private String company;// 企业站id
    private String site;// 站点id
    private String userid;
    private String enterpriseplatformtype;// 商家站点类型id

    private TextView tvSendTime;
    /**
     * Sent as "timeid" in the order request. It stays "1" unless a stored or returned choice
     * changes it.
     */
    private String timeId = "1";
    private TextView sendtime;
    private String tt;
    /**
     * Sent as "time" in the order request. It is set only when the choice is "4"; otherwise it
     * stays "".
     */
    private String otherTime = "";
    private String flag = "1";

    private String aa; // 是否从商品详情立即购买的标示
    private String num;
    /**
     * Passed from the cart to the success screen unchanged. intiview replaces it with the intent
     * extra, which is null when the caller sent none.
     */
    private ArrayList<String> deletelist = new ArrayList<String>();
    private OrderConfirmModel confirmModel;
    private EditText etOtherTime;
    private String sb; // 商品的id，数量的拼接字符串
    private SharedPreferences.Editor editor;
    private SharedPreferences shared;
    private int selectionStart;
    private int selectionEnd;
    private CharSequence temp;
    /**
     * Remark limit: a trimmed length of 32 or more makes afterTextChanged remove a character, so
     * at most 31 trimmed characters remain.
     */
    private int nums = 32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_headview);
        shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();
        intiview();
    }

    /**
     * Builds the address request {"transType":"1031","transMessage":{"userid":...}} from the
     * userid that intiview reads, so it is called only at the end of intiview, after that read.
     */
    public JSONObject setjJsonObject() {
        JSONObject mJsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("userid", userid);
            mJsonObject.put("transMessage", jsonObject2);
            mJsonObject.put("transType", "1031");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject;
    }

    /**
     * Builds the order request with transType "2008". The address id, time id, typed time, remark
     * and product string come from the arguments, while platformcode and paytype are written as
     * fixed values.
     */
    public JSONObject setjJsonObjectOrder(String addressid, String timeid,
                                          String remark, String time, String paytype, String sb) {
        JSONObject mJsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("userid", userid);
            jsonObject2.put("platformcode", "102");
            jsonObject2.put("enterpriseplatformtype", enterpriseplatformtype);
            jsonObject2.put("addresssid", addressid);
            jsonObject2.put("timeid", timeid);
            jsonObject2.put("time", time);
            jsonObject2.put("remark", remark);
            jsonObject2.put("products", sb);
            jsonObject2.put("paytype", "101");

            mJsonObject.put("transMessage", jsonObject2);
            mJsonObject.put("transType", "2008");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject;
    }

    /**
     * Order matters here: preferences and intent extras are read before the views are filled, and
     * the address request is sent last, after every view its reply touches has been found.
     */
    private void intiview() {
        shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        platformcode = shared.getString("", "");
        enterpriseplatformtype = shared.getString("sitetype", ""); // 站点类型
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");

        aa = getIntent().getStringExtra("aa"); // 判断是商品详情页立即购买，还是购物车的立即购买
        sb = getIntent().getStringExtra("sb");
        total = getIntent().getStringExtra("total"); // 获取价格
        num = getIntent().getStringExtra("num");
        deletelist = getIntent().getStringArrayListExtra("delete");

        back = (RelativeLayout) findViewById(R.id.imag_back_tianxie);
        back.setOnClickListener(this);
        address = new Address(); // 新建地址

        etReMark = (EditText) findViewById(R.id.teTimes);
        etReMark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数据位置 */
                int numall = s.toString().trim().length();
                selectionStart = etReMark.getSelectionStart();
                selectionEnd = etReMark.getSelectionEnd();
                // Example: with 31 characters and the cursor at the end, typing one more gives
                // length 32, so the character before the cursor (index 31) is deleted. setText(s)
                // fires this watcher again, but the length is then 31, so nothing more is removed.
                if (numall >= nums) {
                    Tools.showInfo(OrderConfirmAgainActivity.this,
                            getString(R.string.order_remark_number));
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    etReMark.setText(s);
                    etReMark.setSelection(tempSelection);// 恢复光标位置
                }
            }
        });
        etReMark.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only an Enter key event hides the keyboard and consumes the action. Editor
                // actions that arrive without a key event return false and get the default
                // handling.
                if (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // 隐藏软键盘
                    InputMethodManager in = (InputMethodManager)

                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;

            }

        });// 执行点击键盘确认按钮之后的业务逻辑
        sendtime = (TextView) findViewById(R.id.sendTime);
        btnAddAddress = (Button) findViewById(R.id.btnAddAddress);
        btnName = (TextView) findViewById(R.id.tvNames); // 姓名
        btnRegion = (TextView) findViewById(R.id.tvRegion); // 电话
        btnDetailAddress = (TextView) findViewById(R.id.tvDetailAddress); // 地址
        choiceTime = (LinearLayout) findViewById(R.id.mall_choiceTime);
        choiceTime.setOnClickListener(this);
        btnAddAddress.setOnClickListener(this);
        rlAddressBanner = (LinearLayout) findViewById(R.id.rlAddressBanner);
        // The banner stays hidden until initdata finds an address with a name; its visibility is
        // what the submit button checks.
        rlAddressBanner.setVisibility(View.GONE);
        rlAddressBanner.setOnClickListener(this);

        textTotalOne = (TextView) findViewById(R.id.text_total_one);
        textTotalTwo = (TextView) findViewById(R.id.text_total_two);
        textTotalThree = (TextView) findViewById(R.id.text_total_bottom);
        textGoodNum = (TextView) findViewById(R.id.text_goods_num);
        btnSbmit = (Button) findViewById(R.id.btn_submit);
        btnSbmit.setOnClickListener(this);
        if (!Tools.isNull(total)) {
            textTotalOne.setText(getString(R.string.total) + total);
            textTotalTwo.setText(total);
            textTotalThree.setText(total);
        }
        if (!Tools.isNull(num)) {
            textGoodNum.setText(num + getString(R.string.pieces));
        }

        // Restores the last time chosen on ChoiceTimeActivity, which writes these keys. With "4"
        // and stored text, that text becomes otherTime. With no stored choice, timeId stays "1"
        // and sendtime keeps its layout text.
        String fflag = shared.getString("elseflag", "");
        String ttt = shared.getString("elsetext", "");
        if ("1".equals(fflag)) {
            timeId = "1";
            sendtime.setText(getString(R.string.time_one));
        } else if ("2".equals(fflag)) {
            timeId = "2";
            sendtime.setText(getString(R.string.time_two));
        } else if ("3".equals(fflag)) {
            timeId = "3";
            sendtime.setText(getString(R.string.time_three));
        } else if ("4".equals(fflag)) {
            timeId = "4";
            if (!Tools.isNull(ttt)) {
                otherTime = ttt;
                sendtime.setText(ttt);
            }
        }

        // 获取地址
        confirmModel = new OrderConfirmModel(this);
        confirmModel.addResponseListener(this);
        // The reply comes back through OnMessageResponse, so the listener is registered before the
        // request is sent.
        confirmModel.getNewCategory(setjJsonObject());
    }//timeId 1、2、3 是预设的时间，4 是自己填写的时间

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imag_back_tianxie:
                finish();
                break;
            case R.id.btnAddAddress:
            case R.id.rlAddressBanner:
                // The chosen address comes back to onActivityResult under request code 0.
                Intent intent = new Intent(this, AdressManagerActitivy.class);
                intent.putExtra("isFromOrder", true);// 指定不是从菜单进入的地址管理，需要返回地址
                intent.putExtra("title", "1");
                startActivityForResult(intent, 0);
                break;
            case R.id.mall_choiceTime:// 选择预约时间

                // timeClass() lets a subclass swap the picker; its result comes back under request
                // code 1.
                Intent intent2 = new Intent(this, timeClass());
                startActivityForResult(intent2, 1);

                break;
            case R.id.btn_submit:
                if (rlAddressBanner.getVisibility() == View.VISIBLE) {
                    // Disabled before sending so repeated taps cannot send the order twice.
                    // OnMessageResponse enables it again for a null reply, a non-"0000" order code
                    // or an order result other than "true".
                    btnSbmit.setClickable(false);
                    createOrder();
                } else {
                    Toast.makeText(this, getString(R.string.order_input_address),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

    private void createOrder() {
        // When there is no product string, no request is sent.
        if (!Tools.isNull(sb)) {
            confirmModel.getOrder(setjJsonObjectOrder(address.getId(), timeId, etReMark
                    .getText().toString(), otherTime, "101", sb));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only data is checked, not resultCode. A picker closed with back returns no data, so the
        // current address and time stay unchanged.
        if (data != null) {

            switch (requestCode) {

                case 0:
                    // 接收从地址管理界面返回的数据
                    Bundle bundle = data.getExtras();
                    // A fresh Address replaces the loaded one, so fields the picker does not
                    // return, such as postcode and email, are cleared. The id from "addressId" is
                    // what the next order request sends.
                    address = new Address();
                    btnName.setText("");
                    btnRegion.setText("");
                    btnDetailAddress.setText("");
                    address.setId(bundle.getString("addressId"));
                    address.setRegion(bundle.getString("region"));
                    address.setAddress(bundle.getString("address"));
                    address.setName(bundle.getString("name"));
                    address.setMobile(bundle.getString("mobile"));
                    initdata();
                    break;
                case 1:
                    Bundle bundles = data.getExtras();
                    // Mirrors the preference restore in intiview, but with the values just
                    // returned; for "4", the returned "text" becomes otherTime.
                    flag = bundles.getString("time");
                    tt = bundles.getString("text");
                    Log.i("time", "tt=" + tt);
                    Log.i("time", "flag=" + flag);

                    if ("1".equals(flag)) {
                        timeId = "1";
                        sendtime.setText(getString(R.string.time_one));
                    } else if ("2".equals(flag)) {
                        timeId = "2";
                        sendtime.setText(getString(R.string.time_two));
                    } else if ("3".equals(flag)) {
                        timeId = "3";
                        sendtime.setText(getString(R.string.time_three));
                    } else if ("4".equals(flag)) {
                        timeId = "4";
                        otherTime = tt;
                        sendtime.setText(tt);
                    }

                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void OnMessageResponse(String url, JSONObject tempobj,
                                  AjaxStatus status) throws JSONException {
        // A null reply re-enables the submit button so the user can try again.
        if (tempobj == null) {
            btnSbmit.setClickable(true);
            Toast.makeText(OrderConfirmAgainActivity.this, getString(R.string.UnavailableState),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (tempobj.length() == 0) {
                Tools.showInfo(this, getString(R.string.UnavailableState));
            }
            // Two reply shapes are handled. One is an envelope with "action" and a "result" object
            // holding "responseCode" and "responseMessage"; the other is a flat reply recognised
            // by URL suffix. A reply without "result" gets code "" and a null message, so neither
            // action branch acts on it.
            String action = tempobj.optString("action");

            JSONObject jsonObject = tempobj.optJSONObject("result");
            String code = jsonObject == null ? "" : jsonObject.getString("responseCode");
            JSONObject message = jsonObject == null ? null : jsonObject.getJSONObject("responseMessage");

            // For "mo", a "0000" code with message result "1" carries the address in "list". Any
            // other result, or an empty list, leaves the address unset, so the add-address button
            // stays shown.
            if ("mo".equals(action)) {
                if ("0000".equals(code)) {

                    String per = message.getString("result");
                    if (!"0".equals(per)) {
                        if ("1".equals(message.getString("result"))) {
                            JSONObject array = message.getJSONObject("list");
                            if (array.length() > 0) {
                                address.setId(array.getString("id"));
                                address.setName(array.getString("name"));
                                address.setAddress(array.getString("address"));
                                address.setPostcode(array.getString("postcode"));
                                address.setTel(array.getString("tel"));
                                address.setMobile(array.getString("mobile"));
                                address.setEmail(array.getString("email"));
                                address.setDefaul(array.getString("isdefault"));
                                address.setProvinceid(array
                                        .getString("provinceid"));
                                address.setProvincename(array
                                        .getString("provincename"));
                                address.setCityid(array.getString("cityid"));
                                address.setCityname(array.getString("cityname"));
                                address.setAreaid(array.getString("areaid"));
                                address.setAreaname(array.getString("areaname"));
                                initdata();
                            }
                        }
                    }
                }
            }
            // For "order", result "true" opens the success screen with the returned order number;
            // any other outcome enables the submit button again.
            if ("order".equals(action)) {
                if ("0000".equals(code)) {
                    String resu = message.getString("result");
                    if ("true".equals(resu)) {
                        String orderNo = message.getString("orderno");
                        Log.d("orderno", orderNo);
                        jumpToOrderSuccess(orderNo);
                    } else {
                        btnSbmit.setOnClickListener(this);
                        btnSbmit.setClickable(true);
                        Toast.makeText(OrderConfirmAgainActivity.this, getString(R.string.login_wrong),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btnSbmit.setClickable(true);
                }
            }


            if (url.endsWith(ProtocolConst.ORDERFIRST_LOADLIST)) {

                try {
                    // An empty "man" returns early, leaving the address and the views unchanged.
                    if (tempobj.getString("man").equals("")) {
                        return;
                    }

                    address.setId(tempobj.getString("id"));
                    address.setName(tempobj.getString("man"));
                    address.setRegionid(tempobj.getString("regionid"));
                    address.setRegion(tempobj.getString("region"));
                    address.setAddress(tempobj.getString("address"));
                    address.setPostcode(tempobj.getString("postcode"));
                    address.setTel(tempobj.getString("tel"));
                    address.setMobile(tempobj.getString("mobile"));
                    address.setEmail(tempobj.getString("email"));
                    initdata();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The flat order reply carries "success", "address" or another value in "result"; only
            // "success" leaves this screen.
            if (url.endsWith(ProtocolConst.ORDERCREAT)) {
                try {
                    String resu = tempobj.getString("result");
                    if (resu.equals("success")) {

                        String orderNo = tempobj.getString("orderno");
                        Log.d("orderno", orderNo);
                        jumpToOrderSuccess(orderNo);
                    } else if (resu.equals("address")) {
                        Toast.makeText(OrderConfirmAgainActivity.this, getString(R.string.order_address_wrong),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OrderConfirmAgainActivity.this, getString(R.string.login_wrong),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Passes the order number, total, delete list, a fixed flag "2" and the address id to the
     * success screen. It then finishes, so back does not return to an order already placed.
     */
    private void jumpToOrderSuccess(String orderNo) {
        // 跳转到下单成功界面
        Intent intent = new Intent(this, successClass());
        Bundle bundle = new Bundle();
        bundle.putString("orderno", orderNo);
        bundle.putString("totalPoint", total);
        bundle.putStringArrayList("delete", deletelist);
        bundle.putString("flag", "2");
        bundle.putString("addressid", address.getId());
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /** 选预约时间的界面，购物车站点的 CartAddressActivity 换成自己的 */
    protected Class<?> timeClass() {
        // A subclass can override this to use another picker. That picker must return "time", plus
        // "text" for "4", because onActivityResult reads those keys.
        return ChoiceTimeActivity.class;
    }

    /** 下单成功后的界面 */
    protected Class<?> successClass() {
        // Overridable like timeClass; the screen returned here receives the extras set in
        // jumpToOrderSuccess.
        return OrderSussessActicity.class;
    }

    private void initdata() {

        // A null name is the test for no address. Each path that fills address sets the name (from
        // "name", the "list" object or "man") before calling here, and the banner shown here is
        // what allows the order to be submitted.
        if (address.getName() == null) {
            btnAddAddress.setVisibility(View.VISIBLE);
            rlAddressBanner.setVisibility(View.GONE);
        } else {
            btnAddAddress.setVisibility(View.GONE);
            rlAddressBanner.setVisibility(View.VISIBLE);
            btnName.setText(address.getName()); // 姓名
            btnRegion.setText(address.getMobile()); // 电话
            btnDetailAddress.setText(address.getAddress()); // 地址
        }
    }

}
