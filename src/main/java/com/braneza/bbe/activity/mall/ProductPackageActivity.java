/*
 * Shows one product, received in the launching Intent, as a three-page detail view (standard
 * attributes, package, service) and lets the user add it to the cart list held by the Application
 * object. onCreate builds the views, fills the attribute list from the product and binds the pages
 * to the ViewPager. onResume, which runs before any button can be clicked, swaps the local cart
 * list for the Application's list, so addToCart changes that shared list. The tab buttons and page
 * scrolling both set the tab strip background to match the current page, and "exchange now" adds
 * the product and moves on to OrderConfirmActivity.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.external.activeandroid.app.Application;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.DetailPagerAdapter;
import com.braneza.bbe.adapter.PackageAdapter;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情页面
 *
 */
public class ProductPackageActivity extends Activity
		implements View.OnClickListener, ViewPager.OnPageChangeListener{


    /**
     * Pages of vpDetail in fixed order: 0 standard, 1 package, 2 service; the indexes passed to
     * setCurrentItem in onClick and the cases in onPageScrolled rely on this order.
     */
    private List<LinearLayout> lDtails = new ArrayList<LinearLayout>();
    
    private ViewPager vpDetail;
    
    
    private ImageView imageView; 
    private Button btnCart, btnExchange;
    private LinearLayout llTab,Stander,packageoedre,service;   //标准,套餐,服务的vpDetail
    private Button btnStandard,btnPack,btnService;
        
    private PackageAdapter adapter;
    private Product product;
    private ListView listView;
    /**
     * Replaced in initview by the product's attribute list, so this empty list is only a
     * placeholder until then.
     */
    private ArrayList<String> arrts = new ArrayList<String>();
    
    private List<CartItem> cartList = new ArrayList<CartItem>();
    
    private LinearLayout include;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_package);
        // initview must run before loadata, because it assigns both listView and arrts, which
        // loadata uses.
        initview();
        loadata();
    } 
    @Override
    protected void onResume() {
    	Log.d(getClass().getSimpleName(), "onResume");
    	Application e = (Application) getApplication();
    	// From here on cartList is the Application's list itself, so items added in addToCart are
    	// seen by other screens that read the same list.
    	cartList = e.getCartList();
    	Log.i("ee", "购物车里的数据"+cartList.size());
    	super.onResume();
    }
    //加载数据
    private void loadata(){
    	adapter = new PackageAdapter(this,arrts);
    	listView.setAdapter(adapter);
    }
    
    private void initview() {
    	product = new Product();
    	// The launching Intent must carry a serializable Product under "product"; the Product
    	// created on the line above is discarded at once.
    	product = (Product) getIntent().getSerializableExtra("product");
    	arrts = product.getAttrlist();
    	//将对象转换之后直接赋值即可
    	imageView = (ImageView) findViewById(R.id.image_package);
    	imageView.setOnClickListener(this);
    	
    	btnCart = (Button) findViewById(R.id.btnCart);
    	btnExchange = (Button) findViewById(R.id.btnExchangNow);
    	btnExchange.setOnClickListener(this);
    	btnCart.setOnClickListener(this);
    	
    	llTab = (LinearLayout) findViewById(R.id.lltab_detail);
    	btnStandard = (Button) findViewById(R.id.btnStandard);
    	btnPack = (Button) findViewById(R.id.btnPack);
    	btnService = (Button) findViewById(R.id.btnService);
    			
    	btnStandard.setOnClickListener(this);
    	btnPack.setOnClickListener(this);
    	btnService.setOnClickListener(this);
                         
        // Must precede initViewPager, whose adapter is built from lDtails; it also assigns
        // listView inside the standard page.
        initDetailLayout();
        vpDetail = (ViewPager) findViewById(R.id.vpDetail_pavkage);
        initViewPager();
    }
    
    private void initViewPager() {
        DetailPagerAdapter dpa = new DetailPagerAdapter(lDtails);
        vpDetail.setAdapter(dpa);
        vpDetail.setOnPageChangeListener(this);
    }

    private void initDetailLayout() {

    	// The attribute ListView lives in this inflated page, not in the activity layout, so it is
    	// looked up on Stander.
    	Stander = (LinearLayout) View.inflate(this, R.layout.product_standard, null);
    	listView = (ListView) Stander.findViewById(R.id.stander_listview);
        packageoedre = (LinearLayout) View.inflate(this, R.layout.product_pack, null);
        service = (LinearLayout) View.inflate(this, R.layout.product_service, null);

        lDtails.add(Stander);
        lDtails.add(packageoedre);
        lDtails.add(service);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btnCart:
        	Log.d(getClass().getSimpleName(),cartList.size()+"");
        	addToCart();
        	
        	Toast.makeText(this, "成功添加到购物车！！！", Toast.LENGTH_SHORT).show();
            break;
        case R.id.btnExchangNow:
        	// Adds the product first so the order confirmation screen finds it in the shared cart
        	// list, then finishes this screen.
        	addToCart();
        	Intent intent1 = new Intent();
        	intent1.setClass(this, OrderConfirmActivity.class);
        	startActivity(intent1);
        	finish();
        	break;
        case R.id.btnStandard:
        	llTab.setBackgroundResource(R.drawable.mall_stand);
        	vpDetail.setCurrentItem(0);
        	break;
        case R.id.btnPack:
        	llTab.setBackgroundResource(R.drawable.mall_pack);
        	vpDetail.setCurrentItem(1);
        	break;
        case R.id.btnService:
        	llTab.setBackgroundResource(R.drawable.mall_service);
        	vpDetail.setCurrentItem(2);
        	break;
        	
        }
    }
    /**
     * Linear search by product id: a match increments that item's quantity and breaks with i below
     * the list size; with no match the loop ends with i equal to the size and a new item with
     * quantity 1 is appended. Example: cart [A x2] plus A gives [A x3]; plus B gives [A x2, B x1];
     * an empty cart skips the loop (i = 0 = size) and gets [B x1].
     */
    private void addToCart(){
    	int i;
    	for(i = 0;i<cartList.size();i++){
    		CartItem cartItem = cartList.get(i);
    		//将购物车中购物车对象取出
    		Log.i("ee", "购物车里的数据"+cartList.size());
    		Log.i("ee", "购物车里的数据"+cartList.get(i));
    		String cartPid = cartItem.getProduct().getProductid();
    		String currentId = product.getProductid();
    		Log.d(getClass().getSimpleName(),"cartPid"+cartPid);
    		Log.d(getClass().getSimpleName(),"currentId"+currentId);
    		if (currentId.equals(cartPid)) {
    			int quantity = cartItem.getQuantity() + 1;
				cartItem.setQuantity(quantity);
				Log.d(getClass().getSimpleName(), product.getProductid() + "已存在。。。。");
				break;
			}
    	}
    	//如果循环到最后都没有跳出的break,说明cartList没有 将当前添加到购物车数据加入到cartList中
    	if(i==cartList.size()){
			CartItem cartItem2 = new CartItem();
			cartItem2.setQuantity(1);  //初始化购物数量
			cartItem2.setProduct(product);
			cartList.add(cartItem2);
		}
    }


	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg0 is the index of the leftmost visible page, so while dragging from page 0 toward 1
		// the background stays on "standard" until page 1 fully takes over.
		switch (arg0) {
		case 0:
			llTab.setBackgroundResource(R.drawable.mall_stand);
			break;
		case 1:
			llTab.setBackgroundResource(R.drawable.mall_pack);
			break;
		case 2:
			llTab.setBackgroundResource(R.drawable.mall_service);
			break;
		}
	}
	@Override
	public void onPageSelected(int arg0) {
	}

}
