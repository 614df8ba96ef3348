/*
 * Shows the signed-in user's shopping cart from a remote service, lets the user change item
 * quantities, select or deselect items, delete one item or clear the cart, and hands the selected
 * items to the order confirmation screen. onActivityCreated reads the user values from preferences
 * and calls initView, which wires the views and sends the first list request through
 * OrderConfirmModel. Every reply comes back to OnMessageResponse, which branches on its "action"
 * value ("list", "add", "delete", "clear"), refills or edits cartList and recomputes the totals in
 * setTotalPoints. Row buttons and bottom buttons all report to CartOnClickListener, which finds
 * the row from the clicked view's tag. Quantity changes are applied only after the server accepts
 * them, and only one can be pending at a time.
 */
package com.braneza.bbe.fragment.cartmore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.activeandroid.app.Application;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.BBEApp;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.CartActivityMainActivity;
import com.braneza.bbe.activity.mall.OrderConfirmAgainActivity;
import com.braneza.bbe.adapter.CartAdapter;
import com.braneza.bbe.been.Address;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.been.User;
import com.braneza.bbe.model.OrderConfirmModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The onClick and onCheckedChanged methods of this class are empty; clicks are handled by the
 * inner CartOnClickListener, and long presses on rows by onItemLongClick.
 */
public class BuyCarMoreFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		BusinessResponse, AdapterView.OnItemLongClickListener {

	private BBEApp app;
	private View view;

	private LinearLayout footview;
	private ListView lvProductSeleced;
	private RelativeLayout layout1;
	private LinearLayout llOrderCtr,liner2, liner1;
	private TextView tvTotalPoint;

	private Button delete, btnOderSubmit, btncontiue;
	private String Staffid;
	private ImageView imagDetele;
	private Address address;
	private OrderConfirmModel confirmModel;
	
	private CartAdapter adapter;
	/**
	 * List handed to CartAdapter; the code refills it in place with clear() and add() and then
	 * calls notifyDataSetChanged, rather than assigning a new list.
	 */
	private List<CartItem> cartList;
	private User user;
	boolean checked = false;
	/**
	 * "1" when every item is selected (flag "1"), "2" when at least one item is deselected (flag
	 * "2"); setTotalPoints recomputes it and the select-all button toggles it.
	 */
	private String choice = "1";
	/**
	 * Item chosen by the last long press; the delete dialog's positive button reads it when
	 * tapped.
	 */
	CartItem cart;
	/**
	 * Item of the last clicked row that carried a position tag.
	 */
	CartItem cartitemcart =null;
	/**
	 * Item whose quantity request is awaiting its "add" reply; that reply changes the quantity
	 * of this item. Null when no quantity request is pending.
	 */
	private CartItem pendingCartItem = null;
	/**
	 * "a" for a +1 request and "b" for a -1 request; read when the "add" reply arrives to choose
	 * which way to change the quantity.
	 */
	String addornot = "";
	/**
	 * Points total of the selected items; order submission requires it to be above zero and not
	 * above the user's balance.
	 */
	private int tempPoint = 0;
	private int specialPoints = 0;
	/**
	 * Total quantity of selected items, shown in the footer text and passed to the order screen.
	 */
	private int index = 0;
	private int fff = 0;
	/**
	 * User's points balance as stored in preferences; parsed as a double only when an order is
	 * submitted.
	 */
	private String points;
	private SharedPreferences shared;
	private String userid;
	/**
	 * Product ids of the selected items, rebuilt by setTotalPoints and passed to the order screen
	 * as the "delete" extra.
	 */
	private ArrayList<String> deletelist = new ArrayList<String>();
	/**
	 * Deselected items (flag "2"), rebuilt by setTotalPoints; only its size is used, to set choice
	 * and the select-all image.
	 */
	private ArrayList<CartItem> arrayList = new ArrayList<CartItem>();

	private int regularPoints = 0;
	private View.OnClickListener cartOnClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.cart_order_confirm, container, false);
		Log.i("TabsFragment", "onCreateView()");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = new BBEApp();
		// A missing key reads as "".
		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// All three values are kept as strings; userid is sent as-is in every list and clear
		// request.
		points = shared.getString("staffPoints", ""); // 用户积分
		Staffid = shared.getString("staffId", ""); // 员工ID
		userid = shared.getString("userId", ""); // 用户ID
		address = new Address();
		user = ((Application) getActivity().getApplication()).getUser_2();
		initView();
	}

	/**
	 * Hides the empty-cart view and the bottom controls until the first list reply decides which
	 * to show.
	 */
	private void initView() {
		cartList = new ArrayList<CartItem>();
		footview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.buycasr_footerview, null);

		cartOnClickListener = new CartOnClickListener();

		layout1 = (RelativeLayout) view.findViewById(R.id.rlEmptyCart_cart);
		layout1.setVisibility(View.GONE);
		liner2 = (LinearLayout) view.findViewById(R.id.rlCartCtr_cart);
		liner2.setVisibility(View.GONE);
		liner1 = (LinearLayout) view.findViewById(R.id.liner1_cart);
		imagDetele = (ImageView) view.findViewById(R.id.imag_detelete_cart);
		imagDetele.setOnClickListener(cartOnClickListener);
		imagDetele.setVisibility(View.GONE);

		delete = (Button) view.findViewById(R.id.btndelete_cart_cart);
		delete.setOnClickListener(cartOnClickListener);

		btncontiue = (Button) view.findViewById(R.id.butGoProducts_cart);
		btncontiue.setOnClickListener(cartOnClickListener);
		tvTotalPoint = (TextView) view.findViewById(R.id.tvTotalPoint_cart);
		lvProductSeleced = (ListView) view.findViewById(R.id.lvOrderP_cart);
		
		// The footer is added before setAdapter; on older platform versions adding a footer after
		// setting the adapter is not allowed. The footer also makes the list one row longer than
		// cartList.
		lvProductSeleced.addFooterView(footview);
		// 设置ListView的Item的长按监听
		lvProductSeleced.setOnItemLongClickListener(this);

		btnOderSubmit = (Button) view.findViewById(R.id.btnorderSumbit_cart);
		btnOderSubmit.setOnClickListener(cartOnClickListener);

		// The adapter gets cartOnClickListener so that row buttons report to it; onClick reads the
		// row index from the clicked view's tag.
		adapter = new CartAdapter(getActivity(), cartList, true,
				cartOnClickListener, lvProductSeleced);

		lvProductSeleced.setAdapter(adapter);
		confirmModel = new OrderConfirmModel(getActivity());
		confirmModel.addResponseListener(this);
		//获取购物车列表
		confirmModel.getCartList(setCartListJson(userid,"1","10"));
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 获取购物车列表jsonobj--1025
	 * 
	 * @param userid
	 * @param currentpage
	 * @param num
	 * @return
	 */
	public JSONObject setCartListJson(String userid, String currentpage,
			String num) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("userid", userid);
			jsonObject2.put("currentpage", currentpage);
			jsonObject2.put("num", num);
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "1025");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 设置购物数量jsonobj--1027
	 * 
	 * @param cartid
	 * @param num
	 * @return
	 */
	public JSONObject setCartAddListJson(String cartid, String num) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("cartid", cartid);
			jsonObject2.put("num", num);
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "1027");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 设置底部积分合计
	 * */
	public void setTotalPoints() {	
		arrayList.clear();
		deletelist.clear();
		tempPoint = 0;
		index = 0;
		specialPoints = 0;
		regularPoints = 0;
		for (int i = 0; i < cartList.size(); i++) {
			CartItem cartItem = cartList.get(i);
			int sialeindex;
			if ("1".equals(cartItem.getFlag())) {
				if("0".equals(cartItem.getProduct().getPoints_isspecial())){
					// The cast truncates each unit price before multiplying, so "15.8" counts as
					// 15 per unit.
					int siglePoint = (int)Double.parseDouble(cartItem.getProduct().getPoints());
					regularPoints += cartItem.getQuantity() * siglePoint;
					  sialeindex = cartItem.getQuantity();
				       index += sialeindex;
				       deletelist.add(cartItem.getProduct().getProductid());
				       Log.i("nn", "special1"+regularPoints);
				}else if("1".equals(cartItem.getProduct().getPoints_isspecial())){
					int siglePoint = (int)Double.parseDouble(cartItem.getProduct().getPoints_special());
					Log.i("nn", "siglePoint"+siglePoint);
					
					specialPoints += cartItem.getQuantity() * siglePoint;
					Log.i("nn", "siglePoint * cartItem.getQuantity()"+cartItem.getQuantity() * siglePoint);
					sialeindex = cartItem.getQuantity();
				         index += sialeindex;
				         deletelist.add(cartItem.getProduct().getProductid());
				         Log.i("nn", "Point1"+specialPoints);
				}
				
			}
			if ("2".equals(cartItem.getFlag())) {
				arrayList.add(cartItem);
			}
			// Reassigned on every pass, so after the loop it holds the full sum; on an empty cart
			// the loop never runs and it stays 0.
			tempPoint = specialPoints + regularPoints;
		}
		Log.i("nn", "集合的大小"+arrayList.size());
		// Any deselected item shows the select-all button as off (choice "2"); none shows it as on
		// (choice "1").
		if(arrayList.size()>0){
			fff = 1;
			choice = "2";
			delete.setBackgroundResource(R.drawable.mall_weifuxuan);
		}else if(arrayList.size()==0){
			fff = 2;
			choice = "1";
			Log.i("nn", "集合的大小==0"+arrayList.size());
			delete.setBackgroundResource(R.drawable.mall_xuanzhong);
		}
		Log.i("nn", "Point" + specialPoints);
		Log.i("nn", "special" + regularPoints);
		tvTotalPoint.setText(getResources().getString(R.string.cart_total)
				+ index
				+ getResources().getString(R.string.cart_calculate)
				+ tempPoint);
	}
	/**
	 * 删除购物车jsonobj--1028
	 * 
	 * @param cartid
	 * @return
	 */
	public JSONObject setCartDeleListJson(String cartid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("cartid", cartid);
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "1028");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonObject;
	}


	// 点击
	 class CartOnClickListener implements View.OnClickListener { 

		@Override
		public void onClick(View v) {
			// Stays -1 for views without a tag, such as the bottom buttons; cartitemcart then
			// keeps the item from the previous tagged click.
			int quaity = -1;
			// 这个position就是上面传过来的position
			if (v.getTag() != null) {
				String pos = v.getTag().toString();
				cartitemcart = cartList.get(Integer.parseInt(pos));
				quaity = cartitemcart.getQuantity();
			}
			switch (v.getId()) {
			// 购物车商品item点击删除
			case R.id.btnDel:
				// Removes the item from the local list only; no server request is sent here.
				cartList.remove(cartitemcart);
				if (cartList.size() < 1) {
					llOrderCtr.setVisibility(View.GONE);
				}
				break;
			// 清空购物车
			case R.id.imag_detelete_cart:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				// 设置title
				builder.setTitle(getResources().getString(R.string.alert));
				// 设置Message
				builder.setMessage(getResources().getString(
						R.string.clear_sure));
				// 设置正面按钮
				builder.setPositiveButton(getResources().getString(
						R.string.SureChinese),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Sends the 1029 clear request; the list is reloaded only when the
								// "clear" reply reports "true".
								confirmModel
										.getCartListClear(setCartClearListJson(userid));

							}

							/**
							 * 清空购物车jsonobj--1029
							 */
							public JSONObject setCartClearListJson(String userid) {
								JSONObject jsonObject = new JSONObject();
								JSONObject jsonObject2 = new JSONObject();
								try {
									jsonObject2.put("userid", userid);
									jsonObject.put("transMessage", jsonObject2);
									jsonObject.put("transType", "1029");
								} catch (JSONException e) {

									e.printStackTrace();
								}
								return jsonObject;
							}
						});
				// 设置反面按钮
				builder.setNegativeButton(getResources().getString(
						R.string.CancelChinese),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
				builder.create().show();
				break;
			// 去购物车
			case R.id.butGoProducts_cart:
				
				Intent intent3 = new Intent(getActivity(),
						CartActivityMainActivity.class);
				intent3.putExtra("tab_in", "tab_two");
				startActivity(intent3);
				// Opens the cart activity on its "tab_two" tab and closes the current one.
				getActivity().finish();
				
				break;
			//选择全部商品
			case R.id.btndelete_cart_cart:
			// Toggles all items at once: with choice "1", every flag "1" becomes "2" (all
			// deselected); with choice "2", every flag "2" becomes "1".
			if("1".equals(choice)){
				delete.setBackgroundResource(R.drawable.mall_weifuxuan);
				choice="2";
				changesFlag("1","2");
			}else if("2".equals(choice)){
				delete.setBackgroundResource(R.drawable.mall_xuanzhong);
				choice="1";
				changesFlag("2","1");
			}
			
			adapter.notifyDataSetChanged();
				break;
			//生成订单
			case R.id.btnorderSumbit_cart:
				// Example: balance "100" and tempPoint 70 starts createOrder; tempPoint 120 shows
				// the not-enough toast. Both branches return, so the list redraw and total
				// recompute at the end are skipped.
				if (cartList.size() > 0 && tempPoint > 0) {
					if (Double.parseDouble(points) >= tempPoint) {
						createOrder();
						return;
					} else {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.cart_integral_not_enough),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (cartList.size() > 0 && tempPoint == 0) {
					Tools.showInfo(getActivity(), getResources().getString(
							R.string.cart_select_null));
				}
				break;
			//商品减一
			case R.id.btnSubNum:
				// Minus is sent only when the quantity is above 1, so the minimum is 1; a pending
				// request blocks further clicks until its reply clears pendingCartItem.
				if (quaity > 1 && pendingCartItem == null) {
					addornot = "b";
					pendingCartItem = cartitemcart;
					confirmModel.getCarAddorNot(setCartAddListJson(cartitemcart.getId(), "-1"));
				}
				break;
			// 购物车商品item点击商品+1
			case R.id.btnPlusNum:
				// Plus is sent only below 99, so 99 is the highest quantity a click can request.
				if (quaity < 99 && pendingCartItem == null) {
					addornot = "a";
					pendingCartItem = cartitemcart;
					confirmModel.getCarAddorNot(setCartAddListJson(
							cartitemcart.getId(), "1"));
				}
				break;
			// 单个商品选中结算
			case R.id.img_item_jiesuan:
				// Flips one item between selected ("1") and deselected ("2").
				if ("1".equals(cartitemcart.getFlag())) {
					cartitemcart.setFlag("2");
				} else if ("2".equals(cartitemcart.getFlag())) {
					cartitemcart.setFlag("1");
	
				}
				adapter.notifyDataSetChanged();
				break;
			}
			// For quantity clicks this runs before the reply arrives, so the totals still show the
			// old quantity until OnMessageResponse updates the item.
			adapter.notifyDataSetChanged();
			setTotalPoints();
		}

		private void delete() {
			Log.i("zzzz", "删除");
			if (cartList.size() > 0) {
				for (int i1 = 0; i1 < cartList.size(); i1++) {
					Log.i("zzzz", "执行了吗" + cartList.get(i1));
					CartItem item = cartList.get(i1);
				}
			}
		}

		/**
		 * Sets the flag of every item whose flag equals f to fi.
		 */
		private void changesFlag(String f, String fi) {
			if (cartList.size() > 0) {
				for (int i = 0; i < cartList.size(); i++) {
					CartItem cartItem = cartList.get(i);
					if (f.equals(cartItem.getFlag())) {
						cartItem.setFlag(fi);
					}
				}
			}
		}

		/**
		 * Joins selected items as "productid|||quantity" entries separated by commas; for items P1
		 * with quantity 2 and P2 with quantity 1 the result is "P1|||2,P2|||1".
		 */
		private void createOrder() {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < cartList.size(); i++) {
				CartItem cartItem = cartList.get(i);
				if ("1".equals(cartItem.getFlag())) {
					sb.append(cartItem.getProduct().getProductid() + "|");
					sb.append("|");
					sb.append("|");
					sb.append(cartItem.getQuantity());
					sb.append(",");
				}
			}
			Log.i("ordere", "sb" + sb.toString());
			// Drops the trailing comma left by the loop.
			sb = sb.delete(sb.length() - 1, sb.length());

			// The order screen opens only when something is selected and the totals from the last
			// setTotalPoints call are positive.
			if (sb.length() > 0 && index > 0 && tempPoint > 0) {
				Intent intent = new Intent(getActivity(),
						OrderConfirmAgainActivity.class);
				intent.putExtra("sb", sb.toString());
				intent.putExtra("total", String.valueOf(tempPoint));
				intent.putExtra("num", String.valueOf(index));
				intent.putStringArrayListExtra("delete", deletelist);
				startActivity(intent);
			}
		}
	
};
	
	
	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		
	}
	
	/**
	 * Shows either the list with its controls or the empty-cart view depending on whether cartList
	 * has items, then recomputes the totals.
	 */
	public void initCrartList() {
		if (cartList.size() > 0) {
			imagDetele.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			liner1.setVisibility(View.VISIBLE);
			liner2.setVisibility(View.VISIBLE);
		} else {
			imagDetele.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			liner1.setVisibility(View.GONE);
			liner2.setVisibility(View.GONE);
		}
		setTotalPoints();
	}

	/**
	 * A null reply clears the pending quantity request, so the user can retry, and shows an
	 * unavailable toast.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject tempobj,
			AjaxStatus status) throws JSONException {
		if (tempobj == null) {
			pendingCartItem = null;
			Toast.makeText(getActivity(),
					getResources().getString(R.string.UnavailableState),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String action = tempobj.getString("action");
		CartItem pendingItem = null;
		// Any "add" reply ends the pending request, success or failure, and the item is kept
		// locally for this call.
		if ("add".equals(action)) {
			pendingItem = pendingCartItem;
			pendingCartItem = null;
		}
		JSONObject jsonObject = tempobj.getJSONObject("result");
		String code = jsonObject.getString("responseCode");

		JSONObject message = jsonObject.getJSONObject("responseMessage");
		// 购物车列表
		if ("list".equals(action)) {
			// The list is emptied before the code is checked, so a reply whose code is not "0000"
			// leaves the cart shown empty.
			cartList.clear();
			adapter.notifyDataSetChanged();
			setTotalPoints();
			// result "0" means the cart has no items; "1" means a "list" array follows.
			if ("0000".equals(code)) {
				if ("0".equals(message.getString("result"))) {
					imagDetele.setVisibility(View.GONE);
					layout1.setVisibility(View.VISIBLE);
					liner1.setVisibility(View.GONE);
					liner2.setVisibility(View.GONE);
				} else if ("1".equals(message.getString("result"))) {
					imagDetele.setVisibility(View.VISIBLE);
					layout1.setVisibility(View.GONE);
					liner1.setVisibility(View.VISIBLE);
					liner2.setVisibility(View.VISIBLE);

					JSONArray array = message.getJSONArray("list");
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							CartItem cartItem = new CartItem();
							Product product = new Product();

							cartItem.setId(object.getString("cartid"));
							// num arrives as a string and is parsed to an int quantity.
							cartItem.setQuantity(Integer.parseInt(object
									.getString("num")));

							product.setPoints(object.getString("points"));
							product.setTitle(object.getString("title"));
							product.setImage(object.getString("image"));
							product.setSku(object.getString("sku"));
							product.setProductid((object.getString("enterprisegoodid")));
							product.setPoints_isspecial(object.getString("points_isspecial"));
							product.setPoints_special(object.getString("points_special"));
							product.setSales(object.getString("sales"));
							
							cartItem.setProduct(product);
							// Every loaded item starts selected, so right after a load the totals
							// cover every item on the page.
							cartItem.setFlag("1");							
							cartList.add(cartItem);
							
						}
					}
					initCrartList();
					adapter.notifyDataSetChanged();
				}
			}
		}
		// 请求加购购物车
		if ("add".equals(action)) {
			JSONObject result = tempobj.getJSONObject("result");
			String responseCode = result.getString("responseCode");
			if ("0000".equals(responseCode)) {
				JSONObject object = result.getJSONObject("responseMessage");
				String id = object.getString("result");
				// result "true" means the server accepted the quantity change; only then is the
				// pending direction applied to the pending item.
				if ("true".equals(id)) {
					// 在这里需要去更换界面上的数量
					if (pendingItem != null && "a".equals(addornot)) {
						pendingItem.setQuantity(pendingItem
								.getQuantity() + 1);
						adapter.notifyDataSetChanged();
						setTotalPoints();
					} else if (pendingItem != null && "b".equals(addornot)) {
						pendingItem.setQuantity(pendingItem
								.getQuantity() - 1);
						adapter.notifyDataSetChanged();
						setTotalPoints();
					}

				} else if ("false".equals(id)) {
					Tools.showInfo(getActivity(), getResources().getString(
							R.string.submit_fail));
					adapter.notifyDataSetChanged();
					setTotalPoints();
				}
			}

		}
		// 删除购物车列表
		if ("delete".equals(action)) {
			JSONObject result = tempobj.getJSONObject("result");
			String responseCode = result.getString("responseCode");
			if ("0000".equals(responseCode)) {
				JSONObject object = result.getJSONObject("responseMessage");
				String id = object.getString("result");
				if ("true".equals(id)) {
					Tools.showInfo(getActivity(), getResources().getString(
							R.string.delete_sucess));
					// After a successful delete the list is requested again, and the "list" reply
					// rebuilds cartList.
					confirmModel.getCartList(setCartListJson(userid,"1","10"));
				} else if ("false".equals(id)) {
					Tools.showInfo(getActivity(), getResources().getString(
							R.string.delete_fail));
				}
			}
		}
		if ("clear".equals(action)) {
			JSONObject result = tempobj.getJSONObject("result");
			String responseCode = result.getString("responseCode");
			if ("0000".equals(responseCode)) {
				JSONObject object = result.getJSONObject("responseMessage");
				String id = object.getString("result");
				if ("true".equals(id)) {
					Tools.showInfo(getActivity(), getResources().getString(
							R.string.clear_success));
					confirmModel.getCartList(setCartListJson(userid,"1","10"));
				} else if ("false".equals(id)) {
					Tools.showInfo(getActivity(), getResources().getString(
							R.string.clear_fail));
				}
			}
		}
	}

	/**
	 * ListView的item的长按监听 继承OnItemLongClickListener即可实现该功能
	 * 
	 * */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Log.i("orderconfim", "长按");
		// 长按底部footer时没有对应的购物车商品
		if (arg2 < 0 || arg2 >= cartList.size()) {
			return false;
		}
		cart = cartList.get(arg2);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// 设置title
		builder.setTitle(getResources().getString(R.string.alert));
		// 设置Message
		builder.setMessage(getResources().getString(R.string.delete_sure));
		// 设置正面按钮
		builder.setPositiveButton(
				getResources().getString(R.string.SureChinese),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// Deletes the item stored in cart at long-press time; the list reloads
						// when the "delete" reply reports "true".
						confirmModel.getCartListDele(setCartDeleListJson(cart
								.getId()));

					}
				});
		// 设置反面按钮
		builder.setNegativeButton(
				getResources().getString(R.string.CancelChinese),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		builder.create().show();
		return true;
	}

}
