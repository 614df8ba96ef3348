/*
 * Shows the details of one order and lets the user act on its items. onCreate takes the order
 * number from the "no" extra and builds a transType "2007" request. It sends that request through
 * an OrderDetailModel that reports back to OnMessageResponse. A "list" response is parsed into the
 * shared order and items, and initData then fills the views and attaches a DetailAdapter wired to
 * orderOnClickListenerS. Row buttons use the view tag as an index into items; their "confirm"
 * response shows a toast and asks for the detail again, which refreshes the screen.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.wo.ExchangeTicketActivity;
import com.braneza.bbe.activity.wo.LogisticsActivity;
import com.braneza.bbe.adapter.DetailAdapter;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.Order;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.been.User;
import com.braneza.bbe.model.OrderDetailModel;
import com.braneza.bbe.utils.Tools;
import com.braneza.bbe.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity implements View.OnClickListener, BusinessResponse {

    /**
     * Created once in onCreate and overwritten in place by each "list" response, so a failed parse
     * can leave fields from an earlier response.
     */
    private Order order;
    private DetailAdapter adapter;
    /**
     * Handed to every DetailAdapter so that each row's logistics and confirm buttons reach the
     * same handler.
     */
    private orderOnClickListenerS listenerS;
    private TextView tvOrderNo;//订单号
    private TextView tvReName;//收货人名字
    private TextView tvReAddress;//详细地址
    private TextView tvRePost;//邮政编码
    private TextView tvReMobile;//收货电话
    private TextView tvpoints;
    private TextView reson;
    private TextView zhifu;
    private TextView status;
    private TextView time;

    private Button btnTicket;
    private RelativeLayout rlticket;

    private RelativeLayout imageView;
    private Button btnEx;
    /**
     * Order number from the launching intent. It is used for the first request and again for the
     * refresh after a successful confirm.
     */
    String no;
    private Button btnCancel;//取消订单
    private Button btnDetail;

    /**
     * This same list object is cleared and refilled by the response parser, given to
     * order.setItemList and the adapter, and read by position in both click handlers.
     */
    List<CartItem> items = new ArrayList<CartItem>();
    /**
     * Set by orderOnClickListenerS from the tag of the last tagged view clicked. The button cases
     * then read product from it.
     */
    CartItem cartItem = null;
    Product product = null;
    private TextView tvRemark;// 订单留言

    private TableLayout tlItems;
    private ListView listView;

    private OrderDetailModel detailModel;
    private SharedPreferences shared;
    private User user;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        // The "userInfo" preferences must be loaded here because setJsonObect reads "sitetype"
        // from them a few steps later.
        shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        this.order = new Order();
        // getExtras() is used without a null check, so the launching intent must carry extras.
        // OrderSussessActicity puts the order number under "no".
        no = this.getIntent().getExtras().getString("no");
        // Views must be bound before the request goes out, because the response handler writes
        // straight into them.
        this.initView();
        this.detailModel = new OrderDetailModel(this);
        // The listener is registered before getDetailOrder so that the reply is delivered to
        // OnMessageResponse.
        this.detailModel.addResponseListener(this);
        this.detailModel.getDetailOrder(this.setJsonObect(no));
    }

    /**
     * Builds {"transType":"2007","transMessage":{"orderid":orderid,"platformtype":sitetype}}.
     * platformtype is an empty string when no "sitetype" is stored. On a JSONException the trace
     * is printed and the partly filled object is still returned.
     */
    public JSONObject setJsonObect(String orderid) {
        JSONObject transJson = new JSONObject();
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("orderid", orderid);
            messageJson.put("platformtype", shared.getString("sitetype", ""));

            transJson.put("transType", "2007");
            transJson.put("transMessage", messageJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return transJson;
    }

    private void initView() {
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        rlticket = (RelativeLayout) findViewById(R.id.rldetail_getticket);
        btnTicket = (Button) findViewById(R.id.btngetticket);
        reson = (TextView) findViewById(R.id.reson);
        // The empty list is replaced at once by every ActiivityType row stored locally through
        // ActiveAndroid.
        List<ActiivityType> types = new ArrayList<ActiivityType>();
        types = new Select().from(ActiivityType.class).execute();
        // The loop scans every row without stopping early. Any single row with code "102" is
        // enough to show the ticket row.
        boolean c102 = false;
        if (types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                if ("102".equals(types.get(i).code)) {
                    c102 = true;
                }
            }
            if (c102) {
                rlticket.setVisibility(View.VISIBLE);
                // The click listener is attached only in the visible case, so a hidden ticket
                // button never has a handler.
                btnTicket.setOnClickListener(this);
            } else {
                rlticket.setVisibility(View.GONE);
            }
        } else {
            rlticket.setVisibility(View.GONE);
        }
        // Created here, before any response can arrive, because initData passes it to the adapter.
        this.listenerS = new orderOnClickListenerS();
        this.imageView = (RelativeLayout) this.findViewById(R.id.imageView_back);
        this.imageView.setOnClickListener(this);
        tvOrderNo = (TextView) findViewById(R.id.tvTno);
        tvReName = (TextView) findViewById(R.id.tvReName);
        tvReAddress = (TextView) findViewById(R.id.tvReAddress);
        tvReMobile = (TextView) findViewById(R.id.tvReMobil);
        tvRePost = (TextView) findViewById(R.id.tvRePost);
        tvpoints = (TextView) findViewById(R.id.tvpoints);
        status = (TextView) findViewById(R.id.status);
        time = (TextView) findViewById(R.id.time);
        zhifu = (TextView) findViewById(R.id.zhifu);
        listView = (ListView) findViewById(R.id.listview);
        // A tap on a row opens ProductDetailsActivity with the "productId" of the CartItem at that
        // position, which is the item's "good_id" from the response.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items.size() > 0) {
                    if (items.size() >= position) {
                        CartItem cart = items.get(position);
                        Product product = cart.getProduct();
                        Intent intent = new Intent(OrderDetailActivity.this, ProductDetailsActivity.class);
                        intent.putExtra("productId", product.getProductid());
                        startActivity(intent);
                    }
                }
            }

        });
    }

    /**
     * The back area closes this screen. The ticket button opens ExchangeTicketActivity and also
     * closes this screen, so going back from the ticket screen does not return here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                this.finish();
                break;
            case R.id.btngetticket:
                Intent intent = new Intent(this, ExchangeTicketActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Builds {"transMessage":{"orderinfoid":...},"transType":"2011"}. The row listener passes the
     * item-level "id" that was stored as the product's order id, not the id of the whole order.
     */
    public JSONObject setOrderConfirm(String orderinfoid) {
        JSONObject transJson = new JSONObject();
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("orderinfoid", orderinfoid);
            transJson.put("transMessage", messageJson);
            transJson.put("transType", "2011");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return transJson;
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    /**
     * The tag holds a row index as text, so a tag of "2" selects items.get(2) and its product. The
     * logistics button opens LogisticsActivity with that item id under "id". The confirm button
     * sends the 2011 request, and its reply comes back with action "confirm".
     */
    public class orderOnClickListenerS implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(v.getTag() != null){
                String pos = v.getTag().toString();
                cartItem = items.get(Integer.parseInt(pos));
                product = cartItem.getProduct();
            }
            switch (v.getId()) {
                case R.id.btnwuliu:
                    Intent logIntent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
                    logIntent.putExtra("id", product.getOrderid());
                    startActivity(logIntent);
                    break;

                case R.id.btnsure:
                    detailModel.getOrdeConfirm(OrderDetailActivity.this.setOrderConfirm(product.getOrderid()));
                break;
            }
        }
    }


    /**
     * Expects {"action":...,"result":{"responseCode":...,"responseMessage":{...}}}. A missing
     * "action", "result" or "responseCode" throws a JSONException out of this method, because
     * those reads sit outside the inner try.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject tempobj, AjaxStatus ajaxStatus) throws JSONException {
        if (tempobj == null || tempobj.equals("")) {
            Toast.makeText(OrderDetailActivity.this, getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
        } else {
            if (tempobj.length() == 0) {
                Tools.showInfo(OrderDetailActivity.this,
                        OrderDetailActivity.this.getString(R.string.UnavailableState));
            }
            String action = tempobj.getString("action");
            JSONObject result = tempobj.getJSONObject("result");

            String resultCode = result.getString("responseCode");
            // The order is parsed only when action is "list", the code is "0000",
            // responseMessage.result is "1" and detail is not empty. In every other case the
            // screen stays as it was.
            if ("list".equals(action) && "0000".equals(resultCode)) {
                JSONObject responseMessage = result.getJSONObject("responseMessage");
                String returnResult = responseMessage.getString("result");
                if ("1".equals(returnResult)) {
                    JSONObject detail = responseMessage.getJSONObject("detail");
                    if (detail.length() > 0) {
                        // Every key listed here is required. The first missing one jumps to the
                        // catch, and the screen keeps what it showed before.
                        try {
                            order.setId(detail.getString("id"));//订单id
                            order.setNo(detail.getString("no"));//订单号
                            order.setShipman(detail.getString("shipman"));//收货人名字
                            order.setShipaddress(detail.getString("shipaddress"));//地址
                            order.setShippostcode(detail.getString("shippostcode"));//邮编
                            order.setShipmobile(detail.getString("shipmobile"));//电话
                            order.setShiptel(detail.getString("shiptel"));
                            order.setShipemail(detail.getString("shipemail"));
                            order.setDate(detail.getString("date"));//日期
                            order.setStatus(detail.getString("status"));
                            order.setStatusName(detail.getString("statusname"));
                            order.setProvince(detail.getString("provincename"));
                            order.setShi(detail.getString("cityname"));
                            order.setArea(detail.getString("areaname"));
                            order.setTotal(detail.getString("totel"));
                            order.setShipremark(detail.getString("remark"));
                            order.setTimetype(detail.getString("timetype"));
                            order.setPaytype(detail.getString("paytype"));
                            order.setTime_desc(detail.getString("timedesc"));
                            order.setExaminedesc(detail.getString("examinedesc"));

                            // items is cleared only after all order-level keys have been read. If
                            // a key inside an item is missing, the loop stops with items partly
                            // refilled and initData is not called.
                            JSONArray subarray = detail.getJSONArray("itemlist");
                            items.clear();
                            for (int j = 0; j < subarray.length(); j++) {
                                JSONObject subObj = subarray.getJSONObject(j);
                                Product product = new Product();
                                product.setProductid(subObj.getString("good_id"));
                                product.setSku(subObj.getString("sku"));
                                product.setTitle(subObj.getString("title"));
                                product.setName(subObj.getString("name"));
                                product.setPoints(subObj.getString("points"));
                                product.setImage(subObj.getString("image"));
                                product.setOrderid(subObj.getString("id"));
                                product.setOrderinfostatus(subObj.getString("orderinfostatus"));
                                CartItem cartItem = new CartItem();
                                cartItem.setOrderStatus(subObj.getString("orderinfostatus"));
                                // quantity arrives as a string. A non-integer value throws
                                // NumberFormatException, which is caught below.
                                cartItem.setQuantity(Integer.parseInt(subObj.getString("quantity")));
                                cartItem.setProduct(product);
                                items.add(cartItem);
                            }
                            // The same list instance is shared, so the adapter and the click
                            // handlers all see these items.
                            order.setItemList(items);
                            // initData runs inside the try, so a NumberFormatException raised
                            // there is also caught and printed.
                            initData();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Handled separately from "list". responseMessage is read before the code check, so it
            // must exist whatever the code is. Only "true" and "false" produce a toast. After
            // "true" the 2007 request is sent again, and the reply lands in the "list" branch
            // above.
            if ("confirm".equals(action)) {
                JSONObject responseMessage = result.getJSONObject("responseMessage");
                if ("0000".equals(resultCode)) {
                    String returnResult = responseMessage.getString("result");
                    if ("true".equals(returnResult)) {
                        Toast.makeText(OrderDetailActivity.this, getString(R.string.operat_sucess), Toast.LENGTH_SHORT).show();
                        detailModel.getDetailOrder(OrderDetailActivity.this.setJsonObect(no));
                    } else if ("false".equals(returnResult)) {
                        Toast.makeText(OrderDetailActivity.this, getString(R.string.operat_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void initData() {
        tvOrderNo.setText(order.getNo()); //订单号
        tvReName.setText(order.getShipman());//收货人名字
        // The parts are joined with no separator, so province "A", city "B", area "C" and address
        // "12 D St" display as "ABC12 D St".
        tvReAddress.setText(order.getProvince() + order.getShi() + order.getArea() + order.getShipaddress());//收货详细地址
        tvRePost.setText(order.getShippostcode());//收货人邮编
        tvReMobile.setText(order.getShipmobile());//收货人手机号码
        // The total is parsed as a double and truncated toward zero, so "120.75" shows as 120. A
        // non-numeric total throws, the caller's catch takes it, and the views after this line are
        // left unchanged.
        tvpoints.setText(((int) Double.parseDouble(order.getTotal())) + "");//积分
        reson.setText(order.getExaminedesc());
        tvRemark.setText(order.getShipremark());
        status.setText(order.getStatusName());
        // A missing timetype shows time_one. Types "1" to "3" map to fixed strings. Type "4" shows
        // the server's timedesc, or falls back to time_one when that is missing. Any other value
        // leaves the previous text in place.
        if (!Tools.isNull(order.getTimetype())) {
            if ("1".equals(order.getTimetype())) {
                time.setText(getString(R.string.time_one));
            } else if ("2".equals(order.getTimetype())) {
                time.setText(getString(R.string.time_two));
            } else if ("3".equals(order.getTimetype())) {
                time.setText(getString(R.string.time_three));
            } else if ("4".equals(order.getTimetype())) {
                if (Tools.isNull(order.getTime_desc())) {
                    time.setText(getString(R.string.time_one));
                } else {
                    time.setText(order.getTime_desc());
                }
            }
        } else {
            time.setText(getString(R.string.time_one));
        }
        // Pay types "101" to "104" map to fixed strings. A missing or unknown paytype leaves the
        // previous text in place.
        if (!Tools.isNull(order.getPaytype())) {
            if ("101".equals(order.getPaytype())) {
                zhifu.setText(getString(R.string.order_integral));
            } else if ("102".equals(order.getPaytype())) {
                zhifu.setText(getString(R.string.pay_cash_integral));
            } else if ("103".equals(order.getPaytype())) {
                zhifu.setText(getString(R.string.pay_cash));
            } else if ("104".equals(order.getPaytype())) {
                zhifu.setText(getString(R.string.pay_fifty));
            }
        }
        // A new adapter is built on each successful refresh. The list height helper runs after the
        // adapter is set, so the adapter's rows already exist when it runs.
        if (order.getItemList().size() > 0) {
            adapter = new DetailAdapter(this, order.getItemList(), listenerS);
            listView.setAdapter(adapter);
            Utility.setListViewHeightBasedOnChildren(listView);
        }
    }
}
