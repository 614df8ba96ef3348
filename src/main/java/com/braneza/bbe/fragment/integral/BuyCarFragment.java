/*
 * Shows the signed-in user's points cart and keeps it in step with the server through
 * OrderConfirmModel. Each resume reads the stored points balance and sends a list request.
 * OnMessageResponse receives every reply and branches on its action: it rebuilds the list, applies
 * a confirmed quantity change, or reloads after a delete or clear. Clicks on rows and buttons go
 * through CartOnClickListener, which changes flags or quantities and then calls setTotalPoints to
 * recount the selected items. The cartList flags, tempPoint, index and deletelist are state shared
 * by these paths, and createOrder hands them to the confirmation screen.
 */
package com.braneza.bbe.fragment.integral;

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
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.mall.OrderConfirmAgainActivity;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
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

public class BuyCarFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, BusinessResponse, AdapterView.OnItemLongClickListener{
	private View view;
	/**
	 * Rows shown by the adapter. An item's flag is "1" when it is selected for checkout and "2"
	 * when it is not.
	 */
	private List<CartItem> cartList;
	private Button btnOderSubmit;
	private Button btncontiue;
	private Button delete;
	private TextView tvTotalPoint;

	private LinearLayout liner1;

	private LinearLayout liner2;
	private RelativeLayout layout1;
	private ImageView imagDetele;
	private CartAdapter adapter;
	private LinearLayout llOrderCtr;
	private LinearLayout footview;
	private OrderConfirmModel confirmModel;
	private BBEApp app;
	private ListView lvProductSeleced;
	private String Staffid;
	/**
	 * Stored points balance as a string. It is read on each resume and parsed only when an order
	 * is submitted.
	 */
	private String points;
	private Address address;
	private SharedPreferences shared;
	private User user;
	private String userid;
	boolean checked = false;

	/**
	 * State of the select-all button. With "1", the next press deselects every selected item; with
	 * "2", the next press selects every deselected one.
	 */
	private String choice = "1";
	/**
	 * Item chosen by a long press, kept for the delete confirmation.
	 */
	CartItem cart;
	/**
	 * Item of the row last clicked, looked up from the clicked view's tag. Clicks on untagged
	 * views keep the previous value.
	 */
	CartItem cartitemcart = null;
	/**
	 * Item of the pending quantity request. It is read together with addornot when the "add" reply
	 * arrives.
	 */
	CartItem addItem = null;
	private View.OnClickListener cartOnClickListener;
	/**
	 * Direction of the pending quantity request: "a" for plus one, "b" for minus one.
	 */
	String addornot = "";
	/**
	 * Sum of regular and special points over the selected items, recomputed by setTotalPoints.
	 */
	private int tempPoint = 0;
	private int specialPoints = 0;
	/**
	 * Total quantity of the selected items, not the number of rows.
	 */
	private int index = 0;
	/**
	 * Set by setTotalPoints: 1 when at least one item is unselected, 2 when none is.
	 */
	private int fff = 0;
	/**
	 * Product ids of the selected items, passed to the confirmation screen.
	 */
	private ArrayList<String> deletelist = new ArrayList<String>();
	/**
	 * Unselected items, gathered by setTotalPoints.
	 */
	private ArrayList<CartItem> arrayList = new ArrayList<CartItem>();
	private int regularPoints = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.integral_order_confirm, container, false);
		Log.i("TabsFragment", "onCreateView()");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = new BBEApp();
		shared=getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Staffid = shared.getString("staffId", "");
		// The user id identifies the cart in the list and clear requests. It is an empty string
		// when nothing was stored.
		userid = shared.getString("userId", "");
		address = new Address();
		user = ((Application) (getActivity().getApplication())).getUser_2();
		initView();
	}

	private void initView() {
		cartList = new ArrayList<CartItem>();
		footview = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.buycasr_footerview,null);
		cartOnClickListener = new CartOnClickListener();
		layout1 = (RelativeLayout) view.findViewById(R.id.rlEmptyCart_in);
		layout1.setVisibility(View.GONE);
		imagDetele = (ImageView) view.findViewById(R.id.imag_detelete_in);
		imagDetele.setOnClickListener(cartOnClickListener);
		liner1 = (LinearLayout) view.findViewById(R.id.liner1_in);
		liner1.setVisibility(View.GONE);
		delete = (Button) view.findViewById(R.id.btndelete_cart_in);
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(cartOnClickListener);
		btncontiue = (Button) view.findViewById(R.id.butGoProducts_in);
		btncontiue.setOnClickListener(cartOnClickListener);
		liner2 = (LinearLayout) view.findViewById(R.id.rlCartCtr_in);
		liner2.setVisibility(View.GONE);
		tvTotalPoint = (TextView) view.findViewById(R.id.tvTotalPoint_in);
		lvProductSeleced = (ListView) view.findViewById(R.id.lvOrderP_in);
		lvProductSeleced.addFooterView(footview);
		lvProductSeleced.setOnItemLongClickListener(this);
		btnOderSubmit = (Button) view.findViewById(R.id.btnorderSumbit_in);
		btnOderSubmit.setOnClickListener(cartOnClickListener);
		// The adapter shares cartList itself, so list changes appear after notifyDataSetChanged.
		// It also gets cartOnClickListener for its row buttons, and onClick reads their tags as
		// positions in cartList.
		adapter = new CartAdapter(getActivity(), cartList, true,
				cartOnClickListener,lvProductSeleced);
		lvProductSeleced.setAdapter(adapter);
		lvProductSeleced.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// the footer view sits at position == cartList.size()
				if (cartList.size() > position) {
					intent.putExtra("productId", cartList.get(position).getProduct().getProductid());
					intent.setClass(getActivity(), ProductDetailsActivity.class);
					startActivity(intent);
				}
			}
		});
		confirmModel = new OrderConfirmModel(getActivity());
		// Every model reply comes back through OnMessageResponse on this fragment.
		confirmModel.addResponseListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		points = shared.getString("staffPoints", "");
		// Runs on every resume. The list reply replaces the whole cartList.
		confirmModel.getCartList(setCartListJson(userid,"1","10"));
	}

	/**
	 * Builds {"transMessage":{"userid","currentpage","num"},"transType":"1025"}. A JSONException
	 * is only printed, so the returned object may be partly filled.
	 */
	public JSONObject setCartListJson(String userid,String currentpage,String num) {
		// 复杂组装 json 对象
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
	 * Quantity-change request, transType "1027". Here num is the signed step "1" or "-1", not the
	 * new quantity.
	 */
	public JSONObject setCartAddListJson(String cartid,String num) {
		// 复杂组装 json 对象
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
	 * Recomputes every derived total from zero, so it can run after any change. A selected item
	 * adds price times quantity, using the special price when points_isspecial is "1", the regular
	 * price when it is "0", and nothing otherwise. Prices are parsed as double and truncated to
	 * int. Example: regular "12.5" × 2 gives 24, special "30" × 1 gives 30, so tempPoint is 54 and
	 * index is 3.
	 */
	public void setTotalPoints() {
		arrayList.clear();
		deletelist.clear();
		tempPoint = 0;
		index = 0;
		specialPoints = 0;
		regularPoints = 0;
		for (int i = 0; i < cartList.size(); i++) {
			CartItem cartItem = cartList.get(i);
			if ("1".equals(cartItem.getFlag())) {
				if ("0".equals(cartItem.getProduct().getPoints_isspecial())) {
					int siglePoint = (int) Double.parseDouble(cartItem
							.getProduct().getPoints());
					regularPoints += siglePoint * cartItem.getQuantity();
					int sialeindex = cartItem.getQuantity();
					index += sialeindex;
					deletelist.add(cartItem.getProduct().getProductid());
					Log.i("nn","special1"+regularPoints);
				} else if ("1".equals(cartItem.getProduct()
						.getPoints_isspecial())) {
					int siglePoint = (int) Double.parseDouble(cartItem
							.getProduct().getPoints_special());
					Log.i("nn","siglePoint"+siglePoint);
					specialPoints += siglePoint * cartItem.getQuantity();
					Log.i("nn","siglePoint * cartItem.getQuantity()"+siglePoint * cartItem.getQuantity());
					int sialeindex = cartItem.getQuantity();
					index += sialeindex;
					deletelist.add(cartItem.getProduct().getProductid());
					Log.i("nn","Point1"+specialPoints);
				}
			}
			if ("2".equals(cartItem.getFlag())){
				arrayList.add(cartItem);
			}
			tempPoint = specialPoints + regularPoints;
		}
		Log.i("nn","集合的大小"+arrayList.size());
		// The select-all image shows whether every item is selected. An empty cart counts as all
		// selected.
		if (arrayList.size() > 0) {
			fff = 1;
			delete.setBackgroundResource(R.drawable.mall_weifuxuan);
		}else if (arrayList.size() == 0) {
			fff = 2;
			Log.i("nn","集合的大小==0"+arrayList.size());
			delete.setBackgroundResource(R.drawable.mall_xuanzhong);
		}
		Log.i("nn","Point"+specialPoints);
		Log.i("nn","special"+regularPoints);
		tvTotalPoint.setText(getResources().getString(R.string.cart_total) + index
				+ getResources().getString(R.string.cart_calculate) + tempPoint);
	}

	/**
	 * Single-item delete keyed by cart id, transType "1028".
	 */
	public JSONObject setCartDeleListJson(String cartid) {
		// 复杂组装 json 对象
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



	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Log.i("orderconfim", "长按");
		// The item is kept in a field so the confirm callback can read its cart id after the
		// dialog closes.
		// the footer view sits at position == cartList.size()
		if (arg2 >= cartList.size()) {
			return false;
		}
		cart= cartList.get(arg2);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.alert));
		builder.setMessage(getResources().getString(R.string.delete_sure));
		builder.setPositiveButton(getResources().getString(R.string.SureChinese),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// On success, the "delete" reply reloads the whole list rather than
						// removing the row locally.
						confirmModel.getCartListDele(setCartDeleListJson(cart.getId()));
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.CancelChinese),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		builder.create().show();
		return true;
	}
	/**
	 * Shows the list and its controls when items exist, otherwise the empty-cart layout, then
	 * recounts the totals.
	 */
	public void initCrartList(){
		if (cartList.size() > 0){
			imagDetele.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			liner1.setVisibility(View.VISIBLE);
			liner2.setVisibility(View.VISIBLE);
		}else {
			imagDetele.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			liner1.setVisibility(View.GONE);
			liner2.setVisibility(View.GONE);
		}
		setTotalPoints();
	}
	/**
	 * Reads action, result.responseCode and result.responseMessage before any branch, so a reply
	 * missing any of them throws JSONException out of this method. A null reply is shown as an
	 * unavailable state.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject tempobj,
								  AjaxStatus status) throws JSONException {
		if (tempobj == null) {
			Toast.makeText(getActivity(),getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
		} else {
			String action = tempobj.getString("action");
			JSONObject jsonObject = tempobj.getJSONObject("result");
			String code = jsonObject.getString("responseCode");
			JSONObject message = jsonObject.getJSONObject("responseMessage");
			if ("list".equals(action)) {
				// The list is emptied and the adapter refreshed before the response code is
				// checked.
				cartList.clear();
				adapter.notifyDataSetChanged();
				setTotalPoints();
				// If the code is not "0000", the cart stays empty but the layout visibility is
				// left as it was.
				if ("0000".equals(code)) {
					if("0".equals(message.getString("result"))){
						imagDetele.setVisibility(View.GONE);
						layout1.setVisibility(View.VISIBLE);
						liner1.setVisibility(View.GONE);
						liner2.setVisibility(View.GONE);
					}else if("1".equals(message.getString("result"))){
						imagDetele.setVisibility(View.VISIBLE);
						layout1.setVisibility(View.GONE);
						liner1.setVisibility(View.VISIBLE);
						liner2.setVisibility(View.VISIBLE);
						JSONArray array = message.getJSONArray("list");
						if (array.length()>0){
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								CartItem cartItem = new CartItem();
								Product product = new Product();
								cartItem.setId(object.getString("cartid"));
								// "num" goes through Integer.parseInt, so a non-integer value
								// throws NumberFormatException.
								cartItem.setQuantity(Integer.parseInt(object.getString("num")));
								product.setPoints(object.getString("points"));
								product.setTitle(object.getString("title"));
								product.setImage(object.getString("image"));
								product.setSku(object.getString("sku"));
								product.setProductid(object.getString("enterprisegoodid"));
								product.setPoints_isspecial(object.getString("points_isspecial"));
								product.setPoints_special(object.getString("points_special"));
								product.setSales(object.getString("sales"));
								cartItem.setProduct(product);
								// Every item arrives selected, so after a reload the totals cover
								// the whole cart and earlier deselections are gone.
								cartItem.setFlag("1");
								cartList.add(cartItem);
							}
						}
						// Visibility is set again here and totals are recounted over the newly
						// filled list.
						initCrartList();
						adapter.notifyDataSetChanged();
					}
				}

			}
			// The local quantity changes only after the server confirms, by exactly one step in
			// the direction stored in addornot. On "false", the shown quantity stays as it was.
			if ("add".equals(action)) {
				JSONObject result = tempobj.getJSONObject("result");
				String responseCode = result.getString("responseCode");
				if ("0000".equals(responseCode)) {
					JSONObject object = result.getJSONObject("responseMessage");
					String id = object.getString("result");
					if ("true".equals(id)){
						if ("a".equals(addornot)){
							addItem.setQuantity(addItem.getQuantity()+1);
							adapter.notifyDataSetChanged();
							setTotalPoints();
							return;
						}else if("b".equals(addornot)){
							addItem.setQuantity(addItem.getQuantity()-1);
							adapter.notifyDataSetChanged();
							setTotalPoints();
						}
						return;
					}else if ("false".equals(id)) {
						Tools.showInfo(getActivity(), getResources().getString(R.string.submit_fail));
						adapter.notifyDataSetChanged();
						setTotalPoints();
						return;
					}
				}
			}
			// After a confirmed delete, the list is fetched again and its reply rebuilds cartList
			// and the totals.
			if ("delete".equals(action)) {
				JSONObject result = tempobj.getJSONObject("result");
				String responseCode = result.getString("responseCode");
				if ("0000".equals(responseCode)) {
					JSONObject object = result.getJSONObject("responseMessage");
					String id = object.getString("result");
					if ("true".equals(id)){
						Tools.showInfo(getActivity(), getResources().getString(R.string.delete_sucess));
						confirmModel.getCartList(setCartListJson(userid,"1","10"));
						return;
					}else if ("false".equals(id)) {
						Tools.showInfo(getActivity(), getResources().getString(R.string.delete_fail));
						return;
					}
				}
			}
			// Clear empties the whole cart for userid. The reload that follows shows the empty
			// layout when the server returns result "0".
			if ("clear".equals(action)) {
				JSONObject result = tempobj.getJSONObject("result");
				String responseCode = result.getString("responseCode");
				if ("0000".equals(responseCode)) {
					JSONObject object = result.getJSONObject("responseMessage");
					String id = object.getString("result");
					if ("true".equals(id)){
						Tools.showInfo(getActivity(), getResources().getString(R.string.clear_success));
						confirmModel.getCartList(setCartListJson(userid,"1","10"));
					}else if ("false".equals(id)){
						Tools.showInfo(getActivity(), getResources().getString(R.string.clear_fail));
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Handles both the fragment's buttons and the adapter's row buttons, choosing the branch by
	 * view id. Row buttons carry their position as a tag. Untagged views leave quaity at -1 and
	 * cartitemcart at its previous value. Unless a branch returns, every click ends by refreshing
	 * the adapter and recounting the totals.
	 */
	class CartOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int quaity = -1;
			if (v.getTag() != null) {
				String pos = v.getTag().toString();
				cartitemcart = cartList.get(Integer.parseInt(pos));
				quaity = cartitemcart.getQuantity();
			}
			switch (v.getId()) {
				case R.id.btnDel:
					cartList.remove(cartitemcart);
					if (cartList.size() < 1) {
						llOrderCtr.setVisibility(View.GONE);
					}
					break;
				// Asks first, then sends a clear request, transType "1029", for the whole cart of
				// userid.
				case R.id.imag_detelete_in:
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.alert));
					builder.setMessage(getResources().getString(R.string.clear_sure));
					builder.setPositiveButton(getResources().getString(R.string.SureChinese),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									confirmModel.getCartListClear(setCartClearListJson(userid));
								}
								public JSONObject setCartClearListJson(String userid) {
									// 复杂组装 json 对象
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
					builder.setNegativeButton(getResources().getString(R.string.CancelChinese),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
								}
							});
					builder.create().show();
					break;
				// Opens the main activity on its "tab_two" tab and finishes the current activity.
				case R.id.butGoProducts_in:
					Intent intent3 = new Intent(getActivity(), IntagralMainActivity.class);
					intent3.putExtra("tab_in","tab_two");
					startActivity(intent3);
					getActivity().finish();
					break;
				// Minus is ignored at quantity 1 and plus at 99, so changes made here keep the
				// quantity within 1 to 99. The new quantity is applied only when the "add" reply
				// arrives.
				case R.id.btnSubNum:
					if (quaity > 1) {
						addornot = "b";
						addItem = cartitemcart;
						confirmModel.getCarAddorNot(setCartAddListJson(cartitemcart.getId(),"-1"));
					}
					break;
				case R.id.btnPlusNum:
					if (quaity < 99) {
						addornot = "a";
						addItem = cartitemcart;
						confirmModel.getCarAddorNot(setCartAddListJson(cartitemcart.getId(),"1"));
					}
					break;
				// Select-all toggle. With choice "1", every "1" item becomes "2"; the next press
				// turns every "2" item back to "1".
				case R.id.btndelete_cart_in:
					if ("1".equals(choice)) {
						delete.setBackgroundResource(R.drawable.mall_weifuxuan);
						choice = "2";
						changesFlag("1", "2");
					}else if ("2".equals(choice)) {
						delete.setBackgroundResource(R.drawable.mall_xuanzhong);
						choice = "1";
						changesFlag("2", "1");
					}
					adapter.notifyDataSetChanged();
					break;
				// Submit needs a non-empty cart and a positive selected total. The balance from
				// preferences is compared as a double; for example, balance "50" against tempPoint
				// 54 shows the not-enough message. With items but nothing selected, a hint is
				// shown instead. Both paths return before the refresh at the end.
				case R.id.btnorderSumbit_in:
					if (cartList.size() > 0 && tempPoint > 0) {
						if (Double.parseDouble(points) >= tempPoint) {
							createOrder();
							return;
						}
						Toast.makeText(getActivity(), getResources().getString(R.string.cart_integral_not_enough), Toast.LENGTH_SHORT).show();
						return;
					}
					if(cartList.size() > 0 && tempPoint == 0){
						Tools.showInfo(getActivity(), getResources().getString(R.string.cart_select_null));
					}
					break;
				// Toggles the selection of one row.
				case R.id.img_item_jiesuan:
					if ("1".equals(cartitemcart.getFlag())) {
						cartitemcart.setFlag("2");
					} else if ("2".equals(cartitemcart.getFlag())) {
						cartitemcart.setFlag("1");
					}
					adapter.notifyDataSetChanged();
					break;
			}
			adapter.notifyDataSetChanged();
			setTotalPoints();
		}

		private void delete() {
			if (cartList.size() > 0) {
				for (int i = 0; i < cartList.size(); i++) {
					CartItem item = cartList.get(i);
				}
			}
		}

		/**
		 * Sets flag fi on every item whose flag equals f and leaves the others untouched.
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
		 * Builds one "productid|||quantity" entry per selected item, joined by commas. For
		 * example, "p1" × 2 and "p2" × 1 give "p1|||2,p2|||1" once the trailing comma is cut. It
		 * is called only when tempPoint is positive, which setTotalPoints reaches only from a
		 * selected item, so at least one entry exists before the last character is deleted.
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
			sb = sb.delete(sb.length() - 1, sb.length());
			// The confirmation screen receives the order string, total points and item count as
			// strings, plus the selected product ids.
			if (sb.length()>0 && index>0 && tempPoint>0) {
				Intent intent = new Intent(getActivity(),OrderConfirmAgainActivity.class);
				intent.putExtra("sb", sb.toString());
				intent.putExtra("total", String.valueOf(tempPoint));
				intent.putExtra("num",String.valueOf(index));
				intent.putStringArrayListExtra("delete", deletelist);
				startActivity(intent);
			}
		}
	}
}
