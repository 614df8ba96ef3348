/*
 * Runs the home tab, a pull-to-refresh list whose header shows the company logo, the newest
 * company announcement with a count badge and birthday entry points, and whose rows are point-mall
 * products. onActivityCreated registers a roster receiver and runs initview, which reads company
 * and site ids from the userInfo preferences, shows cached products and sends the announcement
 * request, plus the mall request when the product cache is empty. Every server reply comes back
 * through OnMessageResponse, which branches on the reply's action field. Announcements are merged
 * into the CompanySQliteModel table and the mall reply refills item. When the mall reply has fewer
 * than ten products or none, a goods-list request follows, and its results top item up through
 * iniList. onResume and onRefresh send the requests again, and onDestroyView unregisters the
 * receiver.
 */
package com.braneza.bbe.fragment.function;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.google.gson.Gson;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.bbe.BBEApp;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.home.FirstCompanyBrocastActivity;
import com.braneza.bbe.activity.home.HomeBirthdayListActivity;
import com.braneza.bbe.adapter.FirstListAdapter;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.CompanyBrocast;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.CompanySQliteModel;
import com.braneza.bbe.model.FirstPageModel;
import com.braneza.bbe.model.MyFavoriteSqliteModel;
import com.braneza.bbe.model.ProductSQliteModel;
import com.braneza.bbe.utils.SharePreferenceUtil;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面的fragment
 */

public class HomeFragment extends Fragment implements
        XListView.IXListViewListener,BusinessResponse,View.OnClickListener {
    
    /**
     * Root inflated in onCreateView; initview looks up the list and the birthday details row in
     * it, so initview must run after onCreateView.
     */
    private View view;
    
    private LinearLayout footview;
    
    private WebImageView touxiang;
    
    private TextView text_company_details;
    
    private XListView xListView;
    
    /**
     * Rebuilt from scratch on each non-empty announcement reply; every entry built there gets flag
     * "1".
     */
    private ArrayList<CompanyBrocast> list = new ArrayList<CompanyBrocast>();// 公司公告
    
    /**
     * Replaced rather than refilled by each companySQliteModel.select() call. The announcement
     * branch reads it before storing the new entries, so the badge count there reflects the table
     * as it was before that reply.
     */
    private ArrayList<CompanyBrocast> sqlitelist = new ArrayList<CompanyBrocast>();// 公司公告数据库集合
    
    private ArrayList<Colleague> sqlitecolleaguelist = new ArrayList<Colleague>();
    
    private ArrayList<Colleague> today = new ArrayList<Colleague>();
    
    private TextView text_birthday,text_birthday_count, text_conmany_count;
    
    private RelativeLayout headview;
    
    /**
     * initview shows the birthday empty view and hides both filled views. Only the announcement
     * pair is switched later, by OnMessageResponse, which keeps exactly one of brocast and
     * brocast_null visible.
     */
    private LinearLayout linerlayout_birthday,linerlayout_brocast,linerlayout_birthday_null, linerlayout_brocast_null;// 本日生日、公司公告这两个View
    
    private RelativeLayout birthday_relative, companybrocast_relative;
    
    String pagenext = "1";

    String pagenum;
    
    private FirstListAdapter listAdapter;

    private ProductSQliteModel sQliteModel;

    private MyFavoriteSqliteModel favoriteSqliteModel;

    private CompanySQliteModel companySQliteModel;

    /**
     * Backing list of listAdapter. After the adapter is built it is only cleared and appended in
     * place, so notifyDataSetChanged sees the changes; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private ArrayList<Product> item;

    private RelativeLayout relativeLayout;
    /**
     * Goods parsed from the latest goods-list reply, all with flag "2"; iniList copies a leading
     * slice of it into item.
     */
    public List<Product> products = new ArrayList<Product>();

    /**
     * The fragment registers itself as the listener, so every request sent through this model
     * answers in OnMessageResponse.
     */
    private FirstPageModel firstPageModel;//网络请求部分

    /**
     * Reloaded by the receiver on each roster.added broadcast with colleagues whose type is both
     * or to; initview only logs its size.
     */
    private List<Colleague> friendColleague = new ArrayList<Colleague>();

    private List<Colleague> friendHadList = new ArrayList<Colleague>();

    private List<Colleague> equals= new ArrayList<Colleague>();

    private Gson mGson;

    private SharePreferenceUtil util;

    private boolean hadboolean = false;
    private ImageView imageview_ui;
    /**
     * Scratch list used by the data branch to find the cached products it deletes.
     */
    private ArrayList<Product> product = new ArrayList<Product>();
    /**
     * Created and registered in onActivityCreated and unregistered in onDestroyView, so each live
     * view holds exactly one registration.
     */
    private HomeContacterReceiver receiver = null;
    private BBEApp app;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    /**
     * Read once in initview. Later requests from onResume and onRefresh reuse these values even if
     * the preferences change afterwards.
     */
    private String company, siteType,site;
    /**
     * count is a String field that keeps the "cout" text of the last announcement in a reply.
     * onResume and the announcement branch declare a local int count that hides it inside their
     * own scope.
     */
    String name, sex, uri, count;
    private String flag;
    private String birthday;
    private long ds;
    private String promote = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TabsFragment", "onCreate()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("TabsFragment", "onAttach()");
    }

    /**
     * Only inflates the layout; the view lookups and network calls wait for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.firstnew, container, false);
        Log.i("TabsFragment", "onCreateView()");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("TabsFragment", "onActivityCreated()");
        // A new receiver object is made on each view creation because the previous one was
        // unregistered in onDestroyView.
        receiver=new HomeContacterReceiver();
        getActivity().registerReceiver(receiver, new IntentFilter("roster.added"));
        initview();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Reads the user's company, platform type and site from preferences, wires the header views
     * and click targets, then starts loading. The announcement request is always sent; the mall
     * request is sent only when the local product table is empty.
     */
    private  void initview(){
        app=BBEApp.getInstance_2();
        util = BBEApp.getInstance_2().getSpUtil();
        mGson = BBEApp.getInstance_2().getGson();
        shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();
        company = shared.getString("companyId", "");
        siteType = shared.getString("sitetype", "");
        site = shared.getString("siteId", "");
        footview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.new_footerview,null);
        companySQliteModel = new CompanySQliteModel(getActivity());
        xListView = (XListView) view.findViewById(R.id.goods_listview);
        item = new ArrayList<Product>();
        headview = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.first_head, null);
        xListView.addHeaderView(headview);
        xListView.setRefreshTime();
        // Registers this fragment for pull-to-refresh and load-more callbacks.
        xListView.setXListViewListener(this, 1);

        imageview_ui = (ImageView) headview.findViewById(R.id.imageView_ui_headview);
        Log.i("home","=="+shared.getString("LogoVI",null));
        // The logo URL is optional; without a LogoVI entry the image view keeps its layout
        // default.
        if(shared.getString("LogoVI",null)!=null){
            ImageLoader.getInstance().displayImage(shared.getString("LogoVI",null), imageview_ui, BeeFrameworkApp.options);
        }

        touxiang = (WebImageView) headview.findViewById(R.id.imageView_touxiang_headview);
        text_birthday = (TextView) headview.findViewById(R.id.birthday_text_headview);
        text_birthday_count = (TextView) headview.findViewById(R.id.text_birthday_count);
        text_conmany_count = (TextView) headview.findViewById(R.id.text_company_count);
        text_company_details = (TextView) headview.findViewById(R.id.text_company_details);
        linerlayout_birthday_null = (LinearLayout) headview.findViewById(R.id.linerlayout_bitthday_null);
        linerlayout_brocast_null = (LinearLayout) headview.findViewById(R.id.linerlayout_brocast_null);
        linerlayout_birthday_null.setOnClickListener(this);
        linerlayout_brocast_null.setOnClickListener(this);
        linerlayout_birthday_null.setVisibility(View.VISIBLE);
        linerlayout_birthday = (LinearLayout) headview.findViewById(R.id.linerlayout_bitthday);
        linerlayout_brocast = (LinearLayout) headview.findViewById(R.id.linerlayout_brocast);
        linerlayout_birthday.setVisibility(View.GONE);
        linerlayout_brocast.setVisibility(View.GONE);
        // Looked up in the fragment root rather than in the header, unlike the neighbouring views.
        birthday_relative = (RelativeLayout) view.findViewById(R.id.relative_birthdaydetails);
        companybrocast_relative = (RelativeLayout) headview.findViewById(R.id.relative_companybrocast);
        birthday_relative.setOnClickListener(this);
        companybrocast_relative.setOnClickListener(this);
        favoriteSqliteModel = new MyFavoriteSqliteModel(getActivity());
        firstPageModel = new FirstPageModel(getActivity());
        Log.i("TabsFragment"," 退出重新登录后的集合的数据是多少"+friendColleague.size());

        firstPageModel.addResponseListener(this);
        firstPageModel.getCompanyBrocast(setJsonObject(company, siteType));//调用公司公告的网络请求

        sQliteModel = new ProductSQliteModel(getActivity());
        // item is replaced here, before any adapter exists, so this is the only safe point to
        // reassign it.
        item = sQliteModel.find();
        // Both branches build the adapter over item. With cached products, the list is not
        // refreshed from the server until onResume finds the announcement table empty or the user
        // pulls to refresh.
        if(item.size()>0){
            listAdapter = new FirstListAdapter(getActivity(), item);
            xListView.setAdapter(listAdapter);
        }else {
            listAdapter = new FirstListAdapter(getActivity(), item);
            xListView.setAdapter(listAdapter);
            firstPageModel.getData(setDataJsonObject(company,site));//调用积分商城数据的网络请求
        }
    }

  
    
    /**
     * Keeps friendColleague current when a roster.added broadcast arrives while the view is alive.
     */
    private class HomeContacterReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            String action = intent.getAction();
            if ("roster.added".equals(action)) {
                Log.i("TabsFragment", "增加了好友。。。。。");
                // ActiveAndroid query run synchronously on the broadcast thread, replacing the
                // list with the matching Colleague rows.
                friendColleague = new Select().from(Colleague.class).where("type in ('both','to')").execute();
                
            }

        }
    }

    /**
     * Builds the announcement request, which is transType 1021 with a transMessage of enterprise
     * id, platform type and a fixed first page of ten. A JSONException is only printed, so a
     * partly filled envelope can still be returned.
     */
    public JSONObject setJsonObject(String company,String siteType) {

        JSONObject jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("enterpriseid", company);
            object.put("enterpriseplatformtype", siteType);
            object.put("num", "10");
            object.put("currentpage", "1");
            jsonObject.put("transType", "1021");
            jsonObject.put("transMessage", object);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the 2004 mall request for the first page of ten.
     */
    public JSONObject setDataJsonObject(String company,String site){
        JSONObject jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("enterpriseid", company);
            // Reads sitetype from preferences at call time instead of using the siteType field,
            // which holds the value read in initview.
            object.put("platformtype", shared.getString("sitetype", ""));//系统类型
            object.put("platformid", site);//系统id
            object.put("num", "10");
            object.put("currentpage", "1");
            jsonObject.put("transType", "2004");
            jsonObject.put("transMessage", object);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds a 1019 request with only enterpriseid in the message; site is not placed in it.
     */
    public JSONObject setTodayJsonObject(String company, String site) {
        
        JSONObject jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("enterpriseid", company);
            jsonObject.put("transType", "1019");
            jsonObject.put("transMessage", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    
    /**
     * Builds a 1020 request with only enterpriseid in the message; site is not placed in it.
     */
    public JSONObject setWeekJsonObject(String company, String site) {
        
        JSONObject jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("enterpriseid", company);
            jsonObject.put("transType", "1020");
            jsonObject.put("transMessage", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Builds the 2001 goods-list request. findparam and categoryid are sent as an empty string
     * when Tools.isNull reports them null, so both keys are always present; platform type and card
     * score come from preferences.
     */
    public JSONObject setJsonObject(String categoryid, String findparam, String enterpriseid, String order, String currentPage, String num) {
        JSONObject jsonObject = new JSONObject();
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("TabsFragment", "onSaveInstanceState()");
    }
    
    /**
     * Recounts the badge from the stored announcements each time the tab is shown. If the table is
     * empty, it sends both requests again, together with the requests initview has just sent on a
     * first start.
     */
    @Override
    public void onResume() {
        super.onResume();
        int count = 0;
        Log.i("aa", "数据库大小开始判断前" + sqlitelist.size());
        sqlitelist.clear();
        // Replaces the list with a fresh table read, so edits made elsewhere, such as flag
        // changes, are picked up.
        sqlitelist = companySQliteModel.select();
        if (sqlitelist.size() > 0) {
            for (int i = 0; i < sqlitelist.size(); i++) {
                if ("1".equals(sqlitelist.get(i).getFlag())) {
                    count++;
                }
            }
            Log.i("aa", "数据苦衷去除的集合数量2" + sqlitelist.size());
            // Badge shows the number of stored entries with flag "1". For example, 5 stored with 2
            // of them flagged "1" shows 2, and 0 flagged hides the badge.
            if (count != 0) {
                text_conmany_count.setText(String.valueOf(count));
                text_conmany_count.setVisibility(View.VISIBLE);
            } else {
                text_conmany_count.setVisibility(View.GONE);

            }
        }else{
            // The badge is left as it was on this path; the announcement reply will set it.
            firstPageModel.getCompanyBrocast(setJsonObject(company,siteType));//调用公司公告的网络请求
            firstPageModel.getData(setDataJsonObject(company,site));//调用积分商城数据的网络请求
        }

    }
    

    /**
     * Handles all replies from firstPageModel. brocast merges announcements, data refills the
     * product rows, and good tops them up. Missing keys make the getString and getJSONObject calls
     * throw a JSONException, which goes to the caller.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // A null reply object is shown to the user as network unavailable, and nothing else
        // changes.
        if(jo==null){
            Toast.makeText(getActivity(),"当前网络不可用！",Toast.LENGTH_SHORT).show();
            return;
        }
        String action = jo.getString("action");
        if ("brocast".equals(action)) {
            JSONObject jsonObject = jo.getJSONObject("result");
            String code = jsonObject.getString("responseCode");
            sqlitelist.clear();
            // Snapshot of the table taken before any new announcement is stored; the merge and the
            // badge below both use it.
            sqlitelist = companySQliteModel.select();
            // Only responseCode "0000" is handled; other codes leave the header unchanged.
            if ("0000".equals(code)) {
                JSONObject message = jsonObject
                        .getJSONObject("responseMessage");
                // result "0" means no data, per the comment, and shows the empty view that opens
                // the announcement list when clicked.
                if ("0".equals(message.getString("result"))) {// 没有数据
                    linerlayout_brocast.setVisibility(View.GONE);
                    linerlayout_brocast_null.setVisibility(View.VISIBLE);
                } else if ("1".equals(message.getString("result"))) {
                    JSONArray companyarray = message.getJSONArray("list");
                    if (companyarray.length() != 0) {// ===0 没有数据
                        linerlayout_brocast.setVisibility(View.VISIBLE);
                        linerlayout_brocast_null.setVisibility(View.GONE);
                        list.clear();
                        for (int i = 0; i < companyarray.length(); i++) {
                            CompanyBrocast brocasCompanyBrocast = new CompanyBrocast();
                            JSONObject braocast = companyarray.getJSONObject(i);
                            brocasCompanyBrocast.setId(braocast.getString("id"));
                            brocasCompanyBrocast
                                    .setTitle(braocast.getString("title"));
                            brocasCompanyBrocast.setCont(braocast
                                    .getString("cout"));
                            brocasCompanyBrocast.setTime(braocast
                                    .getString("date"));
                            // New entries are stored with flag "1", the flag the badge counts.
                            brocasCompanyBrocast.setFlag("1");
                            list.add(brocasCompanyBrocast);
                            // With an empty table, every announcement in the reply is stored
                            // without a duplicate check.
                            if (sqlitelist.size() == 0) {
                                companySQliteModel.add(brocasCompanyBrocast);
                            }
                            // Collects snapshot entries with the same id. Only its size matters:
                            // an id already stored is skipped, so replaying the same reply adds
                            // nothing.
                            ArrayList<CompanyBrocast> equal = new ArrayList<CompanyBrocast>();
                            if (sqlitelist.size() > 0) {
                                for (int j = 0; j < sqlitelist.size(); j++) {
                                    CompanyBrocast brocast = sqlitelist.get(j);
                                    if (brocast.getId().equals(brocasCompanyBrocast.getId())) {
                                        equal.add(brocasCompanyBrocast);
                                    }
                                }
                                if (equal.size() > 0) {
                                    Log.i("aa", "要执行多少次");
                                } else {
                                    companySQliteModel.add(brocasCompanyBrocast);
                                }

                            }
                            // Overwritten on every pass, so after the loop it holds the "cout" of
                            // the last array element.
                            count = braocast.getString("cout");
                        }
                        // An empty "cout" shows the no-announcement text instead of a blank line.
                        if ("".equals(count)) {
                            text_company_details.setText("今天没有公司公告");
                        } else {
                            text_company_details.setText(count);
                        }
                        // Local int that hides the String field for the rest of this block.
                        int count = 0;
                        Log.i("aa", "数据库大小开始判断前" + sqlitelist.size());
                        if (sqlitelist.size() > 0) {
                            for (int i = 0; i < sqlitelist.size(); i++) {
                                if ("1".equals(sqlitelist.get(i).getFlag())) {
                                    count++;
                                }
                            }
                            Log.i("aa", "数据苦衷去除的集合数量2" + sqlitelist.size());
                            if (count != 0) {
                                text_conmany_count.setText(String.valueOf(count));
                                text_conmany_count.setVisibility(View.VISIBLE);
                            } else {
                                text_conmany_count.setVisibility(View.GONE);

                            }
                        } else {// 本地库为空 直接取值加入
                            if (companyarray.length() != 0) {
                                text_conmany_count.setVisibility(View.VISIBLE);
                                text_conmany_count.setText(String.valueOf(companyarray.length()));
                            } else {
                                text_conmany_count.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        // result "1" with an empty list is treated the same as result "0".
                        linerlayout_brocast.setVisibility(View.GONE);
                        linerlayout_brocast_null.setVisibility(View.VISIBLE);
                    }

                }
            }

        }
        // Mall reply. result "0" falls back to the goods list; result "1" replaces the cached
        // products.
        if ("data".equals(action)){
            JSONObject jsonObject = jo.getJSONObject("result");
            String code = jsonObject.getString("responseCode");
            if("0000".equals(code)){
                JSONObject message = jsonObject.getJSONObject("responseMessage");
                if ("0".equals(message.getString("result"))){//没有数据
                    // Asks for the first 10 goods of the user's company with order "1"; the answer
                    // arrives as action good.
                    firstPageModel.getGoodsList(setJsonObject("","",shared.getString("companyId",""),"1","1","10"));
                }else {//有数据
                    if ("1".equals(message.getString("result"))) {
                        // Deletes every cached product, both flag "1" and flag "2", before storing
                        // the new ones.
                        product = sQliteModel.find();
                        if (product.size() > 0) {
                            for(int i = 0;i<product.size();i++){
                                Product pro = product.get(i);
                                sQliteModel.delete(pro);
                            }

                        }
                        JSONArray jsonArray = message.getJSONArray("list");
                        if (jsonArray.length() > 0) {
                            // item is cleared only when the reply has products; with an empty list
                            // the rows stay until the goods reply appends to them.
                            item.clear();
                            // At most ten products are kept. With ten or more, item is full and no
                            // goods request is sent; with fewer, the goods request fills the
                            // remaining rows.
                            if(jsonArray.length()>=10){
                                for (int i = 0; i < 10; i++) {
                                    JSONObject good = jsonArray.getJSONObject(i);
                                    Product g = new Product();
                                    g.setProductid(good.getString("id"));
                                    g.setName(good.getString("title"));
                                    g.setPoints(good.getString("points"));
                                    g.setPoints_isspecial(good.getString("points_isspecial"));
                                    g.setPoints_special(good.getString("points_special"));
                                    g.setSales(good.getString("sales"));
                                    g.setImage(good.getString("image"));
                                    g.setSku(good.getString("sku"));
                                    g.setFlag("1");
                                    sQliteModel.add(g);
                                    item.add(g);
                                }
                                // Refreshes the rows at once, since no goods request will follow
                                // on this path.
                                listAdapter.notifyDataSetChanged();
                            }else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject good = jsonArray.getJSONObject(i);
                                    Product g = new Product();
                                    g.setProductid(good.getString("id"));
                                    g.setName(good.getString("title"));
                                    g.setPoints(good.getString("points"));
                                    g.setPoints_isspecial(good.getString("points_isspecial"));
                                    g.setPoints_special(good.getString("points_special"));
                                    g.setSales(good.getString("sales"));
                                    g.setImage(good.getString("image"));
                                    g.setSku(good.getString("sku"));
                                    g.setFlag("1");
                                    sQliteModel.add(g);
                                    item.add(g);
                                }
                                Log.i("HomeFragment","减去25后的数据是多少"+item.size());
                                // The adapter is not notified here; iniList does it when the goods
                                // reply arrives.
                                firstPageModel.getGoodsList(setJsonObject("","",shared.getString("companyId",""),"1","1","10"));
                            }
                        } else {
                            firstPageModel.getGoodsList(setJsonObject("","",shared.getString("companyId",""),"1","1","10"));
                        }
                    }
                }
            }
        }
        // Goods reply. It replaces the stored flag "2" products and appends some of them to item.
        if("good".equals(action)){
            JSONObject jsonObject = jo.getJSONObject("result");
            String code = jsonObject.getString("responseCode");
            // responseMessage is read before the code check, so a reply without it throws even
            // when the code is not "0000".
            JSONObject message = jsonObject.getJSONObject("responseMessage");
            if("0000".equals(code)){
                if("1".equals(message.getString("result"))) {
                    JSONArray array = message.getJSONArray("list");
                    if (array.length() > 0) {
                        products.clear();
                        ArrayList<Product> cached = sQliteModel.find();
                        for (int i = 0; i < cached.size(); i++) {
                            // Only flag "2" rows are removed; the flag "1" mall rows stored by the
                            // data branch stay cached.
                            if ("2".equals(cached.get(i).getFlag())) {
                                sQliteModel.delete(cached.get(i));
                            }
                        }
                        for (int i = 0;i<array.length();i++){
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
                            // Flag "2" marks goods-list products, apart from the mall products
                            // with flag "1".
                            g.setFlag("2");

                            sQliteModel.add(g);
                            products.add(g);
                        }

                        // Passes the current row count so only the remaining space up to ten is
                        // filled.
                        iniList(item.size());
                    }

                }

            }
        }
    }

    /**
     * Appends up to 10 - size goods to item and refreshes the adapter. For example, with 4 rows n
     * is 6, so 10 goods add 6 and 3 goods add all 3. With 10 or more rows n is 0 or negative, so
     * the first branch runs with no passes and nothing is added.
     */
    private void iniList(int size){
        int n = 10 - size;
        Log.i("HomeFragment","需要添加多少数据进去"+n);
        // When products holds exactly n or fewer, the else branch copies all of it.
        if(products.size()>n){
            for (int i = 0;i<n;i++){
                Product product = products.get(i);
                Log.i("HomeFragment","第一件商品"+products.get(0).getTitle()+"积分"+products.get(0).getPoints()+"flag"+products.get(0).getFlag());
               item.add(product);
            }
        }else {
            for (int i = 0;i<products.size();i++){
                Product product = products.get(i);
                item.add(product);
            }
        }
        Log.i("HomeFragment","添加之后的数据"+item.size());
        listAdapter.notifyDataSetChanged();
    }

    
    /**
     * Both birthday targets open the birthday list activity; the empty announcement view and the
     * announcement row both open the announcement list activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
            case R.id.linerlayout_bitthday_null:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(),
                        HomeBirthdayListActivity.class);
                startActivity(intent3);
                onDestroy();
                break;
            case R.id.relative_birthdaydetails:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(),
                        HomeBirthdayListActivity.class);
                startActivity(intent1);
                break;
            case R.id.linerlayout_brocast_null:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(),
                        FirstCompanyBrocastActivity.class);
                startActivity(intent2);
                onDestroy();
                break;
            case R.id.relative_companybrocast:// 进入公司公告界面
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        FirstCompanyBrocastActivity.class);
                startActivity(intent);
                onDestroy();
                break;
        
            default:
                break;
        }
    }

    /**
     * Reloads the logo and sends the announcement and mall requests again. Their replies reach
     * OnMessageResponse like the first load.
     */
    @Override
    public void onRefresh(int id) {
        Log.i("HomeFragment","下拉刷新");
        if(shared.getString("LogoVI",null)!=null){
            ImageLoader.getInstance().displayImage(shared.getString("LogoVI",null), imageview_ui, BeeFrameworkApp.options);
        }
        firstPageModel.getCompanyBrocast(setJsonObject(company,siteType));//调用公司公告的网络请求
        firstPageModel.getData(setDataJsonObject(company,site));//调用积分商城数据的网络请求

    }


    /**
     * Does nothing, so scrolling to the end leaves the rows unchanged.
     */
    @Override
    public void onLoadMore(int id) {
    }

}
