/*
 * Picks a start screen from the user's point balance and drives it through a chain of network
 * replies. initview sends a points request, and OnMessageResponse handles every reply, choosing a
 * branch by its "action" string. A zero score requests the user's orders, finds the first order
 * whose status is not 101, 103 or 109, fetches that order's detail and fills the order panel. Any
 * other score requests a goods list into the header XListView instead. The fields item, items,
 * pList and order carry data between these steps, and buttons in the detail rows look up items by
 * the position in their tag to open logistics or send a confirm request.
 */
package com.braneza.bbe.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.external.activeandroid.query.Delete;
import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BeeQuery;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.ToastView;
import com.braneza.bbe.BBEApp;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.cart.ProductCartDetailsActivity;
import com.braneza.bbe.activity.more.MoreActivity;
import com.braneza.bbe.activity.wo.ExchangeTicketActivity;
import com.braneza.bbe.activity.wo.LogisticsActivity;
import com.braneza.bbe.adapter.CartDetailAdapter;
import com.braneza.bbe.adapter.CartFirstListAdapter;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.Order;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.been.User;
import com.braneza.bbe.model.CartMainModel;
import com.braneza.bbe.model.OrderDetailModel;
import com.braneza.bbe.model.OrdersModel;
import com.braneza.bbe.model.PersonModel;
import com.braneza.bbe.utils.Tools;
import com.braneza.bbe.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView, BusinessResponse and click listener interfaces itself. The four models
 * created in initview all register this activity, so every reply arrives in OnMessageResponse and
 * is told apart only by its "action" field.
 */
public class CartMainActivity extends FragmentActivity implements XListView.IXListViewListener, BusinessResponse,View.OnClickListener {

    /**
     * Adapter for the goods list in xListView. It is built over the item list, so new goods appear
     * by refilling item and calling notifyDataSetChanged.
     */
    private CartFirstListAdapter listAdapter;
    private XListView xListView;
    /**
     * Order number of the order whose detail inid last requested.
     */
    String no;
    private View view;
    private CartDetailAdapter adapter;
    private RelativeLayout headview;
    private ImageView imageview_ui;
    private TextView status, time, tvOrderNo, tvReName, tvReAddress,
            tvReMobile, tvRePost, tvRemark, reson, zhifu;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private OrdersModel ordersModel;
    private Button btnCancel, btnEx, btnDetail, btnGetTicket;
    /**
     * Orders parsed from each "order" reply are appended here in the order they arrive, and inid
     * scans the whole list from the start.
     */
    private List<Order> pList = new ArrayList<Order>();
    private OrderDetailModel detailModel;
    /**
     * Products for the goods list. The same list object is handed to listAdapter, so it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<Product> item;
    /**
     * Set for each order inside inid: false for statuses 101, 103 and 109, true for any other
     * status.
     */
    boolean needDetail = false;
    private PersonModel personModel;
    private RelativeLayout rlNull;
    private User user;

    private LinearLayout linCart, linCartLs;
    /**
     * Order built from the latest "list" reply. initData reads its fields, so it must be set
     * before initData runs.
     */
    private Order order;
    private TableLayout tlItems;
    private RelativeLayout rlProgress;
    private ProgressBar proBar;
    /**
     * Starts as the "staffPoints" preference and is overwritten by the server's score in the
     * "points" reply, which decides which screen is shown.
     */
    private String point;

    private CartMainModel cartMainModel;
    private ScrollView scrollView;
    private RelativeLayout titlelayout;
    private ImageView imageView2;
    private RelativeLayout imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initview, because initview looks up every view by id.
        setContentView(R.layout.cart_firstnew);

        ((BBEApp) this.getApplication()).addActivity(this);
        initview();

    }

    private ListView listView;
    private View.OnClickListener orderOnClickListener;
    /**
     * Item and product chosen by the last click in orderOnClickListener. They keep their values
     * between clicks, so a click on a view without a tag reuses the previous product.
     */
    CartItem cartItem=null;
    Product product=null;
    private String sitetype, siteType;

    /**
     * Binds the views, reads the user's ids from preferences and creates the models with this
     * activity as listener. It sets the ticket button's visibility from the local ActiivityType
     * table, then ends by sending the points request that drives the rest of the screen.
     */
    private void initview() {

        rlNull = (RelativeLayout) findViewById(R.id.rlNullCart);//没数据界面

        linCart = (LinearLayout) findViewById(R.id.linCart);//有订单的界面
        linCartLs = (LinearLayout) findViewById(R.id.linCartLs);//有历史数据的界面
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgressBar_cart);
        proBar = (ProgressBar) findViewById(R.id.progressBar_cart);
        // The progress overlay starts hidden. A "points" reply shows it while the next request
        // runs, and the top of OnMessageResponse hides it again.
        rlProgress.setVisibility(View.GONE);
        tvRemark = (TextView) findViewById(R.id.tvRemark_cart);

        imageView2 = (ImageView) findViewById(R.id.btn_womore);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartMainActivity.this, MoreActivity.class);
                intent.putExtra("else","cart");
                startActivity(intent);
            }
        });

        reson = (TextView) findViewById(R.id.reson_cart);


        item = new ArrayList<Product>();
        btnGetTicket = (Button) findViewById(R.id.btngetticket);
        btnGetTicket.setOnClickListener(this);


        orderOnClickListener = new orderOnClickListener();

        // "which" is set to "one" while this screen is in use, and
        // onKeyDown clears it when the app exits.
        shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        editor = shared.edit();
        editor.putString("which","one");
        editor.commit();
        // company and userid are read here because setjJsonObject() puts them into the points
        // request sent at the end of this method. Moving these reads below that call would build
        // the request before the ids are known.
        company = shared.getString("companyId", "");
        userid = shared.getString("userId", "");
        sitetype = shared.getString("sitetype", "");

        //listview头部
        headview = (RelativeLayout) LayoutInflater.from(CartMainActivity.this).inflate(R.layout.integral_first_head, null);

        //商品listview
        xListView = (XListView) findViewById(R.id.goods_listview_cart);
        xListView.addHeaderView(headview);
        xListView.setRefreshTime();
        // Registers this activity as the pull listener with id 1. onRefresh and onLoadMore receive
        // that id, but their bodies are empty, so pulling the list sends no request.
        xListView.setXListViewListener(this, 1);

        //单位头部
        imageview_ui = (ImageView) headview.findViewById(R.id.imageView_ui_headview_in);
        // The logo is loaded only when a "LogoVI" URL is stored; otherwise the header image keeps
        // its layout default.
        if (shared.getString("LogoVI", null) != null) {
            ImageLoader.getInstance().displayImage(shared.getString("LogoVI", null), imageview_ui, BeeFrameworkApp.options);
        }

        titlelayout = (RelativeLayout) findViewById(R.id.rl_title_cart);//有订单的订单头部
        scrollView = (ScrollView) findViewById(R.id.lscro);//有订单的listview

        // Each model reports back through addResponseListener(this), so replies from all of them
        // end up in OnMessageResponse.
        ordersModel = new OrdersModel(this);
        ordersModel.addResponseListener(this);

        cartMainModel = new CartMainModel(this);
        cartMainModel.addResponseListener(this);

        point = shared.getString("staffPoints", "");


        // The adapter starts over the empty item list; rows appear only after a "good" reply fills
        // it.
        listAdapter = new CartFirstListAdapter(CartMainActivity.this, item);
        xListView.setAdapter(listAdapter);

        detailModel = new OrderDetailModel(this);
        detailModel.addResponseListener(this);
        // This instance is the one initData passes to CartDetailAdapter, so the logistics and
        // confirm buttons in the detail rows reach its onClick.
        listenerS = new orderOnClickListener();


        tvOrderNo = (TextView) findViewById(R.id.tvTno_cart);
        tvReName = (TextView) findViewById(R.id.tvReName_cart);
        tvReAddress = (TextView) findViewById(R.id.tvReAddress_cart);
        tvReMobile = (TextView) findViewById(R.id.tvReMobil_cart);
        tvRePost = (TextView) findViewById(R.id.tvRePost_cart);
        status = (TextView) findViewById(R.id.status_cart);
        time = (TextView) findViewById(R.id.time_cart);
        zhifu = (TextView) findViewById(R.id.zhifu_cart);
        listView = (ListView) findViewById(R.id.listview_cart);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (items.size() > 0 && items.size() >= position) {
                    // Rows of listView match entries of items because initData builds the detail
                    // adapter from order.getItemList(). After a "list" reply, that is the items
                    // list itself.
                    CartItem cart = items.get(position);
                    Product product = cart.getProduct();
                    Intent intent = new Intent(CartMainActivity.this,
                            ProductCartDetailsActivity.class);
                    intent.putExtra("productId", product.getProductid());
                    startActivity(intent);
                }
            }
        });
        Log.i("success", "point" + point);
        // Reads every ActiivityType row stored locally through ActiveAndroid. The ticket button is
        // shown only when some row has code "102", and hidden when the table is empty or no row
        // matches. onKeyDown deletes these rows on exit.
        List<ActiivityType> mList = new ArrayList<ActiivityType>();
        mList = new Select().from(ActiivityType.class).execute();
        if (mList.size() > 0) {
            boolean isContain = false;
            for (int i = 0; i < mList.size(); i++) {
                if ("102".equals(mList.get(i).code)) {
                    isContain = true;
                }
            }
            if (isContain) {
                btnGetTicket.setVisibility(View.VISIBLE);
            } else {
                btnGetTicket.setVisibility(View.GONE);
            }

        } else {
            btnGetTicket.setVisibility(View.GONE);//没卡券时
        }

        personModel = new PersonModel(CartMainActivity.this);
        personModel.addResponseListener(this);
        // Starts the request chain. Its reply, with action "points", then leads to either the
        // goods request or the orders request.
        personModel.getPoints(setjJsonObject());

    }



    /**
     * Builds the points request body: transType "1000", with the enterprise id, user id and
     * platform type inside transMessage. It relies on initview having already read company and
     * userid.
     */
    public JSONObject setjJsonObject() {
        JSONObject object = new JSONObject();
        JSONObject item = new JSONObject();
        try {
            item.put("enterpriseid", company);
            item.put("userid", userid);
            item.put("enterpriseplatformtype", shared.getString("sitetype", ""));
            object.put("transMessage", item);
            object.put("transType", "1000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds the order-list request, transType "2012", with num, currentpage and ordertype passed
     * as strings. The points handler calls it with "10", "1", "1".
     */
    public JSONObject setjJsonObject(String nun, String currentpage,
                                     String ordertype) {
        JSONObject object = new JSONObject();
        JSONObject item = new JSONObject();
        try {
            item.put("userid", userid);
            item.put("num", nun);
            item.put("currentpage", currentpage);
            item.put("ordertype", ordertype);
            object.put("transMessage", item);
            object.put("transType", "2012");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private String url, company, userid;

    /**
     * Builds the goods-list request, transType "2001", taking the platform type and card score
     * from preferences. The points handler passes order "1", currentPage "1", num "100" and the
     * stored company id.
     */
    public JSONObject setJsonObject(String categoryid, String findparam,
                                    String enterpriseid, String order, String currentPage, String num) {
        JSONObject object = new JSONObject();
        JSONObject item = new JSONObject();
        try {
            item.put("platformtype", shared.getString("sitetype", ""));
            item.put("score", shared.getString("cardscore", ""));
            item.put("num", num);
            item.put("currentpage", currentPage);
            item.put("order", order);
            item.put("enterpriseid", enterpriseid);
            object.put("transType", "2001");
            object.put("transMessage", item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Items of the order shown in the detail panel. Three steps depend on the same list object:
     * the "list" reply clears and refills it, initData hands it to CartDetailAdapter, and
     * orderOnClickListener indexes it by the tag a row button carries.
     */
    List<CartItem> items = new ArrayList<CartItem>();




    /**
     * Every reply must carry "action" and "result.responseCode". If either key is missing,
     * getString or getJSONObject throws JSONException out of this method before any branch runs.
     * The branches are separate if statements, each testing one action value.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

        // Hides the overlay on every reply, including the one that follows the "points" reply that
        // showed it.
        rlProgress.setVisibility(View.GONE);

        // A null reply skips all parsing and shows the UnavailableState toast.
        if (jo != null && !jo.equals("")) {

            Log.i("cart", "数据" + jo);

            String action = jo.getString("action");
            Log.i("cart", "action" + action);
            JSONObject jsonObject = jo.getJSONObject("result");

             Log.i("cart", " jsonObject" + jsonObject);
            String code = jsonObject.getString("responseCode");


            if ("good".equals(action)) {
                // responseMessage is read before the code check, so a "good" reply needs it even
                // when its code is not "0000".
                JSONObject responseMessage = jsonObject
                        .getJSONObject("responseMessage");

                if ("0000".equals(code)) {

                    String result = responseMessage.getString("result");

                    // result "0" hides the goods section; "1" shows it and parses the list; any
                    // other value changes nothing.
                    if ("0".equals(result)) {

                       linCartLs.setVisibility(View.GONE);

                    } else if ("1".equals(result)) {

                        linCartLs.setVisibility(View.VISIBLE);


                        JSONArray jsonArray = responseMessage.getJSONArray("list");

                        // A "1" reply with an empty list shows the section but leaves item and its
                        // old rows untouched.
                        if (jsonArray.length() > 0) {
                            item.clear();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject json = jsonArray.getJSONObject(i);

                                    Product prod = new Product();

                                    prod.setProductid(json.getString("id"));
                                    prod.setName(json.getString("title"));
                                    prod.setPoints(json.getString("points"));
                                    prod.setPoints_isspecial(json.getString("points_isspecial"));
                                    prod.setPoints_special(json.getString("points_special"));
                                    prod.setSales(json.getString("sales"));
                                    prod.setImage(json.getString("image"));
                                    prod.setFlag("1");

                                    item.add(prod);

                                }
                                // The adapter holds the item list itself, so one notification
                                // after the loop redraws all the new rows.
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }

            }

            // Handles the order-list reply requested when the score is zero. result "0" shows the
            // empty panel; anything else parses every order into pList and then calls inid.
            if ("order".equals(action) ) {
                JSONObject responseMessage = jsonObject
                        .getJSONObject("responseMessage");


                if ("0000".equals(code)) {

                    titlelayout.setVisibility(View.VISIBLE);

                    String result;
                    result = responseMessage.getString("result");

                    if("0".equals(result)){

                        linCart.setVisibility(View.GONE);
                        rlNull.setVisibility(View.VISIBLE);

                    }else {

                        rlNull.setVisibility(View.GONE);
                        linCart.setVisibility(View.VISIBLE);


                        JSONArray mList = responseMessage.getJSONArray("list");
                        for (int i = 0; i < mList.length(); i++) {
                            JSONObject json = mList.getJSONObject(i);
                            Order order = new Order();
                            order.setShippostcode(json.getString("shippostcode"));
                            order.setStatusName(json
                                    .getString("statusname"));
                            order.setStatus(json.getString("status"));
                            order.setNo(json.getString("no"));
                            order.setShiptel(json.getString("shiptel"));
                            order.setDate(json.getString("date"));
                            order.setTotal(json.getString("totel"));
                            order.setId(json.getString("id"));

                            order.setShipman(json.getString("shipman"));
                            order.setShipaddress(json.getString("shipaddress"));
                            order.setShipmobile(json.getString("shipmobile"));
                            order.setShipemail(json.getString("shipemail"));

                            JSONArray itemlist = json.getJSONArray("itemlist");
                            // A fresh list for each order, hiding the items field. Each summary
                            // order keeps its own items here, and the list the row buttons index
                            // is not touched.
                            List<CartItem> items = new ArrayList<CartItem>();
                            for (int j = 0; j < itemlist.length(); j++) {
                                JSONObject goodjson = itemlist.getJSONObject(j);

                                Product product = new Product();
                                product.setProductid(goodjson.getString("good_id"));
                                product.setSku(goodjson.getString("sku"));
                                product.setTitle(goodjson.getString("title"));
                                product.setName(goodjson.getString("name"));
                                product.setPoints(goodjson.getString("points"));
                                product.setImage(goodjson.getString("image"));
                                CartItem item = new CartItem();
                                // quantity arrives as a string and is parsed here. A non-numeric
                                // value throws NumberFormatException, which this branch does not
                                // catch.
                                item.setQuantity(Integer.parseInt(goodjson
                                        .getString("quantity")));
                                item.setProduct(product);
                                items.add(item);
                            }

                            order.setItemList(items);


                            pList.add(order);
                        }

                        // Called once, after the whole page has been appended, so inid sees every
                        // order of this reply.
                        inid();

                    }
                }
            }

            // Handles the order-detail reply. result "1" with a non-empty detail builds order and
            // its items; "0" shows the empty panel and returns.
            if ("list".equals(action)) {
                if ("0000".equals(code)) {

                    titlelayout.setVisibility(View.VISIBLE);

                    JSONObject responseMessage = jsonObject.getJSONObject("responseMessage");

                    String result;
                    result = responseMessage.getString("result");

                    if ("1".equals(result)) {
                        linCart.setVisibility(View.VISIBLE);

                        JSONObject mList = responseMessage.getJSONObject("detail");
                        if (mList.length() > 0) {
                            // Failures inside this block are caught and printed. initData below
                            // still runs with whatever fields were set before the failure.
                            try {
                                order = new Order();
                                order.setId(mList.getString("id"));
                                order.setNo(mList.getString("no"));
                                order.setShipman(mList.getString("shipman"));
                                order.setShipaddress(mList.getString("shipaddress"));
                                order.setShippostcode(mList.getString("shippostcode"));
                                order.setShipmobile(mList.getString("shipmobile"));
                                order.setShiptel(mList.getString("shiptel"));
                                order.setShipemail(mList.getString("shipemail"));
                                order.setDate(mList.getString("date"));
                                order.setStatus(mList.getString("status"));
                                order.setStatusName(mList.getString("statusname"));
                                order.setProvince(mList.getString("provincename"));
                                order.setShi(mList.getString("cityname"));
                                order.setArea(mList.getString("areaname"));
                                order.setTotal(mList.getString("totel"));
                                order.setShipremark(mList.getString("remark"));

                                order.setTimetype(mList.getString("timetype"));
                                order.setPaytype(mList.getString("paytype"));
                                order.setTime_desc(mList.getString("timedesc"));
                                order.setExaminedesc(mList.getString("examinedesc"));

                                JSONArray itemlist = mList.getJSONArray("itemlist");

                                // items is cleared rather than replaced, so the list the click
                                // listener indexes stays the same object that becomes the order's
                                // item list.
                                items.clear();
                                for (int j = 0; j < itemlist.length(); j++) {
                                    JSONObject goodjson = itemlist.getJSONObject(j);

                                    Product product = new Product();
                                    product.setProductid(goodjson.getString("good_id"));
                                    product.setSku(goodjson.getString("sku"));
                                    product.setTitle(goodjson.getString("title"));
                                    product.setName(goodjson.getString("name"));
                                    product.setPoints(goodjson.getString("points"));
                                    product.setImage(goodjson.getString("image"));

                                    product.setOrderid(goodjson.getString("id"));
                                    product.setOrderinfostatus(goodjson.getString("orderinfostatus"));

                                    CartItem item = new CartItem();
                                    item.setOrderStatus(goodjson.getString("orderinfostatus"));
                                    item.setQuantity(Integer.parseInt(goodjson.getString("quantity")));
                                    item.setProduct(product);
                                    items.add(item);
                                }
                                order.setItemList(items);


                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            initData();

                        }

                    } else if ("0".equals(result)) {

                        linCart.setVisibility(View.GONE);
                        rlNull.setVisibility(View.VISIBLE);
                        // Ends handling of this reply; no later branch matches a "list" action
                        // anyway.
                        return;
                    }

                }
            }



            // Result "true" or "false" shows the matching toast; any other result shows nothing.
            if ("confirm".equals(action)) {

                JSONObject responseMessage = jsonObject.getJSONObject("responseMessage");


                if ("0000".equals(code)) {

                    String result = responseMessage.getString("result");

                    if ("true".equals(result)) {

                        Toast.makeText(CartMainActivity.this, getResources().getString(R.string.operat_sucess), Toast.LENGTH_SHORT).show();

                    }else if("false".equals(result)){

                        Toast.makeText(CartMainActivity.this, getResources().getString(R.string.operat_fail), Toast.LENGTH_SHORT).show();

                    }

                }

            }

            // The points reply chooses the screen: with result "1", the score replaces point and
            // decides which list is requested.
            if ("points".equals(action)) {

                JSONObject responseMessage = jsonObject
                        .getJSONObject("responseMessage");

                if ("0000".equals(code)) {
                    String result = responseMessage.getString("result");
                    if ("1".equals(result)) {
                        // score must be a decimal integer string, since Integer.parseInt reads it
                        // just below.
                        point= responseMessage.getString("score");

                        // Shown while the follow-up request runs; the next reply hides it at the
                        // top of this method.
                        rlProgress.setVisibility(View.VISIBLE);

                        //改变的点为0时，跳转至历史界面
                        if(Integer.parseInt(point)==0){

                            // For a score of "0", the first page of orders is requested (num "10",
                            // page "1", ordertype "1"). The goods list is hidden and the order
                            // panel is shown.
                            cartMainModel.getOrder(setjJsonObject("10", "1", "1"));

                            //设置listview不显示
                            xListView.setVisibility(View.GONE);
                            //设置订单头部显示
                            titlelayout.setVisibility(View.VISIBLE);
                            //listview订单的listview显示
                            scrollView.setVisibility(View.VISIBLE);

                        }else {//改变的点大于0时，跳转至首页
                            // Any other score, for example "25", requests the goods list for this
                            // company and shows it while hiding the order panel.
                            cartMainModel.getList(setJsonObject("","",company,"1", "1", "100"));

                            //设置listview显示
                            xListView.setVisibility(View.VISIBLE);
                            //设置订单头部不显示
                            titlelayout.setVisibility(View.GONE);
                            //listview订单的listview不显示
                            scrollView.setVisibility(View.GONE);

                        }


                    }
                } else {
                    // Shown when the points reply's code is not "0000".
                    Tools.showInfo(CartMainActivity.this, "刷新失败");
                }

            }


        } else {
            Toast.makeText(this, getResources().getString(R.string.UnavailableState),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the detail panel from order. It assumes the "list" branch has just set order and its
     * item list.
     */
    private void initData() {

        tvOrderNo.setText(order.getNo());
        tvReName.setText(order.getShipman());
        // The address is the province, city and area names followed by the street address, joined
        // with no separator.
        tvReAddress.setText((order.getProvince() + order.getShi()
                + order.getArea() + order.getShipaddress() + ""));
        tvRePost.setText(order.getShippostcode());
        tvReMobile.setText(order.getShipmobile());
        reson.setText(order.getExaminedesc());
        tvRemark.setText(order.getShipremark());

        status.setText(order.getStatusName());
        // timetype "1", "2" and "3" map to fixed strings. "4" shows the order's own time
        // description, or time_one when that is blank. A blank timetype also gives time_one, and
        // any other value leaves the text unchanged.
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

        // paytype "101" to "104" each pick a string; a blank or other paytype leaves the previous
        // text in place.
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

        // With no items, the previous adapter, if any, stays on the list.
        if (order.getItemList().size() > 0) {
            adapter = new CartDetailAdapter(CartMainActivity.this, order.getItemList(), listenerS);
            listView.setAdapter(adapter);

            // Called after setAdapter, so the helper works on the new rows.
            Utility.setListViewHeightBasedOnChildren(listView);
        }
    }

    /**
     * Picks the first order in pList that needs its detail shown and requests it, skipping
     * statuses 101, 103 and 109. For example, with statuses 101, 103, 105 the third order's number
     * is sent and the loop stops. If every order is skipped or pList is empty, no detail request
     * is sent and the panel keeps its previous content.
     */
    private void inid() {

        if (pList.size() > 0) {
            for (int i = 0; i < pList.size(); i++) {
                Order order = pList.get(i);
                if ("103".equals(order.getStatus())
                        || "109".equals(order.getStatus())
                        || "101".equals(order.getStatus())) {
                    needDetail = false;
                } else {
                    needDetail = true;
                }
                if (needDetail) {
                    no = order.getNo();
                    // The order number, not the order id, goes into the request's "orderid" field.
                    detailModel.getDetailOrder(setJsonObect(no));

                    break;
                }

            }
        } else {
            return;
        }

    }

    /**
     * Builds the order-detail request, transType "2007", with the given value under "orderid".
     */
    public JSONObject setJsonObect(String orderid) {
        JSONObject object = new JSONObject();
        JSONObject item = new JSONObject();
        try {
            item.put("orderid", orderid);
            object.put("transType", "2007");
            object.put("transMessage", item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds the confirm request, transType "2011", for one order line. orderOnClickListener
     * passes the product's order id, which the "list" reply took from each item's "id".
     */
    public JSONObject setOrderConfirm(String orderinfoid) {

        JSONObject object = new JSONObject();
        JSONObject item = new JSONObject();
        try {
            item.put("orderinfoid", orderinfoid);
            object.put("transMessage", item);
            object.put("transType", "2011");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Set to true on the first back press, and reset by handler 3000 ms later. A second press
     * while it is true exits the app.
     */
    private boolean isExit = false;

    /**
     * Any message clears isExit; onKeyDown sends the only one, delayed by 3000 ms.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Back uses a two-step exit: the first press shows the again_exit toast and consumes the key,
     * and a second press within 3000 ms tears the app down. Other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                String result = getBaseContext().getResources().getString(
                        R.string.again_exit);
                ToastView toast = new ToastView(getApplicationContext(), result);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                handler.sendEmptyMessageDelayed(0, 3000);
                BeeQuery.environment();
            } else {
                Intent stopIntent = new Intent();
                // Stops the network state service by its action name before finishing.
                stopIntent
                        .setAction("com.braneza.BeeFramework.NetworkStateService");
                this.stopService(stopIntent);
                finish();
                // Clears the "which" value set in initview.
                editor.putString("which","");
                editor.commit();
                ((BBEApp) this.getApplication()).exit();
                ToastView.cancel();
                // Deletes every locally stored ActiivityType row, so the ticket button check in
                // initview finds an empty table until rows are stored again.
                new Delete().from(ActiivityType.class).execute();

                // Returns false here. The first press returns true instead, consuming the key so
                // the activity stays open.
                return false;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the stop to the Baidu push SDK, after the required call to super.
        PushManager.activityStoped(this);

    }

    private orderOnClickListener listenerS;
    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }


    /**
     * Handles the logistics and confirm buttons inside detail rows. The view's tag holds the row
     * position as a string; it selects an entry of items and updates cartItem and product before
     * the switch reads product.
     */
    public class orderOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if(v.getTag()!=null){
                String pos = v.getTag().toString();
                // The tag must parse as an int and be a valid index into items; otherwise this
                // line throws.
                cartItem = items.get(Integer.parseInt(pos));
                product = cartItem.getProduct();
            }

            switch (v.getId()) {
                case R.id.btnwuliu_cart:
                {
                    Intent intent2 = new Intent(CartMainActivity.this, LogisticsActivity.class);
                    // Passes the item's order id, taken from the "id" field of its row in the
                    // "list" reply.
                    intent2.putExtra("id", product.getOrderid());
                    startActivity(intent2);
                    break;
                }

                case R.id.btnsure_cart:
                {
                    // Sends the confirm request for the selected item's order id.
                    detailModel.getOrdeConfirm(setOrderConfirm(product.getOrderid()));
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Of the shown views, only the ticket button uses this listener; it opens
     * ExchangeTicketActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btngetticket:{
                Intent intent = new Intent(CartMainActivity.this, ExchangeTicketActivity.class);
                startActivity(intent);
                break;
            }

            default:
                break;
        }
    }
}
