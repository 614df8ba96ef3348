/*
 * Shows one mall product and lets the user exchange points for it. initview reads the product id
 * from the launching Intent and the company, user and site ids from the "userInfo" preferences,
 * then asks GoodDetailModel for the product detail. OnMessageResponse turns the detail reply into
 * a Product, and loadDate then fills the title and sales text, builds the picture pager with its
 * indicator dots, and records the product in the local browsing store. Tapping exchange asks
 * PersonModel for the user's points, and a positive reply opens CartAddressActivity with the
 * product id and point cost. A second layout holds a three-tab ViewPager of attributes; isMainView
 * records which layout is showing and is shared by the back button and onPageSelected, which both
 * pagers report to.
 */
package com.braneza.bbe.activity.mall.cart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.BBEApp;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.ProductDetailsPicActivity;
import com.braneza.bbe.adapter.DetailPagerAdapter;
import com.braneza.bbe.adapter.PackageAdapter;
import com.braneza.bbe.adapter.ProductPicPagerAdapter;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.GoodDetailModel;
import com.braneza.bbe.model.LiuLanSQliteModel;
import com.braneza.bbe.model.PersonModel;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click listener, the page listener of both pagers and the response listener
 * of both models, so every UI event and network reply comes back into these fields.
 */
public class ProductCartDetailsActivity extends Activity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, BusinessResponse {

    /**
     * Read during initview and again by setjJsonObject for "sitetype", so it must be assigned
     * before any points request is built.
     */
    private SharedPreferences shared;
    /**
     * Holds the same preference value as useid; this field feeds setDetailJSON and setJsonObject,
     * while useid feeds setjJsonObject.
     */
    private String userid;
    private ViewPager vpDetail;
    private ViewPager vpThumb;
    private LinearLayout llTab;
    private Button btnStandard;
    private Button btnPack;
    private Button btnService;
    private RelativeLayout imageView_back;
    private LinearLayout llPoints;
    private TextView tvTitle;
    private TextView tvProductDes;
    private TextView tvNumSales;
    private Button btnExchange;
    private EditText etInputCount;
    private List<CartItem> cartList = new ArrayList<CartItem>();
    /**
     * Static, so one value is shared by every instance of this activity and outlives each of them;
     * ScrollTask advances it and switchPicHanler moves vpThumb to it.
     */
    private static int currentPicIndex = 0;
    private LinearLayout details;

    private ListView listView;
    private PackageAdapter adapter;

    private String site;

    private PersonModel personModel;

    private String company;
    private String useid;
    String pagenext = "1";
    String pagenum;

    private JSONObject jsonObject;

    private Product product;

    private GoodDetailModel detailModel;
    private String currentProductId;
    private LinearLayout packageoedre;
    private RelativeLayout stander_null;
    private LinearLayout service;
    /**
     * True while scrollView is visible and false while pacakagelayout is visible; the back button
     * and onPageSelected both branch on it.
     */
    private boolean isMainView;
    private ScrollView scrollView;
    private RelativeLayout pacakagelayout;

    private LiuLanSQliteModel sQliteModel;

    /**
     * Replaced by the result of sQliteModel.find() each time addToSqlite runs.
     */
    private ArrayList<Product> arrayList = new ArrayList<Product>();

    /**
     * One params object shared by every indicator dot that initlPoints adds to llPoints.
     */
    private LinearLayout.LayoutParams PlayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * One ImageView per big-image URL that passes Tools.isNull, kept in URL order; the thumbnail
     * pager, the dot count and the size of views all derive from it.
     */
    private List<ImageView> picList = new ArrayList<ImageView>();
    /**
     * The same dot views as views, kept as a list for switchPicHanler.
     */
    private List<ImageView> ivPoints = new ArrayList<ImageView>();
    private LinearLayout include;
    private List<Product> products = new ArrayList<Product>();
    /**
     * Pages in tab order: standard at 0, pack at 1, service at 2. The tab buttons and
     * onPageSelected use these indices, so the order must not change.
     */
    private List<LinearLayout> lDtails = new ArrayList<LinearLayout>();

    private LinearLayout footview;
    private LinearLayout Stander;
    private ArrayList<String> arrts = new ArrayList<String>();
	/**
	 * Sized to picList in initProductPicViewPager, filled by initlPoints and indexed by page
	 * position in onPageSelected.
	 */
	private ImageView[] views;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_product_newdetails);
        // Must follow setContentView, because initview looks up views in that layout.
        initview();
    }

    public void initview() {
        ((BBEApp) getApplication()).addActivity(this);
        // Missing keys read as empty strings, so the request objects below carry "" rather than
        // failing.
        shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        company = shared.getString("companyId", "");
        useid = shared.getString("userId", "");
        site = shared.getString("siteId", "");

        sQliteModel = new LiuLanSQliteModel(this);
        shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");
        shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The product id comes only from the "productId" extra of the Intent that started this
        // activity.
        currentProductId = getIntent().getStringExtra("productId");
        Log.i("good", "获取的商品id" + currentProductId);

        scrollView = (ScrollView) findViewById(R.id.scolllview_cart);
        scrollView.setVisibility(View.VISIBLE);
        isMainView = true;
        pacakagelayout = (RelativeLayout) findViewById(R.id.product_package_cart);
        llTab = (LinearLayout) findViewById(R.id.lltab_detail_cart);

        btnStandard = (Button) findViewById(R.id.btnStandard_cart);
        btnPack = (Button) findViewById(R.id.btnPack_cart);
        btnService = (Button) findViewById(R.id.btnService_cart);

        // Inflated once with no parent; loadata attaches it to listView at most once.
        footview = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.new_footerview, null);
        btnStandard.setOnClickListener(this);
        btnPack.setOnClickListener(this);
        btnService.setOnClickListener(this);
        // initDetailLayout fills lDtails before initViewPager hands that list to
        // DetailPagerAdapter, so the pager is built with its three pages.
        initDetailLayout();
        vpDetail = (ViewPager) findViewById(R.id.vpDetail_pavkage_cart);
        initViewPager();
        // The package layout starts hidden so the scroll view shows first, matching isMainView =
        // true set above.
        pacakagelayout.setVisibility(View.GONE);

        include = (LinearLayout) findViewById(R.id.includ_cart);
        btnExchange = (Button) include.findViewById(R.id.btnExchangNow_cart);
        tvProductDes = (TextView) findViewById(R.id.tvProductDes);

        btnExchange.setOnClickListener(this);
        vpThumb = (ViewPager) findViewById(R.id.vpThumbnail_cart);
        tvNumSales = (TextView) findViewById(R.id.tvSale_cart);
        llPoints = (LinearLayout) findViewById(R.id.llPoints_cart);
        tvTitle = (TextView) findViewById(R.id.tvDTitle_cart);
        imageView_back = (RelativeLayout) findViewById(R.id.imageView_back_malldetail_cart);
        imageView_back.setOnClickListener(this);
        details = (LinearLayout) findViewById(R.id.liner_details_cart);
        details.setOnClickListener(this);

        detailModel = new GoodDetailModel(this);
        detailModel.addResponseListener(this);
        // The detail request is sent only after every view that loadDate writes to has been found.
        detailModel.getGoodDetail(setDetailJSON(currentProductId, userid));

        // PersonModel is used only by the exchange button, whose reply is handled in the "points"
        // branch of OnMessageResponse.
        personModel = new PersonModel(this);
        personModel.addResponseListener(this);
    }

    /**
     * Builds the points request from company, useid and the "sitetype" preference. For example,
     * company "c1" and useid "u1" with no sitetype give
     * {"transMessage":{"enterpriseid":"c1","userid":"u1","enterpriseplatformtype":""},"transType":"1000"}.
     * On JSONException the partly filled object is still returned.
     */
    public JSONObject setjJsonObject() {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("enterpriseid", company);
            jsonObject2.put("userid", useid);
            jsonObject2.put("enterpriseplatformtype", shared.getString("sitetype", ""));
            jsonObject.put("transMessage", jsonObject2);
            jsonObject.put("transType", "1000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    
    /**
     * Builds the detail request in the same envelope as setjJsonObject: transMessage holds id and
     * userid, and transType is "2002".
     */
    public JSONObject setDetailJSON(String currentProductId, String userid) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("id", currentProductId);
            jsonObject2.put("userid", userid);
            jsonObject.put("transMessage", jsonObject2);
            jsonObject.put("transType", "2002");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same envelope with key enterprisegoodsid and transType "1026".
     */
    public JSONObject setAddTocart(String currentProductId, String userid) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("enterprisegoodsid", currentProductId);
            jsonObject2.put("userid", userid);
            jsonObject.put("transMessage", jsonObject2);
            jsonObject.put("transType", "1026");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Both pagers share this activity as page listener, which is why onPageSelected has to branch
     * on isMainView.
     */
    private void initViewPager() {
        DetailPagerAdapter dpa = new DetailPagerAdapter(lDtails);
        vpDetail.setAdapter(dpa);
        vpDetail.setOnPageChangeListener(this);
    }

    /**
     * Inflates the three detail pages. The standard page starts with its list shown and its
     * empty-state view hidden, and loadata switches between the two later.
     */
    private void initDetailLayout() {
        Stander = (LinearLayout) View.inflate(this,
                R.layout.product_standard, null);
        stander_null = (RelativeLayout) Stander.findViewById(R.id.stander_null);
        stander_null.setVisibility(View.GONE);
        listView = (ListView) Stander.findViewById(R.id.stander_listview);

        listView.setVisibility(View.VISIBLE);

        packageoedre = (LinearLayout) View.inflate(this,
                R.layout.product_pack, null);
        service = (LinearLayout) View.inflate(this, R.layout.product_service,
                null);
        lDtails.add(Stander);
        lDtails.add(packageoedre);
        lDtails.add(service);
    }

    @Override
    protected void onResume() {
        Log.d(this.getClass().getSimpleName(), "onResume");
        super.onResume();
    }

    /**
     * Runs after the detail reply is parsed. The sales line is prefix + sales + suffix, so sales
     * "12" reads as the product_exchange text, then "12", then the product_times text. The picture
     * pager is built before the product is saved locally.
     */
    private void loadDate() {
        if (product == null) {
            Tools.showInfo(this,
                    getResources().getString(R.string.load_fail));
        } else {
            tvNumSales.setText(getResources().getString(
                    R.string.product_exchange)
                    + product.getSales()
                    + getResources().getString(R.string.product_times));
            tvTitle.setText(product.getTitle());
            initProductPicViewPager();
            addToSqlite();
        }
    }

    /**
     * Records the product in the local browsing list. When the list has entries, the product is
     * added only if no stored product has the same id. When the list is empty, it is added
     * directly. The first middle-size image URL, when there is one, becomes the stored image.
     */
    private void addToSqlite() {
        arrayList = sQliteModel.find();
        if (arrayList.size() > 0) {
	        for (int i = 0; i < arrayList.size(); i++) {
	            Product prod = arrayList.get(i);
	            String cartP = prod.getProductid();
	            // Ids are compared with String.equals, so one stored match is enough to stop the
	            // scan.
	            String current = product.getProductid();
	            if (current.equals(cartP)) {
	                needInsert = false;
	                break;
	            }
	        }
	        if (needInsert) {
	            if (product.getImageMiddleList() != null && !product.getImageMiddleList().isEmpty()) {
	                product.setImage(product.getImageMiddleList().get(0));
	            }
	            sQliteModel.add(product);
	        } 
        }
        if(arrayList.size() == 0){
            if (product.getImageMiddleList() != null && !product.getImageMiddleList().isEmpty()) {
                product.setImage(product.getImageMiddleList().get(0));
            }
            sQliteModel.add(product);
        }
    }

    /**
     * Adds one page to picList and one URL to uris per big-image URL that passes Tools.isNull, so
     * the two lists stay index-aligned. For example, big images ["a", "", "b"] give two pages and
     * uris ["a","b"], and tapping the page for "b" sends num "1".
     */
    public void initProductPicViewPager() {
        if (product == null) {
            Tools.showInfo(this,
                    getResources().getString(R.string.load_fail));
        } else {
            // Without a big-image list, views is not allocated here; initlPoints then gets
            // picList.size(), and with an empty picList its loop never touches views.
            if (product.getImageBigList() != null) {
                // The URLs of the pages in picList, in the same order, for the full-screen viewer.
                final ArrayList<String> uris = new ArrayList<String>();
                for (int i = 0; i < product.getImageBigList().size(); i++) {
                    // Declared final so the click listener below can compare it against the
                    // entries of picList.
                    final ImageView image = new ImageView(this);
                    image.setBackgroundResource(R.drawable.mall_xiangqing);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    image.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
                    if (!Tools.isNull(product.getImageBigList().get(i))) {
                        ImageLoader.getInstance().displayImage(
                                product.getImageBigList().get(i), image,
                                BeeFrameworkApp.options);
                        picList.add(image);
                        uris.add(product.getImageBigList().get(i));
                    }
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (product != null) {
                                // Finds where the tapped image sits in picList. It is passed on as
                                // a string together with the URLs of picList's pages.
                                for (int j = 0; j < picList.size(); j++) {
                                    ImageView imageView = picList.get(j);
                                    if (image.equals(imageView)) {
                                        clickedPicIndex = j;
                                    }
                                }
                                Log.i("product", "e" + clickedPicIndex);
                                Intent intent2 = new Intent();
                                intent2.putStringArrayListExtra("uris", uris);
                                intent2.putExtra("num", String.valueOf(clickedPicIndex));
                                intent2.setClass(ProductCartDetailsActivity.this, ProductDetailsPicActivity.class);
                                startActivity(intent2);
                            } else {
                                Tools.showInfo(ProductCartDetailsActivity.this,
                                        getResources()
                                                .getString(R.string.load_fail));
                            }
                        }
                    });
                }
                // views has exactly one slot per page, so the dot at index i stands for page i.
                views = new ImageView[picList.size()];
            }
            ProductPicPagerAdapter pppa = new ProductPicPagerAdapter(picList);
            // Keeps up to nine pages on each side of the current one alive, so their images are
            // not reloaded while the user swipes.
            vpThumb.setOffscreenPageLimit(9);
            vpThumb.setAdapter(pppa);
            vpThumb.setOnClickListener(this);
            vpThumb.setOnPageChangeListener(this);
            initlPoints(picList.size());
        }

    }
    
    /**
     * A field rather than a local because the anonymous click listener above writes it.
     */
    int clickedPicIndex = 0;

    @Override
    public void onBackPressed() {
        Log.d(this.getClass().getSimpleName(), "onBackPressed");
        // The activity is finished before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    /**
     * Creates pointNum dots, with only the first shown as focused, and stores each dot in both
     * views and ivPoints. views must have at least pointNum slots, which initProductPicViewPager
     * ensures by sizing it to picList first.
     */
    public void initlPoints(int pointNum) {
        for (int i = 0; i < pointNum; i++) {
            ImageView ivPont = new ImageView(this);
            views[i] = ivPont;
            if(i == 0){
            	views[i].setImageResource(R.drawable.page_indicator_focused);
            }else{
            	views[i].setImageResource(R.drawable.page_indicator_unfocused);
            }
            ivPont.setPadding(5, 5, 5, 5);
            llPoints.addView(ivPont, PlayoutParams);
            ivPoints.add(ivPont);
        }
    }
    
    String cartAction ="";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Exchange does not start at once: it first requests the user's points, and the
            // "points" branch of OnMessageResponse decides whether to open the address screen.
            case R.id.btnExchangNow_cart:
                cartAction = "exchange";
                if (product == null) {
                    Tools.showInfo(
                    		ProductCartDetailsActivity.this,
                            getResources().getString(R.string.load_fail));
                } else {
                    personModel.getPoints(setjJsonObject());
                }
                break;
            case R.id.imageView_back_malldetail_cart:
                // From the main view, back closes the activity; from the package view, it only
                // switches back to the main view.
                if (isMainView) {
                    finish();
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    pacakagelayout.setVisibility(View.GONE);
                    isMainView = true;
                }
                break;

            case R.id.liner_details_cart:
                if (product == null) {
                    Tools.showInfo(
                    		ProductCartDetailsActivity.this,
                            getResources().getString(R.string.load_fail));
                } else {
                    // isMainView must flip before the layouts swap so later page events are read as tab
                    // changes.
                    isMainView = false;
                    scrollView.setVisibility(View.GONE);
                    pacakagelayout.setVisibility(View.VISIBLE);
                    loadata();
                }
                break;
            // Each tab button sets the same background that onPageSelected sets for its index, so
            // tapping and swiping give the same tab look.
            case R.id.btnStandard_cart:
                llTab.setBackgroundResource(R.drawable.mall_stand);
                vpDetail.setCurrentItem(0);
                break;
            case R.id.btnPack_cart:
                llTab.setBackgroundResource(R.drawable.mall_pack);
                vpDetail.setCurrentItem(1);
                break;
            case R.id.btnService_cart:
                llTab.setBackgroundResource(R.drawable.mall_service);
                vpDetail.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the attribute list on the standard page, or the empty-state view when there is no
     * product or no attributes. Reopening the details builds a new PackageAdapter from the current
     * attribute list each time.
     */
    private void loadata() {
        if (product == null) {
            stander_null.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            // getAttrlist is not null here, because OnMessageResponse always sets an attribute
            // list, even an empty one, before this product can be used.
            Log.i("wuliu", "商品" + product.getAttrlist().size());
            if (product.getAttrlist().size() > 0) {
                // 页脚只添加一次，重复打开详情时不再添加
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footview);
                }
                stander_null.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter = new PackageAdapter(ProductCartDetailsActivity.this, product.getAttrlist());
                listView.setAdapter(adapter);
            } else {
                stander_null.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also stores the built object in the jsonObject field; the key is enterprisegoodid and
     * transType is "1006".
     */
    public JSONObject setJsonObject(String productId) {
        jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("enterprisegoodid", productId);
            object.put("userid", userid);
            jsonObject.put("transType", "1006");
            jsonObject.put("transMessage", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*
     * 加减更改 cal作为伪枚举值
     */
    public enum Cal {
        PLUS, SUB
    }

    /**
     * Parses etInputCount, adds or subtracts one and clamps the result to at least 1. For example,
     * "4" with PLUS gives "5", and "1" with SUB gives 0, which is clamped to "1". Text that is not
     * an integer makes Integer.parseInt throw NumberFormatException.
     */
    public void cal(Cal cal) {
        String srcCount = etInputCount.getText().toString();
        int newCount = 1;
        if (cal == Cal.PLUS) {
            newCount = Integer.parseInt(srcCount) + 1;
        }
        if (cal == Cal.SUB) {
            newCount = Integer.parseInt(srcCount) - 1;
        }
        if (newCount < 1) {
            newCount = 1;
        }
        etInputCount.setText(newCount + "");
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Both pagers report to this listener, so isMainView decides the source: while isMainView is
     * true the main scroll view is showing and the position is taken as a thumbnail index into
     * views; otherwise it is a tab index (0 standard, 1 pack, 2 service) of vpDetail.
     */
    @Override
    public void onPageSelected(int position) {
       if(isMainView){
			for (int i = 0; i < views.length; i++) {
				// Each pass marks the selected dot as focused and unfocuses dot i unless it is the
				// selected one, so after the loop only dot position is focused. For example,
				// position 2 of four dots leaves dots 0, 1 and 3 unfocused.
				views[position].setImageResource(R.drawable.page_indicator_focused);
				if (position != i) {
					views[i].setImageResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
       else{
    	   // Positions outside 0 to 2 leave the tab background unchanged.
    	   switch (position) {
           case 0:
               llTab.setBackgroundResource(R.drawable.mall_stand);
               break;
           case 1:
               llTab.setBackgroundResource(R.drawable.mall_pack);
               break;
           case 2:
               llTab.setBackgroundResource(R.drawable.mall_service);
               break;

           default:
               break;
           }
       } 
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // A null reply shows only the unavailable-state toast. A reply without "action" makes
        // getString throw JSONException, which this method passes on to its caller.
        if (jo != null && !jo.equals("")) {
            if ("detail".equals(jo.getString("action"))) {
                JSONObject result = jo.getJSONObject("result");
                String responseCode = result.getString("responseCode");
                // Only response code "0000" is handled; any other detail code leaves the screen as
                // it is.
                if ("0000".equals(responseCode)) {
                    // A fresh Product replaces any earlier one, so a later detail reply overwrites
                    // every field.
                    product = new Product();
                    JSONObject jsonObject = result
                            .getJSONObject("responseMessage");
                    JSONObject obj = jsonObject.getJSONObject("gooddetail");

                    product.setProductid(obj.getString("id"));
                    product.setTitle(obj.getString("title"));
                    product.setPoints(obj.getString("points"));
                    product.setSales(obj.getString("sales"));
                    // This image may be replaced by the first middle-size image when addToSqlite
                    // saves the product.
                    product.setImage(obj.getString("image"));
                    product.setSku(obj.getString("sku"));
                    product.setPoints_isspecial(obj
                            .getString("points_isspecial"));
                    product.setPoints_special(obj.getString("points_special"));
                    product.setIscollect(jsonObject.getString("iscollect"));
                    JSONArray jsonArray = jsonObject
                            .getJSONArray("imagesmalllist");
                    // An empty image array leaves that list unset, which is why
                    // initProductPicViewPager and addToSqlite check for null.
                    if (jsonArray.length() > 0) {
                        ArrayList<String> imgUris = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String u = item.getString("img_url");
                            imgUris.add(u);
                        }
                        product.setImageSmallList(imgUris);
                    }
                    JSONArray jsonArraya = jsonObject
                            .getJSONArray("imagemiddlelist");
                    if (jsonArraya.length() > 0) {
                        ArrayList<String> imgUrisa = new ArrayList<String>();
                        for (int i = 0; i < jsonArraya.length(); i++) {
                            JSONObject item = jsonArraya.getJSONObject(i);
                            String u = item.getString("img_url");
                            imgUrisa.add(u);
                        }
                        product.setImageMiddleList(imgUrisa);
                    }
                    JSONArray jsonArrayc = jsonObject
                            .getJSONArray("imagebiglist");
                    if (jsonArrayc.length() > 0) {
                        ArrayList<String> imgUrisc = new ArrayList<String>();
                        for (int i = 0; i < jsonArrayc.length(); i++) {
                            JSONObject item = jsonArrayc.getJSONObject(i);
                            String u = item.getString("img_url");
                            imgUrisc.add(u);
                        }
                        product.setImageBigList(imgUrisc);
                    }
                    // Each attribute becomes "name:value"; for example
                    // {"attr_name":"Color","attr_value":"Red"} becomes "Color:Red".
                    JSONArray attrs = jsonObject.getJSONArray("attrlist");
                    ArrayList<String> imgAttrs = new ArrayList<String>();
                    if (attrs.length() > 0) {
                        for (int i = 0; i < attrs.length(); i++) {
                            JSONObject item = attrs.getJSONObject(i);
                            StringBuilder builder = new StringBuilder();
                            builder.append(item.get("attr_name") + ":").append(
                                    item.get("attr_value"));
                            imgAttrs.add(builder.toString());
                        }
                    }
                    // The list is set even when it is empty, so loadata can call size() without a
                    // null check.
                    product.setAttrlist(imgAttrs);

                    loadDate();
                }
            }

            // Checked separately from the detail branch, on the same "action" value. The exchange
            // continues only when the code is "0000", result is "1" and score is above zero; a
            // score that is not an integer makes Integer.parseInt throw NumberFormatException.
            if ("points".equals(jo.getString("action"))) {
                JSONObject result = jo.getJSONObject("result");
                String responseCode = result.getString("responseCode");
                if ("0000".equals(responseCode)) {
                    JSONObject jsonObject = result
                            .getJSONObject("responseMessage");
                    String resultt = jsonObject.getString("result");
                    if("1".equals(resultt)){
                        String points = jsonObject.getString("score");
                        if (Integer.parseInt(points) > 0) {
                            if (product != null) {
                                // The "sb" extra is the product id, "|||" and the quantity "1";
                                // for example, id "42" gives "42|||1".
                                StringBuilder sb = new StringBuilder();
                                sb.append(product.getProductid());
                                sb.append("|||");
                                sb.append("1");
                                Intent intent = new Intent(this,
                                        CartAddressActivity.class);
                                intent.putExtra("sb", sb.toString());
                                // The special price is used only when points_isspecial is "1". For
                                // example, points_special "80" and points "100" send "80" in that
                                // case and "100" otherwise.
                                intent.putExtra("total", "1".equals(product.getPoints_isspecial())
                                        ? product.getPoints_special() : product.getPoints());
                                startActivity(intent);
                            } else {
                                Tools.showInfo(
                                		ProductCartDetailsActivity.this,
                                        getResources()
                                                .getString(R.string.load_fail));
                            }

                        } else {
                            // A score of zero or less and a result other than "1" both show the
                            // same order_had message.
                            Tools.showInfo(
                            		ProductCartDetailsActivity.this,
                                    getResources().getString(
                                            R.string.order_had));
                        }
                    }else{
                        Tools.showInfo(
                        		ProductCartDetailsActivity.this,
                                getResources().getString(
                                        R.string.order_had));
                    }
                } else {
                    // Any code other than "0000" in the points reply shows login_wrong.
                    Tools.showInfo(
                    		ProductCartDetailsActivity.this,
                            getResources().getString(R.string.login_wrong));
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 为产品详细页的主展示图提供自动切换效果
     */

    Handler switchPicHanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (int i = 0; i < ivPoints.size(); i++) {
                if (currentPicIndex == i) {
                    ivPoints.get(currentPicIndex).setEnabled(true);
                } else {
                    ivPoints.get(i).setEnabled(false);
                }
            }
            vpThumb.setCurrentItem(currentPicIndex);
        }
    };

    /**
     * Starts true; addToSqlite sets it to false when a stored product has the current id.
     */
    private boolean needInsert = true;

	/**
	 * Each run moves currentPicIndex one page forward and wraps around; with three pictures, index
	 * 2 goes to 0. picList must not be empty, or the modulo throws ArithmeticException. The view
	 * change is posted to switchPicHanler, so it runs on the handler's thread rather than the one
	 * calling run.
	 */
	private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (vpThumb) {
                currentPicIndex = (currentPicIndex + 1) % picList.size();
                switchPicHanler.obtainMessage().sendToTarget();
            }
        }

    }

}
