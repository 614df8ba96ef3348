/*
 * Shows shipping progress for one order, given by the id extra of the launching Intent. Setup adds
 * a header view with carrier, tracking number and product fields, hides the list and requests
 * transType 2013 for that order through LogisModel. The reply fills the header fields that have
 * values, loads the product image and splits the context string into timeline rows for
 * LogisAdapter. With no context, the empty-state layout is shown instead of the list.
 */
package com.braneza.bbe.activity.wo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.LogisAdapter;
import com.braneza.bbe.been.Logistics;
import com.braneza.bbe.model.LogisModel;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsActivity extends Activity implements View.OnClickListener, BusinessResponse {

    private LogisModel logisModel;
    private RelativeLayout wuliuNull, backlayout;
    private ListView listView;
    private XListView headListview;
    private List<Logistics> list;
    private LogisAdapter adapter;
    private TextView name, num, points, wuName, wuNo;
    private ImageView image;
    private RelativeLayout headerLayout;
    /**
     * Order id taken from the "id" extra and sent as orderinfoid.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics);
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");

        initView();
    }

    private void initView() {
        wuliuNull = (RelativeLayout) findViewById(R.id.wuliu_null);
        backlayout = (RelativeLayout) findViewById(R.id.imageView_back_wuliu);
        backlayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview_wuliu);
        headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.logistics_header, null);
        // The header is added before the adapter is set, as older ListView versions require.
        listView.addHeaderView(headerLayout);
        // The list, header included, stays hidden until a successful reply.
        listView.setVisibility(View.GONE);
        name = (TextView) headerLayout.findViewById(R.id.name_header);
        num = (TextView) headerLayout.findViewById(R.id.num_header);
        points = (TextView) headerLayout.findViewById(R.id.point_header);
        image = (ImageView) headerLayout.findViewById(R.id.image_header);
        wuName = (TextView) headerLayout.findViewById(R.id.wuliuname);
        wuNo = (TextView) headerLayout.findViewById(R.id.wuliunum);
        logisModel = new LogisModel(this);
        logisModel.addResponseListener(this);
        list = new ArrayList<Logistics>();
        adapter = new LogisAdapter(list, this);
        listView.setAdapter(adapter);
        logisModel.getLogistics(setJsonj(id));
    }

    /**
     * Wraps the order id as orderinfoid inside transMessage, with transType 2013. A JSONException
     * is only printed.
     */
    public JSONObject setJsonj(String id) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();

        try {
            jsonObject2.put("orderinfoid", id);
            jsonObject.put("transType", "2013");
            jsonObject.put("transMessage", jsonObject2);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return jsonObject;

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.imageView_back_wuliu:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject tempobj, AjaxStatus status) throws JSONException {
        if (tempobj != null && !tempobj.equals("")) {
            // An empty reply object shows the unavailable message and leaves the views as they
            // are.
            if (tempobj.length() == 0) {
                Tools.showInfo(this, getResources().getString(R.string.UnavailableState));
            } else {
                // responseMessage is read before the code is checked, so a reply without it throws
                // JSONException whatever its responseCode.
                JSONObject jsonObject = tempobj.getJSONObject("responseMessage");
                String responseCode = tempobj.getString("responseCode");
                if ("0000".equals(responseCode)) {
                    wuliuNull.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Each field is read with getString, so any missing key throws before anything
                    // is shown. A value that Tools.isNull rejects leaves that header view as the
                    // layout set it.
                    String wuname = jsonObject.getString("channelname");
                    String wuno = jsonObject.getString("expressorder");
                    String nam = jsonObject.getString("goodname");
                    String nu = jsonObject.getString("num");
                    String img = jsonObject.getString("image");
                    String poin = jsonObject.getString("goodscore");
                    String content = jsonObject.getString("context");
                    if (!Tools.isNull(wuname)) {
                        wuName.setText(wuname);
                    }
                    if (!Tools.isNull(wuno)) {
                        wuNo.setText(wuno);
                    }
                    if (!Tools.isNull(nam)) {
                        name.setText(nam);
                    }
                    if (!Tools.isNull(nu)) {
                        num.setText(nu);
                    }
                    if (!Tools.isNull(poin)) {
                        points.setText(poin);
                    }
                    if (!Tools.isNull(img)) {
                        ImageLoader.getInstance().displayImage(img, image);
                    }
                    if (!Tools.isNull(content)) {

                        // Each entry is "time_context"; split at the last underscore
                        String[] cha = content.split(",");
                        for (int i = 0; i < cha.length; i++) {
                            Logistics logistics = new Logistics();
                            String temp = cha[i];
                            // For example, "09:00_Shipped" gives context "Shipped" and time
                            // "09:00". An underscore inside the text moves its first part into the
                            // time. An entry without an underscore keeps its whole text as the
                            // context and an empty time.
                            int sep = temp.lastIndexOf("_");
                            // sep is -1 when there is no underscore, so the substring starts at 0
                            // and the whole entry becomes the context.
                            String cc = temp.substring(sep + 1, temp.length());
                            logistics.setContext(cc);
                            String aa = sep >= 0 ? temp.substring(0, sep) : "";
                            logistics.setTime(aa);
                            Log.i("wuliu", "l" + logistics.getContext() + "aa" + logistics.getTime());
                            // Rows are appended to the list the adapter holds, so a second reply
                            // would add its rows after the first ones.
                            list.add(logistics);
                        }
                        Log.i("wuliu3", "size--->" + list.size());
                        adapter.notifyDataSetChanged();
                    } else {
                        wuliuNull.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // A null reply is reported with a Toast rather than Tools.showInfo.
            Toast.makeText(LogisticsActivity.this, getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
        }
    }

}
