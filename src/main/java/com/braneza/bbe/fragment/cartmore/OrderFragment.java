/*
 * Shows one order of the signed-in user on a single screen. It requests the user's order list,
 * picks one order from it, requests that order's detail and fills the labels and item list from
 * the reply. Both models report back through OnMessageResponse, which branches on the reply's
 * "action" ("order", "list" or "confirm") and sends the next request. The item rows' logistics and
 * confirm-receipt buttons go through listenerS, which reads the row from the items field that the
 * detail reply filled. A successful confirm asks for the detail of the order number in no again,
 * so the screen reloads.
 */
package com.braneza.bbe.fragment.cartmore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.wo.ExchangeTicketActivity;
import com.braneza.bbe.activity.wo.LogisticsActivity;
import com.braneza.bbe.adapter.CartDetailAdapter;
import com.braneza.bbe.adapter.CartFirstListAdapter;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.Order;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.been.User;
import com.braneza.bbe.model.CartMainModel;
import com.braneza.bbe.model.OrderDetailModel;
import com.braneza.bbe.utils.Tools;
import com.braneza.bbe.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单处理模块
 */
public class OrderFragment extends Fragment implements OnClickListener,
		BusinessResponse {

	private CartMainModel cartMainModel;
	private TextView tvReName, tvReAddress, tvReMobile, tvRePost, tvOrderNo,
			status, time, zhifu;
	/**
	 * Passed to CartDetailAdapter, so each row's logistics and confirm buttons call back into this
	 * fragment.
	 */
	private orderOnClickListenerS listenerS;
	private RelativeLayout rlticket;
	private Button btnTicket;
	private ListView listView;
	private View view;
	/**
	 * Shown, with scrollview hidden, whenever an "order" or "list" reply reports result "0".
	 */
	public RelativeLayout rlDetailNull;

	public ScrollView scrollview;
	private OrderDetailModel detailModel;
	private SharedPreferences shared;
	/**
	 * Item rows of the latest detail reply. It is cleared and refilled in place, so the adapter
	 * and listenerS read the same list by row index.
	 */
	List<CartItem> items = new ArrayList<CartItem>();
	private String userid;
	private CartDetailAdapter adapter;
	CartItem cartItem = null;
	Product product = null;
	private CartFirstListAdapter listAdapter;
	private String url;
	/**
	 * Order number whose detail inid requested; the confirm branch uses it again to reload that
	 * detail.
	 */
	String no;
	/**
	 * Order shown by initData; each detail reply with a non-empty "detail" object replaces it.
	 */
	private Order order;
	private TableLayout tlItems;
	private Button btnEx, btnCancel, btnDetail;
	private User user;

	/**
	 * Orders from the list reply, kept in reply order; inid picks the one to show from here.
	 */
	private List<Order> pList = new ArrayList<Order>();
	private ArrayList<Product> item = new ArrayList<Product>();
	/**
	 * Written once per order that inid checks, so after the loop it holds the result for the last
	 * order checked.
	 */
	boolean needFetch = true;// 是否需要查询详情接口

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.cart_fragment_order_detail, container,
				false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Log.i("TabsFragment", "onActivityCreated()");
		scrollview = (ScrollView) view.findViewById(R.id.scrollview_detail);
		rlDetailNull = (RelativeLayout) view.findViewById(R.id.detail_null);

		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The id falls back to "" when no "userId" is stored, and it must be read before
		// setjJsonObject builds the first request. shared is also kept for setJsonObect to read
		// "sitetype".
		userid = shared.getString("userId", "");

		order = new Order();
		// Views are looked up before either model is created, so the labels exist before any reply
		// can reach initData.
		initView();
		detailModel = new OrderDetailModel(getActivity());
		detailModel.addResponseListener(this);
		cartMainModel = new CartMainModel(getActivity());
		cartMainModel.addResponseListener(this);
		// Asks for page "1" with "10" orders of type "1"; the reply comes back with action
		// "order".
		cartMainModel.getOrder(setjJsonObject("10", "1", "1"));

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 
	 * @param nun
	 *            数量
	 * @param currentpage
	 *            当前页
	 * @param ordertype
	 *            订单查询类型
	 * @return 参数 JSONObject 链接
	 */
	public JSONObject setjJsonObject(String nun, String currentpage,
			String ordertype) {
		// Wraps the four string parameters in "transMessage" beside transType "2012". A
		// JSONException is only logged, and the object built so far is still returned.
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

			e.printStackTrace();
		}

		return jsonObject;

	}

	/**
	 * Builds the detail request (transType "2007") for one order number. platformtype comes from
	 * the "sitetype" preference, or "" if none, so shared must already be set.
	 */
	public JSONObject setJsonObect(String orderid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();

		try {
			jsonObject2.put("orderid", orderid);
			jsonObject2.put("platformtype", shared.getString("sitetype", ""));
			jsonObject.put("transType", "2007");
			jsonObject.put("transMessage", jsonObject2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		rlticket = (RelativeLayout) view
				.findViewById(R.id.rldetail_getticket_fragment);
		btnTicket = (Button) view.findViewById(R.id.btngetticket_fragment);
		List<ActiivityType> activityTypeList = new ArrayList<ActiivityType>();
		boolean falgActivity = false;
		// The ticket row is shown and its button wired only if some stored ActiivityType has code
		// "102". With no rows or no match the row is hidden and the button gets no listener.
		activityTypeList = new Select().from(ActiivityType.class).execute();
		if (activityTypeList.size() > 0) {
			for (int i = 0; i < activityTypeList.size(); i++) {
				if ("102".equals(activityTypeList.get(i).code)) {
					falgActivity = true;
				}
			}
			if (falgActivity) {
				rlticket.setVisibility(View.VISIBLE);
				btnTicket.setOnClickListener(this);
			} else {
				rlticket.setVisibility(View.GONE);
			}
		} else {
			rlticket.setVisibility(View.GONE);
		}
		listenerS = new orderOnClickListenerS();
		tvOrderNo = (TextView) view.findViewById(R.id.tvTno_fragment);
		tvReName = (TextView) view.findViewById(R.id.tvReName_fragment);
		tvReAddress = (TextView) view.findViewById(R.id.tvReAddress_fragment);
		tvReMobile = (TextView) view.findViewById(R.id.tvReMobil_fragment);
		tvRePost = (TextView) view.findViewById(R.id.tvRePost_fragment);
		status = (TextView) view.findViewById(R.id.status_fragment);
		time = (TextView) view.findViewById(R.id.time_fragment);
		zhifu = (TextView) view.findViewById(R.id.zhifu_fragment);
		listView = (ListView) view.findViewById(R.id.listview_fragment);

	}

	/**
	 * 确认收货提交的参数
	 * 
	 * @param orderinfoid
	 *            子订单id
	 * @return 参数 JSONObject 链接
	 */
	public JSONObject setOrderConfirm(String orderinfoid) {
		// Confirm-receipt request (transType "2011") keyed by a sub-order id, which is the item's
		// "id" taken from the detail reply.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();

		try {
			jsonObject2.put("orderinfoid", orderinfoid);
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "2011");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		// A null reply shows the UnavailableState toast instead of changing the screen.
		if (jo != null && !jo.equals("")) {
			Log.i("cart", "数据" + jo);
			// Each getString or getJSONObject throws JSONException on a missing key; outside the
			// inner try that exception leaves this method, since it is declared in throws.
			String action = jo.getString("action");
			Log.i("cart", "action" + action);
			JSONObject jsonObject = jo.getJSONObject("result");
			Log.i("cart", " jsonObject" + jsonObject);
			// Every branch below acts only when this code is "0000".
			String code = jsonObject.getString("responseCode");// 响应码
			if ("order".equals(action)) {
				JSONObject message = jsonObject.getJSONObject("responseMessage");
				if ("0000".equals(code)) {
					String result = message.getString("result");
					// Result "0" means no orders, so the empty view replaces the scroll view.
					if ("0".equals(result)) {
						scrollview.setVisibility(View.GONE);
						rlDetailNull.setVisibility(View.VISIBLE);
					} else {
						JSONArray array = message.getJSONArray("list");
						pList.clear();

						for (int i = 0; i < array.length(); i++) {
							JSONObject tempobj = array.getJSONObject(i);
							Order order = new Order();
							order.setShippostcode(tempobj.getString("shippostcode"));
							order.setStatusName(tempobj.getString("statusname"));
							order.setStatus(tempobj.getString("status"));
							order.setNo(tempobj.getString("no"));
							order.setShiptel(tempobj.getString("shiptel"));
							order.setDate(tempobj.getString("date"));
							order.setTotal(tempobj.getString("totel"));
							order.setId(tempobj.getString("id"));
							order.setShipman(tempobj.getString("shipman"));
							order.setShipaddress(tempobj
									.getString("shipaddress"));
							order.setShipmobile(tempobj
									.getString("shipmobile"));
							order.setShipemail(tempobj.getString("shipemail"));
							JSONArray subarray = tempobj
									.getJSONArray("itemlist");
							// Each listed order gets its own local list here; the items field is
							// not touched by this branch.
							List<CartItem> items = new ArrayList<CartItem>();
							for (int j = 0; j < subarray.length(); j++) {
								JSONObject subObj = subarray.getJSONObject(j);
								Product product = new Product();
								product.setProductid(subObj.getString("good_id"));
								product.setSku(subObj.getString("sku"));
								product.setTitle(subObj.getString("title"));
								product.setName(subObj.getString("name"));
								product.setPoints(subObj.getString("points"));
								product.setImage(subObj.getString("image"));
								CartItem cartItem = new CartItem();
								// A non-numeric quantity throws NumberFormatException, which this
								// branch does not catch.
								cartItem.setQuantity(Integer.parseInt(subObj
										.getString("quantity")));

								cartItem.setProduct(product);
								items.add(cartItem);
							}
							order.setItemList(items);
							// pList is emptied before each "order" reply is read, so it holds only
							// the latest reply's orders.
							pList.add(order);
						}
						// Picks one order from the freshly built pList and requests its detail.
						inid();
					}
				}
			}
			if ("list".equals(action)) {
				if ("0000".equals(code)) {
					JSONObject message = jsonObject
							.getJSONObject("responseMessage");
					String result = message.getString("result");
					// Result "1" rebuilds the shown order and "0" shows the empty view; any other
					// result leaves the screen as it was.
					if ("1".equals(result)) {
						JSONObject jsonObject3 = message
								.getJSONObject("detail");
						// An empty "detail" object skips the update, and the previous order stays
						// on screen.
						if (jsonObject3.length() > 0) {
							// A missing key or bad quantity is only logged here. initData still
							// runs, with order holding the fields set before the failure.
							try {
								order = new Order();
								order.setId(jsonObject3.getString("id"));
								order.setNo(jsonObject3.getString("no"));
								order.setShipman(jsonObject3
										.getString("shipman"));
								order.setShipaddress(jsonObject3
										.getString("shipaddress"));
								order.setShippostcode(jsonObject3
										.getString("shippostcode"));
								order.setShipmobile(jsonObject3
										.getString("shipmobile"));
								order.setShiptel(jsonObject3
										.getString("shiptel"));
								order.setShipemail(jsonObject3
										.getString("shipemail"));
								order.setDate(jsonObject3.getString("date"));
								order.setStatus(jsonObject3.getString("status"));
								order.setStatusName(jsonObject3.getString("statusname"));
								order.setProvince(jsonObject3.getString("provincename"));
								order.setShi(jsonObject3.getString("cityname"));
								order.setArea(jsonObject3.getString("areaname"));
								order.setTotal(jsonObject3.getString("totel"));
								order.setShipremark(jsonObject3
										.getString("remark"));
								order.setTimetype(jsonObject3
										.getString("timetype"));
								order.setPaytype(jsonObject3.getString("paytype"));
								order.setTime_desc(jsonObject3.getString("timedesc"));
								JSONArray subarray = jsonObject3
										.getJSONArray("itemlist");
								// Cleared instead of replaced, so the list that listenerS indexes
								// is the same object that is given to the adapter.
								items.clear();
								for (int j = 0; j < subarray.length(); j++) {
									JSONObject subObj = subarray
											.getJSONObject(j);
									Product product = new Product();
									product.setProductid(subObj
											.getString("good_id"));
									product.setSku(subObj.getString("sku"));
									product.setTitle(subObj.getString("title"));
									product.setName(subObj.getString("name"));
									product.setPoints(subObj
											.getString("points"));
									product.setImage(subObj.getString("image"));
									// The item's own "id" is stored as its order id; logistics and
									// confirm-receipt both send this value.
									product.setOrderid(subObj.getString("id"));
									product.setOrderinfostatus(subObj.getString("orderinfostatus"));
									CartItem cartItem = new CartItem();
									cartItem.setOrderStatus(subObj.getString("orderinfostatus"));
									cartItem.setQuantity(Integer
											.parseInt(subObj
													.getString("quantity")));

									cartItem.setProduct(product);
									items.add(cartItem);
								}
								order.setItemList(items);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							initData();
						}
					} else if ("0".equals(result)) {
						scrollview.setVisibility(View.GONE);
						rlDetailNull.setVisibility(View.VISIBLE);
					}
				}
			}
			if ("confirm".equals(action)) {
				JSONObject message = jsonObject.getJSONObject("responseMessage");
				if ("0000".equals(code)) {
					String result = message.getString("result");
					// Only "true" reloads the detail; "false" shows a failure toast, and any other
					// value does nothing.
					if ("true".equals(result)) {
						Toast.makeText(
								getActivity(),
								getResources()
										.getString(R.string.operat_sucess),
								Toast.LENGTH_SHORT).show();
						// Sends the stored order number again, so the updated item statuses come
						// back as a "list" reply.
						detailModel.getDetailOrder(setJsonObect(no));
					} else if ("false".equals(result)) {
						Toast.makeText(
								getActivity(),
								getResources()
										.getString(R.string.operat_fail),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.UnavailableState),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 填充数据
	 */
	private void initData() {
		tvOrderNo.setText(order.getNo());
		tvReName.setText(order.getShipman());
		// Province, city, area and street are joined with no separator between them.
		tvReAddress.setText(order.getProvince() + order.getShi()
				+ order.getArea() + order.getShipaddress());
		tvRePost.setText(order.getShippostcode());
		tvReMobile.setText(order.getShipmobile());
		status.setText(order.getStatusName());

		Log.i("desc", "配送时间" + order.getTimetype());
		// Timetype "1" to "3" map to fixed strings and "4" shows the server's timedesc. An empty
		// or other value leaves the label unchanged.
		if (!Tools.isNull(order.getTimetype())) {
			if ("1".equals(order.getTimetype())) {
				time.setText(getResources().getString(R.string.time_one));
			} else if ("2".equals(order.getTimetype())) {
				time.setText(getResources().getString(R.string.time_two));
			} else if ("3".equals(order.getTimetype())) {
				time.setText(getResources().getString(R.string.time_three));
			} else if ("4".equals(order.getTimetype())) {
				time.setText(order.getTime_desc());
				Log.i("desc", "配送时间" + order.getTime_desc());
			}

		}
		/**
		 * 支付方式
		 */
		if (!Tools.isNull(order.getPaytype())) {
			if ("101".equals(order.getPaytype())) {
				zhifu.setText(getString(R.string.order_integral));
			} else if ("102".equals(order.getPaytype())) {
				zhifu.setText(getString(R.string.pay_cash_integral));
			} else if ("103".equals(order.getPaytype())) {
				zhifu.setText(getString(R.string.pay_cash));
			} else if ("104".equals(order.getPaytype())) {
				zhifu.setText(getString(R.string.pay_fifty));
			}
		}

		// A new adapter is built only when the order has items; with none, the list keeps whatever
		// adapter it had.
		if (order.getItemList().size() > 0) {
			adapter = new CartDetailAdapter(getActivity(),
					order.getItemList(), listenerS);
			listView.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(listView);
		}

	}

	/**
	 * 初始化获取订单详情
	 */
	private void inid() {
		// Walks pList in reply order and stops at the first order whose status is neither "103"
		// nor "109". For statuses "109", "101", "103" it requests index 1. If every order matches,
		// no detail is requested and the labels stay empty.
		if (pList.size() > 0) {
			for (int i = 0; i < pList.size(); i++) {
				Order order = pList.get(i);
				needFetch = !("103".equals(order.getStatus())
						|| "109".equals(order.getStatus()));
				if (needFetch) {
					no = order.getNo();
					// The latest order that is neither cancelled nor closed is shown; a confirmed
					// receipt reloads it.
					detailModel.getDetailOrder(setJsonObect(no));
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case is reached only when initView attached the listener, that is when activity
		// code "102" exists.
		case R.id.btngetticket_fragment:

			Intent intent = new Intent(getActivity(),
					ExchangeTicketActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}

	}

	/**
	 * 确认或物流
	 */
	public class orderOnClickListenerS implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag holds the row position as text, used as an index into items. Without a tag,
			// cartItem and product keep their earlier values.
			if (v.getTag() != null) {
				String pos = v.getTag().toString();
				cartItem = items.get(Integer.parseInt(pos));
				product = cartItem.getProduct();
			}
			switch (v.getId()) {

			case R.id.btnwuliu_cart:
				Intent logIntent = new Intent(getActivity(),
						LogisticsActivity.class);
				// LogisticsActivity receives the item's order id under the key "id".
				logIntent.putExtra("id", product.getOrderid());
				getActivity().startActivity(logIntent);

				break;
			case R.id.btnsure_cart:
				// The reply arrives with action "confirm", and on success the detail is reloaded.
				detailModel.getOrdeConfirm(setOrderConfirm(product.getOrderid()));
				break;

			default:
				break;
			}

		}

	}

}
