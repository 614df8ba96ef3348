/*
 * Lets the user pick a delivery time for an order, either one of three preset rows or a free-text
 * entry. Tapping a preset row, or the save row after typing text, stores the choice under
 * "elseflag" in the "userInfo" preferences and the typed text under "elsetext". It also adds the
 * same values to the launching intent as "time" and "text", returns RESULT_OK and closes. onCreate
 * reads the stored choice into flag, and onResume ticks the matching row, so the screen reopens
 * showing the last selection. The text watcher runs onTextChanged before afterTextChanged: the
 * first caches the text and the second reads it.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.utils.Tools;

public class ChoiceTimeActivity extends Activity implements View.OnClickListener, TextWatcher {
    private TextView text1, text2, text3, text4;
    private RelativeLayout backk, timeSave;
    private EditText edit;
    private RelativeLayout relayout1, relayout2, relayout3;
    private ImageView imag1, imag2, imag3;
    /**
     * Holds "1", "2" or "3" for the preset rows and "4" for typed text. onCreate overwrites the
     * initial "1" with the stored value, which is "" when nothing has been saved; in that case no
     * branch in onResume changes the ticks.
     */
    private String flag = "1";
    private int editStart, editEnd;
    /**
     * Text cached by onTextChanged for afterTextChanged to read; it is null until the first edit.
     */
    private CharSequence temp;
    private String ttt;
    private SharedPreferences.Editor editor;
    private SharedPreferences shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choicetime);

        shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        editor = shared.edit();
        // OrderConfirmAgainActivity reads this same key on start, so both screens agree on the
        // last choice.
        flag = shared.getString("elseflag", "");
        initview();
    }

    private void initview() {
        relayout1 = (RelativeLayout) findViewById(R.id.relay1);
        relayout2 = (RelativeLayout) findViewById(R.id.relay2);
        relayout3 = (RelativeLayout) findViewById(R.id.relay3);
        relayout1.setOnClickListener(this);
        relayout2.setOnClickListener(this);
        relayout3.setOnClickListener(this);
        timeSave = (RelativeLayout) findViewById(R.id.timeSave);
        // The save row starts hidden and afterTextChanged reveals it, so it first appears only
        // after non-blank text has been typed.
        timeSave.setVisibility(View.GONE);
        timeSave.setOnClickListener(this);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        imag1 = (ImageView) findViewById(R.id.img1);
        imag2 = (ImageView) findViewById(R.id.img2);
        imag3 = (ImageView) findViewById(R.id.img3);
        backk = (RelativeLayout) findViewById(R.id.banck);
        backk.setOnClickListener(this);

        edit = (EditText) findViewById(R.id.edit4);

        edit.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("1".equals(flag)) {
            imag1.setVisibility(View.VISIBLE);
            imag2.setVisibility(View.GONE);
            imag3.setVisibility(View.GONE);
        } else if ("2".equals(flag)) {
            imag2.setVisibility(View.VISIBLE);
            imag1.setVisibility(View.GONE);
            imag3.setVisibility(View.GONE);
        } else if ("3".equals(flag)) {
            imag3.setVisibility(View.VISIBLE);
            imag2.setVisibility(View.GONE);
            imag1.setVisibility(View.GONE);
        } else if ("4".equals(flag)) {
            imag2.setVisibility(View.GONE);
            imag3.setVisibility(View.GONE);
            imag1.setVisibility(View.GONE);
        }
    }

    /**
     * Every row except back sets a result before finishing. Back finishes without one, so the
     * caller gets null data and keeps its current time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banck: // 返回订单确认页
                finish();
                break;
            case R.id.relay1: {// 时间1
                imag1.setVisibility(View.VISIBLE);
                imag2.setVisibility(View.GONE);
                imag3.setVisibility(View.GONE);
                // commit() writes synchronously, so the choice is stored before finish() runs and
                // before the caller reads it.
                flag = "1";
                editor.putString("elseflag", flag);
                editor.commit();

                Bundle bundle = new Bundle();
                bundle.putString("time", flag);
                // Adding the extras to the intent that started this screen and returning that
                // intent lets the caller read "time" in onActivityResult under request code 1.
                setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
                finish();

            }
                break;
            case R.id.relay2: { // 时间2
                imag2.setVisibility(View.VISIBLE);
                imag1.setVisibility(View.GONE);
                imag3.setVisibility(View.GONE);
                flag = "2";
                editor.putString("elseflag", flag);
                editor.commit();

                Bundle bundle = new Bundle();
                bundle.putString("time", flag);
                setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
                finish();

            }
                break;
            case R.id.relay3: { // 时间3
                imag3.setVisibility(View.VISIBLE);
                imag2.setVisibility(View.GONE);
                imag1.setVisibility(View.GONE);
                flag = "3";
                editor.putString("elseflag", flag);
                editor.commit();
                Bundle bundle = new Bundle();
                bundle.putString("time", flag);
                setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
                finish();

            }
                break;
            case R.id.timeSave: {// 点击确定 ，跳到 订单页面
                Bundle bundle = new Bundle();
                // The typed text goes both into the result as "text" and into "elsetext", so a
                // later order screen can show it without reopening this picker.
                flag = "4";
                bundle.putString("text", edit.getText().toString());
                bundle.putString("time", flag);
                editor.putString("elseflag", flag);
                editor.putString("elsetext", edit.getText().toString());
                editor.commit();

                setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
                finish();

            }
                break;


            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen and returns to the order that opened it.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 获取光标的位置

        editStart = edit.getSelectionStart();
        editEnd = edit.getSelectionEnd();
        String text = temp.toString();
        Log.i("aa", "" + temp.toString());
        Log.i("aa", "" + text.toString());
        // After trimming, a field holding only spaces has length 0, so spaces alone never reveal
        // the save row.
        text = text.trim();
        Log.i("aa", "" + text.toString());
        if (!Tools.isNull(text)) {
            if (text.length() > 0) {
                timeSave.setVisibility(View.VISIBLE);
            } else {
                timeSave.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Caches the new text for afterTextChanged, which runs after this callback for the same
        // edit.
        temp = s;
    }
}
