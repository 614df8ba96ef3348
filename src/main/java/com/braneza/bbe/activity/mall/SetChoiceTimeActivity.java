/*
 * Lets the user type a time text and saves it twice: into the private "userInfo" preferences under
 * "text", and as a "text" extra returned with RESULT_OK. An empty entry shows a message and keeps
 * the screen open; the back image closes it without a result.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.utils.Tools;

public class SetChoiceTimeActivity extends Activity implements View.OnClickListener {
	
	private ImageView imageView;
	private TextView textView;
	private EditText editText;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_setchoicetime);
		shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// One editor is created here and reused by every save in onClick.
		editor = shared.edit();
		initview();
		
	}

	private void initview() {
		imageView = (ImageView) findViewById(R.id.bancks);
		textView = (TextView) findViewById(R.id.baocun);
		editText = (EditText) findViewById(R.id.editTime);
		textView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bancks:
			finish();
			break;
			
		case R.id.baocun:
			if (!Tools.isNull(editText.getText().toString())){
					
					Bundle bundle = new Bundle();
					Log.i("time", "SetChoiceActivity--点击取消执行2--保存后传过去的数据"+editText.getText().toString());
					editor.putString("text", editText.getText().toString());
					// commit writes synchronously, so the stored value is in place before the
					// screen finishes.
					editor.commit();
					bundle.putString("text", editText.getText().toString());
					setResult(RESULT_OK,getIntent().putExtras(bundle));
					finish();
			}else {
				Tools.showInfo(this, getResources().getString(R.string.can_not_null));
			}
			
			break;
		}
		
	}

}
