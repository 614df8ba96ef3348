/*
 * Lets a logged-in user change their password. The activity checks the three fields, builds a
 * transType 1033 request and hands it to ChangePasswordModel. It then shows the reply through
 * OnMessageResponse. Between the submit click and that callback, the progress overlay stays
 * visible. The user id is read from the userInfo preferences when the activity is created, and it
 * goes into every request built later.
 */
package com.braneza.bbe.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.model.ChangePasswordModel;
import com.braneza.bbe.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements View.OnClickListener, BusinessResponse {
	private EditText etoldpsword;
	private EditText etnewpsword;
	private EditText etpsword;
	private Button btnSubmit;
	private SharedPreferences shared;
	private String userid;
	private ChangePasswordModel model;
	private ProgressBar progressBar;
	private RelativeLayout rlProgress;
	private RelativeLayout rlback;
	/**
	 * Length limit shared by both new-password watchers. A field that reaches 16 characters is cut
	 * back below that count.
	 */
	private int nums = 16; // 设置最大输入。密码总字数
	private int smallnum = 6; // 设置最小输入。密码总字数
	private int selectionStart;// 记录光标初始位置
	private int selectionEnd;// 记录光标最终位置
	private int selectionStartf;// 记录光标初始位置
	private int selectionEndf;// 记录光标最终位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		// userId is read only once, here. If the key is absent, the value is an empty string, and
		// getpassword sends that as userid.
		shared = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userid = shared.getString("userId", "");
		initview();

	}

	private void initview() {
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgressBar_changepassword);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_changepassword);
		rlProgress.setVisibility(View.GONE);
		etoldpsword = (EditText) findViewById(R.id.etoldpassword);
		etnewpsword = (EditText) findViewById(R.id.etnewpassword);
		etpsword = (EditText) findViewById(R.id.etpassword);

		rlback = (RelativeLayout) findViewById(R.id.image_changepassword);
		rlback.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btnchangepassword);
		btnSubmit.setOnClickListener(this);
		etnewpsword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Once the text reaches nums characters, a notice is shown and the character just
			// before the cursor is deleted. This brings the length back under the limit. The
			// edited text is then set back into the field.
			@Override
			public void afterTextChanged(Editable s) {
				int numall = s.length();
				selectionStart = etnewpsword.getSelectionStart();
				selectionEnd = etnewpsword.getSelectionEnd();
				if (numall >= nums) {
					Tools.showInfo(ChangePasswordActivity.this, getString(R.string.more_password));
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					etnewpsword.setText(s);
					etnewpsword.setSelection(tempSelection);
				}

			}
		});
		// Applies the same length rule to the confirmation field. It uses its own selection
		// fields, so the two watchers never share cursor positions.
		etpsword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int numall = s.length();
				selectionStartf = etpsword.getSelectionStart();
				selectionEndf = etpsword.getSelectionEnd();
				if (numall >= nums) {
					Tools.showInfo(ChangePasswordActivity.this, getString(R.string.more_password));
					s.delete(selectionStartf - 1, selectionEndf);
					int tempSelection = selectionStartf;
					etpsword.setText(s);
					etpsword.setSelection(tempSelection);
				}

			}
		});
		// The activity registers itself, so the model's reply arrives through OnMessageResponse.
		model = new ChangePasswordModel(this);
		model.addResponseListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_changepassword:
			this.finish();
			break;

		// Checks run in order and stop at the first one that fails: old, new and confirm must each
		// pass Tools.isNull, then confirm must equal new exactly. String.equals is case-sensitive,
		// so "Abc" and "abc" are rejected.
		case R.id.btnchangepassword:
			if (Tools.isNull(etoldpsword.getText().toString())) {
				Tools.showInfo(ChangePasswordActivity.this, getString(R.string.more_input_current_password));
			} else if (Tools.isNull(etnewpsword.getText().toString())) {
				Tools.showInfo(ChangePasswordActivity.this, getString(R.string.more_input_new_password));
			} else if (Tools.isNull(etpsword.getText().toString())) {
				Tools.showInfo(ChangePasswordActivity.this, getString(R.string.more_input_confirm_password));
			} else if (!etpsword.getText().toString().equals(etnewpsword.getText().toString())) {
				Tools.showInfo(ChangePasswordActivity.this, getString(R.string.more_new_password_different));
			} else {
				// The overlay stays shown until OnMessageResponse hides it.
				rlProgress.setVisibility(View.VISIBLE);
				// The confirmation text is sent as the new password. After the equality check it
				// is identical to the new-password field.
				model.getNewPassword(getpassword(etoldpsword.getText().toString(), etpsword.getText().toString()));

			}
			break;
		}
	}

	/**
	 * Builds the request envelope: transType 1033, plus a transMessage object holding userid,
	 * oldpassword and newpassword. A JSONException is only printed, so the caller still gets
	 * whatever was put before the failure.
	 */
	public JSONObject getpassword(String oldpassword, String newpassword) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("userid", userid);
			jsonObject2.put("oldpassword", oldpassword);
			jsonObject2.put("newpassword", newpassword);
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "1033");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject tempobj, AjaxStatus status) throws JSONException {
		// When there is no response, the progress overlay is hidden and a message is shown.
		if (tempobj == null) {
			rlProgress.setVisibility(View.GONE);
			Toast.makeText(ChangePasswordActivity.this, getString(R.string.UnavailableState), Toast.LENGTH_SHORT)
					.show();
		} else {
			String resu = tempobj.getJSONObject("responseMessage").getString("result");
			String code = tempobj.getString("responseCode");
			// The overlay is hidden for every non-null reply, but a message appears only when
			// responseCode is 0000.
			rlProgress.setVisibility(View.GONE);
			if ("0000".equals(code)) {
				// Within a 0000 reply, result picks the message: 1 for success, 2 for data error,
				// 3 for unknown user, 0 for change failed, 4 for wrong old password. Any other
				// value shows nothing. Only on success are all three fields cleared.
				if ("1".equals(resu)) {
					Tools.showInfo(ChangePasswordActivity.this, getString(R.string.more_success));
					etnewpsword.setText("");
					etoldpsword.setText("");
					etpsword.setText("");
				} else if ("2".equals(resu)) {
					Tools.showInfo(ChangePasswordActivity.this, getString(R.string.data_error));
				} else if ("3".equals(resu)) {
					Tools.showInfo(ChangePasswordActivity.this, getString(R.string.login_user_not_exist));
				} else if ("0".equals(resu)) {
					Tools.showInfo(ChangePasswordActivity.this, getString(R.string.more_change_fail));
				} else if ("4".equals(resu)) {
					Tools.showInfo(ChangePasswordActivity.this, getString(R.string.more_old_password_different));
				}
			}

		}

	}

}
