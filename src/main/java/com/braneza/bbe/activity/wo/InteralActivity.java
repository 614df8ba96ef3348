/*
 * Shows a user's points records in a pull-to-refresh list, fetched page by page from
 * IntegralModel. Setup reads the stored user id, binds an adapter to the shared recodes list and
 * requests page 1 with 10 rows. Refresh and load-more send further requests built by
 * setJsonObject. Every reply arrives in OnMessageResponse, which parses rows into recodes and
 * records the page count in pageall. The page field is shared state: onLoadMore advances it before
 * the request, and the reply handler reads it to decide whether to clear the list.
 */
package com.braneza.bbe.activity.wo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.RecodesAdapter;
import com.braneza.bbe.been.Recode;
import com.braneza.bbe.model.IntegralModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteralActivity extends Activity implements BusinessResponse,
        View.OnClickListener, XListView.IXListViewListener {
    private RelativeLayout imageView;
    private IntegralModel integralModel;
    private List<Recode> recodes;
    private XListView listView;
    private RecodesAdapter recodesAdapter;
    private RelativeLayout layout;
    private SharedPreferences shared;
    /**
     * User id read from the userInfo preferences, or an empty string when none is stored; it is
     * sent as is in every request.
     */
    private String useid;
    /**
     * Total page count from the last successful reply, kept as the server's string.
     */
    private String pageall;
    /**
     * Last page requested, as a string; it starts at 1, onRefresh resets it and onLoadMore
     * advances it.
     */
    private String page = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inner);
        initview();
    }

    private void initview() {
        shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        useid = shared.getString("userId", "");
        layout = (RelativeLayout) findViewById(R.id.layout_internull);
        layout.setVisibility(View.GONE);
        imageView = (RelativeLayout) findViewById(R.id.title_back_inte);
        imageView.setOnClickListener(this);
        integralModel = new IntegralModel(this);
        integralModel.addResponseListener(this);
        recodes = new ArrayList<Recode>();
        listView = (XListView) findViewById(R.id.listView_intergral);
        listView.setVisibility(View.VISIBLE);
        listView.setPullLoadEnable(true);
        listView.setRefreshTime();
        // onRefresh and onLoadMore below ignore the id they receive.
        listView.setXListViewListener(this, 1);
        recodesAdapter = new RecodesAdapter(this, recodes);
        listView.setAdapter(recodesAdapter);
        // The first load sends page 1 without touching page, which already holds 1.
        integralModel.getaccount(setJsonObject("1", "10"));
    }

    /**
     * Builds the request body: transType 1009, with currentpage, num and the stored user id inside
     * transMessage. A JSONException is only printed, so a partly filled object can still be
     * returned.
     */
    public JSONObject setJsonObject(String currentpage, String num) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("currentpage", currentpage);
            dataObject.put("num", num);
            dataObject.put("userid", useid);
            jsonObject.put("transMessage", dataObject);
            jsonObject.put("transType", "1009");
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // An empty reply object means no usable data, so only a message is shown and the list is
        // left as it is.
        if (jo.length() == 0) {
            Tools.showInfo(this, getResources().getString(R.string.UnavailableState));
        } else {
            // Rows are read only when responseCode is 0000 and result is 1, and other replies
            // change nothing. A missing key makes getString throw, which leaves this method
            // through its throws clause.
            String responseCode = jo.getString("responseCode");
            if ("0000".equals(responseCode)) {
                JSONObject jsonObject = jo.getJSONObject("responseMessage");
                String result = jsonObject.getString("result");
                if ("1".equals(result)) {
                    // The list is cleared only for the first page, so later pages are
                    // appended to the rows shown before.
                    if ("1".equals(page)) {
                        recodes.clear();
                    }
                    JSONArray array = jsonObject.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Recode code = new Recode();
                        code.setTime(object.getString("time"));
                        code.setIncome(object.getString("income"));
                        code.setExpense(object.getString("expense"));
                        code.setPoints(object.getString("points"));
                        code.setRemark(object.getString("remark"));
                        recodes.add(code);
                    }
                    // Stored after the rows, so a reply whose list fails to parse keeps the
                    // earlier page count.
                    pageall = jsonObject.getString("pagenum");
                    initdata();
                }
            }
        }
    }

    private void initdata() {
        // Zero rows swaps the list for the empty-state layout; otherwise the adapter, which holds
        // this same recodes list, is told to redraw.
        if (recodes.size() == 0) {
            layout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            recodesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.title_back_inte:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onRefresh(int id) {
        // Resetting page to 1 makes the next reply clear the list before filling it.
        page = "1";
        integralModel.getaccount(setJsonObject("1", "10"));

    }

    @Override
    public void onLoadMore(int id) {
        // Needs a successful response first, since pageall is only set there. Before that it is
        // null and nothing is requested.
        if (pageall == null) {
            return;
        }
        // For example, pageall "3" and page "2" give pag 3, which is not above 3, so page becomes
        // "3" and page 3 is requested. With page "3", pag is 4 and only the no-more message shows.
        // A non-numeric string makes parseInt throw.
        Integer pa = Integer.parseInt(pageall);
        Integer pag = Integer.parseInt(page);
        pag++;
        if (pag > pa) {
            Tools.showInfo(this, getResources().getString(R.string.sorry_not_have_more));
        } else if (pag <= pa) {
            Log.i("newgood", "nxt=" + pag);
            // Advanced before the reply arrives, so OnMessageResponse sees a page other than 1 and
            // appends the new rows.
            page = pag + "";
            integralModel.getaccount(setJsonObject(page, "10"));

        }

    }
}
