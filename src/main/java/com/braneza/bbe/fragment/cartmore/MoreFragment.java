/*
 * Settings screen with four buttons: three open the feedback, about and QR code activities, and
 * the fourth asks for confirmation before logging out. Confirming deletes the locally stored
 * Notice, IMMessage, Colleague and ActiivityType rows, blanks the login keys in the userInfo
 * preferences and calls the application's exit. Views are looked up in onActivityCreated, after
 * onCreateView has inflated the layout into view.
 */
package com.braneza.bbe.fragment.cartmore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.external.activeandroid.query.Delete;
import com.braneza.bbe.BBEApp;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.more.AboutActivity;
import com.braneza.bbe.activity.more.FeedBackActivity;
import com.braneza.bbe.activity.more.QRCodeActivity;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.been.Notice;

public class MoreFragment extends Fragment implements View.OnClickListener{
	
	private View view;
	private Button btnFeedBack;
	private Button btnAbout;
	private Button btnQRCode;
	private Button btnExit;
	private String company;
	private String site;
	private SharedPreferences shared;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		company =  shared.getString("companyId", "");
		site = shared.getString("siteId", "");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.cart_more, container,false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews needs view, which onCreateView has set.
		initViews();
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
	    shared = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		btnFeedBack = (Button)view.findViewById(R.id.btnFeedBack_cart_more);
		btnAbout = (Button)view.findViewById(R.id.btnAbout_cart);
		btnQRCode = (Button) view.findViewById(R.id.btnQRCode_cart);
		btnExit = (Button) view.findViewById(R.id.btnExit_cart);
		
		btnFeedBack.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnQRCode.setOnClickListener(this);
		btnExit.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		// Each case starts the named screen from the hosting activity; the exit case only builds
		// and shows a dialog.
		switch(v.getId()){
			case R.id.btnFeedBack_cart_more:
				Intent intentFeedBack = new Intent(getActivity(), FeedBackActivity.class);
				startActivity(intentFeedBack);
				break;
			case R.id.btnAbout_cart:
				Intent intentAbout = new Intent(getActivity(), AboutActivity.class);
				startActivity(intentAbout);
				break;
			case R.id.btnQRCode_cart:
				Intent intentQRCode = new Intent(getActivity(), QRCodeActivity.class);
				startActivity(intentQRCode);
				break;
			case R.id.btnExit_cart:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    		builder.setMessage(getResources().getString(R.string.more_confirm_exit));
	    		builder.setTitle(getResources().getString(R.string.alert));
	    		builder.setPositiveButton(getResources().getString(R.string.SureChinese), 
	    				new android.content.DialogInterface.OnClickListener() {
					// Each Delete with no where clause removes every row of its table. Only
					// userName, pwd, tab, userId and which are blanked; companyId, siteId and
					// other keys stay stored.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new Delete().from(Notice.class).execute();
						new Delete().from(IMMessage.class).execute();
						new Delete().from(Colleague.class).execute();
						SharedPreferences shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = shared.edit();
						edit.putString("userName", "");
						edit.putString("pwd", "");
						edit.putString("tab", "");
						edit.putString("userId", "");
						edit.putString("which", "");
					    // Committed before exit, so the blanked credentials are written before the
					    // application closes.
					    edit.commit();
						new Delete().from(ActiivityType.class).execute(); 
						((BBEApp)getActivity().getApplication()).exit();
					}
					});
	    		builder.setNegativeButton(getResources().getString(R.string.CancelChinese), 
	    				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog; nothing is deleted or cleared.
						dialog.dismiss();
					}
					});
	    		builder.create().show();
				break;
		}
		
	}
}
