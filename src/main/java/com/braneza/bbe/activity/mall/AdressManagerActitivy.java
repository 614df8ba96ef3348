/*
 * Address screen that switches between a list panel and an edit panel, sends every request through
 * AddressMangerModel and handles each reply in OnMessageResponse. The list is loaded on create and
 * reloaded after every successful save, delete or default change. Those four kinds of reply share
 * the action "add", so saveAction is set just before each such request and read when the reply
 * arrives. When the screen is opened from order confirmation, tapping an address returns it as the
 * activity result instead of editing it.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.AddressAdapter;
import com.braneza.bbe.been.Address;
import com.braneza.bbe.model.AddressMangerModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址管理：列表（1040）、新增（1041）、修改（1042）、删除（1043）、设为默认（1044）。
 * 从确认订单进入时（isFromOrder）点一行就把这个地址返回给订单。
 */
public class AdressManagerActitivy extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BusinessResponse {
	/**
	 * Request code for the region picker, checked in onActivityResult.
	 */
	private static final int REGION = 1;
	private RelativeLayout layoutBack;
	private TextView tvTitle;
	private LinearLayout llList, llEdit;
	private ListView lvAddress;
	private TextView tvNull;
	private Button btnNew, btnSave;
	private EditText etName, etMobile, etDetail, etPostcode;
	private TextView tvRegion;
	private List<Address> addresses = new ArrayList<Address>();
	private AddressAdapter adapter;
	private AddressMangerModel model;
	private SharedPreferences shared;
	private String userid;
	/**
	 * Read from the launching intent; decides whether a row tap returns the address or opens it
	 * for editing.
	 */
	private boolean isFromOrder;
	/** 正在修改的地址，新增时为 null */
	private Address editAddress;
	/**
	 * Region ids and names for the address being edited. showEdit or the region picker sets them,
	 * and setSaveJson sends them.
	 */
	private String provinceid, provincename, cityid, cityname, areaid, areaname;
	/** 保存类请求的回复都标为 "add"，用它区分：add、edit、delete、default */
	private String saveAction = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_manager);
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Read once; every request body built here sends this userid.
		userid = shared.getString("userId", "");
		isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
		initView();
		model = new AddressMangerModel(this);
		model.addResponseListener(this);
		// The first list request; its reply also shows the list panel, with the empty text when
		// needed.
		model.getAddresslist(setListJson());
	}

	private void initView() {
		layoutBack = (RelativeLayout) findViewById(R.id.imag_back_address);
		layoutBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvAddressTitle);
		// title 为 "1" 时是确认订单来选地址
		if ("1".equals(getIntent().getStringExtra("title"))) {
			tvTitle.setText(getString(R.string.address_choice));
		}
		llList = (LinearLayout) findViewById(R.id.llAddressList);
		llEdit = (LinearLayout) findViewById(R.id.llAddressEdit);
		lvAddress = (ListView) findViewById(R.id.lvAddress);
		adapter = new AddressAdapter(this, addresses);
		lvAddress.setAdapter(adapter);
		lvAddress.setOnItemClickListener(this);
		lvAddress.setOnItemLongClickListener(this);
		tvNull = (TextView) findViewById(R.id.tvAddressNull);
		btnNew = (Button) findViewById(R.id.btnNewAddress);
		btnNew.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.etAddressName);
		etMobile = (EditText) findViewById(R.id.etAddressMobile);
		tvRegion = (TextView) findViewById(R.id.tvAddressRegion);
		tvRegion.setOnClickListener(this);
		etDetail = (EditText) findViewById(R.id.etAddressDetail);
		etPostcode = (EditText) findViewById(R.id.etAddressPostcode);
		btnSave = (Button) findViewById(R.id.btnSaveAddress);
		btnSave.setOnClickListener(this);
	}

	/** 1040 地址列表 */
	public JSONObject setListJson() {
		JSONObject jsonObject = new JSONObject();
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userid);
			jsonObject.put("transType", "1040");
			jsonObject.put("transMessage", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/** 1041 新增，1042 修改（多带 id），字段同 Address */
	public JSONObject setSaveJson() {
		JSONObject jsonObject = new JSONObject();
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userid);
			// Only an edit sends the existing id, together with transType 1042.
			if (editAddress != null) {
				object.put("id", editAddress.getId());
			}
			object.put("name", etName.getText().toString().trim());
			object.put("mobile", etMobile.getText().toString().trim());
			object.put("address", etDetail.getText().toString().trim());
			object.put("postcode", etPostcode.getText().toString().trim());
			// The screen has no fields for tel and email, so an edit resends the stored values and
			// a new address sends empty strings.
			object.put("tel", editAddress != null ? editAddress.getTel() : "");
			object.put("email", editAddress != null ? editAddress.getEmail() : "");
			// 第一个地址就是默认地址
			object.put("isdefault", editAddress != null ? editAddress.getDefaul() : addresses.size() == 0 ? "1" : "0");
			// These come from showEdit or the region picker; for a new address they stay null
			// until a region is chosen.
			object.put("provinceid", provinceid);
			object.put("provincename", provincename);
			object.put("cityid", cityid);
			object.put("cityname", cityname);
			object.put("areaid", areaid);
			object.put("areaname", areaname);
			jsonObject.put("transType", editAddress != null ? "1042" : "1041");
			jsonObject.put("transMessage", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/** 1043 删除，1044 设为默认 */
	public JSONObject setIdJson(String transType, String id) {
		JSONObject jsonObject = new JSONObject();
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userid);
			object.put("id", id);
			jsonObject.put("transType", transType);
			jsonObject.put("transMessage", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/** 打开编辑栏，address 为 null 时是新增 */
	private void showEdit(Address address) {
		// editAddress later decides whether save sends 1041 or 1042, and which id goes with it.
		editAddress = address;
		if (address == null) {
			etName.setText("");
			etMobile.setText("");
			etDetail.setText("");
			etPostcode.setText("");
			// Clearing the region fields stops a region from an earlier edit from being saved with
			// a new address.
			provinceid = provincename = cityid = cityname = areaid = areaname = null;
			tvRegion.setText("");
		} else {
			etName.setText(address.getName());
			etMobile.setText(address.getMobile());
			etDetail.setText(address.getAddress());
			etPostcode.setText(address.getPostcode());
			provinceid = address.getProvinceid();
			provincename = address.getProvincename();
			cityid = address.getCityid();
			cityname = address.getCityname();
			areaid = address.getAreaid();
			areaname = address.getAreaname();
			tvRegion.setText(address.getRegion());
		}
		llList.setVisibility(View.GONE);
		llEdit.setVisibility(View.VISIBLE);
	}

	private void showList() {
		llEdit.setVisibility(View.GONE);
		llList.setVisibility(View.VISIBLE);
		// The empty text reflects the current addresses list, which only OnMessageResponse
		// refills.
		tvNull.setVisibility(addresses.size() > 0 ? View.GONE : View.VISIBLE);
	}

	private void save() {
		// Name, mobile, chosen area and detail are required; postcode may be empty.
		if (Tools.isNull(etName.getText().toString().trim())
				|| Tools.isNull(etMobile.getText().toString().trim())
				|| Tools.isNull(areaid)
				|| Tools.isNull(etDetail.getText().toString().trim())) {
			Tools.showInfo(this, getString(R.string.can_not_null));
			return;
		}
		// Recorded before the request so the reply branch knows which toast to show.
		saveAction = editAddress != null ? "edit" : "add";
		// Save stays unclickable until a reply arrives, because OnMessageResponse re-enables it
		// first thing; this blocks double submission.
		btnSave.setClickable(false);
		model.saveorDealteAddress(setSaveJson());
	}

	/** 把选中的地址交回确认订单 */
	private void returnAddress(Address address) {
		Bundle bundle = new Bundle();
		bundle.putString("addressId", address.getId());
		bundle.putString("region", address.getRegion());
		bundle.putString("address", address.getAddress());
		bundle.putString("name", address.getName());
		bundle.putString("mobile", address.getMobile());
		// The extras are added to the launching intent itself, which is then returned as the
		// result.
		setResult(RESULT_OK, getIntent().putExtras(bundle));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imag_back_address:
			// Routed through onBackPressed so the back button also closes an open edit panel
			// before leaving.
			onBackPressed();
			break;
		case R.id.btnNewAddress:
			showEdit(null);
			break;
		case R.id.tvAddressRegion:
			startActivityForResult(new Intent(this, RegionActivity.class), REGION);
			break;
		case R.id.btnSaveAddress:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With the edit panel open, back returns to the list without saving; otherwise the
		// activity closes.
		if (llEdit.getVisibility() == View.VISIBLE) {
			showList();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into addresses, which is the adapter's backing
		// list.
		Address address = addresses.get(position);
		if (isFromOrder) {
			returnAddress(address);
		} else {
			showEdit(address);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final Address address = addresses.get(position);
		String[] items = new String[] { getString(R.string.address_edit), getString(R.string.delete),
				getString(R.string.address_set_default) };
		new AlertDialog.Builder(this).setTitle(address.getName())
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Items are indexed 0 for edit and 1 for delete, and any other index sets
						// the default. Set-default is sent without a confirmation.
						if (which == 0) {
							showEdit(address);
						} else if (which == 1) {
							delete(address);
						} else {
							saveAction = "default";
							model.saveorDealteAddress(setIdJson("1044", address.getId()));
						}
					}
				}).show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	private void delete(final Address address) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.alert)).setMessage(getString(R.string.delete_sure));
		builder.setPositiveButton(getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// saveAction is set only once the user confirms; cancelling sends nothing.
				saveAction = "delete";
				model.saveorDealteAddress(setIdJson("1043", address.getId()));
			}
		});
		builder.setNegativeButton(getString(R.string.CancelChinese), null);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选地区返回省、市、区的 id 和名称
		if (requestCode == REGION && resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			provinceid = bundle.getString("provinceid");
			provincename = bundle.getString("provincename");
			cityid = bundle.getString("cityid");
			cityname = bundle.getString("cityname");
			areaid = bundle.getString("areaid");
			areaname = bundle.getString("areaname");
			tvRegion.setText(provincename + cityname + areaname);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Re-enabled on every reply, including list replies and failures, so a failed save can be
		// retried.
		btnSave.setClickable(true);
		// AddressMangerModel 在没有回复时给一个空对象
		if (jo == null || jo.length() == 0) {
			Tools.showInfo(this, getString(R.string.UnavailableState));
			return;
		}
		String action = jo.getString("action");
		JSONObject result = jo.getJSONObject("result");
		Log.i("addresss", action + "==" + result);
		// Any responseCode other than "0000" shows the unavailable message and changes nothing.
		if (!"0000".equals(result.getString("responseCode"))) {
			Tools.showInfo(this, getString(R.string.UnavailableState));
			return;
		}
		JSONObject message = result.getJSONObject("responseMessage");
		if ("list".equals(action)) {
			// Cleared before the result is checked, so a reply whose result is not "1" empties the
			// list.
			addresses.clear();
			if ("1".equals(message.getString("result"))) {
				JSONArray array = message.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Address address = new Address();
					// getString throws JSONException when a key is missing, which ends the parse
					// and leaves OnMessageResponse.
					address.setId(obj.getString("id"));
					address.setName(obj.getString("name"));
					address.setAddress(obj.getString("address"));
					address.setPostcode(obj.getString("postcode"));
					address.setTel(obj.getString("tel"));
					address.setMobile(obj.getString("mobile"));
					address.setEmail(obj.getString("email"));
					address.setDefaul(obj.getString("isdefault"));
					address.setProvinceid(obj.getString("provinceid"));
					address.setProvincename(obj.getString("provincename"));
					address.setCityid(obj.getString("cityid"));
					address.setCityname(obj.getString("cityname"));
					address.setAreaid(obj.getString("areaid"));
					address.setAreaname(obj.getString("areaname"));
					// Region is the three names joined without separators, the same form
					// onActivityResult shows.
					address.setRegion(address.getProvincename() + address.getCityname() + address.getAreaname());
					addresses.add(address);
				}
			}
			adapter.notifyDataSetChanged();
			// A reload while the edit panel is open leaves the panel in place.
			if (llEdit.getVisibility() != View.VISIBLE) {
				showList();
			}
		} else if ("add".equals(action)) {
			// Success here is the string "true", unlike the "1" that the list reply uses.
			boolean ok = "true".equals(message.getString("result"));
			if ("delete".equals(saveAction)) {
				Tools.showInfo(this, getString(ok ? R.string.delete_sucess : R.string.delete_fail));
			} else if ("default".equals(saveAction)) {
				Tools.showInfo(this, getString(ok ? R.string.operat_sucess : R.string.operat_fail));
			} else {
				Tools.showInfo(this, getString(ok ? R.string.submit_success : R.string.submit_fail));
				// Only add and edit return to the list on success; delete and default were started
				// from the list.
				if (ok) {
					showList();
				}
			}
			// Each successful change reloads the list, and that reply refreshes the rows and the
			// empty text.
			if (ok) {
				model.getAddresslist(setListJson());
			}
		}
	}
}
