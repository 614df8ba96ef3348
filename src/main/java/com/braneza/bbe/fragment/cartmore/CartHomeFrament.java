/*
 * Shows a product list under a logo header, filled by one goods request sent when the hosting
 * activity is created. initview marks "which" as "two" in the userInfo preferences, reads the
 * company and site type, adds the header, registers as FirstPageModel's response listener and asks
 * for the first page. OnMessageResponse parses the reply into products and installs a fresh
 * CartFirstListAdapter. Pull-to-refresh, load-more and clicks do nothing, so the list is loaded
 * once per activity creation.
 */
package com.braneza.bbe.fragment.cartmore;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.CartFirstListAdapter;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.FirstPageModel;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartHomeFrament extends Fragment implements XListView.IXListViewListener, BusinessResponse,View.OnClickListener{
	private XListView xListView;
	private CartFirstListAdapter listAdapter;
	private View view;
	private ArrayList<Product> item = new ArrayList<Product>();
	private SharedPreferences shared;
	private String company;
	private FirstPageModel firstPageModel;
	private SharedPreferences.Editor editor;
	public ArrayList<Product> products = new ArrayList<Product>();
	private RelativeLayout headview;
	private ImageView imageview_ui;
	private String siteType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.cart_four_firstnew, container, false);
		 return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("TabsFragment", "onActivityCreated()");
		// initview depends on view, which onCreateView has already set by this point.
		initview();
		super.onActivityCreated(savedInstanceState);
	}

	private void initview() {
		shared = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		editor=shared.edit();
		// commit writes the marker at once; the exit button in MoreFragment blanks this same
		// "which" key.
		editor.putString("which", "two");
		editor.commit();
		company = shared.getString("companyId", "");
		siteType=shared.getString("sitetype", "");
		
		headview=(RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.integral_first_head, null);
		
		xListView = (XListView)view. findViewById(R.id.lvcartfour);
		// The header goes in before any adapter is set, which older ListView versions require.
		xListView.addHeaderView(headview);
		xListView.setRefreshTime();
		// The id 1 is passed back to onRefresh and onLoadMore, which ignore it.
		xListView.setXListViewListener(this,1);
		
		imageview_ui=(ImageView) headview.findViewById(R.id.imageView_ui_headview_in);
		// The logo is loaded only when a LogoVI URL has been stored; otherwise the header image
		// keeps its layout default.
		if (shared.getString("LogoVI", null)!=null) {
			ImageLoader.getInstance().displayImage(shared.getString("LogoVI", null), imageview_ui, BeeFrameworkApp.options);
		}
		
		firstPageModel = new FirstPageModel(getActivity());
		firstPageModel.addResponseListener(this);
		// Asks for page "1" with num "50" and order "4", with no category and no search text, for
		// the stored company.
		firstPageModel.getGoodsList(setJsonObject("", "",company, "4", "1", "50"));
	}

	/**
	 * Builds {"transType":"2001","transMessage":{...}}, where the inner object holds findparam,
	 * categoryid, platformtype and score (from the sitetype and cardscore preferences), num,
	 * currentpage, order and enterpriseid. A JSONException is only printed, so the caller may get
	 * a partly built envelope.
	 */
	public JSONObject setJsonObject(String categoryid, String findparam,String enterpriseid,
			String order, String currentPage, String num) {
		JSONObject jsonObject = new JSONObject();
		JSONObject object = new JSONObject();
		try {
			// When Tools.isNull reports an argument empty, an empty string is stored, so the key
			// is always present.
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

	/**
	 * Refresh and load-more are no-ops, so the list is never reloaded or paged past the first
	 * request.
	 */
	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}

	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Only "good" replies change the list, and only when responseCode is "0000", result is "1" and
	 * the list is non-empty. For example, result "0" or an empty list leaves the shown products as
	 * they were. A missing key makes getString throw, and the JSONException leaves this method.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if(null != jo){
			Log.i("birth", "jo"+jo);
			String action =jo.getString("action");
			if("good".equals(action)){
			    JSONObject jsonObjects=jo.getJSONObject("result");
				
				String codes=jsonObjects.getString("responseCode");
				JSONObject message=jsonObjects.getJSONObject("responseMessage");
				
				if ("0000".equals(codes)) {
					if (!"0".equals(message.getString("result"))) {
						if ("1".equals(message.getString("result"))) {
							JSONArray array = message.getJSONArray("list");
							if (array.length() > 0) {
								// Clearing first makes a new reply replace the products rather
								// than append to them.
								products.clear();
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
									g.setFlag("2");
									products.add(g);
								}
								listAdapter = new CartFirstListAdapter(
										getActivity(), products);
								xListView.setAdapter(listAdapter);
							}
						}
					}
				}
				
			}
			
		}else{
			// A null reply body only shows the unavailable message and leaves the list unchanged.
			Toast.makeText(getActivity(), getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
		}
		
	}
}
