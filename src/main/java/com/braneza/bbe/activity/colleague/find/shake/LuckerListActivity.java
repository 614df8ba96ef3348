package com.braneza.bbe.activity.colleague.find.shake;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Lucker;
import com.braneza.bbe.model.ShakeModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the shake draw winners from ShakeModel and shows them as a list of name, job number and
 * prize, with a back area that closes the screen. onCreate sends the request, and
 * OnMessageResponse turns each entry of the reply's "list" array into a map and binds the maps to
 * the ListView through a SimpleAdapter.
 */
public class LuckerListActivity extends Activity implements BusinessResponse, View.OnClickListener {
	private ListView lvLucker;
	/**
	 * Rows for the SimpleAdapter, each keyed "realname", "jobno" and "prize".
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private ShakeModel shakeModel;
	private RelativeLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lucker_list);
		shakeModel = new ShakeModel(this);
		shakeModel.addResponseListener(this);
		shakeModel.checkLuckerList();

		listItem = new ArrayList<HashMap<String, Object>>();

		back = (RelativeLayout) findViewById(R.id.banck_cart_luci);
		back.setOnClickListener(this);
		lvLucker = (ListView) findViewById(R.id.lvLucker);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Only a "success" result builds the list; any other value leaves the ListView without an
		// adapter. Rows are appended to listItem without clearing, so a second reply would add to
		// the first.
		if (jo.getString("result").equals("success")) {
			for (int i = 0; i < jo.getJSONArray("list").length(); i++) {
				JSONObject obj = jo.getJSONArray("list").getJSONObject(i);
				Lucker lucker = new Lucker();
				lucker.setUserId(obj.getString("userid"));
				lucker.setCur(obj.getString("cur"));
				lucker.setRealname(obj.getString("realname"));
				lucker.setJobno(obj.getString("jobno"));
				lucker.setPrize(obj.getInt("prize"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("realname", obj.getString("realname"));
				map.put("jobno", obj.getString("jobno"));
				map.put("prize", obj.getString("prize"));
				listItem.add(map);
			}

			// The key array and the id array pair up by position: realname goes to tvName, jobno
			// to tvAccount, and prize to tvLeve.
			SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
					R.layout.list_item_lucker, new String[] { "realname", "jobno", "prize" },
					new int[] { R.id.tvName, R.id.tvAccount, R.id.tvLeve });
			lvLucker.setAdapter(listItemAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.banck_cart_luci:
			finish();
			break;
		default:
			break;
		}
	}
}
