/*
 * Shows a list of colleagues handed over in the launching Intent and opens a colleague's detail
 * screen when a row is tapped. onCreate keeps the list in a field and gives that same list to the
 * adapter, so a tapped row position indexes straight into it in onItemClick.
 */
package com.braneza.bbe.activity.colleague;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braneza.bbe.R;
import com.braneza.bbe.adapter.ColleagueAdapter;
import com.braneza.bbe.been.Colleague;

import java.util.ArrayList;

public class SearchResultActivity extends Activity implements AdapterView.OnItemClickListener{

	private ListView lvColleague;
	private ArrayList<Colleague> colleagues;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		
		Intent	intent		= this.getIntent();
		// The "colleagues" extra must hold Parcelable Colleague objects put there by the caller;
		// this one list backs both the adapter rows and the click lookup.
		colleagues = intent.getParcelableArrayListExtra("colleagues");
		lvColleague  = (ListView) findViewById(R.id.lvColleague);
		lvColleague.setOnItemClickListener(this);
		ColleagueAdapter colleagueAdapter = new ColleagueAdapter(this, colleagues);
		lvColleague.setAdapter(colleagueAdapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Colleague colleague 	= colleagues.get(position);
		Intent intent = new Intent(this, ColleagueDetailActivity.class);
		// Only the userId travels to the detail screen, so that screen finds everything else from
		// it.
		intent.putExtra("userId", colleague.userId);
		startActivity(intent);
	}
}
