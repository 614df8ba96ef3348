/*
 * Lists the gift wish entries linked to the signed-in user, ten per page, in one of two modes
 * chosen by the "flag" extra. Flag "1" asks for entries where the user is the recipient (fromorto
 * "useridTo"), and flag "2" asks for entries where the user is the sender ("useridFrom"). The
 * initial load, refresh and load-more all send a request built by setJson through one PersonModel.
 * Replies arrive in OnMessageResponse, which replaces the list on page-1 replies and appends on
 * later ones, records the total page count and switches between the list and the empty layout. Any
 * other flag value sends no request, so the list stays empty.
 */
package com.braneza.bbe.activity.wo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.MyGiftListAdadapter;
import com.braneza.bbe.been.GiftInfo;
import com.braneza.bbe.manager.NoticeManager;
import com.braneza.bbe.model.PersonModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWishListActivity extends Activity implements BusinessResponse, View.OnClickListener, XListView.IXListViewListener {
    private XListView listView;
    private TextView mylist;
    private PersonModel personModel;
    private MyGiftListAdadapter adadapter;
    private ArrayList<GiftInfo> giftInfos;
    private String userid;
    private TextView text;
    private RelativeLayout imageView;
    private SharedPreferences shared;
    private String page = "1";
    /**
     * Total page count from the "pagenum" of the last reply with code "0000"; it stays null until
     * one arrives, and onLoadMore then reports that there are no more pages.
     */
    private String pageall;
    /**
     * Last page number requested. OnMessageResponse clears the list only while this is "1".
     */
    private String pagenext = "1";
    private RelativeLayout rlemplaty;
    private TextView title;
    /**
     * Mode taken from the intent: "1" for received entries, "2" for sent ones; it selects both the
     * title and the fromorto value.
     */
    private String flag;
    private RelativeLayout rlProgress;
    private ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywishlist);
        NoticeManager.getInstance(this).updateStatusByFrom("gift",0);
        initview();
    }

    private void initview() {
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgressBar_wish);
        progressbar = (ProgressBar) findViewById(R.id.progressBar_wish);
        rlProgress.setVisibility(View.GONE);
        shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userid = shared.getString("userId", "");
        imageView = (RelativeLayout) findViewById(R.id.image_wish_back);
        imageView.setOnClickListener(this);
        title = (TextView) findViewById(R.id.my_wish_list);

        giftInfos = new ArrayList<GiftInfo>();
        flag = getIntent().getStringExtra("flag");
        listView = (XListView) findViewById(R.id.listView_mylist);
        listView.setXListViewListener(this, 1);
        listView.setPullLoadEnable(true);
        listView.setRefreshTime();
        mylist = (TextView) findViewById(R.id.my_wish_list);
        // The adapter shares giftInfos, so entries added in OnMessageResponse appear after
        // notifyDataSetChanged.
        adadapter = new MyGiftListAdadapter(this, giftInfos, flag);
        listView.setAdapter(adadapter);
        personModel = new PersonModel(this);
        personModel.addResponseListener(this);
        rlemplaty = (RelativeLayout) findViewById(R.id.rlemplaty_wish);
        rlemplaty.setVisibility(View.GONE);
        // The progress overlay is shown only when a request is sent; the first line of
        // OnMessageResponse hides it on any reply.
        if ("1".equals(flag)) {
            title.setText(R.string.my_wish);
            rlProgress.setVisibility(View.VISIBLE);
            personModel.getMyWishList(setJson(userid, "1", "10", flag));
        } else if ("2".equals(flag)) {
            title.setText(getResources().getString(R.string.my_send_wish));
            rlProgress.setVisibility(View.VISIBLE);
            personModel.getMyWishList(setJson(userid, "1", "10", flag));
        }
    }

    /**
     * Example: setJson(u, "2", "10", "1") gives
     * {"transType":"3004","transMessage":{"userid":u,"fromorto":"useridTo","currentpage":"2","num":"10"}}.
     * A flag other than "1" or "2" leaves out fromorto.
     */
    public JSONObject setJson(String userid, String cuurentpage, String num, String flag) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("userid", userid);
            if ("1".equals(flag)) {
                jsonObject1.put("fromorto", "useridTo");
            } else if ("2".equals(flag)) {
                jsonObject1.put("fromorto", "useridFrom");
            }
            jsonObject1.put("currentpage", cuurentpage);
            jsonObject1.put("num", num);
            jsonObject.put("transType", "3004");
            jsonObject.put("transMessage", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        rlProgress.setVisibility(View.GONE);
        if (jo != null && !jo.equals("")) {
            if (jo.length() == 0) {
                Tools.showInfo(this, getResources().getString(R.string.UnavailableState));
            } else {
                Log.i("address", "返回到主页的信息" + jo);
                String code = jo.getString("responseCode");
                // responseMessage is read before the code is checked, so a reply without it throws
                // JSONException even when the code reports failure.
                JSONObject object = jo.getJSONObject("responseMessage");
                if ("0000".equals(code)) {
                    // A page-1 reply, as after a refresh, replaces the list.
                    if ("1".equals(pagenext)) {
                        giftInfos.clear();
                    }
                    String result = object.getString("result");
                    // getString turns a numeric result into its text, so both "1" and 1 pass here.
                    // With any other result no entries are added, but the page count is still
                    // updated.
                    if ("1".equals(result)) {
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            GiftInfo info = new GiftInfo();
                            JSONObject object1 = array.getJSONObject(i);
                            String sendDate = object1.getString("createdate");//时间
                            info.setSend_date(sendDate);

                            String staffid = object1.getString("useridto");//收到心愿的人的id
                            info.setStaff_id(staffid);
                            String staff_name = object1.getString("usernameto");//收到心愿的人的名字
                            info.setStaff_name(staff_name);

                            String staff_from_id = object1.getString("useridfrom");//发送心愿的id
                            info.setStaff_from_id(staff_from_id);
                            String staff_from_name = object1.getString("usernamefrom");
                            info.setStaff_from_name(staff_from_name);

                            String gift_id = object1.getString("giftid");//唯一标识符
                            info.setGift_id(gift_id);
                            String gift_name = object1.getString("name");
                            info.setGift_name(gift_name);
                            String gift_pictrue = object1.getString("picture");
                            info.setGift_picture(gift_pictrue);

                            String wish = object1.getString("wishes");
                            info.setWishes(wish);
                            String pic_url = object1.getString("head_url");
                            info.setStaff_pictures(pic_url);
                            String giftID = object1.getString("giftid");//唯一标识
                            info.setGift_id(giftID);
                            giftInfos.add(info);
                        }
                    }
                    // A missing "pagenum" throws here, after the entries have been added but
                    // before the adapter is notified.
                    pageall = object.getString("pagenum");

                    adadapter.notifyDataSetChanged();

                    initdata();
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the empty layout whenever giftInfos is empty. Unlike the favourites screen, it never
     * requests a further page on its own.
     */
    private void initdata() {

        if (giftInfos.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            rlemplaty.setVisibility(View.GONE);

        } else {

            listView.setVisibility(View.GONE);
            rlemplaty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_wish_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onRefresh(int id) {
        // Resets paging to page 1; the page-1 reply replaces the list.
        pagenext = "1";
        // A flag other than "1" or "2" sends nothing, so the pull-to-refresh gets no reply.
        if ("1".equals(flag)) {
            title.setText(getResources().getString(R.string.my_wish));
            personModel.getMyWishList(setJson(userid, pagenext, "10", flag));
        } else if ("2".equals(flag)) {
            title.setText(getResources().getString(R.string.my_send_wish));
            personModel.getMyWishList(setJson(userid, pagenext, "10", flag));
        }

    }

    @Override
    public void onLoadMore(int id) {
        if (Tools.isNull(pageall)) {
            Tools.showInfo(this, getResources().getString(R.string.sorry_not_have_more));
        } else {
            Integer all = Integer.parseInt(pageall);
            Integer next = Integer.parseInt(pagenext);
            // Example: with pageall "3" and pagenext "1", page 2 is requested and appended; at
            // pagenext "3", next = 4 > 3 and only the "no more" message appears. pagenext is
            // advanced before the reply arrives.
            next += 1;
            if (next > all) {
                Tools.showInfo(this, getResources().getString(R.string.sorry_not_have_more));
            } else {
                if (next <= all) {
                    Log.i("newgood", "nxt=" + next);
                    pagenext = next + "";
                    if ("1".equals(flag)) {
                        title.setText(getResources().getString(R.string.my_wish));
                        personModel.getMyWishList(setJson(userid, pagenext, "10", flag));
                    } else if ("2".equals(flag)) {
                        title.setText(getResources().getString(R.string.my_send_wish));
                        personModel.getMyWishList(setJson(userid, pagenext, "10", flag));
                    }
                }
            }

        }
    }
}
