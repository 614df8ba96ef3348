/*
 * Shows one mall product, fetched by the id in the launching Intent's "productId" extra, and lets
 * the user collect or uncollect it, add it to the cart, page through its pictures and open its
 * attribute panel. initview wires the views, reads "siteId" and "userId" from the "userInfo"
 * preferences and sends the detail request through GoodDetailModel, and onResume asks
 * GoodListModel for the cart count. Both models register this activity as their response listener,
 * so their replies arrive in OnMessageResponse, which branches on the reply's "action" field. A
 * successful detail reply fills the product field, and loadDate then renders it, builds the
 * picture pager and stores the product through sQliteModel. The visibility of rlprogressBar and
 * the clickable state of btnExchange and layoutcolleact act as busy flags, so a second collect or
 * cart request is not sent while one is pending.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.wo.PagerSlidingTabStrip;
import com.braneza.bbe.adapter.DetailPagerAdapter;
import com.braneza.bbe.adapter.PackageAdapter;
import com.braneza.bbe.adapter.ProductPicPagerAdapter;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.GoodDetailModel;
import com.braneza.bbe.model.GoodListModel;
import com.braneza.bbe.model.LiuLanSQliteModel;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for its own buttons, as page listener for both the picture pager and the
 * tab strip, and as the BusinessResponse target for both models, so each callback has to tell its
 * sources apart.
 */
public class ProductDetailsActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener, BusinessResponse {

    private RelativeLayout imageView;
    private RelativeLayout imageView_back;
    /**
     * tvPoints_yuan, declared further down, is the struck-through original price shown next to
     * tvPointsSale when a special price applies.
     */
    private TextView tvNumSales, tvProductDes, tvPointsSale;     //兑换数、描述、积分
    private ViewPager vpDetail;                         //商品详情
    private ViewPager vpThumb;                          //商品图片
    private LinearLayout llPoints;                      //点
    private PopupWindow mPopupWindow;
    private Button btnCart, btnExchange;
    private EditText etInputCount;

    /**
     * Static, so the index survives across instances and is shared by every
     * ProductDetailsActivity. ScrollTask advances it and switchPicHanler reads it.
     */
    private static int currentPicIndex = 0;
    private RelativeLayout rlNoProgress, pacakagelayout, rlprogressBar, rlProdetails;
    private ProgressBar progressBar, proNo;
    private LinearLayout packageoedre, service, layoutHad, layoutNO, details;

    /**
     * Used in onPageSelected to choose between the picture pager (true) and the attribute pager
     * (false). The back button also uses it to leave the attribute panel before it finishes the
     * activity.
     */
    private List<CartItem> cartList = new ArrayList<CartItem>();
    private Product product;
    private String currentProductId;
    /**
     * Holds the product built by the last successful "detail" reply. Stays null until then, and
     * every click path checks it before using it.
     */
    String pagenext = "1", pagenum;
    private ArrayList<Product> arrayList = new ArrayList<Product>();
    private ListView listView;
    private LinearLayout.LayoutParams PlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    private List<ImageView> picList = new ArrayList<ImageView>();       //浏览图片的pageview
    private List<ImageView> ivPoints = new ArrayList<ImageView>();                      //点
    private List<Product> products = new ArrayList<Product>();                           //所有产品
    private List<LinearLayout> lDtails = new ArrayList<LinearLayout>();                  //产品详情

    /**
     * One dot per entry of picList, in the same order, so views[i] marks picture page i. The array
     * is sized in initProductPicViewPager before initlPoints fills it.
     */
    private ImageView[] views;
    private TextView tvTitle, tvNum;
    private ScrollView scrollView;
    private Button btnStandard, btnPack, btnService;
    private LinearLayout Stander, include, linNum;
    private ArrayList<String> arrts = new ArrayList<String>();
    private LinearLayout llTab;
    private PagerSlidingTabStrip pagesliding;
    /**
     * true while the scroll view is shown and false while the attribute panel is shown.
     */
    private boolean isMainView;
    private RelativeLayout layoutcolleact;
    private SharedPreferences shared;
    private ImageView imgCar, mAnimImageView;
    private Animation mAnimation; // 动画
    /**
     * Increased by one at the end of each successful add-to-cart animation.
     */
    private int goodsNum = 0; // 购物车的数量
    private String site, userid;
    private LiuLanSQliteModel sQliteModel;
    private RelativeLayout stander_null;
    private PackageAdapter adapter;
    private GoodDetailModel detailModel;
    private GoodListModel goodListModel;
    /**
     * Shared by setJsonObject and CancelJsonObject. Each call replaces it with a new request
     * object, so it always holds the most recent collect or cancel request.
     */
    private JSONObject jsonObject;
    private LinearLayout footview;
    /**
     * Position in picList of the last tapped picture, sent to ProductDetailsPicActivity as the
     * "num" extra.
     */
    int clickedPicIndex = 0;
    /**
     * onClick sets this to "add" before an add-to-cart request. The "addtocart" reply branch reads
     * it to choose between the animation and the failure text, and it also compares it with
     * "exchange".
     */
    String cartAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is built from this one layout, so every findViewById in initview
        // depends on these ids being present in it.
        setContentView(R.layout.product_newdetails);
        initview();
    }

    /**
     * The order of steps matters here. initDetailLayout must fill lDtails before initViewPager
     * hands the list to DetailPagerAdapter. tvPoints_yuan and the other text views must exist
     * before any reply can reach loadDate. The response listener is registered before
     * getGoodDetail sends the request.
     */
    public void initview() {
        rlProdetails = (RelativeLayout) findViewById(R.id.rlProdetails);
        // The detail content stays hidden until a successful "detail" reply makes it visible.
        // Until then rlNoProgress shows the loading spinner.
        rlProdetails.setVisibility(View.GONE);
        rlNoProgress = (RelativeLayout) findViewById(R.id.rlProgressBar_proNo);
        proNo = (ProgressBar) findViewById(R.id.progressBar_proNo);
        mAnimImageView = (ImageView) findViewById(R.id.cart_anim_icon);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_pro);
        rlprogressBar = (RelativeLayout) findViewById(R.id.rlProgressBar_pro);
        rlprogressBar.setVisibility(View.GONE);
        sQliteModel = new LiuLanSQliteModel(this);
        shared = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        // An empty default means a user who is not signed in sends "" as userid in every request.
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");
        shared = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        // May be null if the caller did not put "productId"; it is sent as the "id" of the detail
        // request as is.
        currentProductId = getIntent().getStringExtra("productId");
        Log.i("good", "获取的商品id" + currentProductId);
        scrollView = (ScrollView) findViewById(R.id.scolllview);
        scrollView.setVisibility(View.VISIBLE);
        // The screen starts on the main scroll view with the attribute panel hidden.
        isMainView = true;
        pacakagelayout = (RelativeLayout) findViewById(R.id.product_package);
        llTab = (LinearLayout) findViewById(R.id.lltab_detail);
        btnStandard = (Button) findViewById(R.id.btnStandard);
        btnPack = (Button) findViewById(R.id.btnPack);
        btnService = (Button) findViewById(R.id.btnService);
        LayoutInflater setTiton = LayoutInflater.from(this);
        footview = (LinearLayout) setTiton.inflate(R.layout.new_footerview, null);
        layoutHad = (LinearLayout) findViewById(R.id.liner_hadcollect);
        layoutNO = (LinearLayout) findViewById(R.id.liner_nocoolect);
        // The not-collected layout starts visible, and the reply to the detail request may switch
        // it. Which of the two collect layouts is visible later decides whether a tap collects or
        // cancels.
        layoutNO.setVisibility(View.VISIBLE);
        layoutHad.setVisibility(View.GONE);
        layoutcolleact = (RelativeLayout) findViewById(R.id.rel_collect);
        layoutcolleact.setOnClickListener(this);
        btnStandard.setOnClickListener(this);
        btnPack.setOnClickListener(this);
        btnService.setOnClickListener(this);
        tvPoints_yuan = (TextView) findViewById(R.id.tvPointsSale_yuan);
        tvPoints_yuan.setVisibility(View.GONE);
        initDetailLayout();                         //初始化商品菜单布局
        vpDetail = (ViewPager) findViewById(R.id.vpDetail_pavkage);
        initViewPager();                            //初始化菜单布局ViewPager
        pacakagelayout.setVisibility(View.GONE);
        include = (LinearLayout) findViewById(R.id.includ);
        btnExchange = (Button) include.findViewById(R.id.btnExchangNow);
        linNum = (LinearLayout) include.findViewById(R.id.lin_detail_num);
        tvNum = (TextView) include.findViewById(R.id.photo_detail_num);
        // The cart count badge stays hidden until a "carnum" or "addtocart" reply shows it.
        linNum.setVisibility(View.GONE);
        imgCar = (ImageView) include.findViewById(R.id.imag_includcar);
        imgCar.setOnClickListener(this);
        tvProductDes = (TextView) findViewById(R.id.tvProductDes);
        btnExchange.setOnClickListener(this);
        vpThumb = (ViewPager) findViewById(R.id.vpThumbnail);
        tvNumSales = (TextView) findViewById(R.id.tvNumSales);
        tvPointsSale = (TextView) findViewById(R.id.tvPointsSale);
        llPoints = (LinearLayout) findViewById(R.id.llPoints);
        llPoints.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tvDTitle);
        imageView_back = (RelativeLayout) findViewById(R.id.imageView_back_malldetail);
        imageView_back.setOnClickListener(this);
        details = (LinearLayout) findViewById(R.id.liner_details);
        details.setOnClickListener(this);
        detailModel = new GoodDetailModel(this);
        detailModel.addResponseListener(this);
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
        rlNoProgress.setVisibility(View.VISIBLE);
        // The result comes back asynchronously in OnMessageResponse under the "detail" action. The
        // spinner set visible just above is hidden there, whatever the outcome.
        detailModel.getGoodDetail(setDetailJSON(currentProductId, userid));
        // goodListModel is created here, after the detail request, and onResume, which Android
        // calls after onCreate, uses it to fetch the cart count.
        goodListModel = new GoodListModel(this);
        goodListModel.addResponseListener(this);

    }

    //请求购物车数量
    public JSONObject getCarNum() {
        // Builds {"transType":"1035","transMessage":{"userid":userid}}. goodListModel.getCarNum
        // sends it in onResume, and the count comes back under the "carnum" action.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("userid", userid);
            jsonObject.put("transMessage", jsonObject2);
            jsonObject.put("transType", "1035");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    //请求商品明细
    public JSONObject setDetailJSON(String currentProductId, String userid) {
        // Builds {"transType":"2002","transMessage":{"id":productId,"userid":userid}}. A
        // JSONException only skips the remaining puts, so the method still returns an object,
        // possibly incomplete.
        JSONObject jsonObject = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            msg.put("id", currentProductId);
            msg.put("userid", userid);
            jsonObject.put("transMessage", msg);
            jsonObject.put("transType", "2002");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //请求加入购物车
    public JSONObject setAddTocart(String currentProductId, String userid) {
        // Same envelope with transType "1026". The body carries the product id as
        // "enterprisegoodsid", the user id, platformtype "102" and the "cardscore" preference, or
        // "" when that preference is missing.
        JSONObject jsonObject = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            msg.put("enterprisegoodsid", currentProductId);
            msg.put("userid", userid);
            msg.put("platformtype", "102");
            msg.put("score", shared.getString("cardscore", ""));
            jsonObject.put("transMessage", msg);
            jsonObject.put("transType", "1026");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void initViewPager() {
        // The tab strip drives vpDetail and reports page changes to this activity's
        // onPageSelected, where isMainView being false routes them to vpDetail.
        pagesliding = (PagerSlidingTabStrip) findViewById(R.id.pagerslidding);
        DetailPagerAdapter dpa = new DetailPagerAdapter(lDtails);
        vpDetail.setAdapter(dpa);
        pagesliding.setViewPager(vpDetail);
        pagesliding.setOnPageChangeListener(this);

    }

    private void initDetailLayout() {
        // Inflates the three attribute pages in tab order, standard, package and service, so that
        // list index 0–2 matches the setCurrentItem calls made by the tab buttons.
        Stander = (LinearLayout) View.inflate(this, R.layout.product_standard, null);
        stander_null = (RelativeLayout) Stander.findViewById(R.id.stander_null);
        stander_null.setVisibility(View.GONE);
        listView = (ListView) Stander.findViewById(R.id.stander_listview);
        listView.setVisibility(View.VISIBLE);
        packageoedre = (LinearLayout) View.inflate(this, R.layout.product_pack, null);
        service = (LinearLayout) View.inflate(this, R.layout.product_service, null);
        lDtails.add(Stander);
        lDtails.add(packageoedre);
        lDtails.add(service);
    }

    @Override
    protected void onResume() {
        Log.d(getClass().getSimpleName(), "onResume");
        super.onResume();
        // Runs on every return to the screen, so the cart badge is refreshed after the user visits
        // the cart or order screens.
        goodListModel.getCarNum(getCarNum());

    }


    /***
     * @Title: loadDate
     * @Description 加载数据
     */
    private void loadDate() {
        // Renders the product built by OnMessageResponse. Points arrive as strings and go through
        // Double.parseDouble and an int cast, so "120.50" shows as 120. A non-numeric value throws
        // NumberFormatException.
        if (product == null) {
            Tools.showInfo(this, getString(R.string.load_fail));
        } else {
            tvNumSales.setText(getString(R.string.mall_exchange) + product.getSales());
            // When points_isspecial is "1", the regular points appear struck through in
            // tvPoints_yuan and tvPointsSale shows points_special. For example, points "200" and
            // points_special "150" show the old price 200 with a line through it and 150 as the
            // price.
            if ("1".equals(product.getPoints_isspecial())) {
                tvPoints_yuan.setVisibility(View.VISIBLE);
                tvPoints_yuan.setText(getString(R.string.mall_integral_old) + (int) Double.parseDouble(product.getPoints()));
                tvPoints_yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvPointsSale.setText(getString(R.string.mall_integral) + (int) Double.parseDouble(product.getPoints_special()));
            } else {
                tvPointsSale.setText(getString(R.string.mall_integral) + (int) Double.parseDouble(product.getPoints()));
            }
            tvTitle.setText(product.getTitle());
            // Only "1" and "0" change the collect layouts. "1" shows layoutNO and "0" shows
            // layoutHad, and any other non-empty value leaves the initial layoutNO state in place.
            if (!(Tools.isNull(product.getIscollect()))) {
                if ("1".equals(product.getIscollect())) {
                    layoutNO.setVisibility(View.VISIBLE);
                    layoutHad.setVisibility(View.GONE);
                } else if ("0".equals(product.getIscollect())) {
                    layoutNO.setVisibility(View.GONE);
                    layoutHad.setVisibility(View.VISIBLE);
                }
            }
            // Builds the picture pager first and then stores the product, so the image that
            // addToSqlite picks is chosen after the pictures are queued for display.
            initProductPicViewPager();
            addToSqlite();
        }
    }

    /**
     * An instance field that is never reset to true, so once a match is found no later call of
     * addToSqlite in this activity inserts anything.
     */
    private boolean needInsert = true;

    private void addToSqlite() {
        // Reads every stored product and inserts the current one only if no stored entry has the
        // same product id. For example, with stored ids "5" and "9" and current id "9", the loop
        // stops at the second entry and nothing is added.
        arrayList = sQliteModel.find();
        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                Product prod = arrayList.get(i);
                String cartP = prod.getProductid();
                String current = product.getProductid();
                if (current.equals(cartP)) {
                    needInsert = false;
                    break;
                }

            }
            if (needInsert) {
                // Before saving, the first middle-size image replaces the "image" field taken from
                // the reply, so the stored entry uses that picture when the list has one.
                if (product.getImageMiddleList() != null && !product.getImageMiddleList().isEmpty()) {
                    product.setImage(product.getImageMiddleList().get(0));
                }
                sQliteModel.add(product);
            }
        }
        // An empty store skips the loop above and always receives the product.
        if (arrayList.size() == 0) {
            if (product.getImageMiddleList() != null && !product.getImageMiddleList().isEmpty()) {
                product.setImage(product.getImageMiddleList().get(0));
            }
            sQliteModel.add(product);
        }
    }

    /***
     * @Title: initProductPicViewPager
     * @Description 初始化商品图片
     */
    public void initProductPicViewPager() {
        if (product == null) {
            Tools.showInfo(this, getString(R.string.load_fail));
        } else {
            // Pages are built only when the reply had a non-empty "imagebiglist". Without it,
            // views stays unallocated and picList stays empty.
            if (product.getImageBigList() != null) {
                // The URLs of the pages in picList, in the same order, for the full-screen viewer.
                final ArrayList<String> uris = new ArrayList<String>();
                for (int i = 0; i < product.getImageBigList().size(); i++) {
                    final ImageView image = new ImageView(this);
                    image.setBackgroundResource(R.drawable.mall_xiangqing);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                    // Only URLs that Tools.isNull accepts become pages. picList and uris grow
                    // together, so index j in one matches index j in the other. For big list [u0,
                    // "", u2], picList holds the first and third images and uris holds [u0, u2].
                    if (!Tools.isNull(product.getImageBigList().get(i))) {
                        ImageLoader.getInstance().displayImage(product.getImageBigList().get(i), image, BeeFrameworkApp.options);
                        picList.add(image);
                        uris.add(product.getImageBigList().get(i));
                    }

                    // Each tap finds the tapped image's position in picList by identity. The third
                    // image above maps to position 1, which indexes u2 in uris. An image that was
                    // skipped is not in picList, so clickedPicIndex keeps its earlier value.
                    image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (product != null) {
                                for (int j = 0; j < picList.size(); j++) {
                                    ImageView iV = picList.get(j);
                                    if (image.equals(iV)) {
                                        clickedPicIndex = j;
                                    }
                                }
                                Log.i("product", "e" + clickedPicIndex);
                                Intent intent = new Intent();
                                // The viewer receives the full URL list and the start position as
                                // a string in "num".
                                intent.putStringArrayListExtra("uris", uris);
                                intent.putExtra("num", String.valueOf(clickedPicIndex));
                                intent.setClass(ProductDetailsActivity.this, ProductDetailsPicActivity.class);
                                startActivity(intent);

                            } else {
                                Tools.showInfo(ProductDetailsActivity.this, getString(R.string.load_fail));
                            }

                        }
                    });
                }
                views = new ImageView[picList.size()];
            }
            ProductPicPagerAdapter pppa = new ProductPicPagerAdapter(picList);
            // Keeps up to nine neighbouring picture pages alive, so swiping back and forth through
            // a small gallery does not rebuild them.
            vpThumb.setOffscreenPageLimit(9);


            vpThumb.setAdapter(pppa);
            vpThumb.setOnClickListener(this);
            vpThumb.setOnPageChangeListener(this);

            // One dot per page actually in picList, not per URL in the big list.
            initlPoints(picList.size());
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(getClass().getSimpleName(), "onBackPressed");
        finish();
        super.onBackPressed();
    }

    /**
     * The first dot starts focused to match page 0. Each dot goes into views, where onPageSelected
     * uses it, into llPoints, where it is shown, and into ivPoints, where switchPicHanler uses it.
     * pointNum must not exceed views.length.
     */
    public void initlPoints(int pointNum) {
        for (int i = 0; i < pointNum; i++) {
            ImageView ivPont = new ImageView(this);
            views[i] = ivPont;
            if (i == 0) {
                views[i].setImageResource(R.drawable.page_indicator_focused);
            } else {
                views[i].setImageResource(R.drawable.page_indicator_unfocused);
            }

            ivPont.setPadding(5, 5, 5, 5);
            llPoints.addView(ivPont, PlayoutParams);
            ivPoints.add(ivPont);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Add to cart. The request is sent only when no collect request is pending, shown by
            // rlprogressBar being visible. btnExchange stays unclickable until an "addtocart"
            // reply or an empty result turns it back on.
            case R.id.btnExchangNow:
                cartAction = "add";
                if (product == null) {
                    Tools.showInfo(this, this.getString(R.string.load_fail));
                } else {
                    if (rlprogressBar.getVisibility() != View.VISIBLE) {
                        detailModel.addToCart(setAddTocart(currentProductId, userid));
                        btnExchange.setClickable(false);
                        rlNoProgress.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.imag_includcar:
                Intent intent = new Intent(this, OrderConfirmActivity.class);
                this.startActivity(intent);
                break;

            case R.id.imageView_back_malldetail:
                // On the attribute panel, back returns to the scroll view. Only from the main view
                // does it close the activity.
                if (isMainView) {
                    this.finish();
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    pacakagelayout.setVisibility(View.GONE);
                    isMainView = true;
                }
                break;


            case R.id.rel_collect:

                if (product == null) {
                    Tools.showInfo(this, this.getString(R.string.load_fail));
                } else {
                    if (rlprogressBar.getVisibility() != View.VISIBLE) {
                        // The visible collect layout picks the request. layoutHad sends
                        // CancelJsonObject (transType 1007) and layoutNO sends setJsonObject
                        // (transType 1006). Both lock layoutcolleact and show rlprogressBar until
                        // the "add" reply arrives.
                        if (layoutHad.getVisibility() == View.VISIBLE) {
                            rlprogressBar.setVisibility(View.VISIBLE);
                            detailModel.colleactGood(CancelJsonObject(product.getProductid()));
                            layoutcolleact.setClickable(false);
                        } else if (layoutNO.getVisibility() == View.VISIBLE) {
                            rlprogressBar.setVisibility(View.VISIBLE);
                            detailModel.colleactGood(setJsonObject(product.getProductid()));
                            layoutcolleact.setClickable(false);
                        }
                    }
                }
                break;

            case R.id.liner_details:
                if (product == null) {
                    Tools.showInfo(this, this.getString(R.string.load_fail));

                } if(rlprogressBar.getVisibility()!=View.VISIBLE){
                    isMainView = false;
                    scrollView.setVisibility(View.GONE);
                    pacakagelayout.setVisibility(View.VISIBLE);
                    loadata();
                }


                break;
            case R.id.btnStandard:
                // Tab buttons map directly to the page order set up in initDetailLayout: 0
                // standard, 1 package, 2 service.
                vpDetail.setCurrentItem(0);
                break;
            case R.id.btnPack:
                vpDetail.setCurrentItem(1);
                break;
            case R.id.btnService:
                vpDetail.setCurrentItem(2);
                break;
        }
    }

    //请求收藏商品
    public JSONObject setJsonObject(String product_id) {
        // Collect request: transType "1006" with the product id under "enterprisegoodid", user id,
        // platformtype "102" and the stored card score. The reply comes back under the "add"
        // action.
        jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("enterprisegoodid", product_id);
            jsonObject1.put("userid", userid);
            jsonObject1.put("platformtype", "102");
            jsonObject1.put("score", shared.getString("cardscore", ""));
            jsonObject.put("transType", "1006");
            jsonObject.put("transMessage", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //请求取消收藏
    public JSONObject CancelJsonObject(String product_id) {
        // Same body as setJsonObject with transType "1007". This is the request sent when
        // layoutHad is visible.
        jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("enterprisegoodid", product_id);
            jsonObject1.put("userid", userid);
            jsonObject1.put("platformtype", "102");
            jsonObject1.put("score", shared.getString("cardscore", ""));
            jsonObject.put("transType", "1007");
            jsonObject.put("transMessage", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Runs each time the attribute panel opens. The footer count check keeps repeated visits from
     * stacking footers. A new PackageAdapter over the product's "name:value" attribute strings is
     * set each time.
     */
    private void loadata() {
        if (product == null) {
            stander_null.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footview);
            }
            stander_null.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new PackageAdapter(this, product.getAttrlist());
            listView.setAdapter(adapter);
        }
    }

    /**
     * Direction for cal: PLUS adds one to the typed count and SUB removes one.
     */
    public enum Cal {
        PLUS, SUB
    }

    /**
     * Parses the current text of etInputCount, steps it and clamps the result at 1. For example,
     * "1" with SUB gives 0, which becomes 1, and "4" with PLUS gives 5. Non-numeric text throws
     * NumberFormatException.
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
        etInputCount.setText("" + newCount);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Both vpThumb and the tab strip call this method, and isMainView tells them apart. On the
     * main view the chosen dot is focused and every other dot unfocused. For example, position 2
     * of four pages focuses views[2] and unfocuses views[0], views[1] and views[3].
     */
    @Override
    public void onPageSelected(int position) {
        if (isMainView) {
            for (int i = 0; i < views.length; i++) {
                views[position].setImageResource(R.drawable.page_indicator_focused);
                if (position != i) {
                    views[i].setImageResource(R.drawable.page_indicator_unfocused);
                }
            }
        } else {
            // On the attribute panel, the tab strip's position is copied to vpDetail. Only the
            // positions of the three pages, 0 to 2, are handled.
            switch (position) {
                case 0:
                    vpDetail.setCurrentItem(0);
                    break;
                case 1:
                    vpDetail.setCurrentItem(1);
                    break;
                case 2:
                    vpDetail.setCurrentItem(2);
                    break;
            }
        }
    }

    /**
     * Both spinners are hidden first, whatever the reply. A reply whose "result" object is empty
     * re-enables the collect and cart controls and shows the unavailable message. Otherwise the
     * "action" field picks the branch, and for each action only responseCode "0000" counts as
     * success. A missing key makes the org.json getters throw JSONException out of this method.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        rlprogressBar.setVisibility(View.GONE);
        rlNoProgress.setVisibility(View.GONE);
        // jo is a JSONObject, so comparing it with "" never matches, and only the null check
        // affects the result.
        if (jo != null && !jo.equals("")) {
            Log.i("good", "返回到主页添加购物车" + jo.getJSONObject("result").length());
            if (jo.getJSONObject("result").length() == 0) {
                Tools.showInfo(this, getString(R.string.UnavailableState));
                layoutcolleact.setClickable(true);
                btnExchange.setClickable(true);
                if (btnCart != null) {
                    btnCart.setClickable(false);
                }
            } else {
                //商品详情
                if ("detail".equals(jo.getString("action"))) {
                    JSONObject json = jo.getJSONObject("result");
                    String responseCode = json.getString("responseCode");
                    // Builds a new Product from responseMessage. The fields come from its
                    // "gooddetail" object, and "iscollect" comes from responseMessage itself. Each
                    // image list setter is called only when its array has entries, so an empty
                    // array leaves that list as Product's default.
                    if ("0000".equals(responseCode)) {
                        rlProdetails.setVisibility(View.VISIBLE);
                        product = new Product();
                        rlprogressBar.setVisibility(View.GONE);
                        JSONObject jsonObject = json.getJSONObject("responseMessage");
                        JSONObject jo1 = jsonObject.getJSONObject("gooddetail");
                        product.setProductid(jo1.getString("id"));
                        product.setTitle(jo1.getString("title"));
                        product.setPoints(jo1.getString("points"));
                        product.setSales(jo1.getString("sales"));
                        product.setImage(jo1.getString("image"));
                        product.setSku(jo1.getString("sku"));
                        product.setPoints_isspecial(jo1.getString("points_isspecial"));
                        product.setPoints_special(jo1.getString("points_special"));
                        product.setIscollect(jsonObject.getString("iscollect"));
                        JSONArray jsonArray = jsonObject.getJSONArray("imagesmalllist");
                        if (jsonArray.length() > 0) {
                            ArrayList<String> imgUris = new ArrayList<String>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                String imgUrl = jsonObject2.getString("img_url");
                                imgUris.add(imgUrl);
                            }
                            product.setImageSmallList(imgUris);
                        }
                        JSONArray jsonArraya = jsonObject.getJSONArray("imagemiddlelist");
                        if (jsonArraya.length() > 0) {
                            ArrayList<String> imgUrisa = new ArrayList<String>();
                            for (int i = 0; i < jsonArraya.length(); i++) {
                                JSONObject jsonObjec = jsonArraya.getJSONObject(i);
                                String imgUrl = jsonObjec.getString("img_url");
                                imgUrisa.add(imgUrl);
                            }
                            product.setImageMiddleList(imgUrisa);
                        }
                        JSONArray jsonArrayc = jsonObject.getJSONArray("imagebiglist");
                        if (jsonArrayc.length() > 0) {
                            ArrayList<String> imgUrisc = new ArrayList<String>();
                            for (int i = 0; i < jsonArrayc.length(); i++) {
                                JSONObject jsonObjec = jsonArrayc.getJSONObject(i);
                                String imgUrl = jsonObjec.getString("img_url");
                                imgUrisc.add(imgUrl);
                            }


                            product.setImageBigList(imgUrisc);
                        }
                        // Each attribute becomes one "name:value" string. For example, attr_name
                        // "Color" and attr_value "Red" give "Color:Red". Unlike the image lists,
                        // the attribute list is always set, even when it is empty.
                        JSONArray attrs = jsonObject.getJSONArray("attrlist");
                        ArrayList<String> imgAttrs = new ArrayList<String>();
                        if (attrs.length() > 0) {

                            for (int i = 0; i < attrs.length(); i++) {
                                JSONObject jsonObjec = attrs.getJSONObject(i);
                                StringBuilder builder = new StringBuilder();
                                builder.append(jsonObjec.get("attr_name") + ":").append(jsonObjec.get("attr_value"));
                                Log.i("product", "builder.toString()" + builder.toString());
                                imgAttrs.add(builder.toString());
                            }

                        }

                        product.setAttrlist(imgAttrs);
                        // Rendering happens only on a successful detail reply, so a non-"0000"
                        // code leaves the content hidden and product unchanged.
                        loadDate();
                    }

                } else if ("add".equals(jo.getString("action"))) {
                    JSONObject result = jo.getJSONObject("result");
                    String responseCode = result.getString("responseCode");
                    // The "add" action answers both collect and cancel. On "true" the two collect
                    // layouts swap, which works for both directions because the one that was
                    // visible when the tap was sent is the one hidden now.
                    if ("0000".equals(responseCode)) {

                        JSONObject responseMessage = result.getJSONObject("responseMessage");
                        String printer = responseMessage.getString("result");

                        if ("true".equals(printer)) {

                            if (layoutNO.getVisibility() == View.VISIBLE) {
                                layoutcolleact.setClickable(true);
                                layoutNO.setVisibility(View.GONE);
                                layoutHad.setVisibility(View.VISIBLE);

                            } else if (layoutHad.getVisibility() == View.VISIBLE) {
                                layoutcolleact.setClickable(true);
                                layoutNO.setVisibility(View.VISIBLE);
                                layoutHad.setVisibility(View.GONE);
                            }
                        } else if ("false".equals(printer)) {
                            layoutcolleact.setClickable(true);
                            if (layoutNO.getVisibility() == View.VISIBLE) {
                                Tools.showInfo(this, getString(R.string.product_collect_fail));
                            } else if (layoutHad.getVisibility() == View.VISIBLE) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle(getString(R.string.alert)).setMessage(getString(R.string.product_cancel_collect_fail));
                                builder.setPositiveButton(getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.show();
                            }
                        }
                    } else {
                        Tools.showInfo(this, getString(R.string.UnavailableState));
                        layoutcolleact.setClickable(true);
                    }
                } else if ("addtocart".equals(jo.getString("action"))) {
                    JSONObject result = jo.getJSONObject("result");
                    String responseCode = result.getString("responseCode");
                    if ("0000".equals(responseCode)) {
                        JSONObject responseMessage = result.getJSONObject("responseMessage");
                        String printer = responseMessage.getString("result");
                        if ("true".equals(printer)) {

                            // The cart badge changes only when the animation ends, so a reply
                            // during the animation does not change the badge early. The listener
                            // is attached after startAnimation, which has not yet started the
                            // animation, so onAnimationEnd still fires.
                            if ("add".equals(cartAction)) {
                                mAnimImageView.setVisibility(View.VISIBLE);
                                //购物车动画开始
                                mAnimImageView.startAnimation(mAnimation);
                                // 动画监听事件
                                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    // 动画的开始
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    // 动画的结束
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        goodsNum = goodsNum + 1;
                                        btnExchange.setClickable(true);
                                        mAnimImageView.setVisibility(View.INVISIBLE);
                                        // If the badge text is empty by Tools.isNull, the badge is
                                        // shown with that same text. Otherwise it is parsed and
                                        // increased, so "3" becomes "4". A non-numeric badge would
                                        // throw NumberFormatException.
                                        String num = tvNum.getText().toString();
                                        if (Tools.isNull(num)) {
                                            linNum.setVisibility(View.VISIBLE);
                                            tvNum.setText(num);
                                        } else {
                                            linNum.setVisibility(View.VISIBLE);
                                            tvNum.setText(Integer.parseInt(num) + 1 + "");
                                        }
                                    }
                                });

                            } else if ("exchange".equals(cartAction)) {
                            }
                        } else if ("false".equals(printer)) {
                            // A refused add re-enables the button. The message depends on
                            // cartAction, and onClick always sets it to "add".
                            btnExchange.setClickable(true);
                            if ("add".equals(cartAction)) {
                                Tools.showInfo(this, getString(R.string.product_add_fail));
                            } else if ("exchange".equals(cartAction)) {
                                Tools.showInfo(this, getString(R.string.UnavailableState));
                            }
                        }

                    } else {
                        btnExchange.setClickable(true);
                        Tools.showInfo(this, getString(R.string.UnavailableState));
                    }
                } else if ("carnum".equals(jo.getString("action"))) {
                    // Shows the badge on every successful count reply and replaces its text only
                    // when the result is non-empty. An empty result keeps whatever text the badge
                    // had.
                    JSONObject result = jo.getJSONObject("result");
                    String responseCode = result.getString("responseCode");
                    if ("0000".equals(responseCode)) {
                        JSONObject responseMessage = result.getJSONObject("responseMessage");
                        String reult = responseMessage.getString("result");
                        if (Tools.isNull(reult)) {
                            linNum.setVisibility(View.VISIBLE);
                        } else {
                            linNum.setVisibility(View.VISIBLE);
                            tvNum.setText(reult);
                        }
                    }

                }
            }
        } else {
            Tools.showInfo(this, getString(R.string.UnavailableState));
        }
    }


    /**
     * Advances the shared picture index with wraparound. With three pictures, index 2 becomes 0.
     * The handler message then moves the pager on the UI thread. picList must be non-empty,
     * because a size of 0 makes the modulo throw ArithmeticException.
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

    /**
     * Assigned in initview and written in loadDate only when the product has special points.
     */
    private TextView tvPoints_yuan;

    /**
     * 切换当前显示的图片
     */
    Handler switchPicHanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Enables the dot at currentPicIndex and disables all the others, then moves vpThumb
            // to that page. ivPoints and picList have the same length, so the index is valid for
            // both.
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

}
