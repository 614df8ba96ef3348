/*
 * Shows the mall as three swipeable product lists (hot, new and points), each an XListView on its
 * own ViewPager page with pull-down refresh and load-more paging. Every request is built by
 * setJsonObject and sent through GoodListModel. Replies come back to OnMessageResponse, which
 * routes them by their "action" field to the matching list, adapter and empty placeholder. The
 * callbacks share per-list page counters, per-list replace/append mode flags, the search filters
 * and one sort code. When no filter is set and page 1 is wanted, tab selection and searchKey can
 * show rows from ProductSQliteModel instead of calling the server. initview needs the view
 * inflated in onCreateView, so it runs from onActivityCreated.
 */
package com.braneza.bbe.fragment.function;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.PhotoKeyWordActivity;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
import com.braneza.bbe.activity.wo.PagerSlidingTabStrip;
import com.braneza.bbe.adapter.DetailPagerAdapter;
import com.braneza.bbe.adapter.ProductAdapter;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.GoodListModel;
import com.braneza.bbe.model.ProductSQliteModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城页面
 */


public class MallFragment extends Fragment implements BusinessResponse, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Root layout inflated in onCreateView; initview finds every control through it, so it must be
     * set before onActivityCreated runs.
     */
    private View view;
    private ImageButton btnSearch;
    private Button btnPoints;
    /**
     * Bound to viewPager in initViewPager; page selections reach onPageSelected through it.
     */
    private PagerSlidingTabStrip tab;

    //viewpager
    private ViewPager viewPager;
    //商品列表
    XListView hotlistview;
    XListView newlistview;
    XListView pointlistview;

    /**
     * Overwritten by every setJsonObject call with the request that call returns.
     */
    JSONObject jsonObject;
    //商品model
    private ProductSQliteModel model;
    //商品列表list
    public ArrayList<Product> productshot;
    /**
     * These lists, with productshot, back the new, points and hot adapters. searchKey and
     * onPageSelected may swap them for lists read from the store, so the click handlers read the
     * fields at tap time.
     */
    public ArrayList<Product> productsnew;
    public ArrayList<Product> productspoint;
    public ArrayList<Product> pronew;
    /**
     * Used only by onPageSelected on the hot tab, to test whether the store holds any hot rows.
     */
    public ArrayList<Product> products;
    public ArrayList<Product> propoint;
    //商品适配器
    private ProductAdapter productHotAdapter;
    private ProductAdapter productNewAdapter;
    private ProductAdapter productPointAdapter;

    /**
     * Sends the hot, new and points list requests; initview registers this fragment as its
     * response listener, so replies arrive in OnMessageResponse.
     */
    private GoodListModel goodListModel;
    //viewpager
    List<LinearLayout> list = new ArrayList<LinearLayout>();
    private LinearLayout hotlayout;
    private LinearLayout newlayout;
    private LinearLayout pointlayout;
    /**
     * Placeholder shown instead of its list when the server reports result "0"; each list and its
     * placeholder are switched as a pair.
     */
    private RelativeLayout hotNull;
    private RelativeLayout newNull;
    private RelativeLayout pointNull;

    /**
     * Page last requested for each list, kept as a string because it goes straight into the
     * request. Refresh, search and tab selection reset it to "1"; load-more advances it before the
     * reply arrives.
     */
    private String pagenexthot = "1";
    private String pagenextnew = "1";
    private String pagenextpoint = "1";
    /**
     * Total page count per list, taken from a reply's "pagenum" or from the page value on the
     * first stored product; until one of those sets it, load-more treats it as unknown.
     */
    private String pageAllhot;
    private String pageAllnew;
    private String pageAllpoint;


    /**
     * Read once in onCreate and sent as enterpriseid in every request.
     */
    private String company;
    private String site;
    /**
     * Preferences file "userInfo"; setJsonObject reads "sitetype" and "cardscore" from it on each
     * call, so changes there reach the next request.
     */
    private SharedPreferences shared;
    /**
     * Filters set by searchKey and sent as categoryid and findparam; while both are empty, page-1
     * loads may come from the local store instead of the server.
     */
    private String categoryId = "";
    String keyword = "";
    /**
     * Sort code shared by all tabs: "1" on the hot tab, "2" on new, and "3" or "4" for the two
     * orderings of the points tab. Refresh and load-more handlers send whatever it holds when they
     * fire.
     */
    private String order = "1";
    public String prokeyword;
    public String procategroId;
    /**
     * Reply mode per list: "nomarl" makes the next reply replace the list and drop its stored
     * rows, while "no" makes it append, as load-more needs.
     */
    String hot = "nomarl";
    String newpro = "nomarl";
    String point = "nomarl";
    boolean pointTouched = false;
    /**
     * Chooses the ordering the points button asks for next: false sends "4", true sends "3". Each
     * points reply sets it to the opposite of the order it answered, so successive taps alternate.
     */
    boolean upORdown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids default to an empty string when no user info has been saved.
        shared = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.products, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super, but onCreateView has already set view and the activity is attached,
        // which initview relies on.
        initview();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Wires the points and search buttons and the three list pages, then creates the models and
     * the hot adapter and asks for the first hot page. initDetailLayout must run before
     * initViewPager because it fills the page list the pager adapter is built from; the list
     * listeners reach goodListModel only when they fire, so creating it afterwards works.
     */
    private void initview() {

        btnPoints = (Button) view.findViewById(R.id.btnPoints);
        // Acts only on ACTION_UP, so one tap sends one request, and returning false leaves the
        // event to the button's own handling. Example: with upORdown false, a tap asks for page 1
        // in order "4"; its reply sets upORdown to true, so the next tap asks for "3".
        btnPoints.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Replace mode and page 1, so the reordered reply replaces the points list from
                // its start.
                point = "nomarl";
                pagenextpoint = "1";
                if (upORdown) {
                    order = "3";
                    goodListModel.getPointGoodList(setJsonObject(categoryId, keyword, company, "3", pagenextpoint, "10"));
                } else {
                    order = "4";
                    goodListModel.getPointGoodList(setJsonObject(categoryId, keyword, company, "4", pagenextpoint, "10"));
                }
                // Cleared again when onPageSelected moves to the hot or new tab.
                pointTouched = true;
                return false;
            }
        });
        btnSearch = (ImageButton) view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        // The lists must exist before the adapters and click handlers use them; searchKey and
        // onPageSelected may later swap them for stored lists.
        productshot = new ArrayList<Product>();
        productsnew = new ArrayList<Product>();
        productspoint = new ArrayList<Product>();

        viewPager = (ViewPager) view.findViewById(R.id.product_viewpager);
        initDetailLayout();
        initViewPager();

        // Created after the pages are built; the listeners set up there reach it only when they
        // fire.
        goodListModel = new GoodListModel(getActivity());
        goodListModel.addResponseListener(this);
        model = new ProductSQliteModel(getActivity());
        // Only the hot adapter is made here. The new adapter is created on tab selection or by
        // searchKey. The points adapter is also created on demand by the first points reply.
        productHotAdapter = new ProductAdapter(getActivity(), productshot, false, null, hotlistview);
        hotlistview.setAdapter(productHotAdapter);
        // First load: hot list, page 1, order "1", empty filters; the reply arrives in
        // OnMessageResponse under action "hot".
        goodListModel.getHotGoodList(setJsonObject(categoryId, keyword, company, order, pagenexthot, "10"));
    }

    /**
     * Inflates one page per list, each with an XListView and an empty-result placeholder. Each
     * list gets the same three handlers: open the product details on a tap, reload page 1 on
     * pull-down, and fetch the next page on load-more.
     */
    private void initDetailLayout() {
        hotlayout = (LinearLayout) View.inflate(getActivity(), R.layout.product_hot, null);
        hotNull = (RelativeLayout) hotlayout.findViewById(R.id.hot_null);
        hotlistview = (XListView) hotlayout.findViewById(R.id.listview_hot);
        hotlistview.setPullLoadEnable(true);
        hotlistview.setRefreshTime();
        hotlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent();
                // Position 0 is not a product row, so the product index is position - 1, and the
                // bounds check ignores taps outside the product rows. Example: with 10 products,
                // position 1 opens productshot.get(0) and position 11 is ignored.
                if (position >= 1 && productshot.size() >= position) {
                    intent.putExtra("productId", productshot.get(position - 1).getProductid());
                    intent.setClass(getActivity(), ProductDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
        hotlistview.setXListViewListener(new XListView.IXListViewListener() {
            // Pull-down switches the hot list to replace mode and asks for page 1 with the current
            // filters and order.
            @Override
            public void onRefresh(int id) {
                hot = "nomarl";
                pagenexthot = "1";
                goodListModel.getHotGoodList(setJsonObject(categoryId, keyword, company, order, pagenexthot, "10"));
            }

            // Requests the page after pagenexthot only while it does not pass pageAllhot. Example:
            // pagenexthot "2" and pageAllhot "3" give next 3, so page 3 is requested; the next
            // load-more gives 4 > 3 and only shows the no-more message. A non-numeric page count
            // would make Integer.parseInt throw.
            @Override
            public void onLoadMore(int id) {
                // Set before the page checks, so it stays in append mode even when no request goes
                // out; refresh, search and tab selection set it back to replace mode.
                hot = "no";
                if (Tools.isNull(pageAllhot)) {
                    Tools.showInfo(getActivity(), getResources().getString(R.string.sorry_not_have_more));
                } else {
                    Integer all = Integer.parseInt(pageAllhot);
                    Integer next = Integer.parseInt(pagenexthot);
                    next = next + 1;
                    if (next > all) {
                        Tools.showInfo(getActivity(), getResources().getString(R.string.sorry_not_have_more));
                    } else if (next <= all) {
                        Log.i("newgood", "nxt=" + next);
                        // The counter advances as the request leaves, so the next load-more counts
                        // from this page even before the reply arrives.
                        pagenexthot = "" + next;
                        goodListModel.getHotGoodList(setJsonObject(categoryId, keyword, company, order, pagenexthot, "10"));
                    }
                }
            }
        }, 1);
        // New-products page, built like the hot page, backed by productsnew and answered under
        // action "new".
        newlayout = (LinearLayout) View.inflate(getActivity(), R.layout.product_new, null);
        newNull = (RelativeLayout) newlayout.findViewById(R.id.new_null);
        newlistview = (XListView) newlayout.findViewById(R.id.listview_new);
        newlistview.setPullLoadEnable(true);
        newlistview.setRefreshTime();
        newlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent();
                if (position >= 1 && productsnew.size() >= position) {
                    intent.putExtra("productId", productsnew.get(position - 1).getProductid());
                    intent.setClass(getActivity(), ProductDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
        newlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int id) {
                newpro = "nomarl";
                pagenextnew = "1";
                // Page 1 is passed directly; pagenextnew was reset to the same value just above.
                goodListModel.getNewGoodList(setJsonObject(categoryId, keyword, company, order, "1", "10"));
            }

            // Same page arithmetic as the hot list, using pagenextnew and pageAllnew.
            @Override
            public void onLoadMore(int id) {
                newpro = "no";
                if (Tools.isNull(pageAllnew)) {
                    Tools.showInfo(getActivity(), getResources().getString(R.string.sorry_not_have_more));
                } else {
                    Integer all = Integer.parseInt(pageAllnew);
                    Integer next = Integer.parseInt(pagenextnew);
                    next = next + 1;
                    if (next > all) {
                        Tools.showInfo(getActivity(), getResources().getString(R.string.sorry_not_have_more));
                    } else if (next <= all) {
                        Log.i("mall", "nxt=new" + next);
                        pagenextnew = "" + next;
                        goodListModel.getNewGoodList(setJsonObject(categoryId, keyword, company, order, pagenextnew, "10"));
                    }
                }
            }
        }, 1);

        // Points page, backed by productspoint and answered under action "point"; its requests
        // carry order "3" or "4" as set by the tab or the points button.
        pointlayout = (LinearLayout) View.inflate(getActivity(), R.layout.product_point, null);
        pointNull = (RelativeLayout) pointlayout.findViewById(R.id.point_null);
        pointlistview = (XListView) pointlayout.findViewById(R.id.listview_point);
        pointlistview.setPullLoadEnable(true);
        pointlistview.setRefreshTime();
        pointlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent();
                if (position >= 1 && productspoint.size() >= position) {
                    intent.putExtra("productId", productspoint.get(position - 1).getProductid());
                    intent.setClass(getActivity(), ProductDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
        pointlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int id) {
                point = "nomarl";
                pagenextpoint = "1";
                // Refresh keeps the current order, so a pull-down after a points-button tap
                // reloads page 1 in that ordering.
                goodListModel.getPointGoodList(setJsonObject(categoryId, keyword, company, order, "1", "10"));
            }

            // Same page arithmetic as the hot list, using pagenextpoint and pageAllpoint, and the
            // current points ordering.
            @Override
            public void onLoadMore(int id) {
                point = "no";
                if (Tools.isNull(pageAllpoint)) {
                    Tools.showInfo(getActivity(), getResources().getString(R.string.sorry_not_have_more));
                } else {
                    Integer all = Integer.parseInt(pageAllpoint);
                    Integer next = Integer.parseInt(pagenextpoint);
                    next = next + 1;
                    if (next > all) {
                        Tools.showInfo(getActivity(), getResources().getString(R.string.sorry_not_have_more));
                    } else if (next <= all) {
                        Log.i("newgood", "nxt=" + next);
                        pagenextpoint = "" + next;
                        goodListModel.getPointGoodList(setJsonObject(categoryId, keyword, company, order, pagenextpoint, "10"));
                    }
                }
            }
        }, 1);
        // Added in the order hot, new, points, so each page's index equals the position
        // onPageSelected receives.
        list.add(hotlayout);
        list.add(newlayout);
        list.add(pointlayout);
    }

    /**
     * Builds the pager adapter from list, so it must run after initDetailLayout. The fragment is
     * registered with the tab strip as its page-change listener.
     */
    private void initViewPager() {
        tab = (PagerSlidingTabStrip) view.findViewById(R.id.slidingTabStrip);
        DetailPagerAdapter dpa = new DetailPagerAdapter(list);
        viewPager.setAdapter(dpa);
        tab.setViewPager(viewPager);
        tab.setOnPageChangeListener(this);
    }

    /**
     * 组json
     */
    public JSONObject setJsonObject(String categoryid, String findparam, String enterpriseid,
                                    String order, String currentPage, String num) {

        // Builds {"transType":"2001","transMessage":{...}} with findparam, categoryid,
        // platformtype, score, num, currentpage, order and enterpriseid; filters that Tools.isNull
        // flags become "". Example: setJsonObject("", "tea", company, "1", "2", "10") asks for
        // page 2, ten items, matching "tea", in order "1". A JSONException is only printed, and
        // whatever was built so far is returned.
        jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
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
            // Platform type and card score are read from the stored user info on every call and
            // default to "".
            object.put("platformtype", shared.getString("sitetype", ""));
            object.put("score", shared.getString("cardscore", ""));
            object.put("num", num);
            object.put("currentpage", currentPage);
            object.put("order", order);
            object.put("enterpriseid", enterpriseid);

            jsonObject.put("transType", "2001");
            jsonObject.put("transMessage", object);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return jsonObject;
    }

    /**
     * Stores the new filters and reloads only the list of the current tab, chosen by order. With
     * both filters empty it shows the store's rows from ProductSQliteModel without a network call;
     * otherwise it asks the server for page 1 in replace mode. Order "4" always goes to the
     * server.
     */
    public void searchKey(String keyWord, String classId) {
        keyword = keyWord;
        categoryId = classId;
        if ("1".equals(order)) {
            pagenexthot = "1";
            if (Tools.isNull(keyWord) && Tools.isNull(categoryId)) {
                // The old list is cleared before the field takes the store's list; a new adapter
                // is then built on that list, so display and taps use the same data.
                productshot.clear();
                productshot = model.findhot();
                // An empty store leaves pageAllhot at its earlier value; otherwise the count comes
                // from the first stored product.
                if (productshot.size() > 0) {
                    pageAllhot = productshot.get(0).getPage();
                    Log.i("xinjiekou","pageAllhot"+pageAllhot);
                }

                // Brings the list back from behind the empty placeholder, since stored rows are
                // about to be shown.
                if (hotlistview.getVisibility() == View.GONE) {
                    hotlistview.setVisibility(View.VISIBLE);
                    hotNull.setVisibility(View.GONE);
                }
                productHotAdapter = new ProductAdapter(getActivity(), productshot, false, null, hotlistview);
                hotlistview.setAdapter(productHotAdapter);
            } else {
                hot = "nomarl";
                goodListModel.getHotGoodList(setJsonObject(categoryId, keyword, company, order, pagenexthot, "10"));

            }
        }
        if ("2".equals(order)) {
            pagenextnew = "1";
            if (Tools.isNull(keyWord) && Tools.isNull(categoryId)) {
                productsnew.clear();
                productsnew = model.findnew();
                if (productsnew.size() > 0) {
                    pageAllnew = productsnew.get(0).getPage();
                }
                if (newlistview.getVisibility() == View.GONE) {
                    newlistview.setVisibility(View.VISIBLE);
                    newNull.setVisibility(View.GONE);
                }
                productNewAdapter = new ProductAdapter(getActivity(), productsnew, false, null, newlistview);
                newlistview.setAdapter(productNewAdapter);
            } else {
                newpro = "nomarl";
                goodListModel.getNewGoodList(setJsonObject(categoryId, keyword, company, order, pagenextnew, "10"));
            }
        }
        if ("3".equals(order)) {
            pagenextpoint = "1";
            if (Tools.isNull(keyWord) && Tools.isNull(categoryId)) {
                productspoint.clear();
                productspoint = model.findpoint();
                if (productspoint.size() > 0) {
                    pageAllpoint = productspoint.get(0).getPage();
                }
                if (pointlistview.getVisibility() == View.GONE) {
                    pointlistview.setVisibility(View.VISIBLE);
                    pointNull.setVisibility(View.GONE);
                }
                productPointAdapter = new ProductAdapter(getActivity(), productspoint, false, null, pointlistview);
                pointlistview.setAdapter(productPointAdapter);
            } else {
                point = "nomarl";
                goodListModel.getPointGoodList(setJsonObject(categoryId, keyword, company, order, pagenextpoint, "10"));
            }
        }
        // The points list's second ordering has no stored-rows path, so it is always fetched from
        // page 1 in replace mode.
        if ("4".equals(order)) {
            point = "nomarl";
            pagenextpoint = "1";
            goodListModel.getPointGoodList(setJsonObject(categoryId, keyword, company, order, pagenextpoint, "10"));
        }
    }

    /**
     * Routes each reply by its "action" field to the hot, new or points list, and handles only
     * responseCode "0000". A responseMessage result of "0" shows the list's empty placeholder.
     * Otherwise, in replace mode the list's products are passed to the model's delete method and
     * the list is cleared. Each entry of "list" then becomes a Product stamped with the reply's
     * "pagenum" and appended, and the adapter is notified. A missing key throws JSONException to
     * the caller.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject object, AjaxStatus status) throws JSONException {
        // A null reply shows the unavailable-state toast and leaves every list as it was.
        if ((object == null) || (object.equals(""))) {
            Toast.makeText(getActivity(), getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
        } else {
            String action = object.getString("action");
            JSONObject message = object.getJSONObject("result");
            if (("hot").equals(action)) {
                String code = message.getString("responseCode");
                if (("0000").equals(code)) {
                    JSONObject object2 = message.getJSONObject("responseMessage");
                    String result = object2.getString("result");
                    if ("0".equals(result)) {
                        hotNull.setVisibility(View.VISIBLE);
                        hotlistview.setVisibility(View.GONE);
                    } else {
                        hotNull.setVisibility(View.GONE);
                        hotlistview.setVisibility(View.VISIBLE);
                        // Replace mode comes from refresh, search or tab selection. Each listed
                        // product goes to model.deletehot before the list is cleared, so the
                        // reply's page replaces the old rows.
                        if ("nomarl".equals(hot)) {
                            if (productshot.size() > 0) {
                                for (int i = 0; i < productshot.size(); i++) {
                                    Product product = productshot.get(i);
                                    Log.i("mall", "总页数" + product);
                                    model.deletehot(product);
                                }
                            }
                            productshot.clear();
                        }
                        Log.i("mall", "总页数" + productshot.size());
                        JSONArray array = object2.getJSONArray("list");
                        // Stamped on every product, so searchKey and onPageSelected can read
                        // pageAllhot back from the first product of a stored list.
                        pageAllhot = object2.getString("pagenum");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject good = array.getJSONObject(i);
                                Product g = new Product();
                                g.setProductid(good.getString("id"));
                                g.setName(good.getString("title"));
                                g.setPoints(good.getString("points"));
                                g.setPoints_isspecial(good.getString("points_isspecial"));
                                g.setPoints_special(good.getString("points_special"));
                                g.setSales(good.getString("sales"));
                                g.setImage(good.getString("image"));
                                g.setSku(good.getString("sku"));
                                g.setPage(pageAllhot);
                                productshot.add(g);

                            }
                        }
                        Log.i("mall", "总页数" + pageAllhot);
                        // The adapter was built on productshot, so notifying it shows the cleared
                        // and appended rows.
                        productHotAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Same handling for the new list; productNewAdapter is set when the new tab is
            // selected or by searchKey.
            if (("new").equals(action)) {
                String code = message.getString("responseCode");
                if (("0000").equals(code)) {
                    JSONObject object2 = message.getJSONObject("responseMessage");
                    String result = object2.getString("result");
                    if ("0".equals(result)) {
                        newlistview.setVisibility(View.GONE);
                        newNull.setVisibility(View.VISIBLE);
                    } else {
                        newlistview.setVisibility(View.VISIBLE);
                        newNull.setVisibility(View.GONE);
                        if ("nomarl".equals(newpro)) {
                            Log.i("mall", "qingko");
                            if (productsnew.size() > 0) {
                                for (int i = 0; i < productsnew.size(); i++) {
                                    Product product = productsnew.get(i);
                                    model.deletenew(product);
                                }
                            }
                            productsnew.clear();
                        }
                        JSONArray array = object2.getJSONArray("list");
                        pageAllnew = object2.getString("pagenum");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject good = array.getJSONObject(i);
                                Product g = new Product();
                                g.setProductid(good.getString("id"));
                                g.setName(good.getString("title"));
                                g.setPoints(good.getString("points"));
                                g.setPoints_isspecial(good.getString("points_isspecial"));
                                g.setPoints_special(good.getString("points_special"));
                                g.setSales(good.getString("sales"));
                                g.setImage(good.getString("image"));
                                g.setSku(good.getString("sku"));
                                g.setPage(pageAllnew);
                                productsnew.add(g);
                            }
                        }
                        productNewAdapter.notifyDataSetChanged();
                        Log.i("mall", "总页数" + pageAllnew);
                    }
                }
            }
            // Same handling for the points list, which also records which ordering the reply
            // answered.
            if (("point").equals(action)) {
                String code = message.getString("responseCode");
                if (("0000").equals(code)) {
                    JSONObject object2 = message.getJSONObject("responseMessage");
                    String result = object2.getString("result");
                    if ("0".equals(result)) {
                        pointNull.setVisibility(View.VISIBLE);
                        pointlistview.setVisibility(View.GONE);
                    } else {
                        pointNull.setVisibility(View.GONE);
                        pointlistview.setVisibility(View.VISIBLE);
                        // In replace mode the points list is always cleared, after its cached
                        // rows are deleted.
                        if ("nomarl".equals(point)) {
                            if ("nomarl".equals(point)) {
                                Log.i("mall", "qingko");
                                if (productspoint.size() > 0) {
                                    for (int i = 0; i < productspoint.size(); i++) {
                                        Product product = productspoint.get(i);
                                        model.deletepoint(product);
                                    }
                                }
                            }
                            productspoint.clear();
                        }
                        // Example: a reply while order is "3" sets upORdown to false, so the next
                        // points-button tap sends "4"; a reply for "4" sets it to true, and the
                        // next tap sends "3".
                        if ("3".equals(order)) {
                            upORdown = false;
                        } else if ("4".equals(order)) {
                            upORdown = true;
                        }

                        JSONArray array = object2.getJSONArray("list");
                        pageAllpoint = object2.getString("pagenum");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject good = array.getJSONObject(i);
                                Product g = new Product();
                                g.setProductid(good.getString("id"));
                                g.setName(good.getString("title"));
                                g.setPoints(good.getString("points"));
                                g.setPoints_isspecial(good.getString("points_isspecial"));
                                g.setPoints_special(good.getString("points_special"));
                                g.setSales(good.getString("sales"));
                                g.setImage(good.getString("image"));
                                g.setSku(good.getString("sku"));
                                g.setPage(pageAllpoint);
                                productspoint.add(g);
                            }
                        }
                        Log.i("mall", "总页数" + pageAllpoint);
                        // The points adapter may not exist yet, for example after a points-button
                        // tap before the points tab was first selected, so it is created here on
                        // demand.
                        if (productPointAdapter == null) {
                            productPointAdapter = new ProductAdapter(getActivity(), productspoint, false, null, pointlistview);
                            pointlistview.setAdapter(productPointAdapter);
                        }
                        productPointAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener; it opens PhotoKeyWordActivity.
        switch (v.getId()) {
            case R.id.btnSearch:
                Intent intent = new Intent();
                intent.setClass(getActivity(), PhotoKeyWordActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Only page selection triggers loading, so the scroll callbacks do nothing.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Sets the tab's sort code and replace mode, then loads its list. With no filters and the
     * counter at page 1, it shows the stored rows if there are any; otherwise it installs an
     * adapter on the current list and requests page 1. With a filter or a later page, it requests
     * the current page number again.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                hot = "nomarl";
                order = "1";
                viewPager.setCurrentItem(0);
                // Example: after load-more reached page 3, pagenexthot is "3", so this test fails
                // and page 3 is requested in replace mode, leaving only that page in the list.
                if (Tools.isNull(categoryId) && Tools.isNull(keyword) && "1".equals(pagenexthot)) {
                    products = model.findhot();
                    if (products.size() > 0) {
                        productshot.clear();
                        productshot = model.findhot();
                        pageAllhot = productshot.get(0).getPage();
                        if (hotlistview.getVisibility() == View.GONE) {
                            hotlistview.setVisibility(View.VISIBLE);
                            hotNull.setVisibility(View.GONE);
                        }
                        productHotAdapter = new ProductAdapter(getActivity(), productshot, false, null, hotlistview);
                        hotlistview.setAdapter(productHotAdapter);
                    } else {
                        productHotAdapter = new ProductAdapter(getActivity(), productshot, false, null, hotlistview);
                        hotlistview.setAdapter(productHotAdapter);
                        goodListModel.getHotGoodList(setJsonObject(categoryId, keyword, company, order, pagenexthot, "10"));
                    }
                } else {
                    goodListModel.getHotGoodList(setJsonObject(categoryId, keyword, company, order, pagenexthot, "10"));
                }
                pointTouched = false;
                break;
            case 1:
                newpro = "nomarl";
                order = "2";
                viewPager.setCurrentItem(1);
                if (Tools.isNull(categoryId) && Tools.isNull(keyword) && "1".equals(pagenextnew)) {
                    // productsnew takes the store's list even when it is empty, and a fresh
                    // adapter is built on it before any request goes out.
                    productsnew = model.findnew();
                    if (productsnew.size() > 0) {
                        pageAllnew = productsnew.get(0).getPage();
                        if (newlistview.getVisibility() == View.GONE) {
                            newlistview.setVisibility(View.VISIBLE);
                            newNull.setVisibility(View.GONE);
                        }
                        productNewAdapter = new ProductAdapter(getActivity(), productsnew, false, null, newlistview);
                        newlistview.setAdapter(productNewAdapter);
                        productNewAdapter.notifyDataSetChanged();
                    } else {
                        productNewAdapter = new ProductAdapter(getActivity(), productsnew, false, null, newlistview);
                        newlistview.setAdapter(productNewAdapter);
                        goodListModel.getNewGoodList(setJsonObject(categoryId, keyword, company, order, pagenextnew, "10"));
                    }
                } else {
                    productNewAdapter = new ProductAdapter(getActivity(), productsnew, false, null, newlistview);
                    newlistview.setAdapter(productNewAdapter);
                    goodListModel.getNewGoodList(setJsonObject(categoryId, keyword, company, order, pagenextnew, "10"));
                }
                pointTouched = false;
                break;
            case 2:
                point = "nomarl";
                // Selecting the points tab always resets to order "3", whatever ordering the
                // points button last chose; the reply then sets upORdown to false.
                order = "3";
                viewPager.setCurrentItem(2);
                if (Tools.isNull(categoryId) && Tools.isNull(keyword) && "1".equals(pagenextpoint)) {
                    productspoint = model.findpoint();
                    if (productspoint.size() > 0) {
                        pageAllpoint = productspoint.get(0).getPage();
                        if (pointlistview.getVisibility() == View.GONE) {
                            pointlistview.setVisibility(View.VISIBLE);
                            pointNull.setVisibility(View.GONE);
                        }
                        productPointAdapter = new ProductAdapter(getActivity(), productspoint, false, null, pointlistview);
                        pointlistview.setAdapter(productPointAdapter);
                    } else {
                        productPointAdapter = new ProductAdapter(getActivity(), productspoint, false, null, pointlistview);
                        pointlistview.setAdapter(productPointAdapter);
                        goodListModel.getPointGoodList(setJsonObject(categoryId, keyword, company, order, pagenextpoint, "10"));
                    }
                } else {
                    productPointAdapter = new ProductAdapter(getActivity(), productspoint, false, null, pointlistview);
                    pointlistview.setAdapter(productPointAdapter);
                    goodListModel.getPointGoodList(setJsonObject(categoryId, keyword, company, order, pagenextpoint, "10"));
                }
                break;
        }
    }

}
