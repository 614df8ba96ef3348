/*
 * Shows a category's products in three swipeable tabs, each a pull-to-refresh XListView backed by
 * its own product list and adapter. Requests are built by setJsonObject and sent through
 * GoodListModel. Responses come back to OnMessageResponse, which picks the list to fill from the
 * response's "action" value ("hot", "point" or "cheap"). The order field ties a tab to its sort
 * code ("1", "4" or "3") and decides which tab searchKey reloads. Per-tab flags choose between
 * replacing and appending, and per-tab page counters drive load-more. onResume reloads the current
 * tab with the keyword from the launching intent.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.wo.PagerSlidingTabStrip;
import com.braneza.bbe.adapter.DetailPagerAdapter;
import com.braneza.bbe.adapter.ProductAdapter;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.GoodListModel;
import com.braneza.bbe.model.ProductSQliteModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级分类
 * 
 * @FileName: com.braneza.bbe.activity.mall.CategoryDetailActivtiy.java
 */
public class CategoryDetailActivtiy extends Activity implements
		ViewPager.OnPageChangeListener, BusinessResponse, View.OnClickListener {
	public String procategroId;
	private View view;
	private ViewPager viewPager;
	private RelativeLayout btnback;
	private PagerSlidingTabStrip tab;
	private String company;
	private GoodListModel goodListModel;
	private String site;
	/**
	 * The "userInfo" preferences, read here for company and site and again in setJsonObject for
	 * sitetype and cardscore on every request.
	 */
	private SharedPreferences shared;
	private LinearLayout hotlayout, newlayout, pointlayout;
	private RelativeLayout hotNull, newNull, pointNull;
	private ProgressBar proBar;
	public String prokeyword;
	/**
	 * Of these, only productshot, productsExp and productsCheaP are filled; each is handed to its
	 * adapter and then cleared and refilled in place, so notifyDataSetChanged is enough to show
	 * new data.
	 */
	public ArrayList<Product> products,productshot,productsExp,productsCheaP,pronew,propoint;
	private ProductSQliteModel model;
	private ProductAdapter proHotAdapter,proExpAdapter,prodCheaPAdapter;
	XListView hotlistview, Explistview, CheaPlistview;
	/**
	 * Total page counts from each response's "pagenum"; null until that tab's first successful
	 * response, which load-more treats as no more pages.
	 */
	private String pageAllhot, pageAllnew, pageAllpoint;
	/**
	 * Replaced by a new object on every setJsonObject call.
	 */
	JSONObject jsonObject;
	/**
	 * Last page requested per tab; load-more sends this plus one, and refresh, tab selection and
	 * searchKey reset it to "1".
	 */
	private String pagenexthot = "1",pagenextExp = "1",pagenextCheaP="1";
	private RelativeLayout rlProgress;
	private String categoryId = "";
	String keyword = "";
	/**
	 * Tab 1 uses "4" and tab 2 uses "3"; onPageSelected sets the value and every request sends it.
	 */
	private String order="1";//排序方式，1：热卖
	/**
	 * Pager pages in tab order, so index 0 is hot, 1 is the "4" tab and 2 is cheap, matching the
	 * cases in onPageSelected.
	 */
	List<LinearLayout> list = new ArrayList<LinearLayout>();
	private Button btnPoints;
	/**
	 * "nomarl" makes the next response clear its list before adding; any other value, such as "no"
	 * from load-more, makes it append.
	 */
	String hot = "nomarl",exppro = "nomarl",cheap = "nomarl";//hot 热卖下拉刷新，exppro：最佳下拉刷新，cheap：最便宜下拉刷新
	boolean upORdown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_detail);
		shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		company = shared.getString("companyId", "");
		site = shared.getString("siteId", "");
		// Only builds views; the first request is sent from onResume, which runs after onCreate.
		initview();
	}

/**
 * 初始化控件
 */
	private void initview() {
		rlProgress = (RelativeLayout)findViewById(R.id.rlProgressBar_category);
		proBar = (ProgressBar)findViewById(R.id.progressBar_category);
		// Starts hidden; onResume shows it again before its request.
		rlProgress.setVisibility(View.GONE);
		// Created before initDetailLayout because the adapters and click listeners built there
		// hold these exact list objects.
		productshot =new ArrayList<Product>();
		productsExp =new ArrayList<Product>();
		productsCheaP =new ArrayList<Product>();
		viewPager = (ViewPager) findViewById(R.id.catefory_viewpager);
		goodListModel = new GoodListModel(this);
		// Registers this activity as a listener; the model's results are handled in
		// OnMessageResponse.
		goodListModel.addResponseListener(this);
		btnback = (RelativeLayout) findViewById(R.id.image_category_in_back);
		btnback.setOnClickListener(this);
		// Must run before initViewPager, since it fills list, which the pager adapter takes.
		initDetailLayout();
		initViewPager();
	}
/**
 * 初始化viewPager的3个view
 */
	private void initDetailLayout() {
		//热卖
		hotlayout = (LinearLayout) View.inflate(this, R.layout.product_hot,null);
		hotNull = (RelativeLayout)hotlayout.findViewById(R.id.hot_null);
		hotlistview = (XListView) hotlayout.findViewById(R.id.listview_hot);
		// Enables the load-more footer that triggers onLoadMore below.
		hotlistview.setPullLoadEnable(true);
		hotlistview.setRefreshTime();
		hotlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				// The list index is position-1. With 10 products, positions 1..10 open items 0..9,
				// and the header position 0 and larger positions are ignored.
				if(position>=1 && productshot.size()>=position){
					intent.putExtra("productId", productshot.get(position-1).getProductid());
					intent.setClass(CategoryDetailActivtiy.this,ProductDetailsActivity.class);
					startActivity(intent);
				}
			}

		});
		hotlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {
				// Refresh resets to page 1 in replace mode, and it sends whatever order value is
				// current.
				hot = "nomarl";
				pagenexthot = "1";//下拉刷新是第一页
				goodListModel.getHotGoodList(setJsonObject(categoryId, keyword,
						company, order, pagenexthot, "10"));
			}
			@Override
			public void onLoadMore(int id) {
				// The flag switches to append before the page check, so it stays "no" even when no
				// request is sent.
				hot = "no";
				// Example: with pageAllhot "3" and pagenexthot "2", next becomes 3, which is not
				// above 3, so page 3 is requested; the next load-more computes 4 and shows the
				// toast.
				if(Tools.isNull(pageAllhot)){
					Tools.showInfo(
							CategoryDetailActivtiy.this,
							getResources().getString(
									R.string.sorry_not_have_more));
				}else{
				// Integer.parseInt throws NumberFormatException if pagenum is not a plain integer.
				Integer all = Integer.parseInt(pageAllhot);
				Integer next = Integer.parseInt(pagenexthot);
				next = next + 1;
				if (next > all) {
					Tools.showInfo(
							CategoryDetailActivtiy.this,
							getResources().getString(
									R.string.sorry_not_have_more));
				} else 
					if (next <= all) {
					Log.i("newgood", "nxt=" + next);
					// The counter advances when the request is sent, not when its response
					// arrives.
					pagenexthot = next + "";
					goodListModel.getHotGoodList(setJsonObject(categoryId,
							keyword, company, order, pagenexthot, "10"));
				}
			  }
			}
		}, 1);
		//最佳
		newlayout = (LinearLayout) View.inflate(this, R.layout.product_new,null);
		newNull = (RelativeLayout)newlayout.findViewById(R.id.new_null);
		Explistview = (XListView) newlayout.findViewById(R.id.listview_new);
		Explistview.setPullLoadEnable(true);
		Explistview.setRefreshTime();
		Explistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				if(position>=1 && productsExp.size()>=position){
				intent.putExtra("productId", productsExp.get(position-1).getProductid());
				intent.setClass(CategoryDetailActivtiy.this,ProductDetailsActivity.class);
				startActivity(intent);
				}
			}
		});
		Explistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {
				exppro = "nomarl";
				pagenextExp = "1";
				// The page is sent as the literal "1" after pagenextExp is reset to the same
				// value.
				goodListModel.getPointGoodList(setJsonObject(categoryId,
						keyword, company, order, "1", "10"));
			}
			@Override
			public void onLoadMore(int id) {
				exppro = "no";
				// Same page logic as the hot tab, using pageAllnew and pagenextExp.
				if(Tools.isNull(pageAllnew)){
					Tools.showInfo(
							CategoryDetailActivtiy.this,
							getResources().getString(
									R.string.sorry_not_have_more));
				}else{
				Integer all = Integer.parseInt(pageAllnew);
				Integer next = Integer.parseInt(pagenextExp);
				next = next + 1;
				if (next > all) {
					Tools.showInfo(
							CategoryDetailActivtiy.this,
							getResources().getString(
									R.string.sorry_not_have_more));
				} else 
					if (next <= all) {
					Log.i("mall", "nxt=new" + next);
					pagenextExp = next + "";
					goodListModel
							.getPointGoodList(setJsonObject(categoryId, keyword,
									company, order, pagenextExp, "10"));
				}
				}
			}
		}, 1);
		//最便宜
		pointlayout = (LinearLayout) View.inflate(this, R.layout.product_point,null);
		pointNull = (RelativeLayout)pointlayout.findViewById(R.id.point_null);
		CheaPlistview = (XListView) pointlayout.findViewById(R.id.listview_point);
		CheaPlistview.setPullLoadEnable(true);
		CheaPlistview.setRefreshTime();
		CheaPlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				if(position>=1 && productsCheaP.size()>=position){
				intent.putExtra("productId", productsCheaP.get(position-1).getProductid());
				intent.setClass(CategoryDetailActivtiy.this,ProductDetailsActivity.class);
				startActivity(intent);
				}
			}
		});
		CheaPlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {
				cheap = "nomarl";
				pagenextCheaP = "1";
				goodListModel.getPointCheapGoodList(setJsonObject(categoryId,
						keyword, company, order, pagenextCheaP, "10"));
			}
			@Override
			public void onLoadMore(int id) {
				cheap = "no";
				Log.i("cc", "nxt=cheap"+ pagenextCheaP);
				// Example: pageAllpoint "1" and pagenextCheaP "1" give next 2, which is above 1,
				// so the no-more toast shows and nothing is sent.
				if(Tools.isNull(pageAllpoint)){
					Tools.showInfo(
							CategoryDetailActivtiy.this,
							getResources().getString(
									R.string.sorry_not_have_more));
				}else{
				Integer all = Integer.parseInt(pageAllpoint);
				Integer next = Integer.parseInt(pagenextCheaP);
				next = next + 1;
				if (next > all) {
					Tools.showInfo(
							CategoryDetailActivtiy.this,
							getResources().getString(
									R.string.sorry_not_have_more));
				} else
					if (next <= all) {
					Log.i("cc", "nxt=cheap"+ next);
					pagenextCheaP = next + "";
					goodListModel.getPointCheapGoodList(setJsonObject(
							categoryId, keyword, company, order, pagenextCheaP, "10"));
				}
				}
			}
		}, 1);
		
		// Adding order fixes the tab index of each page.
		list.add(hotlayout);
		list.add(newlayout);
		list.add(pointlayout);
		//热卖
		proHotAdapter = new ProductAdapter(this, productshot,false,null,hotlistview);
		hotlistview.setAdapter(proHotAdapter);
		//最佳
		proExpAdapter = new ProductAdapter(this, productsExp,false,null,Explistview);
		Explistview.setAdapter(proExpAdapter);
		//最便宜
		prodCheaPAdapter = new ProductAdapter(this, productsCheaP,false,null,CheaPlistview);
		CheaPlistview.setAdapter(prodCheaPAdapter);
	}
	/**
	 * 列表
	 * @param findparam	关键词
	 * @param categoryid	分类id
	 * @param enterpriseid	企业id
	 * @param order 排序
	 * @param currentPage	页码
	 * @param num	每页数量
	 * @return 请求参数
	 */
 public JSONObject setJsonObject(String categoryid,String findparam,String enterpriseid,String order,String currentPage,String num) {
		// A fresh object per call, returned and also kept in the jsonObject field.
		jsonObject = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			// When Tools.isNull holds for the search text or category id, an empty string is sent
			// in its place, so both keys are always present.
			if(!Tools.isNull(findparam))
				message.put("findparam", findparam);
			else message.put("findparam", "");
			if(!Tools.isNull(categoryid))
				message.put("categoryid", categoryid);
			else message.put("categoryid", "");
			// Both values default to empty strings when missing from preferences.
			message.put("platformtype", shared.getString("sitetype", ""));
			message.put("score", shared.getString("cardscore", ""));
			message.put("num", num);
			message.put("currentpage", currentPage);
			message.put("order", order);
			message.put("enterpriseid", enterpriseid);
			// Every list request uses this same transType; the tabs differ only by the
			// GoodListModel method called and the order value.
			jsonObject.put("transType", "2001");
			jsonObject.put("transMessage", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * ViewPager的适配器
	 */
	private void initViewPager() {
		tab = (PagerSlidingTabStrip) findViewById(R.id.slidingTabStrip_ca);
		DetailPagerAdapter dpa = new DetailPagerAdapter(list);
		viewPager.setAdapter(dpa);
		tab.setViewPager(viewPager);
		// The page-change listener is registered on the tab strip, which is bound to the pager on
		// the line before.
		tab.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Maps tab index to sort code: 0 to "1", 1 to "4", 2 to "3".
		switch (arg0) {
		case 0:
			// A visible progress bar means a load is in flight. It is hidden when a response
			// arrives, so selecting the same page during its own load sends nothing.
			if (rlProgress.getVisibility() != View.VISIBLE || !"1".equals(order)) {
				rlProgress.setVisibility(View.VISIBLE);
				hot = "nomarl";
				order = "1";
				viewPager.setCurrentItem(0);
				// A new adapter over the same list object rebinds the list view before the reload.
				proHotAdapter = new ProductAdapter(this, productshot,false,null,hotlistview);
				hotlistview.setAdapter(proHotAdapter);
				// This requests page 1. Because hot is "nomarl", the response replaces the list.
				pagenexthot = "1";
				goodListModel.getHotGoodList(setJsonObject(categoryId, keyword,
						company, order, pagenexthot, "10"));
			}
			break;
		case 1:
			// Example: with the progress bar visible and order already "4", nothing is sent; if
			// order is "1", the request still goes out because the sort changes.
			if (rlProgress.getVisibility() != View.VISIBLE || !"4".equals(order)) {
				rlProgress.setVisibility(View.VISIBLE);
				exppro = "nomarl";
				order = "4";
				Log.i("mall", "order  最贵 滚"+order);
				viewPager.setCurrentItem(1);
				proExpAdapter = new ProductAdapter(this, productsExp,false,null,Explistview);
				Explistview.setAdapter(proExpAdapter);
				pagenextExp = "1";
				goodListModel.getPointGoodList(setJsonObject(categoryId,
						keyword, company, order, pagenextExp, "10"));
			}
			break;
		case 2:
			// Cheap tab: same guard with sort code "3".
			if (rlProgress.getVisibility() != View.VISIBLE || !"3".equals(order)) {
				rlProgress.setVisibility(View.VISIBLE);
				Log.i("mall", "order 最便宜   滚"+order);
				cheap = "nomarl";
				order = "3";
				viewPager.setCurrentItem(2);
				prodCheaPAdapter = new ProductAdapter(this, productsCheaP,false,null,CheaPlistview);
				CheaPlistview.setAdapter(prodCheaPAdapter);
				pagenextCheaP = "1";
				goodListModel.getPointCheapGoodList(setJsonObject(categoryId,
						keyword, company, order, pagenextCheaP, "10"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onResume() {
		// Shown on every resume and hidden by any non-null response or by the error branch.
		rlProgress.setVisibility(View.VISIBLE);
		// getStringExtra returns null when the extra is absent, and the result replaces the
		// keyword field each time.
		keyword = this.getIntent().getStringExtra("keyword");
		// searchKey's body reads the categoryId and keyword fields rather than its parameters; the
		// same fields are passed here, so the values match.
		searchKey(keyword,categoryId);
		super.onResume();
	}
	/**
	 * 根据热卖全部，最佳，最便宜  分别搜索不同的商品
	 * @param keyWord	关键词
	 * @param classId 	分类id
	 */
	public void searchKey(String keyWord, String classId) {
		Log.i("mall", "order  搜索关键字"+order);
		// Only the tab for the current order reloads, and the other tabs keep their content; an
		// order value other than "1", "4" or "3" sends nothing.
		if ("1".equals(order)) {//热卖
			pagenexthot = "1";// 搜索之后必须从第一页开始
			hot = "nomarl"; 
			goodListModel.getHotGoodList(setJsonObject(categoryId, keyword,
					company,order, pagenexthot, "10"));
		} else if ("4".equals(order)) {//最贵
			pagenextExp = "1";// 搜索之后必须从第一页开始
			exppro = "nomarl";
			goodListModel.getPointGoodList(setJsonObject(categoryId, keyword,
					company, order, pagenextExp, "10"));
		} else if ("3".equals(order)) {//最便宜
			pagenextCheaP = "1";// 搜索之后必须从第一页开始
			cheap = "nomarl";
			goodListModel.getPointCheapGoodList(setJsonObject(categoryId, keyword,
					company, order, pagenextCheaP, "10"));
		}
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// A null response shows a toast and hides the progress bar.
		if (jo!=null&&!jo.equals("")) {
			// Hidden for any non-null response, whatever its action or response code.
			rlProgress.setVisibility(View.GONE);
			// A missing "action" or "result" key throws JSONException, which this method passes to
			// its caller.
			String action = jo.getString("action");
			JSONObject result = jo.getJSONObject("result");
			if ("hot".equals(action)) {
				Log.i("mall", "order人气"+order);
				String message = result.getString("responseCode");
				// Only "0000" updates this tab; any other code leaves the list and views unchanged
				// with no message.
				if ("0000".equals(message)) {
					JSONObject mm = result.getJSONObject("responseMessage");
					String list = mm.getString("result");
					// A result of "0" swaps in the empty placeholder without clearing the product
					// list.
					if ("0".equals(list)) {
						hotNull.setVisibility(View.VISIBLE);
						hotlistview.setVisibility(View.GONE);
					} else {
						hotNull.setVisibility(View.GONE);
						hotlistview.setVisibility(View.VISIBLE);
						if ("nomarl".equals(hot)) {
							productshot.clear();
						}
						JSONArray arr = mm.getJSONArray("list");
						// Stored on every successful response, so load-more checks its next page
						// against the latest count.
						pageAllhot = mm.getString("pagenum");
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								Product g = new Product();
								g.setProductid(obj.getString("id"));
								g.setName(obj.getString("title"));
								g.setPoints(obj.getString("points"));
								g.setPoints_isspecial(obj
										.getString("points_isspecial"));
								g.setPoints_special(obj
										.getString("points_special"));
								g.setSales(obj.getString("sales"));
								g.setImage(obj.getString("image"));
								g.setSku(obj.getString("sku"));
								// Each product also records the total page count from this
								// response.
								g.setPage(pageAllhot);
								productshot.add(g);
							}
						}
						Log.i("mall", "总页数hot"+pageAllhot);
						// Called after all items are added, so the list view redraws once per
						// response.
						proHotAdapter.notifyDataSetChanged();
					}
				}
			}
			// A separate if rather than else-if, but a response has only one action string, so at
			// most one of the three blocks runs.
			if ("point".equals(action)) {
				String message = result.getString("responseCode");
				Log.i("mall", "order最贵"+order);
				if ("0000".equals(message)) {
					JSONObject mm = result.getJSONObject("responseMessage");
					String list = mm.getString("result");
					if ("0".equals(list)) {
						newNull.setVisibility(View.VISIBLE);
						Explistview.setVisibility(View.GONE);
					} else {
						newNull.setVisibility(View.GONE);
						Explistview.setVisibility(View.VISIBLE);
						if ("nomarl".equals(exppro)) {
							productsExp.clear();
						}
						JSONArray arr = mm.getJSONArray("list");
						// The "point" action fills the tab-1 list and sets its page total.
						pageAllnew = mm.getString("pagenum");
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								Product g = new Product();
								g.setProductid(obj.getString("id"));
								g.setName(obj.getString("title"));
								g.setPoints(obj.getString("points"));
								g.setPoints_isspecial(obj
										.getString("points_isspecial"));
								g.setPoints_special(obj
										.getString("points_special"));
								g.setSales(obj.getString("sales"));
								g.setImage(obj.getString("image"));
								g.setSku(obj.getString("sku"));
								g.setPage(pageAllnew);
								productsExp.add(g);
							}
						}
						Log.i("mall", "总页数gui"+pageAllnew);
						proExpAdapter.notifyDataSetChanged();
					}
				}
			}
			// The "cheap" action fills the tab-2 list.
			if ("cheap".equals(action)) {
				String message = result.getString("responseCode");
				Log.i("mall", "order最便宜"+order);
				if ("0000".equals(message)) {
					JSONObject mm = result.getJSONObject("responseMessage");
					String list = mm.getString("result");
					if ("0".equals(list)) {
						pointNull.setVisibility(View.VISIBLE);
						CheaPlistview.setVisibility(View.GONE);
					} else {
						pointNull.setVisibility(View.GONE);
						CheaPlistview.setVisibility(View.VISIBLE);
						// Replace mode clears the list, so refresh, tab switch or search starts
						// from page 1 data only.
						if ("nomarl".equals(cheap)) {
							productsCheaP.clear();
						}
						JSONArray arr = mm.getJSONArray("list");
						pageAllpoint = mm.getString("pagenum");
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								Product g = new Product();
								g.setProductid(obj.getString("id"));
								g.setName(obj.getString("title"));
								g.setPoints(obj.getString("points"));
								g.setPoints_isspecial(obj
										.getString("points_isspecial"));
								g.setPoints_special(obj
										.getString("points_special"));
								g.setSales(obj.getString("sales"));
								g.setImage(obj.getString("image"));
								g.setSku(obj.getString("sku"));
								g.setPage(pageAllpoint);
								productsCheaP.add(g);
							}
						}
						Log.i("mall", "总页数pianyi"+pageAllpoint);
						prodCheaPAdapter.notifyDataSetChanged();
					}
				}
			}
		}else {
			// The null-response branch is the only place that shows a toast for a failed load.
			rlProgress.setVisibility(View.GONE);
			Toast.makeText(this, getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View arg0) {
		// Any click finishes the activity; the back button is the only view that registers this
		// listener.
		this.finish();
	}

}
