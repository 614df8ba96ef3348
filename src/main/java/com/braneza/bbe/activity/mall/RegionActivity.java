/*
 * Walks the user through a three-level area choice (province, city, district) using RegionModel
 * requests and returns the picks to the caller. onCreate asks for the top level (transType 1014);
 * each reply names its level in "action", which refills the shared regions list and is stored in
 * the action field. A tap at level "first" keeps the province and asks for its children (1015), at
 * "two" keeps the city and asks for districts (1016), and at "three" keeps the area and returns
 * all six id and name values with RESULT_OK. The back button finishes without a result.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.RegionAdapter;
import com.braneza.bbe.been.Region;
import com.braneza.bbe.model.RegionModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地区
 * 
 */
public class RegionActivity extends Activity implements AdapterView.OnItemClickListener,
        BusinessResponse, View.OnClickListener
{
    private ListView lvRegion;
    
    private RelativeLayout relatBack;

    RegionAdapter adapter;
    /**
     * The adapter holds this same list, so replies clear and refill it in place and then notify
     * the adapter; assigning a new list would leave the adapter showing the old one.
     */
    private List<Region> regions;
    private RegionModel regionModel;
    private Region region;
    //地区信息
    private StringBuffer regionAll = new StringBuffer();
    
    private TextView tvname;
    
    /**
     * Filled one level per tap, so ids and names of levels not yet picked are still null when
     * read.
     */
    String provinceid,cityid,areaid;
    String provincename,cityname,areaname;
    /**
     * Level of the list now shown; it stays "" until the first reply arrives, so taps before then
     * match no branch and do nothing.
     */
    String action = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region);
        // initView creates regions and finds lvRegion, which initData needs to build and attach
        // the adapter.
        initView();
        initData();
        regionModel = new RegionModel(this);
        // The listener is registered before the first request so its reply reaches
        // OnMessageResponse.
        regionModel.addResponseListener(this);
        regionModel.getParent(setjson());
    }
    //所有
    public JSONObject setjson(){
    	
    	// Top-level request: transType "1014" with an empty transMessage, meaning no parent is
    	// given.
    	JSONObject json = new JSONObject();
    	JSONObject address = new JSONObject();
    	try {
    		json.put("transType", "1014");
    		json.put("transMessage",address);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return json;  	
    }
    //市
    public JSONObject setjsonShi(String str){
    	JSONObject json = new JSONObject();
    	JSONObject address = new JSONObject();
    	try {
    		json.put("transType", "1015");
			// The chosen province id becomes the parent whose cities are requested.
			address.put("parentid", str);
			json.put("transMessage",address);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}    	
    	return json;  	
    }
    //区
    public JSONObject setjsonXian(String str){
    	
    	JSONObject json = new JSONObject();
    	JSONObject address = new JSONObject();
    	try {
    		json.put("transType", "1016");
			address.put("parentid", str);
			json.put("transMessage",address);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}    	
    	return json;    	
    }

    private void initView()
    {
        lvRegion = (ListView) findViewById(R.id.lvRegion);
        lvRegion.setOnItemClickListener(this);
        regions = new ArrayList<Region>();
        relatBack = (RelativeLayout) findViewById(R.id.imageView_re_back);
        relatBack.setOnClickListener(this);
       tvname =  (TextView) findViewById(R.id.retitile);
    }

    private void initData()
    {
        if (null == adapter)
        {
            adapter = new RegionAdapter(this, regions);
            lvRegion.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }
    //finish
    public void returnValues(){
	      	
	    Bundle bundle = new Bundle();  
	    bundle.putString("provinceid", provinceid); 
	    bundle.putString("provincename", provincename); 
	    bundle.putString("cityid", cityid); 
	    bundle.putString("cityname", cityname); 
	    bundle.putString("areaid", areaid); 
	    bundle.putString("areaname", areaname); 
	    // The six values are added to the Intent that started this screen, so the caller gets them
	    // along with any extras it sent.
	    setResult(RESULT_OK, getIntent().putExtras(bundle));  
	    finish();
	}

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
    	region = regions.get(arg2);
    	// action only changes when a reply arrives, so a second tap before the reply sends another
    	// request for the same level.
    	if("first".equals(action)){
    		provinceid = region.getId();
        	provincename = region.getName();
           	tvname.setText(provincename);
        	regionModel.getParentTwo(setjsonShi(region.getId()));
     	}if("two".equals(action)){
     		cityid = region.getId();
        	cityname = region.getName();
           	tvname.setText(cityname);
           	regionModel.getParentThree(setjsonXian(region.getId()));
     	}if("three".equals(action)){
     		areaid = region.getId();
        	areaname = region.getName();
        	tvname.setText("选择地区");
        	returnValues();
     	}
    }

   

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException
    {
    	if(jo == null || Tools.isNull(jo.toString())){
    		Toast.makeText(RegionActivity.this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
        }
    	else if(jo.length() == 0){
    		Tools.showInfo(this, "当前网络不可用！");
    	}
    	else{
    		// This local value shadows the field; the field is set only when the reply names one
    		// of the three known levels.
    		String action = jo.getString("action");
    		JSONObject jsres = jo.getJSONObject("result");
    		JSONArray array = jsres.getJSONArray("responseMessage");
    		if("first".equals(action)){
    			this.action = action;
    			int length = array.length();
    			// An empty array leaves the previous items displayed, while this.action already
    			// names the new level.
    			if(length > 0){
    				regions.clear();
    				for (int i = 0; i < length; i++) {
    					JSONObject obj = array.getJSONObject(i);
    					Region region = new Region();
    					region.setId(obj.getString("area_id"));
    					region.setName(obj.getString("area_name"));
    					region.setParentid(obj.getString("parent_id"));
    					regions.add(region);
    				}
    				adapter.notifyDataSetChanged();
    			}
    		}
    		if("two".equals(action)){
    			this.action = action;
    			int length = array.length();
    			if(length > 0){
    				regions.clear();
    				for (int i = 0; i < length; i++) {
    					JSONObject obj = array.getJSONObject(i);
    					Region region = new Region();
    					region.setId(obj.getString("area_id"));
    					region.setName(obj.getString("area_name"));
    					region.setParentid(obj.getString("parent_id"));
    					regions.add(region);
    				}
    				adapter.notifyDataSetChanged();
    			}
    		}
    		if("three".equals(action)){
    			this.action = action;
    			int length = array.length();
    			if(length > 0){
    				regions.clear();
    				for (int i = 0; i < length; i++) {
    					JSONObject obj = array.getJSONObject(i);
    					Region region = new Region();
    					region.setId(obj.getString("area_id"));
    					region.setName(obj.getString("area_name"));
    					region.setParentid(obj.getString("parent_id"));
    					regions.add(region);
    				}
    				adapter.notifyDataSetChanged();
    			}
    		}	
    	}
    }



	@Override
	public void onClick(View v) {
			 switch (v.getId()) {
		        case R.id.imageView_re_back:
					finish();
					break;
			 }
	}
}
