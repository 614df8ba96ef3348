/*
 * Shows the cart list from the Application object, lets the user delete rows, change quantities
 * and check out, and keeps a total line of item count and points current. onCreate binds the views
 * once. Each onResume reloads the list and builds a new CartAdapter. One CartOnClickListener
 * handles the footer buttons and is handed to the adapter, and every click ends by refreshing the
 * adapter and recomputing the totals.
 */
package com.braneza.bbe.activity.wo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.external.activeandroid.app.Application;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.OrderConfirmActivity;
import com.braneza.bbe.adapter.CartAdapter;
import com.braneza.bbe.been.CartItem;

import java.util.List;

public class CartActivity extends Activity{

	private TabWidget mTabWidget ;
	
	/**
	 * Reloaded from the Application on each onResume; the click handler removes rows from this
	 * list and changes quantities on its items.
	 */
	private List<CartItem> cartList ;
	private View.OnClickListener cartOnClickListener ;
	private  Application application;
	/***ui widget ***/
	private ListView lvProductSeleced;
	private RelativeLayout rlEmptyCart ;
	private LinearLayout rlCtr ;
	private Button btnGoProducts ;
	private TextView tvTotalPoints ;
	private Button btnCartOk;
	private CartAdapter adapter ;
	private Button btnCheckBox ;
	boolean checked = false ;

	int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart);
		initViews();
	}
	
	@Override
	protected void onResume() {
		Log.d("chen", "CartOnResume");
		super.onResume();
		// Reloaded on every resume so that items added while another screen was shown appear here;
		// getCartList must not return null, because size() is called on it straight away.
		cartList = ((Application)getApplication()).getCartList();
		if(cartList.size() > 0){
			rlCtr.setVisibility(View.VISIBLE);
		}else{
			rlCtr.setVisibility(View.GONE);
		}
		initDate();
	}
	
	private void initViews(){
		//点击
		cartOnClickListener = new CartOnClickListener();
		application = (Application)getApplication();
		mTabWidget  = application.getmTabWidget();
		//购物车列表
		lvProductSeleced = (ListView)findViewById(R.id.lvProductSelected);
		//空cart的ui
		rlEmptyCart = (RelativeLayout)findViewById(R.id.rlEmptyCart);
		//空cart的立即购买
		btnGoProducts = (Button)findViewById(R.id.butGoProducts);
		//合计
		tvTotalPoints = (TextView)findViewById(R.id.tvTotalPoints);
		//BTN
		btnCartOk = (Button)findViewById(R.id.cartOk);
		//ctr
		rlCtr = (LinearLayout)findViewById(R.id.rlCartCtr);
		cartOnClickListener = new CartOnClickListener();
		btnCartOk.setOnClickListener(cartOnClickListener);
		btnGoProducts.setOnClickListener(cartOnClickListener);
	}
	/**
	 * 显示cartList数据
	 */
	private void initDate(){
		// An empty list shows only the empty-cart panel and creates no adapter, so adapter can
		// stay null until the cart first has items.
		if(cartList.size() < 1){
			Log.d("chen", "cart size < 1 ");
			rlEmptyCart.setVisibility(View.VISIBLE);
		}else{
			rlEmptyCart.setVisibility(View.GONE);
			// A new adapter is built on each resume; it receives the shared click listener along
			// with the list and the ListView.
			adapter = new CartAdapter(this, cartList ,true,cartOnClickListener,lvProductSeleced);
			lvProductSeleced.setAdapter(adapter);
			setTotalPoints();
		}
	}
	/**
	 * 底部兑换积分
	 */
	public void setTotalPoints(){
		if(cartList!= null ){
			int tempPoint = 0;
			int index = 0;
			for(int i = 0; i < cartList.size(); i++){
				CartItem cartItem = cartList.get(i);
				// Product points are stored as text and must parse as an int, or parseInt throws.
				int siglePoint = Integer.parseInt(cartItem.getProduct().getPoints());
				tempPoint += (cartItem.getQuantity() * siglePoint);
				int sialeindex = cartItem.getQuantity();
				index += sialeindex;
			}
			// The label reads as the cart_total text, the item count, the cart_calculate text,
			// then the points total.
			tvTotalPoints.setText(getResources().getString(R.string.cart_total)+ index + 
					getResources().getString(R.string.cart_calculate) + tempPoint );
		}
	}
	
	/**
	 * One listener handles both the footer buttons and the buttons inside the rows; the view id
	 * decides which action runs.
	 */
	class CartOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.d("xxxx", v.getId()+"");
			int quaity = -1;
			CartItem cartItem = null;
			// Only row buttons are expected to carry a tag, holding the row index as a string;
			// footer buttons leave cartItem null and quaity at -1.
			if(v.getTag() != null){
				String pos = v.getTag().toString();
				cartItem = cartList.get(Integer.parseInt(pos));
				quaity = cartItem.getQuantity();
			}
			switch (v.getId()) {
			//删除一项物品
			case R.id.btn:
				// Removing the last row hides the control bar and shows the empty panel here
				// directly, because initDate only runs again on the next resume.
				cartList.remove(cartItem);
				if(cartList.size()<1){
					rlCtr.setVisibility(View.GONE);
					rlEmptyCart.setVisibility(View.VISIBLE);
				}
				break;
			//减数量
			case R.id.btnSubNum:
				// Quantity is kept between 1 and 99; a decrement at 1 or an increment at 99 does
				// nothing.
				if(quaity > 1){
					cartItem.setQuantity(quaity - 1);
				}
				break;
			case R.id.btnPlusNum:
				if(quaity < 99){
					cartItem.setQuantity(quaity + 1);
				}
				break;
			case R.id.cartOk:
				Intent intent = new Intent(CartActivity.this, OrderConfirmActivity.class);
				startActivity(intent);
				break;
			case R.id.butGoProducts:
				// Switches to the second tab by clicking that child of the Application's
				// TabWidget.
				mTabWidget.getChildAt(1).performClick();
			}
			
			// This runs after every action, including checkout, so the list and totals always
			// match cartList.
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			
			setTotalPoints();
		}
	}


}
