/*
 * Shows the signed-in user's orders on two swipeable pages, recent orders and last month's orders,
 * each a paged pull-to-refresh list filled from OrdersModel requests. Every request is a JSON
 * envelope built by setjJsonObject or setDeleObject, and every reply comes back through
 * OnMessageResponse, which branches on the reply's "action" value to fill pList or item, or to
 * handle a cancel or confirm result. Shared state ties these together: each list has a
 * current-page string, a total-page string and a clear flag. A flag of "nomarl" set before a
 * page-1 request makes the next reply replace the list, while "no" makes it append. The progress
 * overlay is shown before reloads and hidden by any reply, and clicks and swipes are ignored while
 * it is visible.
 */
package com.braneza.bbe.activity.wo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.OrderDetailActivity;
import com.braneza.bbe.activity.mall.OrderSussessActicity;
import com.braneza.bbe.adapter.DetailPagerAdapter;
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

/**
 * Receives OrdersModel replies as the BusinessResponse listener and page changes from the tab
 * strip as the ViewPager listener.
 */
public class AllOrdersActivity extends Activity implements BusinessResponse,ViewPager.OnPageChangeListener {

    private XListView listView;
    private XListView monthListview;
    private RelativeLayout LastlyNull,monthNull;// 近期记录  空布局   和    上期记录空布局
    private RelativeLayout layoutBack;
    /**
     * LastlyAdapter wraps pList and MonthAdapter wraps item; both lists are changed in place and
     * then refreshed with notifyDataSetChanged, so they must never be reassigned.
     */
    private UnpayAdapter LastlyAdapter,MonthAdapter;
    /**
     * Page views in pager order: index 0 is the recent list and index 1 is the month list,
     * matching the cases in onPageSelected.
     */
    private List<LinearLayout> lDtails = new ArrayList<>();
    private LinearLayout layoutLastly, layoutMonth;
    private PagerSlidingTabStrip tab;
    private ViewPager vpDetail;
    private Button btnLastly,btnmonts;
    /**
     * Either "lastly" or "month"; onResume uses it to decide which list to reload.
     */
    private String monthOrLasty;
    private View.OnClickListener orderOnClickListener;
    private LinearLayout Tlab;
    /**
     * Made visible before reloads in onResume and hidden at the start of every reply; item clicks,
     * row buttons and page-change reloads are skipped while it shows.
     */
    private RelativeLayout rlProgress;
    private ProgressBar proBar;
    private RelativeLayout layoutNull;
    private OrdersModel ordersModel;
    private SharedPreferences shared;
    private String userid;
    /**
     * pList holds the recent orders shown on page 0, and item holds the month orders shown on page
     * 1.
     */
    private List<Order>pList,item;
    /**
     * Page numbers kept as decimal strings; pagenext* is the last page requested and pageAll* is
     * the total from the reply's "pagnum", empty until the first reply arrives.
     */
    String pagenextLastly = "1",pagenextMonth="1", pagenum = "10",pageAllLastly = "",pageAllMonth = "";
    /**
     * "nomarl" means the next reply of that list type clears the list before adding; "no" (set by
     * load-more) means the reply appends.
     */
    String clear,monthclear;
    /**
     * Type of the last list reply, "lastly" or "month"; after a successful cancel, that list is
     * reloaded from page 1.
     */
    String which = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_order);
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		// An empty string is stored when no userId was saved, and it is sent unchanged in every
		// request.
		userid = shared.getString("userId", "");
		initview();
	}

	private void initview() {
		rlProgress = (RelativeLayout)findViewById(R.id.rlProgressBar_allorder);
		proBar = (ProgressBar)findViewById(R.id.progressBar_allorder);
		layoutBack = (RelativeLayout)findViewById(R.id.allorders_back);
		layoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		monthOrLasty = "lastly";
		orderOnClickListener = new orderOnClickListener();
		btnLastly = (Button)findViewById(R.id.btnlastly);
		btnmonts  = (Button)findViewById(R.id.btnmonths);
		Tlab = (LinearLayout)findViewById(R.id.lltab_all);
		item = new ArrayList<Order>();
		pList = new ArrayList<Order>();
		LastlyAdapter = new UnpayAdapter(this,pList,orderOnClickListener);
		MonthAdapter = new UnpayAdapter(this,item,orderOnClickListener);
		vpDetail = (ViewPager) findViewById(R.id.all_order_pager);
		// Must run before initViewPager, because the pager adapter is built from lDtails, which
		// this call fills.
		initDetailLayout();
		initViewPager();
		ordersModel = new OrdersModel(this);
		// Registered before the first request so that its reply reaches OnMessageResponse.
		ordersModel.addResponseListener(this);
		/**
		 * 用户id   num     分页每页显示多少条
		 * currentpage	当前页
		 * orderType	订单类型	1:最近        2上月
		 *   */
		ordersModel.getOrderMonth(setjJsonObject("10", "1","1"));	///最近


	}

	@Override
	protected void onResume() {
		Log.i("infoo","没执行吗");
		// Also runs right after onCreate, so on first launch a second page-1 recent request
		// follows the one from initview; on return from another screen it reloads page 1 of the
		// current tab.
		super.onResume();
		if ("lastly".equals(monthOrLasty)) {   ///////最近
			clear = "nomarl";
			pagenextLastly = "1";
			rlProgress.setVisibility(View.VISIBLE);
			ordersModel.getOrderMonth(setjJsonObject("10","1","1"));
		}else {
			monthclear = "nomarl";
			pagenextMonth = "1";
			rlProgress.setVisibility(View.VISIBLE);
			ordersModel.getOrder(setjJsonObject("10","1","2"));
		}
	}

	private void initViewPager() {
		tab = (PagerSlidingTabStrip) findViewById(R.id.slidingTabStrip_2);
		DetailPagerAdapter dpa = new DetailPagerAdapter(lDtails);
		vpDetail.setAdapter(dpa);
		// The tab strip takes over the page-change callbacks, so onPageSelected is fired through
		// it.
		tab.setViewPager(vpDetail);
		tab.setOnPageChangeListener(this);
	}

	private void initDetailLayout() {
		layoutLastly = (LinearLayout) View.inflate(this, R.layout.all_lastly,null );//最近记录
		LastlyNull = (RelativeLayout) layoutLastly.findViewById(R.id.all_null);
		LastlyNull.setVisibility(View.GONE);
		listView = (XListView) layoutLastly.findViewById(R.id.all_listview);
		listView.setVisibility(View.VISIBLE);
		// Enables the footer load-more gesture that leads to onLoadMore below.
		listView.setPullLoadEnable(true);
		listView.setRefreshTime();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Guarded so that a tap during loading, or on an empty list, does nothing.
				if(rlProgress.getVisibility()!=View.VISIBLE&&pList.size()>0){  ////////点击当前订单条目
					// Subtracts one from the clicked position, treating row 0 as a non-order row.
					Order order = pList.get(position - 1);
					Intent orderDetailIntent = new Intent(AllOrdersActivity.this, OrderDetailActivity.class);
					orderDetailIntent.putExtra("no",order.getNo());   //////////编号
					startActivity(orderDetailIntent);
				}
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {		////////最近
				// Pull-to-refresh resets to page 1 and marks the reply to replace pList.
				clear = "nomarl";
				pagenextLastly = "1";
				ordersModel.getOrderMonth(setjJsonObject("10", "1", "1"));
			}
			@Override
			public void onLoadMore(int id) {	/////最近
				clear = "no";
				// Clear is set to "no" before the checks, so the next recent reply appends.
				// Example: with pageAllLastly "3" and pagenextLastly "2", next becomes 3 ≤ 3 and
				// page 3 is requested; a later try gives 4 > 3 and shows the no-more message.
				if (Tools.isNull(pageAllLastly)) {
					Tools.showInfo(AllOrdersActivity.this, getResources().getString(R.string.sorry_not_have_more));
				} else {
					// A non-numeric page string makes Integer.parseInt throw
					// NumberFormatException.
					Integer all = Integer.parseInt(pageAllLastly);
					Integer next = Integer.parseInt(pagenextLastly);
					next++;
					if (next>all) {
						Tools.showInfo(AllOrdersActivity.this, getResources().getString(R.string.sorry_not_have_more));
					}else if(next<=all){
						pagenextLastly = ""+next;
						ordersModel.getOrderMonth(setjJsonObject("10",pagenextLastly,"1"));
					}
				}
			}
		}, 1); //////////最近记录

		listView.setAdapter(LastlyAdapter);
		layoutMonth = (LinearLayout) View.inflate(this, R.layout.all_month,//上月记录
				null);
		monthNull = (RelativeLayout)layoutMonth.findViewById(R.id.all_month_null);
		monthNull.setVisibility(View.GONE);
		monthListview = (XListView)layoutMonth.findViewById(R.id.all_listview_month);
		monthListview.setPullLoadEnable(true);
		monthListview.setRefreshTime();
		monthListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Same guard as the recent list, but indexing into item with the same one-row
				// offset.
				if(rlProgress.getVisibility()!=View.VISIBLE&&item.size()>0){
					Order order = item.get(position - 1);
					Intent orderDetailIntent = new Intent(AllOrdersActivity.this, OrderDetailActivity.class);
					orderDetailIntent.putExtra("no",order.getNo());
					startActivity(orderDetailIntent);
				}
			}
		});
		monthListview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {	/////上月
				// Resets month paging to page 1 so that the reply replaces item.
				monthclear = "nomarl";
				pagenextMonth = "1";
				ordersModel.getOrder(setjJsonObject("10", "1", "2"));
			}
			@Override
			public void onLoadMore(int id) {
				Log.i("month","===下拉刷新");
				monthclear = "no";
				// Same paging check as the recent list, using pageAllMonth and pagenextMonth and
				// requesting ordertype "2".
				if (Tools.isNull(pageAllMonth)) {
					Tools.showInfo(AllOrdersActivity.this, getResources().getString(R.string.sorry_not_have_more));
				} else {
					Integer all = Integer.parseInt(pageAllMonth);
					Integer next = Integer.parseInt(pagenextMonth);
					next++;
					if (next>all) {
						Tools.showInfo(AllOrdersActivity.this, getResources().getString(R.string.sorry_not_have_more));
					}else if(next<=all){
						Log.i("newgood", "nxt="+next);
						pagenextMonth = ""+next;
						Log.i("month","===下拉刷新"+pagenextMonth);
						ordersModel.getOrder(setjJsonObject("10",pagenextMonth,"2"));
					}
				}
			}
		}, 1);
		monthListview.setAdapter(MonthAdapter);

		// Added in the order that gives pager index 0 to recent and index 1 to month.
		lDtails.add(layoutLastly);
		lDtails.add(layoutMonth);
	}


	/**
	 * 用户id   num     分页每页显示多少条
	 * currentpage	当前页
	 * orderType	订单类型	1:最近        2上月
	 *   */
	public JSONObject setjJsonObject(String nun,String currentpage,String ordertype){
		// Builds {"transMessage":{userid,num,currentpage,ordertype},"transType":"2012"}; callers
		// pass "10" per page and ordertype "1" for recent or "2" for month.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("userid", userid);
			jsonObject2.put("num", nun);
			jsonObject2.put("currentpage", currentpage);
			jsonObject2.put("ordertype", ordertype);
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "2012");
		} catch (JSONException e) {
			// A JSONException is only printed, so the returned object may be partly filled.
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 *	确认收货
	 */
	public JSONObject setOrderConfirm(String orderinfoid){
		// Same envelope shape, carrying only the order id under "orderinfoid" with transType
		// "2011".
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("orderinfoid", orderinfoid);            						//订单id
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "2011");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * userid	用户id
	 * id	订单id
	 *   */
	public JSONObject setDeleObject(String orderNo){
		// Carries the user id and the given value under "id" with transType "2009"; the cancel
		// button passes the order's id here, not its number.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("userid", userid);
			jsonObject2.put("id", orderNo);
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "2009");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 网络请求回调
	 * @throws JSONException
	 * */
	@Override
	public void OnMessageResponse(String url, JSONObject obj, AjaxStatus status)
			throws JSONException {
		// Runs first for every reply, including failures, so the overlay never stays up after a
		// reply.
		rlProgress.setVisibility(View.GONE);
		if (obj!=null&&!obj.equals("")) {
			// A non-null reply with no keys counts as the server being unavailable.
			if (obj.length()==0) {
				// 服务器数据不可用
				Tools.showInfo(AllOrdersActivity.this, getResources().getString(R.string.UnavailableState));
			}else {
				// Expects {"action":..., "result":{"responseCode":..., "responseMessage":{...}}};
				// a missing key makes getString or getJSONObject throw JSONException out of this
				// method.
				JSONObject object = obj.getJSONObject("result");
				String action = obj.getString("action");
				String code = object.getString("responseCode");
				JSONObject message = object.getJSONObject("responseMessage");
				// Each branch below needs a matching action and responseCode "0000"; any other
				// code is silently ignored.
				if ("lastly".equals(action)&&"0000".equals(code)) {		//////最近
					which = "lastly";
					String result = message.getString("result");
					// With "0", pList is not cleared, but the page count is still read and
					// initdata still runs.
					if ("0".equals(result)) {			//判断有没有数据   0   没数据
						listView.setVisibility(View.GONE);
						LastlyNull.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						LastlyNull.setVisibility(View.GONE);
						// Clears only when the request was a page-1 load, refresh, resume or tab
						// switch; load-more replies append.
						if ("nomarl".equals(clear)) {
							pList.clear();
						}
						JSONArray array = message.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject tempobj=array.getJSONObject(i);
							Order order = new Order();
							order.setShippostcode(tempobj.getString("shippostcode"));		//邮编
							order.setStatusName(tempobj.getString("statusname"));			//状态名称
							order.setStatus(tempobj.getString("status"));					//订单状态
							order.setNo(tempobj.getString("no"));							//订单号
							order.setShiptel(tempobj.getString("shiptel"));					//电话
							order.setDate(tempobj.getString("date"));						//生成时间
							// The total is read from the reply key "totel".
							order.setTotal(tempobj.getString("totel"));						//订单总价
							order.setId(tempobj.getString("id"));							//订单ID
							order.setShipman(tempobj.getString("shipman"));					//收货人
							order.setShipaddress(tempobj.getString("shipaddress"));			//收货地址
							order.setShipmobile(tempobj.getString("shipmobile"));			//收货人电话
							order.setShipemail(tempobj.getString("shipemail"));				//邮箱
							// Each order's items become CartItem objects that wrap a Product.
							JSONArray subarray = tempobj.getJSONArray("itemlist");			//订单内商品列表
							List<CartItem> items = new ArrayList<CartItem>();
							for (int j = 0; j < subarray.length(); j++) {
								JSONObject subObj=subarray.getJSONObject(j);
								/**
								 * 购物车List<CartItem>
								 *  points		积分
								 *  image		图片地址
								 *  sku			sku编号
								 *  good_id		商品id
								 *  name		商品名称
								 *  quantity	商品数量
								 *  title		商品title
								 */
								Product product = new Product();
								product.setProductid(subObj.getString("good_id"));		//商品id
								product.setSku(subObj.getString("sku"));				//sku编号
								product.setTitle(subObj.getString("title"));			//商品title
								product.setName(subObj.getString("name"));				//商品名称
								product.setPoints(subObj.getString("points"));			//商品积分
								product.setImage(subObj.getString("image"));			//商品图片
								CartItem cartItem = new CartItem();
								// Quantity arrives as a string and is parsed to int; a non-numeric
								// value throws NumberFormatException.
								cartItem.setQuantity(Integer.parseInt(subObj.getString("quantity")));
								cartItem.setProduct(product);
								items.add(cartItem);
							}
							order.setItemList(items);
							pList.add(order);
						}
					}
					// Read whether or not the page had data, so the paging checks use the latest
					// total.
					pageAllLastly = message.getString("pagnum");
					Log.i("inn", "近期"+pagenextLastly);
					// May request another page at once when pList is still empty.
					initdata();		/////加载数据
				}
				if ("month".equals(action) && "0000".equals(code)) {		///////////上月
					which = "month";
					String result = message.getString("result");
					if ("0".equals(result)) {		//////判断有没有数据
						monthListview.setVisibility(View.GONE);
						monthNull.setVisibility(View.VISIBLE);
					} else {
						monthListview.setVisibility(View.VISIBLE);
						monthNull.setVisibility(View.GONE);
						// Same clearing rule as the recent list, driven by monthclear.
						if ("nomarl".equals(monthclear)) {
							item.clear();
						}
						JSONArray array = message.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject tempobj = array.getJSONObject(i);
							Order order = new Order();
							order.setShippostcode(tempobj.getString("shippostcode"));        //邮编
							order.setStatusName(tempobj.getString("statusname"));            //状态名称
							order.setStatus(tempobj.getString("status"));                    //订单状态
							order.setNo(tempobj.getString("no"));                            //订单号
							order.setShiptel(tempobj.getString("shiptel"));                    //电话
							order.setDate(tempobj.getString("date"));                        //生成时间
							order.setTotal(tempobj.getString("totel"));                        //订单总价
							order.setId(tempobj.getString("id"));                            //订单ID
							order.setShipman(tempobj.getString("shipman"));                    //收货人
							order.setShipaddress(tempobj.getString("shipaddress"));            //收货地址
							order.setShipmobile(tempobj.getString("shipmobile"));            //收货人电话
							order.setShipemail(tempobj.getString("shipemail"));                //邮箱
							JSONArray subarray = tempobj.getJSONArray("itemlist");            //订单内商品列表
							List<CartItem> items = new ArrayList<CartItem>();
							for (int j = 0; j < subarray.length(); j++) {
								JSONObject subObj = subarray.getJSONObject(j);
								/**
								 * 购物车List<CartItem>
								 *  points		积分
								 *  image		图片地址
								 *  sku			sku编号
								 *  good_id		商品id
								 *  name		商品名称
								 *  quantity	商品数量
								 *  title		商品title
								 */
								Product product = new Product();
								product.setProductid(subObj.getString("good_id"));        //商品id
								product.setSku(subObj.getString("sku"));                //sku编号
								product.setTitle(subObj.getString("title"));            //商品title
								product.setName(subObj.getString("name"));            	//商品名称
								product.setPoints(subObj.getString("points"));            //商品积分
								product.setImage(subObj.getString("image"));            //商品图片
								CartItem cartItem = new CartItem();
								cartItem.setQuantity(Integer.parseInt(subObj.getString("quantity")));
								cartItem.setProduct(product);
								items.add(cartItem);
							}

							order.setItemList(items);
							item.add(order);
						}
					}
					pageAllMonth = message.getString("pagnum");
					Log.i("month", "近期"+pageAllMonth);
					initdatamonth();	///加载上月数据
				}
				// Cancel result: on "true", reloads page 1 of the list named by which; if no list
				// reply has arrived yet, which is empty and nothing reloads.
				if ("cancal".equals(action)&&"0000".equals(code)) {
					Log.i("infoo","取消2");
					String result = message.getString("result");
					if ("true".equals(result)) {
						Log.i("infoo","取消3");
						Toast.makeText(AllOrdersActivity.this, getResources().getString(R.string.operat_sucess), Toast.LENGTH_SHORT).show();
						if ("lastly".equals(which)) {
							clear = "nomarl";
							pagenextLastly = "1";
							ordersModel.getOrderMonth(setjJsonObject("10","1","1"));
						}else if("month".equals(which)){
							monthclear = "nomarl";
							pagenextMonth = "1";
							ordersModel.getOrder(setjJsonObject("10","1","2"));
						}
						
					}else if ("false".equals(result)) {
						Toast.makeText(AllOrdersActivity.this, getResources().getString(R.string.operat_fail), Toast.LENGTH_SHORT).show();
					}
				}
				// Confirm result only shows a toast; no list is reloaded.
				if ("confirm".equals(action)&&"0000".equals(code)) {	////确认收货
					String result = message.getString("result");
					if ("true".equals(result)) {
						Toast.makeText(AllOrdersActivity.this, getResources().getString(R.string.operat_sucess), Toast.LENGTH_SHORT).show();
					}else if ("false".equals(result)) {
						Toast.makeText(AllOrdersActivity.this, getResources().getString(R.string.operat_fail), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else {
			// Covers a null reply.
			Toast.makeText(AllOrdersActivity.this, getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * After a recent reply: if pList is still empty and pages remain, fetches the next page, so
	 * empty pages are skipped until orders appear or the pages run out.
	 */
	private void initdata() {		/////最近加载数据
		if (pList.size()==0) {
			if (Tools.isNull(pageAllLastly)) {
				listView.setVisibility(View.GONE);
				LastlyNull.setVisibility(View.VISIBLE);
			} else {
				Integer all = Integer.parseInt(pageAllLastly);
				Integer next = Integer.parseInt(pagenextLastly);
				// Example: pagnum "2" and page 1 empty gives next 2 ≤ 2, so page 2 is requested;
				// if that is also empty, next 3 > 2 shows the empty layout.
				next++;
				if (next>all) {
					listView.setVisibility(View.GONE);
					LastlyNull.setVisibility(View.VISIBLE);
				}else if(next<=all){
					pagenextLastly = ""+next;
					ordersModel.getOrderMonth(setjJsonObject("10",pagenextLastly,"1"));
				}
			}
		}else if (pList.size()>0) {
			// Non-empty list: only redraws, with no further request.
			LastlyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Month counterpart of initdata, driven by item, pageAllMonth and pagenextMonth.
	 */
	private void initdatamonth() {		//// 上月加载数据
		if (item.size()==0) {
			if (Tools.isNull(pageAllMonth)) {
				monthListview.setVisibility(View.GONE);
				monthNull.setVisibility(View.VISIBLE);
			}else {
				Integer all = Integer.parseInt(pageAllMonth);
				Integer next = Integer.parseInt(pagenextMonth);
				next++;
				if(next>all){
					monthListview.setVisibility(View.GONE);
					monthNull.setVisibility(View.VISIBLE);
				}else if (next<=all) {
					Log.i("newgood", "nxt="+next);
					pagenextMonth = ""+next;
					ordersModel.getOrder(setjJsonObject("10", pagenextMonth, "2"));
				}	
			}
		}else if(item.size()>0 ){
			MonthAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**滑动ViewPager*/
	@Override
	public void onPageSelected(int arg0) {
		// Each selected page switches monthOrLasty and reloads its list from page 1, replacing the
		// contents.
		switch (arg0) {
		case 0:  ///////////////////////最近
			// While loading, the swipe still changes page, but monthOrLasty is not updated and
			// nothing reloads.
			if (rlProgress.getVisibility()!=View.VISIBLE) {
				Log.i("infoo","monthOrLasty"+monthOrLasty);
				monthOrLasty = "lastly";		//设置当前页面
				pagenextLastly="1";
				clear = "nomarl";
				vpDetail.setCurrentItem(0);
				ordersModel.getOrderMonth(setjJsonObject("10","1","1"));
			}
			break;
		case 1:			///////////////////上月
			if(rlProgress.getVisibility()!=View.VISIBLE){
				Log.i("infoo","monthOrLasty"+monthOrLasty);
				monthOrLasty = "month";		//设置当前页面
				pagenextMonth = "1";
				monthclear = "nomarl";
				vpDetail.setCurrentItem(1);
				ordersModel.getOrder(setjJsonObject("10","1","2"));//////////////////////上月
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Shared by both adapters for the row buttons; it expects the clicked view's tag to hold that
	 * row's Order.
	 */
	public class orderOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Read before the switch; the back case does not use it.
			Order order = (Order) v.getTag();
			switch (v.getId()) {
			// 返回键
			case R.id.allorders_back:
				finish();
				break;
			/**订单取消*/
			case R.id.unpaybtn_cancal:   //////////取消订单
				// Cancel is sent only for status "101" or "102"; any other status does nothing,
				// and the reply arrives as the "cancal" action.
				if(rlProgress.getVisibility()!=View.VISIBLE){
					if(order.getStatus().equals("101")){
						ordersModel.getOrderdetail(setDeleObject(order.getId()));
					}else if ("102".equals(order.getStatus())) {
						ordersModel.getOrderdetail(setDeleObject(order.getId()));
					}
				}

				break;
			/**兑换*/
			case R.id.unpaybtn_exchange:
				if (rlProgress.getVisibility()!= View.VISIBLE) {
					// Status "101" opens OrderSussessActicity with the order number, total, flag
					// "3" and status; status "104" only shows a notice dialog.
					if(order.getStatus().equals("101")){
						Intent intent = new Intent(AllOrdersActivity.this, OrderSussessActicity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderno", order.getNo());
						bundle.putString("totalPoint", order.getTotal());
						bundle.putString("flag", "3");
						bundle.putString("statusss", order.getStatus());///訂單狀態
						intent.putExtras(bundle);
						startActivity(intent);
					}else if(order.getStatus().equals("104")){

						//提醒发货成功
						AlertDialog.Builder builder = new AlertDialog.Builder(AllOrdersActivity.this);
						// A one-button dialog that closes itself and sends no request.
						builder.setTitle(getResources().getString(R.string.alert));
						builder.setMessage(getResources().getString(R.string.remind_delivery_success));
						builder.setPositiveButton(getResources().getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();

					}

				}
				break;

			default:
				break;
			}
		}
	}

}
