/*
 * Shows the user's shopping cart as a paged list, tracks which rows are selected, and turns the
 * selection into either an exchange order or a delete request. Every server call goes through an
 * OrderConfirmModel created in initView with this activity as its response listener, and each
 * request body is a JSONObject holding a transType code and a transMessage object. Replies arrive
 * in OnMessageResponse, which branches on the reply's action field to rebuild cartList, change one
 * item's quantity, reload after a delete or clear, or store the user's point balance. The inner
 * CartOnClickListener serves both the screen buttons and the row buttons, and after most clicks it
 * calls setTotalPoints, which recomputes the selected count, the point total and the delete list
 * from the flags on cartList. pagenext, pageAll and the page of each list request together decide
 * whether a list reply replaces the list or is appended to it.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.activeandroid.app.Application;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.CartActivityMainActivity;
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.adapter.CartAdapter;
import com.braneza.bbe.been.Address;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.been.User;
import com.braneza.bbe.model.OrderConfirmModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends Activity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        BusinessResponse, AdapterView.OnItemLongClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private LinearLayout llOrderCtr;
    private RelativeLayout layout1;
    private RelativeLayout imagDetele;
    private Button delete;
    private Button btncontiue;
    private TextView tvTotalPoint;
    private XListView lvProductSeleced;
    private Address address;
    private Button btnOderSubmit;
    /**
     * Preferences file "userInfo", read for the company and user ids, the site type sent with the
     * points query, and the "which" key that chooses the screen to return to.
     */
    private SharedPreferences shared;
    private String company;
    /**
     * Read from the same "userId" key as userid. useid goes into the points query and userid into
     * every cart list request.
     */
    private String useid;
    private String userid;
    /**
     * The item picked by the last long press. The dialog's confirm button deletes this item.
     */
    CartItem cart;
    private LinearLayout liner2;
    boolean checked = false;
    /**
     * State of the select-all button. "1" means every row is selected, so a tap deselects all. "2"
     * means at least one row is unselected, so a tap selects all. setTotalPoints resets it from
     * arrayList after each recount.
     */
    private String choice="1";

    private LinearLayout footview;
    private User user;
    /**
     * The list object handed to CartAdapter in initView. Edits made here reach the screen only
     * after notifyDataSetChanged.
     */
    private List<CartItem> cartList;
    private ProgressBar progressBar;
    private RelativeLayout rlProgress;
    /**
     * The user's balance as text from the points reply, "0" when that reply's result is not "1",
     * and null until a successful points reply arrives.
     */
    private String points;
    private OrderConfirmModel confirmModel;
    private RelativeLayout imageView;
    private TextView textdelete;
    private CartAdapter adapter;
    /**
     * Current page as a numeric string. A list reply clears cartList only while this is "1", so
     * every full reload sets it back to "1" before asking for page one.
     */
    String pagenext = "1";
    String pagenum = "10";
    /**
     * Page count from the last list reply that carried items. It stays empty until then, and
     * onLoadMore will not page while it is empty.
     */
    String pageAll = "";
    private View.OnClickListener cartOnClickListener;
    /**
     * The row item whose button was tapped last.
     */
    CartItem cartitemcart = null;
    /**
     * The row item of the last quantity request. The "add" reply changes this item's quantity.
     */
    private CartItem addItem = null;
    /**
     * "a" after a plus tap and "b" after a minus tap. It chooses whether a successful add reply
     * adds one to addItem's quantity or takes one away.
     */
    String addornot = "";
    /**
     * Sum of specialPoints and regularPoints over the selected rows. The submit button checks it
     * against the balance and treats zero as nothing selected.
     */
    private int tempPoint = 0;
    private int specialPoints = 0;
    /**
     * Total quantity across the selected rows, not a position. Example: rows with quantities 2 and
     * 1 give 3.
     */
    private int index = 0;
    private int fff = 0;
    private ImageView nullImage;
    /**
     * Product ids of the selected rows that count toward the total, rebuilt by every
     * setTotalPoints and passed to the next screen under "delete".
     */
    private ArrayList<String> deletelist=new ArrayList<String>();
    /**
     * Rows with flag "2", which are unselected. If any exist, the select-all button shows its
     * unselected state.
     */
    private ArrayList<CartItem> arrayList=new ArrayList<CartItem>();
    private int regularPoints=0;
    private LinearLayout liner1;

    /**
     * The ids are read before initView because initView at once sends the points and first-page
     * requests, whose bodies are built from company, useid and userid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.order_confirm);
        // The company and user ids saved at login are read from
        // here.
        shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        company = shared.getString("companyId", "");
        useid = shared.getString("userId","");
        userid = shared.getString("userId","");
        address = new Address();
        this.user = ((Application) this.getApplication()).getUser_2();
        this.initView();

    }

    /**
     * Builds the points query with transType 1000, carrying the enterprise id, the platform type
     * from the "sitetype" preference and the user id. A JSONException is only printed, so the
     * caller still gets an object holding whatever was put before the failure.
     */
    public JSONObject setjJsonObject() {
        JSONObject obj = new JSONObject();
        JSONObject transMsgObj = new JSONObject();
        try {
            transMsgObj.put("enterpriseid", company);
            transMsgObj.put("enterpriseplatformtype", shared.getString("sitetype", ""));
            transMsgObj.put("userid", useid);
            obj.put("transMessage", transMsgObj);
            obj.put("transType", "1000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Reloads page one on every resume. On first launch this runs right after onCreate, so two
     * page-one requests go out, one from initView and one from here. pagenext is reset first so
     * that the reply replaces the list instead of appending to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pagenext = "1";
        confirmModel.getCartList(setCartListJson(userid, "1", "10"));
    }

    /**
     * Shows either the list with its header and bottom controls, or the empty-cart view when
     * cartList has no items, and then recounts the totals.
     */
    public void initCrartList() {
        if (cartList.size() > 0) {
            imagDetele.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
            liner1.setVisibility(View.VISIBLE);
            liner2.setVisibility(View.VISIBLE);

        } else {
            imagDetele.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
            nullImage.setBackgroundResource(R.drawable.mall_gouwuche);
            liner1.setVisibility(View.GONE);
            liner2.setVisibility(View.GONE);

        }
        setTotalPoints();
    }

    /**
     * Every button, including the row buttons through the adapter, is wired to a single
     * CartOnClickListener. The model gets this activity as its listener before the points and
     * first-page requests are sent, so both replies reach OnMessageResponse. The progress overlay
     * shown here is hidden by the first reply of any kind.
     */
    private void initView() {
        rlProgress = (RelativeLayout) this.findViewById(R.id.rlProgressBar_order);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_order);
        rlProgress.setVisibility(View.GONE);
        textdelete= (TextView) findViewById(R.id.textdelete);
        nullImage= (ImageView) findViewById(R.id.immm);
        footview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.footerview,
                null);
        cartOnClickListener = new CartOnClickListener();

        layout1 = (RelativeLayout) findViewById(R.id.rlEmptyCart);
        imagDetele= (RelativeLayout) findViewById(R.id.imag_detelete);
        imagDetele.setOnClickListener(cartOnClickListener);
        liner1= (LinearLayout) findViewById(R.id.liner1);
        delete= (Button) findViewById(R.id.btndelete_cart);
        delete.setOnClickListener(cartOnClickListener);
        btncontiue= (Button) findViewById(R.id.butGoProducts);
        btncontiue.setOnClickListener(cartOnClickListener);
        imageView= (RelativeLayout) findViewById(R.id.imag_back_burcar);
        imageView.setOnClickListener(cartOnClickListener);
        liner2= (LinearLayout) findViewById(R.id.rlCartCtr);
        tvTotalPoint = (TextView) findViewById(R.id.tvTotalPoint);
        lvProductSeleced = (XListView) findViewById(R.id.lvOrderP);
        lvProductSeleced.setOnItemLongClickListener(this);
        // Turns on pull-up loading, which calls onLoadMore. The id 1 given to setXListViewListener
        // is ignored by both onRefresh and onLoadMore.
        lvProductSeleced.setPullLoadEnable(true);
        lvProductSeleced.setRefreshTime();
        lvProductSeleced.setOnItemClickListener(this);
        lvProductSeleced.setXListViewListener(this, 1);
        btnOderSubmit = (Button) findViewById(R.id.btnorderSumbit);
        btnOderSubmit.setOnClickListener(cartOnClickListener);
        cartList = new ArrayList<CartItem>();
        textdelete= (TextView) findViewById(R.id.textdelete);
        adapter = new CartAdapter(this, cartList, true, cartOnClickListener, lvProductSeleced);
        lvProductSeleced.setAdapter(adapter);
        confirmModel = new OrderConfirmModel(this);
        confirmModel.addResponseListener(this);
        confirmModel.getPoints(setjJsonObject());
        rlProgress.setVisibility(View.VISIBLE);
        confirmModel.getCartList(setCartListJson(userid, pagenext, "10"));
    }

    /**
     * Builds the paged list request with transType 1025. currentpage and num go as strings, for
     * example "2" and "10" for the second page of ten.
     */
    public JSONObject setCartListJson(String userid, String currentpage, String num) {
        JSONObject obj = new JSONObject();
        JSONObject transMsgObj = new JSONObject();
        try {
            transMsgObj.put("userid", userid);
            transMsgObj.put("currentpage", currentpage);
            transMsgObj.put("num", num);
            obj.put("transMessage", transMsgObj);
            obj.put("transType", "1025");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds the quantity change request with transType 1027. num is a signed step, and the
     * callers pass "1" for plus and "-1" for minus.
     */
    public JSONObject setCartAddListJson(String cartid, String num) {
        JSONObject obj = new JSONObject();
        JSONObject transMsgObj = new JSONObject();
        try {
            transMsgObj.put("cartid", cartid);
            transMsgObj.put("num", num);
            obj.put("transMessage", transMsgObj);
            obj.put("transType", "1027");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds the delete request with transType 1028. cartid is either one cart id from a long
     * press or several ids joined by "_" from deletecart.
     */
    public JSONObject setCartDeleListJson(String cartid) {
        JSONObject obj = new JSONObject();
        JSONObject transMsgObj = new JSONObject();
        try {
            transMsgObj.put("cartid", cartid);
            obj.put("transMessage", transMsgObj);
            obj.put("transType", "1028");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds the request that clears the whole cart for one user, with transType 1029.
     */
    public JSONObject setCartClearListJson(String userid) {
        JSONObject obj = new JSONObject();
        JSONObject transMsgObj = new JSONObject();
        try {
            transMsgObj.put("userid", userid);
            obj.put("transMessage", transMsgObj);
            obj.put("transType", "1029");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * set total points by select
     */
    public void setTotalPoints() {
        // Every derived value is rebuilt from the flags alone, and clearing first keeps a repeated
        // call from counting twice. For each flag "1" row the unit price is the points string when
        // points_isspecial is "0", or points_special when it is "1". The price is cut to an int
        // and multiplied by the quantity. A row with any other points_isspecial value counts in
        // neither the total nor deletelist. Example: two regular units at "12.5" and one special
        // at "30" give regularPoints 24, specialPoints 30, index 3 and tempPoint 54.
        arrayList.clear();
        deletelist.clear();
            tempPoint = 0;
            index = 0;
            specialPoints = 0;
            regularPoints=0;
            for (int i = 0; i < cartList.size(); i++) {
                CartItem cartItem = cartList.get(i);
                if ("1".equals(cartItem.getFlag())) {
                    if("0".equals(cartItem.getProduct().getPoints_isspecial())){
                        int siglePoint = (int) Double.parseDouble(cartItem.getProduct().getPoints());
                        regularPoints += cartItem.getQuantity() * siglePoint;
                        int sialeindex=cartItem.getQuantity();
                        index += sialeindex;
                        deletelist.add(cartItem.getProduct().getProductid());
                        Log.i("nn", "special1" + regularPoints);
                    }else if("1".equals(cartItem.getProduct().getPoints_isspecial())){
                        int siglePoint = (int) Double.parseDouble(cartItem.getProduct().getPoints_special());
                        Log.i("nn", "siglePoint" + siglePoint);
                        specialPoints += cartItem.getQuantity() * siglePoint;
                        Log.i("nn","siglePoint * cartItem.getQuantity()"+cartItem.getQuantity() * siglePoint);
                        int sialeindex=cartItem.getQuantity();
                        index += sialeindex;
                        deletelist.add(cartItem.getProduct().getProductid());
                        Log.i("nn","Point1"+specialPoints);
                    }
                }
                if("2".equals(cartItem.getFlag())){
                    arrayList.add(cartItem);
                }
                // Set on every pass, so it ends as the full sum. An empty cartList leaves it at 0.
                tempPoint = specialPoints + regularPoints;
            }
        // Keeps the select-all button in step with the rows after single-row toggles. An empty
        // cart counts as all selected and gives state "1".
        if(arrayList.size()>0){
            fff=1;
            choice="2";
            delete.setBackgroundResource(R.drawable.mall_weifuxuan);
        }else if(arrayList.size()==0){
            fff=2;
            choice="1";
            delete.setBackgroundResource(R.drawable.mall_xuanzhong);
        }
        Log.i("nn","Point"+specialPoints);
        Log.i("nn","special"+regularPoints);
        // The label is the cart_total text, then the selected count, then the cart_calculate text,
        // then the point total.
        tvTotalPoint.setText(getString(R.string.cart_total)+index+getString(R.string.cart_calculate)+tempPoint);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Handles every model reply, and hides the progress overlay for any reply, even a failed one.
     * A non-empty reply must carry action, result.responseCode and result.responseMessage, or the
     * JSONException propagates to the caller. These keys are read before the branches, so the rule
     * holds for add, delete and clear replies too.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        rlProgress.setVisibility(View.GONE);
        if (jo == null) {//没有网络
            Toast.makeText(this, getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
        } else if (jo.length() == 0) {//请求错误
            Tools.showInfo(this, getString(R.string.UnavailableState));
        } else {
            String action = jo.getString("action");
            JSONObject result = jo.getJSONObject("result");
            String responseCode = result.getString("responseCode");
            JSONObject responseMessage = result.getJSONObject("responseMessage");
            if ("list".equals(action)) {
                // A first-page reply clears the list before the response code is checked, and later
                // pages are appended. A first-page reply that is not "0000" leaves the cart empty
                // in memory.
                if ("1".equals(pagenext)) {
                    cartList.clear();
                }
                if ("0000".equals(responseCode)) {
                    String messagelist = responseMessage.getString("result");
                    // Result "0" means the server has no items. The empty view is shown directly
                    // here, and the totals are recounted to zero.
                    if ("0".equals(messagelist)) {
                        cartList.clear();
                        imagDetele.setVisibility(View.GONE);
                        layout1.setVisibility(View.VISIBLE);
                        liner1.setVisibility(View.GONE);
                        liner2.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        setTotalPoints();
                    } else if ("1".equals(messagelist)) {
                        // Each entry becomes a CartItem with flag "1", so newly loaded rows start
                        // selected. The quantity comes from the "num" string through
                        // Integer.parseInt.
                        JSONArray list = responseMessage.getJSONArray("list");
                        if (list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj = list.getJSONObject(i);
                                CartItem cartItem = new CartItem();
                                Product product = new Product();
                                cartItem.setId(obj.getString("cartid"));
                                cartItem.setQuantity(Integer.parseInt(obj.getString("num")));
                                product.setPoints(obj.getString("points"));
                                product.setTitle(obj.getString("title"));
                                product.setImage(obj.getString("image"));
                                product.setSku(obj.getString("sku"));
                                product.setProductid(obj.getString("enterprisegoodid"));
                                product.setPoints_isspecial(obj.getString("points_isspecial"));
                                product.setPoints_special(obj.getString("points_special"));
                                product.setSales(obj.getString("sales"));
                                cartItem.setProduct(product);
                                cartItem.setFlag("1");
                                cartList.add(cartItem);
                            }
                        }
                        // Saved for onLoadMore, which compares the next page number against it.
                        pageAll = responseMessage.getString("pagenum");
                        initCrartList();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // The local quantity changes only after the server answers "true". Example: quantity
            // 3, a plus tap and a true reply give 4. A "false" reply leaves the quantity as it was
            // and only redraws the screen.
            if ("add".equals(action)) {
                JSONObject result1 = jo.getJSONObject("result");
                String responseCode1 = result1.getString("responseCode");
                if ("0000".equals(responseCode1)) {
                    JSONObject responseMessage1 = result1.getJSONObject("responseMessage");
                    String result2 = responseMessage1.getString("result");
                    if ("true".equals(result2)) {
                        if ("a".equals(addornot)) {
                            addItem.setQuantity(addItem.getQuantity() + 1);
                            adapter.notifyDataSetChanged();
                            setTotalPoints();
                        } else if ("b".equals(addornot)) {
                            addItem.setQuantity(addItem.getQuantity() - 1);
                            adapter.notifyDataSetChanged();
                            setTotalPoints();
                        }
                    } else if ("false".equals(result2)) {
                        Tools.showInfo(this, getString(R.string.submit_fail));
                        adapter.notifyDataSetChanged();
                        setTotalPoints();
                    }
                }

            }
            // A successful delete reloads page one instead of removing rows locally, so both the
            // list and the totals come from the server's new state.
            if ("delete".equals(action)) {
                JSONObject result1 = jo.getJSONObject("result");
                String responseCode1 = result1.getString("responseCode");
                if ("0000".equals(responseCode1)) {
                    JSONObject responseMessage1 = result1.getJSONObject("responseMessage");
                    String result2 = responseMessage1.getString("result");
                    if ("true".equals(result2)) {
                        Tools.showInfo(this, getString(R.string.delete_sucess));
                        pagenext = "1";
                        confirmModel.getCartList(setCartListJson(userid, "1", "10"));
                    } else if ("false".equals(result2)) {
                        Tools.showInfo(this, getString(R.string.delete_fail));
                    }
                }
            }
            // Same as delete: on "true" the cart is reloaded from page one, and the empty-cart
            // view then follows from the list reply.
            if ("clear".equals(action)) {
                JSONObject result1 = jo.getJSONObject("result");
                String responseCode1 = result1.getString("responseCode");
                if ("0000".equals(responseCode1)) {
                    JSONObject responseMessage1 = result1.getJSONObject("responseMessage");
                    String result2 = responseMessage1.getString("result");
                    if ("true".equals(result2)) {
                        Tools.showInfo(this, getString(R.string.clear_success));
                        pagenext = "1";
                        confirmModel.getCartList(setCartListJson(userid, "1", "10"));
                    } else if ("false".equals(result2)) {
                        Tools.showInfo(this, getString(R.string.clear_fail));
                    }
                }
            }
            // When responseCode is not "0000", points keeps its earlier value, which is null if no
            // balance has arrived yet.
            if ("points".equals(action)) {
                if ("0000".equals(responseCode)) {
                    String result3 = responseMessage.getString("result");
                    if("1".equals(result3)){
                        points = responseMessage.getString("score");
                    }else{
                        points="0";
                    }
                }
            }
        }

    }

    /**
     * The screen buttons are wired to CartOnClickListener in initView, and this method is not set
     * on any view there.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * set Lisener
     */
    class CartOnClickListener implements View.OnClickListener {

        /**
         * When the tapped view has a tag, the tag is read as a cartList index, and that row's item
         * and quantity are captured before the switch. An untagged view leaves cartitemcart as it
         * was. Every branch except the two early returns in the submit case ends by redrawing the
         * list and recounting the totals.
         */
        @Override
        public void onClick(View v) {
            int quaity = -1;
            if (v.getTag() != null) {
                String pos = v.getTag().toString();
                cartitemcart = cartList.get(Integer.parseInt(pos));
                quaity = cartitemcart.getQuantity();
            }
            switch (v.getId()) {

                // Flips the flags of all rows at once. The recount after the switch then confirms
                // choice and the button image from the new flags.
                case R.id.btndelete_cart:
                    Log.i("mallcart", "choice" + choice);
                    if ("1".equals(choice)) {
                        delete.setBackgroundResource(R.drawable.mall_weifuxuan);
                        choice="2";
                        changesFlag("1", "2");
                    } else if ("2".equals(choice)) {
                        delete.setBackgroundResource(R.drawable.mall_xuanzhong);
                        choice="1";
                        changesFlag("2", "1");
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Opens the screen named by the "which" preference with the tab extra it expects,
                // and closes this screen. An unknown or missing value just closes it.
                case R.id.butGoProducts:
                    String which = shared.getString("which", "");
                    if("bbe".equals(which)){
                        Intent intent = new Intent(OrderConfirmActivity.this, PhotoBBEMainActivity.class);
                        intent.putExtra("tab","tab_four");
                        startActivity(intent);
                    }else if("integral".equals(which)){
                        Intent intent = new Intent(OrderConfirmActivity.this, IntagralMainActivity.class);
                        intent.putExtra("tab_in","tab_two");
                        startActivity(intent);
                    }else if("cartmore".equals(which)){
                        Intent intent = new Intent(OrderConfirmActivity.this, CartActivityMainActivity.class);
                        intent.putExtra("tab_in","tab_two");
                        startActivity(intent);
                    }
                    OrderConfirmActivity.this.finish();
                    break;
                // Switches between exchange mode and delete mode by swapping the header label and
                // the submit button label. The submit case later reads the button label to decide
                // what to do.
                case R.id.imag_detelete:
                    if(getString(R.string.complete).equals(textdelete.getText().toString())){
                        textdelete.setText(getString(R.string.delete));
                        btnOderSubmit.setText(getString(R.string.exchange));
                    }else if(getString(R.string.delete).equals(textdelete.getText().toString())){
                        textdelete.setText(getString(R.string.complete));
                        btnOderSubmit.setText(getString(R.string.delete));
                    }

                    break;
                case R.id.imag_back_burcar:
                    OrderConfirmActivity.this.finish();
                    break;
                // Removes the row from the local list only, and no request is sent.
                case R.id.btnDel:
                    cartList.remove(cartitemcart);
                    if (cartList.size() < 1) {
                        llOrderCtr.setVisibility(View.GONE);
                    }
                    break;
                // A decrease is requested only while the quantity is above 1, so this button never
                // takes a row below 1. The count changes when the add reply succeeds.
                case R.id.btnSubNum:
                    if (quaity > 1) {
                        addornot = "b";
                        addItem = cartitemcart;
                        confirmModel.getCarAddorNot(setCartAddListJson(cartitemcart.getId(), "-1"));
                    }
                    break;
                // Records the row and the direction before the request, because the reply carries
                // neither and is applied to addItem.
                case R.id.btnPlusNum:
                    addornot = "a";
                    addItem = cartitemcart;
                    confirmModel.getCarAddorNot(setCartAddListJson(cartitemcart.getId(), "1"));
                    break;
                // Toggles one row between selected "1" and unselected "2". The recount after the
                // switch updates the totals and the select-all button.
                case R.id.img_item_jiesuan:
                    if ("1".equals(cartitemcart.getFlag())) {
                        cartitemcart.setFlag("2");
                    } else if ("2".equals(cartitemcart.getFlag())) {
                        cartitemcart.setFlag("1");
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // In exchange mode, with items and a non-zero total, the order is built only when
                // the known balance covers the total. Example: balance "120.0" and tempPoint 54 go
                // to createOrder, while balance "40" shows the not-enough message. While points is
                // unknown, the balance is requested again and the user must tap again.
                case R.id.btnorderSumbit:
                    if(getString(R.string.exchange).equals(btnOderSubmit.getText().toString())){
                        if (cartList.size() > 0 && tempPoint > 0)
                        {
                            if(Tools.isNull(points)){
                                confirmModel.getPoints(setjJsonObject());
                            }else if((int)Double.parseDouble(points)>= tempPoint){
                                createOrder();
                                return;
                            }else{
                                Tools.showInfo(OrderConfirmActivity.this, getString((R.string.cart_integral_not_enough)));
                                return;
                            }
                        }else if(cartList.size() > 0 && tempPoint == 0){
                            Tools.showInfo(OrderConfirmActivity.this, getString((R.string.cart_select_null)));
                        }
                    }else if(getString(R.string.delete).equals(btnOderSubmit.getText().toString())){
                        if (cartList.size() > 0 && tempPoint > 0)
                        {
                            confirmModel.getCartListDele(setCartDeleListJson(deletecart()));

                        }else if(cartList.size() > 0 && tempPoint == 0){
                            Tools.showInfo(OrderConfirmActivity.this, getString((R.string.cart_select_null)));
                        }
                    }

                    break;
            }
            adapter.notifyDataSetChanged();
            setTotalPoints();
        }


        /**
         * Sets every row whose flag equals oldstresm to streamchange, and leaves rows with other
         * flags alone.
         */
        private void changesFlag(String oldstresm, String streamchange) {
            if (cartList.size() > 0) {
                for (int i = 0; i < cartList.size(); i++) {
                    CartItem cartItem = cartList.get(i);
                    if (oldstresm.equals(cartItem.getFlag())) {
                        cartItem.setFlag(streamchange);
                    }
                }
            } else {
                return;
            }
        }

        /**
         * add order
         */
        private void createOrder() {
            // Writes one entry per selected row as the product id, three bars and the quantity,
            // with entries joined by commas, and cuts the last comma. Example: P1 with quantity 2
            // and P2 with quantity 1 give "P1|||2,P2|||1". This runs only when tempPoint is above
            // 0, so at least one row is selected.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < cartList.size(); i++) {
                CartItem cartItem = cartList.get(i);
                if ("1".equals(cartItem.getFlag())) {
                    sb.append(cartItem.getProduct().getProductid() + "|");
                    sb.append("|");
                    sb.append("|");
                    sb.append(cartItem.getQuantity());
                    sb.append(",");
                }
            }
            Log.i("ordere","sb"+sb.toString());
            sb = sb.delete(sb.length()-1,sb.length());
            // The next screen gets the entry string, the point total, the item count and the
            // selected product ids, and this screen closes.
            if(sb.length()>0 && index>0 && tempPoint>0){
                Intent intent = new Intent(OrderConfirmActivity.this, OrderConfirmAgainActivity.class);
                intent.putExtra("sb",sb.toString());
                intent.putExtra("total",String.valueOf(tempPoint));
                intent.putExtra("num",String.valueOf(index));
                intent.putStringArrayListExtra("delete",deletelist);
                startActivity(intent);
                OrderConfirmActivity.this.finish();
            }
        }
        /**
         * Joins the cart ids of the selected rows with "_" and cuts the last one. Example: ids 7
         * and 9 give "7_9". This runs only when tempPoint is above 0, so the string is never
         * empty.
         */
        private String deletecart() {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < cartList.size(); i++) {
                CartItem cartItem = cartList.get(i);
                if ("1".equals(cartItem.getFlag())) {
                    sb.append(cartItem.getId()+ "_");

                }
            }
            Log.i("ordere","sb"+sb.toString());
            sb = sb.delete(sb.length()-1,sb.length());
            return sb.toString();
        }
    }

    /**
     * Treats list position 1 as cartList index 0 and ignores positions outside 1 to size. The row
     * is kept in cart for the confirm button, whose delete reply reloads page one. Returning true
     * consumes the long press, so no item click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 1 || position > cartList.size()) {
            return false;
        }
        cart = cartList.get(position - 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete));
        builder.setMessage(getString(R.string.delete_sure));
        builder.setPositiveButton(getString(R.string.SureChinese), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmModel.getCartListDele(setCartDeleListJson(cart.getId()));

            }
        });
        builder.setNegativeButton(getString(R.string.CancelChinese), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
        return true;
    }

    /**
     * pagenext is reset so that the page-one reply replaces the list.
     */
    @Override
    public void onRefresh(int id) {
        pagenext = "1";
        confirmModel.getCartList(setCartListJson(userid, "1", "10"));
    }

    /**
     * Asks for the next page only while it does not pass pageAll. Example: pagenext "2" and
     * pageAll "3" request page 3, while pagenext "3" shows the no-more message. pagenext moves
     * forward when the request is sent, before any reply arrives.
     */
    @Override
    public void onLoadMore(int id) {
        if (Tools.isNull(pageAll)) {
            Tools.showInfo(this, getString(R.string.sorry_not_have_more));
            return;
        }
        Integer allPage = Integer.parseInt(pageAll);
        Integer next = Integer.parseInt(pagenext);
        next = next + 1;
        if (next > allPage) {
            Tools.showInfo(this, getString(R.string.sorry_not_have_more));
        } else if (next <= allPage) {
            Log.i("newgood", "nxt=" + next);
            pagenext = next + "";
            confirmModel.getCartList(setCartListJson(userid, pagenext, "10"));
        }
    }
    /**
     * Uses the same offset as the long press, with position 1 as index 0. It opens the product
     * detail screen for that row's product id and ignores positions outside the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Log.i("CART",cartList.size()+"");
        Log.i("CART",position+"");
        if (position >= 1 && cartList.size() >= position) {
            intent.putExtra("productId", cartList.get(position-1).getProduct().getProductid());
            intent.setClass(this, ProductDetailsActivity.class);
            startActivity(intent);
        }
    }

}
