/*
 * Shows products from vistProducts in a ListView through ProductAdapter and opens
 * ProductDetailsActivity with the tapped product's id. The back view finishes the activity. The
 * views and adapter are looked up in onResume rather than onCreate, so each return to the screen
 * builds a new adapter over the same vistProducts list.
 */
package com.braneza.bbe.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
import com.braneza.bbe.adapter.ProductAdapter;
import com.braneza.bbe.been.Product;

import java.util.ArrayList;
import java.util.List;

public class VisitActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private RelativeLayout imageView;           //返回
	private TextView tvCleanVisit;             //清空
	private List<Product> vistProducts = new ArrayList<Product>();        //数据
	private ListView lvVistProducts;            //列表
	private ProductAdapter pa;                      //适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//声明控件对象
		initView();
	}
	
	/**
	 * Must run after setContentView in onCreate, since every findViewById here reads the visit
	 * layout. Both click types are handled by this activity.
	 */
	private void initView(){
		//返回按钮事件
		imageView=(RelativeLayout)findViewById(R.id.image_visit);
		imageView.setOnClickListener(this);
		//清空按钮事件
		tvCleanVisit=(TextView)findViewById(R.id.clearVisit);
		tvCleanVisit.setOnClickListener(this);
		//ListView
		lvVistProducts=(ListView)findViewById(R.id.lvVistProducts);
		pa=new ProductAdapter(this, vistProducts, false, null, lvVistProducts);
		lvVistProducts.setAdapter(pa);
		lvVistProducts.setOnItemClickListener(this);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i=new Intent();
		// Guards against a position past the end of vistProducts. For example, with an empty list,
		// position 0 starts nothing.
		if(vistProducts.size()>position){
			i.putExtra("productId",vistProducts.get(position).getProductid());
			i.setClass(VisitActivity.this, ProductDetailsActivity.class);
			startActivity(i);
		}					
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_visit:
			finish();
			break;
		default:
			break;
		}
		
	}

}
