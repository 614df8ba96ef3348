/*
 * Shows the signed-in user's favourite products as a paged list of ten per page, and lets the user
 * open an item, delete one with a long press, or clear them all. All requests go through one
 * PersonModel, and every reply arrives in OnMessageResponse, which uses the action field to tell a
 * list page from a deletion reply. A list page either replaces the shared products list or is
 * appended to it, depending on clear, and initdata then shows either the list or the empty layout.
 * When the list is empty but more pages remain, initdata requests the next page itself. Refresh,
 * load-more, the reply handler and initdata therefore all share the paging state held in pagenext
 * and pageall.
 */
package com.braneza.bbe.activity.wo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
import com.braneza.bbe.adapter.ProductAdapter;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.PersonModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的商品
 */
public class MyFavoriteActivity extends Activity implements BusinessResponse, AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemLongClickListener {
    private XListView lvMyFavourite;
    private ProductAdapter adapter;
    private List<Product> products;

    private PersonModel personModel;
    private TextView textClean;
    private JSONObject jsonObject;

    private RelativeLayout titleback;
    private RelativeLayout layoutNul;
    private SharedPreferences shared;
    /**
     * Read from the "userInfo" preferences in onCreate, with "" when absent; useid is sent as
     * userid in every request.
     */
    private String useid ;
    private String company;
    private String site;
    String pagenum;
    /**
     * Total page count taken from the "pagenum" of the last list reply whose result was "1"; it
     * stays null until such a reply arrives, and initdata and onLoadMore then treat it as meaning
     * no further pages.
     */
    private String pageall;
    private Handler handler;
    /**
     * The item picked by the last long press. The confirm button reads this field, and a
     * successful delitem reply removes every entry whose product id matches it.
     */
    private Product product;
    /**
     * Last page number requested, as a decimal string. onResume and onRefresh reset it to "1";
     * onLoadMore and initdata advance it by one.
     */
    String pagenext = "1";
    /**
     * Decides how OnMessageResponse reads the next reply: "all" for list pages, "delitem" and
     * "delall" for deletions (back to "all" once their reply is read). Replies are routed by this
     * field, not by url.
     */
    String action = "all";
    /**
     * "yes" makes the next successful list reply replace products, and "no" makes it append.
     * onResume and onRefresh set "yes"; onLoadMore sets "no".
     */
    private String clear = "yes";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favourite);
        products = new ArrayList<Product>();
        shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        useid = shared.getString("userId", "");
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        titleback = (RelativeLayout) findViewById(R.id.title_back);
        titleback.setOnClickListener(this);
        //清空的点击事件
        textClean = (TextView) findViewById(R.id.text_clean);
        textClean.setOnClickListener(this);
        lvMyFavourite = (XListView) findViewById(R.id.lvMyFavourit);
        lvMyFavourite.setOnItemClickListener(this);
        lvMyFavourite.setXListViewListener(this, 1);
        lvMyFavourite.setPullLoadEnable(true);
        lvMyFavourite.setOnItemLongClickListener(this);
        lvMyFavourite.setOnItemClickListener(this);
        lvMyFavourite.setRefreshTime();
        lvMyFavourite.setVisibility(View.VISIBLE);
        // The adapter is given the same products list, so changes made here show up after
        // notifyDataSetChanged.
        adapter = new ProductAdapter(this, products, false, null, lvMyFavourite);
        lvMyFavourite.setAdapter(adapter);
        layoutNul = (RelativeLayout) findViewById(R.id.relayout_favorite_null);
        layoutNul.setVisibility(View.GONE);
        product = new Product();
        personModel = new PersonModel(this);
        personModel.addResponseListener(this);
        // onResume also requests page 1 right after onCreate, so two page-1 replies can arrive;
        // with clear at "yes", each one replaces the list rather than doubling it.
        personModel.getNewFavorite(setJsonObject("1", "10"));
        // Message 0 runs initdata from the message queue; the clear-all reply sends it after
        // emptying the list.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //请求成功
                    case 0:
                        initdata();
                        break;
                    default:
                        break;
                }
            }
        };
    }


    /**
     * Builds the list request and also stores it in jsonObject. For example, setJsonObject("2",
     * "10") yields
     * {"transType":"1005","transMessage":{"currentpage":"2","num":"10","userid":useid}}. If a
     * JSONException occurs, it is printed and the partly built object is returned.
     */
    public JSONObject setJsonObject(String currentpage, String num) {
        jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("currentpage", currentpage);
            object.put("num", num);
            object.put("userid", useid);
            jsonObject.put("transMessage", object);
            jsonObject.put("transType", "1005");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 and replaces the list with it. Android also calls this
        // right after onCreate.
        pagenext = "1";
        clear = "yes";
        personModel.getNewFavorite(setJsonObject(pagenext, "10"));
    }


    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // A null reply shows a toast, and an empty object shows the UnavailableState message;
        // neither one changes the list.
        if (jo != null && !jo.equals("")) {
            if (jo.length() == 0) {
                Tools.showInfo(this, getResources().getString(R.string.UnavailableState));
            } else {
                String code = jo.getString("responseCode");
                // While action is "all", a reply whose code is not "0000" is ignored and the view
                // is left as it was.
                if ("all".equals(action)) {
                    if ("0000".equals(code)) {
                        JSONObject message = jo.getJSONObject("responseMessage");
                        // message.get returns the raw value, so only the JSON string "1" passes
                        // here; a numeric 1 takes the else branch.
                        if ("1".equals(message.get("result"))) {
                            JSONArray array = message.getJSONArray("list");
                            if ("yes".equals(clear)) {
                                products.clear();
                            }
                            if (array.length() > 0) {
                                // Each item is mapped field by field. getString throws
                                // JSONException for a missing key, which ends this reply; items
                                // already added stay in the list.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject tempobj = array.getJSONObject(i);
                                    Product product = new Product();
                                    String id = tempobj.getString("id");
                                    product.setProductid(id);//产品id
                                    String title = tempobj.getString("title");
                                    product.setTitle(title);//商品名称
                                    String image = tempobj.getString("image");
                                    product.setImage(image);//图片地址
                                    String points = tempobj.getString("points");
                                    product.setPoints(points);
                                    String sale = tempobj.getString("sales");
                                    product.setSales(sale);//销量
                                    String SKU = tempobj.getString("sku");
                                    product.setSku(SKU);//商品的sku编码
                                    String points_isspecial = tempobj.getString("points_isspecial");
                                    product.setPoints_isspecial(points_isspecial);//是否特价
                                    String points_special = tempobj.getString("points_special");
                                    product.setPoints_special(points_special);  //特价金额
                                    String colleectid = tempobj.getString("collectid");
                                    product.setCollectId(colleectid);
                                    products.add(product);
                                }
                            }
                            // pageall is updated only here, so a reply with any other result keeps
                            // the previous total.
                            pageall = message.getString("pagenum");
                        } else {
                            // Any other result empties the list on a refresh or reload but leaves
                            // it unchanged on load-more.
                            if ("yes".equals(clear)) {
                                products.clear();
                            }

                        }

                        // If the list is empty and pages remain, initdata requests the next page,
                        // so an empty page does not stop the loading.
                        initdata();
                    }

                } else {
                    if ("delitem".equals(action)) {
                        // action is reset before the code is checked, so a failed delete still
                        // sends later replies to the list branch.
                        action = "all";
                        if ("0000".equals(code)) {
                            JSONObject object = jo.getJSONObject("responseMessage");
                            boolean result = object.getBoolean("result");
                            if (result) {
                                Tools.showInfo(this, getResources().getString(R.string.delete_sucess));
                                // The list is updated locally by product id against the
                                // long-pressed item instead of being reloaded from the server.
                                for (int i = 0; i < products.size(); i++) {
                                    Product productq = products.get(i);
                                    boolean flag = false;
                                    if (productq.getProductid().equals(product.getProductid())) {
                                        flag = true;
                                    }
                                    if (flag) {
                                        products.remove(i);
                                    }
                                }
                                // If this removal emptied the list, initdata shows the empty
                                // layout or fetches the next page.
                                initdata();
                                adapter.notifyDataSetChanged();

                            } else {
                                Tools.showInfo(this, getResources().getString(R.string.delete_fail));
                            }
                        }
                    } else {
                        if ("delall".equals(action)) {
                            action = "all";
                            if ("0000".equals(code)) {
                                JSONObject object = jo.getJSONObject("responseMessage");
                                boolean result = object.getBoolean("result");
                                if (result) {
                                    // Removing the list from itself empties it; the handler
                                    // message then runs initdata after this method returns.
                                    products.removeAll(products);
                                    adapter.notifyDataSetChanged();
                                    handler.sendEmptyMessage(0);
                                } else {
                                    Tools.showInfo(this, getResources().getString(R.string.clear_fail));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the list when products has items. Otherwise it either shows the empty layout or
     * requests the next page. Example: with pageall "3" and pagenext "1", an empty list gives next
     * = 2 ≤ 3, so pagenext becomes "2" and page 2 is requested. If that page is empty too, page 3
     * follows; after that, next = 4 > 3 and the empty layout is shown. clear is not changed here.
     */
    private void initdata() {
        if (products.size() > 0) {
            lvMyFavourite.setVisibility(View.VISIBLE);
            layoutNul.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            textClean.setVisibility(View.VISIBLE);
        } else if (products.size() == 0) {
            if (Tools.isNull(pageall)) {
                lvMyFavourite.setVisibility(View.GONE);
                layoutNul.setVisibility(View.VISIBLE);
                textClean.setVisibility(View.GONE);
            } else {
                // 当前页为空时继续请求下一页
                Integer all = Integer.parseInt(pageall);
                Integer next = Integer.parseInt(pagenext);
                next += 1;
                if (next > all) {
                    lvMyFavourite.setVisibility(View.GONE);
                    layoutNul.setVisibility(View.VISIBLE);
                    textClean.setVisibility(View.GONE);
                } else {
                    if (next <= all) {
                        Log.i("newgood", "nxt=" + next);
                        pagenext = next + "";
                        personModel.getNewFavorite(setJsonObject(pagenext, "10"));
                    }
                }

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        //防止点击列表头部或底部加载项时越界
        if (position >= 1 && products.size() > position - 1) {
            intent.putExtra("productId", products.get(position - 1).getProductid());
            intent.setClass(this, ProductDetailsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                MyFavoriteActivity.this.finish();
                break;
            case R.id.text_clean:
                //清空收藏
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.alert))
                        .setMessage(getResources().getString(R.string.delete_sure));
                builder.setPositiveButton(getResources().getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // action is set only on confirm, so cancelling the dialog leaves reply
                        // routing unchanged. The request is transType "1008" and carries only the
                        // user id.
                        action = "delall";
                        JSONObject jsonObject1 = new JSONObject();
                        JSONObject object = new JSONObject();
                        try {
                            object.put("userid", useid);
                            jsonObject1.put("transType", "1008");
                            jsonObject1.put("transMessage", object);
                            personModel.getDeleAllFavorite(jsonObject1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.CancelChinese), null).create();
                builder.show();

                break;
        }
    }

    @Override
    public void onRefresh(int id) {
        // Same reset as onResume: page 1 is requested and will replace the list.
        pagenext = "1";
        clear = "yes";
        personModel.getNewFavorite(setJsonObject(pagenext, "10"));

    }


    @Override
    public void onLoadMore(int id) {
        // clear is set to "no" even when no request follows; the next refresh sets it back to
        // "yes".
        clear = "no";
        if (Tools.isNull(pageall)) {
            Tools.showInfo(this, getResources().getString(R.string.sorry_not_have_more));
        } else {
            Integer all = Integer.parseInt(pageall);
            Integer next = Integer.parseInt(pagenext);
            next += 1;
            // Example: with pageall "2" and pagenext "2", next = 3 > 2 and only the "no more"
            // message is shown; with pagenext "1", page 2 is requested and appended.
            if (next > all) {
                Tools.showInfo(this, getResources().getString(R.string.sorry_not_have_more));
            } else {
                if (next <= all) {
                    Log.i("newgood", "nxt=" + next);
                    pagenext = next + "";
                    personModel.getNewFavorite(setJsonObject(pagenext, "10"));
                }
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //删除item
        Log.i("clean", "删除的id" + position);
        // The header takes position 0, so positions outside the items return false and the press
        // is not treated as consumed.
        final int pos = position - 1;
        if (pos < 0 || pos >= products.size()) {
            return false;
        }

        // Stored in the field because the confirm button and the delitem reply both read product
        // later. A second long press replaces it even if the first dialog was never confirmed.
        product = products.get(pos);
        if (Tools.isNull(product.getProductid())) {
            return false;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.alert)).setMessage(getResources().getString(R.string.delete_sure));
            builder.setPositiveButton(getResources().getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Set only on confirm, like clear-all.
                    action = "delitem";
                    JSONObject object = new JSONObject();
                    JSONObject object1 = new JSONObject();
                    try {
                        object1.put("userid", useid);
                        // transType "1007" sends the user id and the product id as
                        // enterprisegoodid.
                        object1.put("enterprisegoodid", product.getProductid());
                        object.put("transType", "1007");
                        object.put("transMessage", object1);
                        personModel.getDeleFavorite(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.CancelChinese), null).create();
            builder.show();
        }
        // Returns true after the dialog is shown, so the long press is reported as consumed.
        return true;
    }
}
