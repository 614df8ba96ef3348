/*
 * Shows the stored activity types in a list with a footer, and opens the shake screen for two of
 * them. When the host activity is created, initViews loads every ActiivityType row through an
 * ActiveAndroid select, drops those with codes "101" and "102", and binds what remains to an
 * ActivitiesAdapter. onItemClick reads the same filtered list by click position to decide what to
 * launch.
 */
package com.braneza.bbe.fragment.cartmore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.external.activeandroid.query.Select;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.colleague.find.shake.ShakeActivity;
import com.braneza.bbe.adapter.ActivitiesAdapter;
import com.braneza.bbe.been.ActiivityType;

import java.util.ArrayList;
import java.util.List;

public class ActivitFragment extends Fragment implements AdapterView.OnItemClickListener{
    private View view;
    private ListView listView;
    private List<ActiivityType> list = new ArrayList<>();
    private ActivitiesAdapter adapter;
    private  LinearLayout footview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.activity_list, container, false);
        return view;
    }
    @Override
    public void onActivityCreated( Bundle savedInstanceState ){
        // Runs after onCreateView, so the inflated view that initViews searches for the list is
        // already set.
        initViews();
        super.onActivityCreated(savedInstanceState);
    }
    public void initViews() {
        list= new Select().from(ActiivityType.class).execute();
        boolean hasTypeA=false;
        boolean hasTypeB=false;
        ActiivityType typea=new ActiivityType();
        ActiivityType typeb=new ActiivityType();

        // Activity types "101" and "102" are not shown in this list
        if(list.size()>0) {
            // The scan keeps the last match for each code, but the removal loops below only use
            // whether a match exists and what its code is.
            for(int i=0;i<list.size();i++) {
                ActiivityType type = list.get(i);
                if ("101".equals(type.code)) {
                    Log.i("aaaa", "type" + type.code + type.name);
                    hasTypeA = true;
                    typea = type;
                }
                if ("102".equals(type.code)) {
                    hasTypeB = true;
                    typeb = type;
                }
            }
            if(hasTypeA){
                for(int i=0;i<list.size();i++){
                    ActiivityType actiivityType=list.get(i);
                    if(actiivityType.code.equals(typea.code)){
                        // The post-decrement removes index i and steps back one, so the element
                        // that shifts into i is checked on the next pass and every duplicate of
                        // the code goes; for example, codes [101, 101, 103] end as [103].
                        list.remove(i--);
                    }
                }
            }
            if(hasTypeB){
                for(int i=0;i<list.size();i++){
                    ActiivityType actiivityType=list.get(i);
                    if(actiivityType.code.equals(typeb.code)){
                        list.remove(i--);
                    }
                }
            }
        }
        listView = (ListView) view.findViewById(R.id.lvactivities);
        footview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.new_footerview, null);
        // The footer takes position list.size(), one past the last data row, which the bounds
        // check in onItemClick relies on.
        listView.addFooterView(footview);
        adapter = new ActivitiesAdapter(getActivity(),list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This check skips clicks on the footer, whose position equals the list size.
        if(list.size()>position) {
            ActiivityType type = list.get(position);
            Log.i("aaaa","code"+type.code);
            // Only two codes respond to a click, and each passes a different index extra to
            // ShakeActivity; any other code is ignored.
            if("104".equals(type.code)){
                Intent intent=new Intent(getActivity(), ShakeActivity.class);
                intent.putExtra("index",2);
                startActivity(intent);
            }else if("105".equals(type.code)){
                Intent intent=new Intent(getActivity(), ShakeActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
            }
        }
    }
}
