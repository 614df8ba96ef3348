/*
 * Shows a paged, filterable product list and a shop menu inside a fragment, and talks to the
 * server only through GoodListModel. Each request is a JSON envelope holding a transType code and
 * a transMessage object. Replies arrive in OnMessageResponse, which branches on their action
 * string to fill the product list, the category list, the order counts in the menu or the cart
 * badge. The query state (categoryId, keyword, order, pagenextall) is shared by the category
 * popup, the sort popup, pull-to-refresh and load-more, and the all flag tells the next product
 * reply whether to replace the list or append to it. onCreate must read the preferences before
 * initview builds the first request, and initview must create goodListModel before onResume asks
 * for the cart count.
 */
package com.braneza.bbe.fragment.photo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.AdressManagerActitivy;
import com.braneza.bbe.activity.mall.OrderConfirmActivity;
import com.braneza.bbe.activity.mall.OrderUnpayActivity;
import com.braneza.bbe.activity.mall.PhotoKeyWordActivity;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
import com.braneza.bbe.activity.wo.AllOrdersActivity;
import com.braneza.bbe.activity.wo.MyFavoriteActivity;
import com.braneza.bbe.adapter.PhotoCategoryAdapter;
import com.braneza.bbe.adapter.PhotoMallListAdapter;
import com.braneza.bbe.adapter.PhotoMallSetingAdapter;
import com.braneza.bbe.been.Category;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.GoodListModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with GoodListModel as its BusinessResponse, so every server reply for this
 * screen is handled in OnMessageResponse; it also serves as the click listener for the search bar,
 * cart and the three filter buttons.
 */
public class PhotoMallFragment extends Fragment implements BusinessResponse, View.OnClickListener, View.OnTouchListener {
    private View view;
    private RelativeLayout relSearch,rlCart;
    private LinearLayout allLayout;
    private XListView allListview;
    /**
     * Page currently shown, kept as text because it goes straight into the request. Refresh, a
     * sort change and a category change reset it to "1"; onLoadMore raises it only while it stays
     * within pageAll.
     */
    private String pagenextall = "1";
    private String pagenextprice = "1";
    private LayoutInflater inflater;
    private LayoutInflater inflaterprice;
    private LayoutInflater inflaterSet;
    private PopupWindow menu;
    private PopupWindow pricemenu;
    /**
     * Replace-or-append switch for product replies. When it is "nomarl", the next successful
     * product reply clears proall before adding rows. onLoadMore sets it to "no", so that page is
     * appended to what is already listed.
     */
    String all = "nomarl";
    String price = "nomarl";
    /**
     * Empty means no category filter; the "all products" entry in categorys also carries an empty
     * id, so picking it clears the filter.
     */
    private String categoryId = "";
    String keyword = "";
    /**
     * Sort code sent as "order". It starts as "1", the id of the sales entry in pricelist, and the
     * sort popup replaces it with the chosen entry's id ("3" or "4" for the two price entries).
     */
    private String order = "1";
    private ListView listView;
    private Button btnall, btnprice, btnSetting;
    private ImageView imgall, imgallxia, imgprice, imgpricexia;
    private View layoutprice, layout, layoutSet;
    private ProgressBar progressBar, progressBarMall;
    boolean upORdown = false;
    private RelativeLayout allNull,relpoprice, relpop, rlProgressBar, rlProgressBarMall;
    private LinearLayout rlseting;
    private TextView tvCartNum;
    List<LinearLayout> list = new ArrayList<LinearLayout>();
    boolean a = false;
    private ListView pricelistview,setListview;
    private PhotoMallListAdapter productAllAdapter,producPriceAdapter;
    private PhotoCategoryAdapter popadapter, popriceadapter;
    private PhotoMallSetingAdapter setingAdapter;
    private GoodListModel goodListModel;
    private SharedPreferences shared;
    private String company, site, useid;
    private TextView tvLeft,tvRight;
    /**
     * Stays empty until a category reply arrives. While it is empty, tapping btnall fetches
     * categories instead of opening the popup.
     */
    private ArrayList<Category> categorys = new ArrayList<Category>();
    private ArrayList<Category> pricelist = new ArrayList<Category>();
    private ArrayList<Category> settinglist = new ArrayList<Category>();
    /**
     * The view that asked for categories. showpop uses it as the dropdown anchor instead of its
     * own parameter, so the popup opened from the category reply lines up under btnall.
     */
    private View click;
    Category category = null;
    TextView etkeyword;
    private PopupWindow setmenu;
    /**
     * Kept as fields so the order-count reply can update these three menu entries in place; they
     * sit at positions 0 to 2 of settinglist.
     */
    private Category category3,category4,category5;

    /**
     * Total page count, taken from "pagenum" in the latest product reply. Until the first such
     * reply it is null, and onLoadMore then only reports that there is nothing more to load.
     */
    private String pageAll, pagenAllprice;

    public ArrayList<Product> proex ;
    /**
     * Backing list of productAllAdapter, shared by reference. Replies change it with clear() and
     * add() and then call notifyDataSetChanged, and the item click handler reads it to find
     * product ids.
     */
    public ArrayList<Product> proall ;//全部获得批量商品数据
    public ArrayList<Product> propoint ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing entries default to "", so requests still
        // build with empty ids before login data is stored.
        shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        company = shared.getString("companyId", "");      //获取公司id
        site = shared.getString("siteId", "");
        useid = shared.getString("userId", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.photo_products, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Touches that reach the root view go to onTouch, which consumes them.
        view.setOnTouchListener(this);
        // Runs here and not in onCreateView because it needs both the inflated view and the
        // activity to build the popup data and the model.
        initview();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart badge every time the fragment comes back, for example after the cart
        // screen. goodListModel is set by initview, which runs in onActivityCreated before this.
        goodListModel.getCarNum(getCarNum());
    }

    private void initview() {
        tvLeft = (TextView) view.findViewById(R.id.tvleft);
        tvRight = (TextView) view.findViewById(R.id.tvright);
        rlProgressBar = (RelativeLayout) view.findViewById(R.id.rlProgressBar);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        rlProgressBarMall = (RelativeLayout) view.findViewById(R.id.rlProgressBar_mall);
        progressBarMall = (ProgressBar) view.findViewById(R.id.progressBar_mall);
        rlCart = (RelativeLayout) view.findViewById(R.id.rlCart);
        rlCart.setOnClickListener(this);
        tvCartNum = (TextView) view.findViewById(R.id.tvCarNum);
        imgall = (ImageView) view.findViewById(R.id.photo_mall_imgall);
        imgallxia = (ImageView) view.findViewById(R.id.photo_mall_imgall_xia);
        imgprice = (ImageView) view.findViewById(R.id.photo_mall_imgprice);
        imgpricexia = (ImageView) view.findViewById(R.id.photo_mall_imgprice_xia);

        // For sort entries, flag "1" marks the highlighted choice and "2" the others, as the sort
        // popup's click handler maintains it. item3 starts as "1" to match the starting order of
        // "1".
        Category item1 = new Category();
        item1.setFlag("2");
        item1.setId("4");
        item1.setTitle(getResources().getString(R.string.mall_price_high));

        Category item2 = new Category();
        item2.setFlag("2");
        item2.setId("3");
        item2.setTitle(getResources().getString(R.string.mall_price_low));

        Category item3 = new Category();
        item3.setFlag("1");
        item3.setId("1");
        item3.setTitle(getResources().getString(R.string.mall_sales_high));

        Category category1 = new Category();
        category1.setTitle(getResources().getString(R.string.favorite));
        category1.setFlag("2");
        category1.setId("1");

        Category category2 = new Category();
        category2.setTitle(getResources().getString(R.string.all_orders));
        category2.setFlag("2");
        category2.setId("2");


        category3 = new Category();
        category3.setTitle(getResources().getString(R.string.unpay));
        category3.setFlag("2");
        category3.setId("3");

        category4 = new Category();
        category4.setTitle(getResources().getString(R.string.unship));
        category4.setFlag("2");
        category4.setId("4");

        category5 = new Category();
        category5.setTitle(getResources().getString(R.string.shipping));
        category5.setFlag("2");
        category5.setId("5");

        Category category6 = new Category();
        category6.setTitle(getResources().getString(R.string.mall_address));
        category6.setFlag("2");
        category6.setId("6");
        // The order of this list is a contract with the switch in showpopSetting: position 0 opens
        // status 101, 1 opens 104, 2 opens 105, then all orders, favorites and addresses.
        // Reordering the adds means changing that switch too.
        settinglist.add(category3);
        settinglist.add(category4);
        settinglist.add(category5);
        settinglist.add(category2);
        settinglist.add(category1);
        settinglist.add(category6);


        // The sort popup shows this order: sales, price low, price high. Its click handler reads
        // order from the tapped position.
        pricelist.add(item3);
        pricelist.add(item2);
        pricelist.add(item1);

        relSearch = (RelativeLayout) view.findViewById(R.id.relSearch);   //查找框布局
        relSearch.setOnClickListener(this);
        etkeyword = (TextView) view.findViewById(R.id.etkeyword);

        btnSetting = (Button) view.findViewById(R.id.btnmallseting);

        btnSetting.setOnClickListener(this);        //筛选设置按钮监听
        btnall = (Button) view.findViewById(R.id.btnall);            //全部按钮
        btnprice = (Button) view.findViewById(R.id.btnprice);


        btnall.setOnClickListener(this);
        btnprice.setOnClickListener(this);
        proall = new ArrayList<Product>();
        proex = new ArrayList<Product>();
        propoint = new ArrayList<Product>();

        // Must come before setAdapter, because it is what assigns allListview.
        initDetailLayout();
        productAllAdapter = new PhotoMallListAdapter(getActivity(), proall);
        allListview.setAdapter(productAllAdapter);
        goodListModel = new GoodListModel(this.getActivity());

        // Without this registration no reply would reach OnMessageResponse, and the progress
        // overlay shown below would never be hidden.
        goodListModel.addResponseListener(this);
        allLayout.setVisibility(View.VISIBLE);
        // Asks for page 1 with 10 items, using the starting empty category and keyword and sort
        // code "1".
        goodListModel.getHotGoodList(setJsonObject(categoryId, keyword, company, order, pagenextall, "10"));
        rlProgressBar.setVisibility(View.VISIBLE);

        goodListModel.getCarNum(getCarNum());
    }

    // 设置商品布局并绑定效值
    private void initDetailLayout() {
        allLayout = (LinearLayout) view.findViewById(R.id.photo_alllayout);
        allListview = (XListView) view.findViewById(R.id.listview_all);
        allNull = (RelativeLayout) view.findViewById(R.id.all_null);
        allListview.setPullLoadEnable(true);
        allListview.setRefreshTime();
        allListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                allListview.setBackgroundResource(R.drawable.list_item_bg);
                // Positions are offset by one, so position 0 is not a product. With 10 products,
                // position 1 opens proall[0] and position 10 opens proall[9]; position 0 or 11
                // fails the range check and does nothing.
                if (position >= 1 && proall.size() >= position) {
                    intent.putExtra("productId", proall.get(position - 1).getProductid());
                    intent.setClass(getActivity(), ProductDetailsActivity.class);
                    startActivity(intent);
                }
            }

        });
        // The trailing 1 is the id this list reports back to onRefresh and onLoadMore.
        allListview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh(int id) {
                // Pull-to-refresh goes back to page 1 in replace mode and keeps the current
                // category, keyword and sort.
                all = "nomarl";
                pagenextall = "1";
                goodListModel.getHotGoodList(setJsonObject(categoryId, keyword, company, order, pagenextall, "10"));
            }

            @Override
            public void onLoadMore(int id) {
                all = "no";
                Log.i("newgood", "pageAll=" + pageAll);
                if (Tools.isNull(pageAll)) {
                    Tools.showInfo(getActivity(), getResources().getString(R.string.sorry_not_have_more));
                } else {
                    // This local Integer hides the all field, which was just set to "no". pageAll
                    // must be numeric text, or parseInt throws a NumberFormatException.
                    Integer all = Integer.parseInt(pageAll);
                    Integer next = Integer.parseInt(pagenextall);
                    next = next + 1;
                    // Example: with pageAll "3", pagenextall "2" gives next 3, so page 3 is
                    // requested; with pagenextall "3", next is 4 > 3 and only the message is
                    // shown.
                    if (next > all) {
                        Tools.showInfo(getActivity(), getResources().getString(R.string.sorry_not_have_more));
                    } else if (next <= all) {
                        Log.i("newgood", "nxt=" + next);
                        // The page counter moves forward before the reply arrives, so a later
                        // load-more counts from the page requested here.
                        pagenextall = next + "";
                        goodListModel.getHotGoodList(setJsonObject(categoryId, keyword, company, order, pagenextall, "10"));
                    }
                }
            }

        }, 1);
        btnprice.setOnClickListener(this);
    }
    //数量数据传递

    public JSONObject getCarNum() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("userid", useid);
            jsonObject.put("transMessage", jsonObject2);
            jsonObject.put("transType", "1035");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    //数据传递
    public JSONObject setjNumObject() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("userid", useid);
            jsonObject.put("transMessage", jsonObject2);
            jsonObject.put("transType", "2006");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    //商品数据接受
    public JSONObject setJsonObject(String categoryid,
                                    String findparam, String enterpriseid, String order, String currentPage, String num) {

        JSONObject jsonObject = null;
        JSONObject object = null;
        jsonObject = new JSONObject();
        object = new JSONObject();
        try {
            if (!Tools.isNull(findparam)) {
                object.put("findparam", findparam);
            } else {
                object.put("findparam", "");
            }

            if (!Tools.isNull(categoryid)) {
                object.put("categoryid", categoryid);
            } else {
                object.put("categoryid", "");
            }
            // Platform type and score are read from the preferences on every call, so a change
            // stored elsewhere is picked up by the next request.
            object.put("platformtype", shared.getString("sitetype", ""));  //  平台类型
            object.put("score", shared.getString("cardscore", ""));        //  平台积分
            object.put("num", num);
            object.put("currentpage", currentPage);
            object.put("order", order);
            object.put("enterpriseid", enterpriseid);       // 公司id
            jsonObject.put("transType", "2001");

            jsonObject.put("transMessage", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.relSearch:
                intent = new Intent(getActivity(), PhotoKeyWordActivity.class);
                startActivity(intent);
                break;
            case R.id.rlCart:
                Intent intent3 = new Intent(getActivity(),OrderConfirmActivity.class);
                startActivity(intent3);
                break;
            // The popup is built first because the count reply calls notifyDataSetChanged on
            // setingAdapter, which showpopSetting creates.
            case R.id.btnmallseting:
                showpopSetting(v);
                goodListModel.getPersonData(setjNumObject());
                break;
            case R.id.btnall:
                // Categories are fetched only once. Later taps reuse the cached list, and the
                // first tap shows a spinner and leaves opening the popup to the category reply.
                if (categorys.size() > 0) {
                    showpop(v);
                    imgall.setVisibility(View.GONE);
                    imgallxia.setVisibility(View.VISIBLE);
                } else {
                    rlProgressBarMall.setVisibility(View.VISIBLE);
                    goodListModel.getNewCategory(getCatefory());
                    click = v;
                }
                break;
            case R.id.btnprice:
                showpoprice(v);
                imgprice.setVisibility(View.GONE);
                imgpricexia.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Category request with transType "2003", scoped by company id plus the platform type and
     * score stored in the preferences.
     */
    public JSONObject getCatefory() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transType", "2003");
            JSONObject jsonObject2 = new JSONObject();

            jsonObject2.put("enterpriseid", company);                    //企业id
            jsonObject2.put("platformtype", shared.getString("sitetype", ""));  //平台类型
            jsonObject2.put("score", shared.getString("cardscore", ""));
            jsonObject.put("transMessage", jsonObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Both spinners are hidden for every reply, whatever its action or result code.
        rlProgressBar.setVisibility(View.GONE);
        rlProgressBarMall.setVisibility(View.GONE);
        allLayout.setVisibility(View.VISIBLE);

        if (jo != null && !jo.equals("")) {

            // A reply without "action" or "result" makes getString or getJSONObject throw a
            // JSONException, which leaves this method through its throws clause.
            String action = jo.getString("action");
            JSONObject response = jo.getJSONObject("result");
            JSONArray array;
            if ("hot".equals(action)) {
                String responseCode = response.getString("responseCode");
                if ("0000".equals(responseCode)) {
                    rlProgressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = response.getJSONObject("responseMessage");
                    String result = jsonObject.getString("result");

                    // A result of "0" shows the empty placeholder and hides the list without
                    // clearing proall. A reply code other than "0000" leaves the screen as it was.
                    if ("0".equals(result)) {
                        allNull.setVisibility(View.VISIBLE);
                        allListview.setVisibility(View.GONE);
                    } else {
                        allNull.setVisibility(View.GONE);
                        allListview.setVisibility(View.VISIBLE);

                        // Only replace mode clears the list, so load-more pages are added after
                        // the rows already shown.
                        if ("nomarl".equals(all)) {
                            Log.i("mall", "proall清空吗" + all);
                            proall.clear();
                        }

                        array = jsonObject.getJSONArray("list");
                        // pageAll is updated from each page's reply, so onLoadMore always checks
                        // against the latest total.
                        pageAll = jsonObject.getString("pagenum");      //最多页数
                        Log.i("mall", "array" + array.length());
                        if (array.length() > 0) {

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Product product = new Product();

                                // Each product field is read with getString, so one row missing a
                                // key throws and stops the loop, leaving the rows added before it
                                // in proall without the adapter being notified.
                                product.setProductid(object.getString("id"));                  // 产品
                                product.setName(object.getString("title"));
                                product.setPoints(object.getString("points"));                //  积分
                                product.setPoints_isspecial(object.getString("points_isspecial"));   //专用积分
                                product.setPoints_special(object.getString("points_special"));
                                product.setSales(object.getString("sales"));
                                product.setImage(object.getString("image"));
                                product.setSku(object.getString("sku"));
                                proall.add(product);


                            }
                            Log.i("mall", "xunahuan");

                        }

                        Log.i("mall", "tongzhi");

                        productAllAdapter.notifyDataSetChanged();
                    }
                }
            }
            if ("category".equals(action)) {

                String responseCode = response.getString("responseCode");
                if ("0000".equals(responseCode)) {
                    JSONObject jsonObject = response.getJSONObject("responseMessage");
                    String result = jsonObject.getString("result");
                    if ("1".equals(result)) {

                        array = jsonObject.getJSONArray("list");
                        if (array.length() > 0) {

                            // The list is cleared only when the reply has entries. An empty list
                            // keeps the old categories, but the popup still opens.
                            categorys.clear();
                            // The leading entry with an empty id lets the user go back to an
                            // unfiltered list.
                            Category item = new Category();
                            item.setTitle(getResources().getString(R.string.all_product));
                            item.setFlag("1");
                            item.setId("");
                            categorys.add(item);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Category category = new Category();
                                category.setId(object.getString("id"));
                                category.setTitle(object.getString("title"));            // 标题
                                category.setCompanyId(object.getString("enterpriseid"));                //  企业ID
                                category.setFlag("2");
                                categorys.add(category);
                            }
                        }
                        showpop(click);
                        imgall.setVisibility(View.GONE);
                        imgallxia.setVisibility(View.VISIBLE);
                    }
                }
            }
            if ("data".equals(action)) {
                String responseCode = response.getString("responseCode");
                if ("0000".equals(responseCode)) {
                    JSONObject jsonObject = response.getJSONObject("responseMessage");      // 获取返回信息中Message

                    // A count of "0" resets the entry to flag "2"; any other value stores the
                    // count and sets flag "1" so the adapter can show it. Counts are compared as
                    // text, so "00" would count as nonzero.
                    if ("0".equals(jsonObject.getString("num_101"))) {
                        category3.setFlag("2");
                    } else {
                        category3.setNum(jsonObject.getString("num_101"));
                        category3.setFlag("1");
                    }

                    if ("0".equals(jsonObject.getString("num_104"))) {
                        category4.setFlag("2");
                    } else {
                        category4.setNum(jsonObject.getString("num_104"));
                        category4.setFlag("1");
                    }

                    if ("0".equals(jsonObject.getString("num_105"))) {
                        category5.setFlag("2");
                    } else {
                        category5.setNum(jsonObject.getString("num_105"));
                        category5.setFlag("1");
                    }
                    setingAdapter.notifyDataSetChanged();
                }
            }
            if ("carnum".equals(action)) {
                String responseCode = response.getString("responseCode");
                if ("0000".equals(responseCode)) {
                    JSONObject jsonObject = response.getJSONObject("responseMessage");
                    String result = jsonObject.getString("result");
                    // An empty result hides the badge together with tvLeft and tvRight, which are
                    // shown and hidden with it.
                    if (Tools.isNull(result)) {
                        tvCartNum.setVisibility(View.GONE);
                        tvLeft.setVisibility(View.GONE);
                        tvRight.setVisibility(View.GONE);
                    } else {
                        tvCartNum.setText(result);
                        tvCartNum.setVisibility(View.VISIBLE);
                        tvLeft.setVisibility(View.VISIBLE);
                        tvRight.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            // Reached only when jo is null; the user gets a toast and nothing on screen changes.
            Toast.makeText(getActivity(), getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();

        }
    }

    //3个按钮的功能
    private void showpoprice(View view) {
        inflaterprice = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        layoutprice = inflaterprice.inflate(R.layout.photo_popwindow_price,
                null);
        relpoprice = (RelativeLayout) layoutprice.findViewById(R.id.rel_pop_price);
        relpoprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pricemenu.dismiss();
                imgprice.setVisibility(View.VISIBLE);
                imgpricexia.setVisibility(View.GONE);
            }
        });
        pricelistview = (ListView) layoutprice.findViewById(R.id.myphotopopwindow_price);
        pricelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A new sort starts again at page 1 in replace mode and keeps the current category
                // and keyword.
                all = "nomarl";
                pagenextall = "1";
                btnprice.setText(pricelist.get(position).getTitle());
                if (pricelist.size() >= position) {
                    for (int i = 0; i < pricelist.size(); i++) {
                        pricelist.get(i).setFlag("2");
                    }
                    // Example: tapping position 1 (price low) sets order to "3", marks only that
                    // entry with flag "1", and fetches page 1 sorted that way.
                    Category category1 = pricelist.get(position);
                    order = category1.getId();
                    category1.setFlag("1");
                }
                popriceadapter.notifyDataSetChanged();
                pricemenu.dismiss();
                imgprice.setVisibility(View.VISIBLE);
                imgpricexia.setVisibility(View.GONE);
                goodListModel.getHotGoodList(setJsonObject(categoryId, keyword, company, order, pagenextall, "10"));
            }
        });
        popriceadapter = new PhotoCategoryAdapter(getActivity(), this.pricelist);
        pricelistview.setAdapter(popriceadapter);

        pricemenu = new PopupWindow(layoutprice, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        pricemenu.setFocusable(true);                     //设置弹出窗体可点击
        pricemenu.setTouchable(true);
        pricemenu.setOutsideTouchable(true);
        // A background drawable is set so touches outside the popup can dismiss it.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pricemenu.setBackgroundDrawable(dw);
        //刷新状态
        pricemenu.update();
        // Horizontal offset of one sixteenth of the screen width, about 67 px on a 1080 px wide
        // display; the popup drops 2 px below btnprice.
        int xPos = (getActivity().getWindowManager().getDefaultDisplay().getWidth()) / 16;    //左移位置
        pricemenu.showAsDropDown(btnprice, xPos, 2);
        // Restores the up arrow on any dismissal, including a touch outside the popup, not only
        // through the two handlers above.
        pricemenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!pricemenu.isShowing()) {
                    imgprice.setVisibility(View.VISIBLE);
                    imgpricexia.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Mirrors showpoprice for categories; a selection changes categoryId and leaves order and
     * keyword as they are.
     */
    private void showpop(View view) {

        inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.photo_popwindow_fragment,
                null);
        relpop = (RelativeLayout) layout.findViewById(R.id.rel_pop);
        relpop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                imgall.setVisibility(View.VISIBLE);
                imgallxia.setVisibility(View.GONE);
            }
        });
        listView = (ListView) layout.findViewById(R.id.myphotopopwindow);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                btnall.setText(categorys.get(position).getTitle());
                all = "nomarl";
                pagenextall = "1";
                if (categorys.size() >= position) {
                    for (int i = 0; i < categorys.size(); i++) {
                        categorys.get(i).setFlag("2");
                    }
                    // Example: choosing the "all products" entry at position 0 sets categoryId to
                    // "", so setJsonObject sends an empty categoryid.
                    Category category1 = categorys.get(position);
                    categoryId = category1.getId();
                    category1.setFlag("1");
                }

                popadapter.notifyDataSetChanged();
                menu.dismiss();
                imgall.setVisibility(View.VISIBLE);
                imgallxia.setVisibility(View.GONE);
                Log.i("mall","id"+categoryId+"name=");
                goodListModel.getHotGoodList(setJsonObject(categoryId, keyword, company, order, pagenextall, "10"));
            }
        });
        popadapter = new PhotoCategoryAdapter(getActivity(), this.categorys);
        listView.setAdapter(popadapter);
        menu = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        menu.setFocusable(true);
        menu.setTouchable(true);
        menu.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        menu.setBackgroundDrawable(dw);
        menu.update();


        int xPos = (getActivity().getWindowManager().getDefaultDisplay().getWidth()) / 16;
        // Anchored to the click field, not to the view parameter.
        menu.showAsDropDown(click, xPos, 2);

        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!menu.isShowing()) {
                    imgall.setVisibility(View.VISIBLE);
                    imgallxia.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Builds the shop menu popup around settinglist. The count reply may update the same adapter
     * while the popup is open.
     */
    private void showpopSetting(View view) {

        inflaterSet = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        layoutSet = inflaterSet.inflate(R.layout.photo_popwindow_pop,
                null);
        rlseting = (LinearLayout) layoutSet.findViewById(R.id.photo_rlseting);                       //数据区域
        rlseting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setmenu.dismiss();
            }
        });
        setListview = (ListView) layoutSet.findViewById(R.id.myphotopop_setting);
        setListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.i("mall","id"+id);
                Log.i("mall","position"+position);
                // Cases follow the settinglist order. The status extras 101, 104 and 105 match the
                // num_101, num_104 and num_105 counts shown for the first three entries.
                switch (position) {

                    case 0:
                        Intent intent3 = new Intent(getActivity(), OrderUnpayActivity.class);
                        intent3.putExtra("status", "101");
                        startActivity(intent3);
                        break;
                    case 1:
                        Intent intent4 = new Intent(getActivity(),OrderUnpayActivity.class);
                        intent4.putExtra("status", "104");
                        startActivity(intent4);

                        break;

                    case 2:
                        Intent intent5 = new Intent(getActivity(), OrderUnpayActivity.class);
                        intent5.putExtra("status", "105");
                        startActivity(intent5);

                        break;
                    case 3:
                        Intent intent2 = new Intent(getActivity(), AllOrdersActivity.class);
                        startActivity(intent2);
                        break;

                    case 4:
                        Intent intent = new Intent(getActivity(), MyFavoriteActivity.class);
                        startActivity(intent);
                        break;

                    case 5:
                        Intent intent6 = new Intent(getActivity(), AdressManagerActitivy.class);
                        startActivity(intent6);
                        break;


                }
                // The menu closes after any tap, including positions no case handles.
                setmenu.dismiss();
            }
        });
        setingAdapter = new PhotoMallSetingAdapter(getActivity(), this.settinglist);
        setListview.setAdapter(setingAdapter);
        setmenu = new PopupWindow(layoutSet, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        setmenu.setFocusable(true);
        setmenu.setTouchable(true);
        setmenu.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setmenu.setBackgroundDrawable(dw);
        setmenu.update();


        int xPos = (getActivity().getWindowManager().getDefaultDisplay().getWidth()) / 16;
        // Anchored under the settings button, offset a sixteenth of the screen width across and 20
        // px down.
        setmenu.showAsDropDown(view, xPos, 20);

        setmenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!setmenu.isShowing()) {
                    setmenu.dismiss();
                }
            }
        });

    }

    /**
     * Returns true, so touches on the root view stop here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
