/*
 * Shows the service_back layout and finishes itself when the back area is tapped; it has no other
 * behaviour.
 */
package com.braneza.bbe.activity.wo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.braneza.bbe.R;

public class ServerActivity extends Activity implements View.OnClickListener{
    private RelativeLayout serbackimagview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_back);
        initview();

	}


    /**
     * The activity is its own click listener for the back area, and onClick closes it when that
     * area is tapped.
     */
    private void initview() {
        serbackimagview = (RelativeLayout) findViewById(R.id.imageView_back_service);
        serbackimagview.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back_service:
                this.finish();
                break;
        }
    }
}
