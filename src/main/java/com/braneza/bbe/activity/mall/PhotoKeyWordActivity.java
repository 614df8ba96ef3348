/*
 * Runs a keyword search screen: a typed keyword, or a tap on a stored one, opens
 * CategoryDetailActivtiy with that text. Typed keywords are also saved through KeyWordModel.
 * onResume reloads the stored keywords from model.find() into a fresh adapter each time. The clear
 * button shows only while stored keywords exist; after a confirm dialog it deletes them and sends
 * message 1 to the handler to refresh the list.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.braneza.bbe.R;
import com.braneza.bbe.adapter.KeyWordAdapter;
import com.braneza.bbe.been.SearchKeyWord;
import com.braneza.bbe.model.KeyWordModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;

public class PhotoKeyWordActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private RelativeLayout rlback;	
	private Button btnSearch;
	private EditText etkeyword;
	private ListView listview;
	private Button btnclear;
	/**
	 * onResume replaces this list with model.find(), so the adapter and the handler always work on
	 * that returned instance.
	 */
	private ArrayList<SearchKeyWord> list = new ArrayList<SearchKeyWord>();
	private KeyWordModel model;
	private KeyWordAdapter adapter;
	private Handler handler;
	SearchKeyWord keyword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_mall_keyword);
		
		initview();
	}
	
	private void initview() {
		rlback=(RelativeLayout)findViewById(R.id.rl_photo_keywordback);
		rlback.setOnClickListener(this);
		btnSearch=(Button)findViewById(R.id.btnmallkeyword);
		btnSearch.setOnClickListener(this);
		etkeyword = (EditText) findViewById(R.id.etkeyword);
		model=new KeyWordModel(this);
		
		listview = (ListView) findViewById(R.id.listview_keyword);
		btnclear = (Button) findViewById(R.id.btnkeywordclear);
		
		// The handler runs on the main thread. Message 1 removes entries from list, calls select
		// to update the clear button, and redraws the adapter.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					for(int i = 0 ; i < list.size();i++){
						list.remove(i);
					}
					select();
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
			
		};
	}
	

	/**
	 * select applies the same visibility rule for the clear button as onResume.
	 */
	private void select() {
		if(list.size()>0){
			btnclear.setVisibility(View.VISIBLE);
			btnclear.setOnClickListener(this);
		}else{
			btnclear.setVisibility(View.GONE);
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		list = model.find();
		adapter = new KeyWordAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		if(list.size()>0){
			btnclear.setVisibility(View.VISIBLE);
			btnclear.setOnClickListener(this);
		}else{
			btnclear.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_photo_keywordback:
			CloseKeyBoard();
			finish();
		break;
		case R.id.btnmallkeyword:
			// Empty input shows a notice, and the break skips both the search and the save.
			if(Tools.isNull(etkeyword.getText().toString())){
				Tools.showInfo(this,getResources().getString(R.string.can_not_null ));
				break;
			}else {
				Intent intent = new Intent(this,CategoryDetailActivtiy.class);
				intent.putExtra("keyword", etkeyword.getText().toString());
				startActivity(intent);
			}
			
			
			// The keyword is saved after the search screen starts, and it shows in the list when
			// onResume reloads it.
			SearchKeyWord keyWord = new SearchKeyWord();
			keyWord.setText(etkeyword.getText().toString());
			Log.i("key", "=="+etkeyword.getText().toString());
			
			model.add(keyWord);
		
		break;
		
		case R.id.btnkeywordclear:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.alert))
					.setMessage(getResources().getString(R.string.clear_sure));
			builder.setPositiveButton(getResources().getString(R.string.confirm),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

						// Each stored keyword is deleted through the model, and each deletion
						// sends its own message 1.
						if(list.size()>0){
							for (int i = 0 ; i < list.size();i++){
								SearchKeyWord keyWord = list.get(i);
								model.delete(keyWord);
								handler.sendEmptyMessage(1);
							}
						}else{
							return;
						}
										
				}
			});
			// A null listener on the negative button just closes the dialog.
			builder.setNegativeButton(getResources().getString(R.string.CancelChinese), null).create();
			builder.show();
		break;		
		default:
			break;
		}
		
	}
	
	public void CloseKeyBoard(){
		etkeyword.clearFocus();
		// The field's window token is used so the keyboard closes before finish runs.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(etkeyword.getWindowToken(), 0);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A plain ListView has no header, so position indexes list directly. Unlike a typed
		// search, this path also finishes the keyword screen.
		keyword = list.get(position);
		Intent intent = new Intent(this, CategoryDetailActivtiy.class);
		intent.putExtra("keyword", keyword.getText());
		startActivity(intent);
		finish();
	}
	

}
