/*
 * Lists the user's orders for one status, picked by the "status" extra (101, 104 or 105), with
 * paging, cancel, pay and detail actions. Each request is a JSON envelope of transType plus
 * transMessage, sent through OrdersModel. Each reply comes back to OnMessageResponse, which
 * branches on its "action" field. Paging state lives in the string fields pagenext and pageAll,
 * which onResume, onRefresh, onLoadMore, OnMessageResponse and initdata all read or reset. pList
 * is the same list the UnpayAdapter shows, so rows change only after notifyDataSetChanged.
 * initView must run before onResume because it creates ordersModel.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.UnpayAdapter;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.Order;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.OrdersModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderUnpayActivity extends Activity implements BusinessResponse, View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	
	private SharedPreferences shared;
	private XListView listView;
	private View.OnClickListener orderOnClickListener;
	private RelativeLayout layout;
	private RelativeLayout imageView;
	/**
	 * statusss holds the status extra. f, ff and fff are compared with "0" for statuses 101, 104
	 * and 105, so the empty view can show before any reply arrives. flag is set to "1", "2" or "3"
	 * per status.
	 */
	private String statusss,f,ff,fff,flag;
	private String userid;
	private List<Order> pList;
	private UnpayAdapter unpayAdapter;
	private String points;
	private TextView title;
	private LinearLayout linearLayout;
	
	private OrdersModel ordersModel;
	
	/**
	 * pagenext is the last requested page and pageAll the page count from the server's "pagnum".
	 * Both are parsed with Integer.parseInt, so they must hold digits.
	 */
	String pagenext = "1";// 页码
	String pagenum = "10";// 一页有几条
	String pageAll = "0"; // 一共有多少页
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.orders_unpay);
	    shared = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	    // With no stored login this is "", and it is sent as is in every request.
	    userid = shared.getString("userId", "");
	    points = shared.getString("staffPoints", "");
	    Intent intent = getIntent();
	    statusss = intent.getStringExtra("status");
	    f = intent.getStringExtra("f");
	    ff = intent.getStringExtra("ff");
	    fff = intent.getStringExtra("fff");
	    initView();
	   
	}
	private void initView(){
		this.layout = (RelativeLayout) findViewById(R.id.re_null);
		title = (TextView) findViewById(R.id.title_text);
		layout.setVisibility(View.GONE);
		linearLayout = (LinearLayout) findViewById(R.id.unpay_linerlayout);
		imageView = (RelativeLayout) findViewById(R.id.image_unpay_back);
		// One listener instance serves both the back button and the adapter's row buttons; it
		// reads the row's Order from the clicked view's tag.
		orderOnClickListener = new orderOnClickListener();
		imageView.setOnClickListener(orderOnClickListener);
		listView = (XListView) findViewById(R.id.orders_unpays_listview);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime();
		listView.setOnItemClickListener(this);
		// The id 1 is handed back to onRefresh and onLoadMore, which do not use it.
		listView.setXListViewListener(this, 1);
		pList  = new ArrayList<Order>();
		// For any other status the title keeps its layout default, flag stays null and the empty
		// view stays hidden.
		if("101".equals(statusss)){
			flag="1";
			title.setText(getResources().getString(R.string.unpay_order));
			if(!Tools.isNull(f) && "0".equals(f)){
				linearLayout.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
			}
		}else if("104".equals(statusss)){
			flag="2";
			title.setText(getResources().getString(R.string.unship_order));
			if(!Tools.isNull(ff) && "0".equals(ff)){
				linearLayout.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
			}
		}else if("105".equals(statusss)){
			flag="3";
			title.setText(getResources().getString(R.string.shipping_order));
			// "0".equals is simply false when fff is null, so this branch needs no separate null
			// check.
			if("0".equals(fff)){
				Log.i("xx", "fff"+fff);
				linearLayout.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				
			}
		}
		// The adapter keeps this same pList instance, so clearing or adding here followed by
		// notifyDataSetChanged updates the rows.
		unpayAdapter = new UnpayAdapter(this, pList,orderOnClickListener);
		listView.setAdapter(unpayAdapter);
		ordersModel = new OrdersModel(this);
		ordersModel.addResponseListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		pagenext = "1";
		// Every resume reloads page 1 with 10 rows, so the list is current again after returning
		// from the payment or detail screens.
		ordersModel.getOrderDate(setjJsonObject("10", "1",statusss));
		
	}

	/**
	 * For example ("10", "2", "104") yields {"transMessage":{"userid":…, "num":"10",
	 * "currentpage":"2", "orderstatus":"104"}, "transType":"2005"}. A JSONException is only
	 * printed, and the partly filled object is still returned.
	 */
	public JSONObject setjJsonObject(String nun, String currentpage,String orderstatus){
	    JSONObject todoc = new JSONObject();
	    JSONObject ddd = new JSONObject();
	    try {
	    	ddd.put("userid", userid);
	    	ddd.put("num",nun);// 一页多少条记录
			ddd.put("currentpage", currentpage);// 当前页
			ddd.put("orderstatus", orderstatus);
			todoc.put("transMessage", ddd);
			todoc.put("transType", "2005");
			
		} catch (JSONException e) {
		    e.printStackTrace();
		}    
	    return todoc;
    }
	
	// 删除订单
	public JSONObject setDeleObject(String orderNo) {
	    JSONObject todoc = new JSONObject();
	    JSONObject ddd = new JSONObject();
	    try {
	    	ddd.put("userid", userid);
	    	ddd.put("id", orderNo);
			todoc.put("transMessage", ddd);
			todoc.put("transType", "2009");
		} catch (JSONException e) {
		    e.printStackTrace();
		}    
	    return todoc;
	 }
	
	// 确认订单
	public JSONObject setOrderConfirm(String orderinfoid) {
		// Unlike the list and delete requests, this body carries no userid.
		JSONObject todoc = new JSONObject();
		JSONObject ddd = new JSONObject();
		try {
			ddd.put("orderinfoid", orderinfoid);
			todoc.put("transMessage", ddd);
			todoc.put("transType", "2011");
		} catch (JSONException e) {
			e.printStackTrace();
		}    
		return todoc;
	}
	
	
	public class orderOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The tag is null for the back button, but that case never reads it. The cancel and
			// exchange views must carry an Order whose status is not null.
			Order order = (Order) v.getTag();
			switch (v.getId()) {
			case R.id.image_unpay_back:
				OrderUnpayActivity.this.finish();
				break;
				
			case R.id.unpaybtn_cancal:
				// Statuses 101 and 102 send the same delete request; any other status does
				// nothing.
				if(order.getStatus().equals("101")){
					ordersModel.getOrderdetail(setDeleObject(order.getId()));
				}else if("102".equals(order.getStatus())){
					ordersModel.getOrderdetail(setDeleObject(order.getId()));
				}
				break;
				 
			case R.id.unpaybtn_exchange:
				if(order.getStatus().equals("101")){
					Intent intent = new Intent(OrderUnpayActivity.this,OrderSussessActicity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderno", order.getNo());
					// The total is parsed as a double and cut toward zero, so "150.9" becomes
					// "150". Non-numeric text throws NumberFormatException.
					bundle.putString("totalPoint", String.valueOf((int) Double.parseDouble(order.getTotal())));
					bundle.putString("flag", "3");
					bundle.putString("statusss", order.getStatus());
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(order.getStatus().equals("104")){
					AlertDialog.Builder builer = new AlertDialog.Builder(OrderUnpayActivity.this);
					builer.setTitle(getString(R.string.alert));
					builer.setMessage(getString(R.string.remind_delivery_success));
					builer.setPositiveButton(getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builer.create().show();
					
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
	 
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// An empty object shows the notice and then falls through. The getString and getJSONObject
		// calls below need the action, result, responseCode and responseMessage keys, and throw
		// JSONException when one is missing.
		if (jo != null && !jo.equals("")) {
			if (jo.length() == 0) {
				Tools.showInfo(this, this.getString(R.string.UnavailableState));
			}
			String action = jo.getString("action");
			JSONObject result = jo.getJSONObject("result");
			String code = result.getString("responseCode");
			JSONObject message = result.getJSONObject("responseMessage");
			// Only a "list" reply with code "0000" touches the list; other codes are passed over
			// without a message.
			if ("list".equals(action)&&"0000".equals(code)) {
				String result1 = message.getString("result");// 0为没数据，1为有数据
				// On "0" the empty view is shown, but pList is not cleared.
				if("0".equals(result1)){
					linearLayout.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
				}else if("1".equals(result1)){
					// Page 1 replaces the list; later pages from load-more are appended.
					if ("1".equals(pagenext)) {
						pList.clear();
					}
					JSONArray jsonArray = message.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tempobj = jsonArray.getJSONObject(i);
						Order order = new Order();
						 order.setShippostcode(tempobj.getString("shippostcode"));
					     order.setStatusName(tempobj.getString("statusname"));
					       order.setStatus(tempobj.getString("status"));
					       order.setNo(tempobj.getString("no"));
					       order.setShiptel(tempobj.getString("shiptel"));
					       order.setDate(tempobj.getString("date"));
					       // The server sends the total under the key "totel".
					       order.setTotal(tempobj.getString("totel"));
					       order.setId(tempobj.getString("id"));
					       order.setShipman(tempobj.getString("shipman"));
					       order.setShipaddress(tempobj.getString("shipaddress"));
					       order.setShipmobile(tempobj.getString("shipmobile"));
					       order.setShipemail(tempobj.getString("shipemail"));
						JSONArray tempJSONArray = tempobj.getJSONArray("itemlist");
						List<CartItem> itemList = new ArrayList<CartItem>();
						for(int j=0; j<tempJSONArray.length();j++){
							JSONObject subJsonObj = tempJSONArray.getJSONObject(j);
							Product product  = new Product();
							product.setProductid(subJsonObj.getString("good_id"));
							product.setSku(subJsonObj.getString("sku"));
							product.setTitle(subJsonObj.getString("title"));
							product.setName(subJsonObj.getString("name"));
							product.setPoints(subJsonObj.getString("points"));
							product.setImage(subJsonObj.getString("image"));
							CartItem	 cartItem = new CartItem();
							// The quantity arrives as a string and must parse as an int.
							cartItem.setQuantity(Integer.parseInt(subJsonObj.getString("quantity")));
							cartItem.setProduct(product);
							itemList.add(cartItem);
						}
						order.setItemList(itemList);
						pList.add(order);
					}
				}
				// 总的页数			
				pageAll = message.getString("pagnum");
				Log.i("infoo", "总页数");
				// pagnum is read on both the "0" and the "1" path, so every successful list reply
				// must include it.
				initdata();
			}
			if ("cancal".equals(action)&&"0000".equals(code)) {
				String result1 = message.getString("result");
				// Paging is reset first, so the reload below fetches page 1 whether or not the
				// cancel worked.
				pagenext = "1";
				if("true".equals(result1)){
					Toast.makeText(this, getString(R.string.operat_sucess), Toast.LENGTH_SHORT).show();
					// Success and failure both reload from the first page so the list reflects the
					// server state.
					ordersModel.getOrderDate(setjJsonObject("10", pagenext,statusss));
				}else if("false".equals(result1)){
					Toast.makeText(this, getString(R.string.operat_fail), Toast.LENGTH_SHORT).show();
					ordersModel.getOrderDate(setjJsonObject("10", pagenext,statusss));
				}
			}
			
		}else {
			Toast.makeText(this, getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * When a reply leaves pList empty, the next page is fetched. For example, pagenext "1" with
	 * pageAll "3" requests page 2, while pageAll "1" shows the empty view. A non-empty list is
	 * shown and redrawn. Nothing happens when pageAll is null or empty.
	 */
	private void initdata(){
		if(!Tools.isNull(pageAll)){
			if(pList.size()==0){
			Integer all = Integer.parseInt(pageAll);
			Integer next = Integer.parseInt(pagenext);
			next++;
			if (next > all) { //翻页过头了
				linearLayout.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				
			} else if (next <= all) {
				Log.i("newgood", "nxt=" + next);
				pagenext = next + "";
				ordersModel.getOrderDate(setjJsonObject("10", pagenext,statusss));
			}
		}else if (pList.size() > 0){
			linearLayout.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			unpayAdapter.notifyDataSetChanged();
		}
		}
}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("unpay", "item的点击事件");
		// Row positions are one ahead of pList indexes: position 1 is pList[0]. Position 0 and
		// positions past the last order are ignored.
		if (position < 1 || position > pList.size()) {
			return;
		}
		Order order  = pList.get(position-1);
		Intent orderDetailIntent = new Intent(OrderUnpayActivity.this,OrderDetailActivity.class);
		// Only the order number is passed; the detail screen must look up everything else by it.
		orderDetailIntent.putExtra("no", order.getNo());
		startActivity(orderDetailIntent);
		
	}
	@Override
	public void onRefresh(int id) {
		// Refresh always requests page 1 and resets pagenext.
		pagenext = "1";
		ordersModel.getOrderDate(setjJsonObject("10", "1",statusss));
	}
	@Override
	public void onLoadMore(int id) {
		// Only once pageAll holds a count is the next page worked out.
		if (Tools.isNull(pageAll)) {
			Tools.showInfo(this, this.getString(R.string.sorry_not_have_more));
		} else {
			Integer all = Integer.parseInt(pageAll);
			Integer next = Integer.parseInt(pagenext);
			// For example, pagenext "2" with pageAll "2" gives next = 3 > 2, so the "no more"
			// notice shows and pagenext stays "2". With pageAll "5", pagenext becomes "3" before
			// the reply arrives.
			next++;
			if (next > all) { //翻页过头了
				Tools.showInfo(this, this.getString(R.string.sorry_not_have_more));
			} else if (next <= all) {
				Log.i("newgood", "nxt=" + next);
				pagenext = next + "";
				ordersModel.getOrderDate(setjJsonObject("10", pagenext,statusss));
			}
		}
	}
}
