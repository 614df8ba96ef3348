/*
 * Shows a list of activities loaded through ActivitiesModel, with this fragment registered as the
 * listener for its responses. Each onResume requests page currentPage of num items, which is page
 * 1 of 10 because nothing here changes either field. A response with action "alist" and a
 * non-empty list replaces the shown items. Tapping a row opens InnerBrowserActivity with that
 * activity's url and code.
 */
package com.braneza.bbe.fragment.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.find.InnerBrowserActivity;
import com.braneza.bbe.adapter.ActivityAdapter;
import com.braneza.bbe.been.Activity;
import com.braneza.bbe.model.ActivitiesModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoActivityFragment extends Fragment implements BusinessResponse,AdapterView.OnItemClickListener,View.OnTouchListener{

    private ListView lvActivity;
    private ActivityAdapter activityAdapter;
    private List<Activity> activities;
    private ActivitiesModel activitiesModel;
    private LinearLayout footview;
    private View view;

    /**
     * currentPage and num are sent unchanged on every resume.
     */
    private int currentPage=1;
    private int num=10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, layout parameters on the root of R.layout.find are not applied.
        view = inflater.inflate(R.layout.find, null, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lvActivity=(ListView)view.findViewById(R.id.xlactivities);
        // onTouch returns true, so touches on empty areas of the root are consumed here.
        view.setOnTouchListener(this);
        activities=new ArrayList<Activity>();

        activitiesModel=new ActivitiesModel(getActivity());
        activitiesModel.addResponseListener(this);
        activityAdapter=new ActivityAdapter(getActivity(),activities);
        lvActivity.setAdapter(activityAdapter);

        lvActivity.setOnItemClickListener(this);

        footview=(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.footerview, null);
        lvActivity.addFooterView(footview);
        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen reloads the list.
        activitiesModel.getActivities(currentPage,num);
    }



    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

        // Responses for other actions are ignored.
        if (jo.getString("action").equals("alist")) {

            JSONArray ary = jo.getJSONObject("result").getJSONObject("responseMessage").getJSONArray("list");
            // An empty list keeps the items that are already shown instead of clearing them.
            if (ary.length() > 0) {
                activities.clear();
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject obj = ary.getJSONObject(i);
                    Activity ne = Activity.fromJson(obj);
                    activities.add(ne);
                }
            }
            // Redraws even when nothing changed.
            activityAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes activities directly, since no header view sits above the rows.
        Activity activity=activities.get(position);
        Intent intent=new Intent(getActivity(),InnerBrowserActivity.class);
        intent.putExtra("url",activity.url);
        intent.putExtra("code",activity.code);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the root view.
        return true;
    }
}
