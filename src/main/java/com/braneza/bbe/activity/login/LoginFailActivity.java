/*
 * Shows the login-failure screen and closes it when its close button is pressed; that button is
 * the only view given this listener, so onClick needs no id check.
 */
package com.braneza.bbe.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.braneza.bbe.R;

public class LoginFailActivity extends Activity implements  View.OnClickListener{
    private Button btnLoginClose;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_fail);
        btnLoginClose = (Button) findViewById(R.id.btnLoginClose);
        btnLoginClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
          finish();
    }
}
