/*
 * First login step. The user picks a company from an autocomplete list or by typed name, the
 * choice is saved to the userInfo preferences, and a site request goes out through
 * LoginCompanyModel. The model calls OnMessageResponse with the reply, which replaces that
 * company's stored Site rows with the returned list and then moves the pager to page 1. companyId
 * is set in choiceCompany and read in the response handler, so the reply is filed under the most
 * recently chosen company.
 */
package com.braneza.bbe.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.external.activeandroid.query.Delete;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.ChoiceCompanyAdapter;
import com.braneza.bbe.been.Company;
import com.braneza.bbe.been.Site;
import com.braneza.bbe.model.LoginCompanyModel;
import com.braneza.bbe.utils.Tools;
import com.braneza.bbe.view.VerticalViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 登录第一页：查找并选择企业，保存企业编号和名称，获取企业的平台（站点）后翻到登录页。
 */
public class LoginCompanyFragment extends Fragment implements BusinessResponse {

	/**
	 * Set from outside. If it is still null when the reply arrives, the sites are saved but the
	 * page does not move.
	 */
	public static VerticalViewPager vvp;
	private AutoCompleteTextView etCompany;
	private ChoiceCompanyAdapter adapter;
	private LoginCompanyModel model;
	private SharedPreferences shared;
	private String companyId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.login_company, container, false);
		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		model = new LoginCompanyModel(getActivity());
		// Registering this fragment is what routes the site reply to OnMessageResponse.
		model.addResponseListener(this);
		etCompany = (AutoCompleteTextView) mainView.findViewById(R.id.etCompany);
		// Starts with no company data; the adapter's own list supplies both the dropdown rows and
		// the searchCompany results.
		adapter = new ChoiceCompanyAdapter(getActivity(), null);
		etCompany.setAdapter(adapter);
		etCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses position to index getCompanys(), which relies on the dropdown rows being in
				// that list's order.
				choiceCompany(adapter.getCompanys().get(position));
			}
		});
		Button btnNext = (Button) mainView.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = etCompany.getText().toString().trim();
				// Trimmed input goes to Tools.isNull; when that reports true, a prompt is shown
				// and no search runs.
				if (Tools.isNull(key)) {
					Tools.showInfo(getActivity(), getString(R.string.can_not_null));
					return;
				}
				List<Company> found = adapter.searchCompany(key);
				if (found.isEmpty()) {
					Tools.showInfo(getActivity(), getString(R.string.login_company_not_found));
				} else {
					// With several matches, the first one returned by searchCompany is taken
					// without asking the user.
					choiceCompany(found.get(0));
				}
			}
		});
		return mainView;
	}

	/** 保存所选企业并请求其平台信息 */
	private void choiceCompany(Company company) {
		companyId = company.companyId;
		etCompany.setText(company.name);
		// commit writes synchronously, so the company id and name are stored before the site
		// request goes out.
		shared.edit().putString("companyId", company.companyId).putString("companyName", company.name).commit();
		JSONObject request = new JSONObject();
		JSONObject transMessage = new JSONObject();
		try {
			// The request is a transType code plus a transMessage object holding enterpriseid, the
			// chosen company.
			request.put("transType", "1002");
			transMessage.put("enterpriseid", companyId);
			request.put("transMessage", transMessage);
		} catch (JSONException e) {
			// On JSONException the stack trace is printed and the partly built request is still
			// sent.
			e.printStackTrace();
		}
		model.getSite(request);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Log.i("company", "平台信息" + jo);
		// A null reply, or any responseCode other than "0000", shows the no-site message and
		// leaves the stored sites untouched.
		if (jo == null || !"0000".equals(jo.optString("responseCode"))) {
			Tools.showInfo(getActivity(), getString(R.string.login_no_site));
			return;
		}
		// Old rows for this company are deleted before inserting, so choosing the same company
		// again does not duplicate sites; other companies' rows stay.
		new Delete().from(Site.class).where("comId = ?", companyId).execute();
		// A missing responseMessage or list throws JSONException out to the caller after the
		// delete. A missing siteid, name, sitetype or loginType in an item does the same mid-loop,
		// leaving only the sites saved so far. A missing logo or vi becomes an empty string
		// instead.
		JSONArray sites = jo.getJSONObject("responseMessage").getJSONArray("list");
		for (int i = 0; i < sites.length(); i++) {
			JSONObject item = sites.getJSONObject(i);
			Site site = new Site();
			site.comId = companyId;
			site.siteid = item.getString("siteid");
			site.name = item.getString("name");
			site.sitetype = item.getString("sitetype");
			site.loginType = item.getString("loginType");
			site.logo = item.optString("logo");
			site.vi = item.optString("vi");
			site.save();
		}
		if (vvp != null) {
			vvp.setCurrentItem(1);
		}
	}
}
