/*
 * Backs a company-name suggestion list: the filter from getFilter passes the typed text to
 * searchCompany, which looks up the local Company table by substring and, when that table is
 * empty, first downloads the company list from the server and stores it. publishResults then puts
 * the result into companys, which getCount, getItem, getView and getItemId all read. The adapter
 * holds no rows until the first filtering pass finishes. searchCompany makes a blocking network
 * call, so it is run from the filter's background thread.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.external.activeandroid.query.Delete;
import com.external.activeandroid.query.Select;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Company;
import com.braneza.bbe.model.ProtocolConst;
import com.braneza.bbe.protocol.COMPANY;
import com.braneza.bbe.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceCompanyAdapter extends BaseAdapter implements Filterable {

	/**
	 * Used to inflate rows and passed to NetUtil for the server request in searchCompany.
	 */
	private Context ctx;
	/**
	 * Replaced as a whole in publishResults and can become null after a pass with a null
	 * constraint, which is why getItem, getCount and getItemId check for null.
	 */
	private List<Company> companys = new ArrayList<Company>();
	private boolean enabled = true;

	public ChoiceCompanyAdapter(Context ctx, List<COMPANY> companys) {
		this.ctx = ctx;
	}

	@Override
	public String getItem(int position) {
		// Returns the company's name string, not the Company; getCompanys gives access to the
		// objects themselves.
		return companys != null ? companys.get(position).name : null;
	}

	public List<Company> getCompanys() {
		return companys;
	}
	@Override
	public int getCount() {
		return companys != null ? companys.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.company_list_item, parent, false);
		}

		TextView tv = (TextView)convertView.findViewById(R.id.tvCompanyName);
		tv.setText(companys.get(position).name);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the Company's hashCode, so it follows the object rather than its position.
		return companys != null ? companys.get(position).hashCode() : 0;
	}

	@Override
	public Filter getFilter() {
		Filter cityFilter = new Filter() { //实现接口，返回值影响adapter中的getCount的返回值
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// With a null constraint, results keeps null values and a count of 0, so
				// publishResults sets companys to null and getCount then reports 0.
				if (constraint != null) {
					// performFiltering runs on the Filter's worker thread, which keeps the
					// database queries and the network call in searchCompany off the UI thread.
					List<Company> companys = searchCompany(constraint.toString());
					results.values = companys;
					results.count = companys.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// publishResults runs on the UI thread, so the list can be swapped and the view
				// refreshed here without extra synchronisation.
				companys = (List<Company>)results.values;
				notifyDataSetChanged();
			}
		};
		return cityFilter;
	}

	public List<Company> searchCompany(String keyWord) {
		List<Company> list = new ArrayList<Company>();
		// Each of the three name columns is matched with the keyword anywhere inside it, so "bank"
		// becomes "%bank%", and at most 3 rows come back.
		list = new Select().from(Company.class).where("name like ? or englishname like ? or gbkname like ?", "%"+keyWord+"%","%"+keyWord+"%","%"+keyWord+"%").limit(3).execute();
		Log.i("company","list"+list.size());
		// The whole table is loaded only to test whether it is empty; when it holds any rows, the
		// result of the first query is returned unchanged, even if it is empty.
		List<Company> newlist = new Select().from(Company.class).execute();
		if (newlist.size()==0){
			String url = ProtocolConst.GETSPLASH;
			JSONObject request = new JSONObject(); // 请求协议  
	    	JSONObject transMessage = new JSONObject();
	    	try { 
	    		// The request object is sent as the form field "message", next to the "platform"
	    		// field added below.
	    		request.put("transType", "1001");  
	    		transMessage.put("channelid", "");  
		    	transMessage.put("platformcode", "");  
		    	request.put("transMessage",transMessage); 
			} catch (JSONException e) {
				e.printStackTrace();
			}  
	    	Log.i("newlogins","jsonObject"+request);
	    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    	nameValuePairs.add(new BasicNameValuePair("platform", "102"));
	    	nameValuePairs.add(new BasicNameValuePair("message", request.toString()));
	    	// Blocks until the server answers, so the caller must not be on the UI thread.
	    	JSONObject js = NetUtil.getResponseForPost(url, nameValuePairs, ctx);
	    	Log.i("success","js"+js);
	    	JSONArray jsonArray;
			try {
				 // The reply must hold responseMessage.enterprise as an array; each element is
				 // turned into a Company by Company.fromJson and saved. A JSONException is
				 // printed, and the search below still runs on whatever rows were saved before it.
				 JSONObject jsonObject2 = js.getJSONObject("responseMessage");
				 jsonArray = jsonObject2.getJSONArray("enterprise");
	    	 if (jsonArray.length()>0){
	    		if (list.size()>0){
	    			// Clears the table first, so the downloaded companies replace the stored rows
	    			// instead of adding to them.
	    			new Delete().from(Company.class).execute(); 
               		 for(int i=0;i<jsonArray.length();i++){  
	       				JSONObject y = null;
	       				y = jsonArray.getJSONObject(i);  
						Company company = Company.fromJson(y);
	       				company.save();

	       			}   
	       		}else {
	       			for(int i=0;i<jsonArray.length();i++){  
	       				JSONObject y = null;
	       				y = jsonArray.getJSONObject(i);  
						Company company = Company.fromJson(y);
	       				company.save();
	       			}   
	       		}
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This second search matches substrings, as the first one does.
			list = new Select().from(Company.class).where("name like ? or englishname like ? or gbkname like ?", "%"+keyWord+"%","%"+keyWord+"%","%"+keyWord+"%").limit(3).execute();
		}
		return list;
	}
}
