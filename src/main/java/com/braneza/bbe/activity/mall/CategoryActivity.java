/*
 * Lists product categories for the company id stored in the "userInfo" preferences, and opens the
 * category detail screen either for a tapped category or for a typed keyword. onCreate builds a
 * request of type 2003 carrying the enterprise id, platform type and card score, and hands it to
 * CategoryModel with this activity registered as the response listener. OnMessageResponse turns
 * the reply's list into Category rows, appends them to the inner adapter and refreshes the list
 * once. The chosen category id and keyword reach the detail screen through the Application object,
 * not through the Intent.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.HorizontalVariableListView.widget.HorizontalVariableListView;
import com.external.activeandroid.app.Application;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Category;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.CategoryModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends Activity implements BusinessResponse,
        View.OnClickListener, HorizontalVariableListView.OnItemClickedListener {


    private ListView lvCategory;//分组列表
    private CategoryAdapter adapter;//列表数据适配器
    private SharedPreferences shared;
    private String company;
    private CategoryModel categoryModel;
    private List<Product> pList;
    private RelativeLayout layoutBack;
    private LinearLayout btnserach;
    private RelativeLayout fLayout;
    private EditText etcartegory;
    private String catefo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category);
        // The views and adapter are set up before the request is sent, so the adapter exists by
        // the time OnMessageResponse appends to it.
        initView();
        initData();
        shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A missing company id falls back to an empty string, which is still sent as enterpriseid.
        company = shared.getString("companyId", "");//公司ID
        categoryModel = new CategoryModel(this);
        // Registering here makes OnMessageResponse the receiver of the reply to the request sent
        // below.
        categoryModel.addResponseListener(this);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transType", "2003");
            JSONObject jsonObject2 = new JSONObject();

            jsonObject2.put("enterpriseid", company);
            jsonObject2.put("platformtype", "102");
            // The stored card score is sent as a string and falls back to an empty string when
            // none is saved.
            jsonObject2.put("score", shared.getString("cardscore", ""));

            jsonObject.put("transMessage", jsonObject2);

            categoryModel.getNewCategory(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        layoutBack = (RelativeLayout) findViewById(R.id.image_categor);
        layoutBack.setOnClickListener(this);
        lvCategory = (ListView) findViewById(R.id.epCategory);
        btnserach = (LinearLayout) findViewById(R.id.btnsearch);
        btnserach.setOnClickListener(this);
        etcartegory = (EditText) findViewById(R.id.etcaretory);
    }

    private void initData() {
        adapter = new CategoryAdapter(this);
        lvCategory.setAdapter(adapter);
    }

    /**
     * Clearing focus before hiding the keyboard stops the search field from holding input focus
     * once the activity closes or leaves.
     */
    public void CloseKeyBoard() {
        etcartegory.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etcartegory.getWindowToken(), 0);
    }

    /**
     * Stores the tapped category's id in the Application object and resets the keyword to an empty
     * string, so a keyword from an earlier search is not carried into this category's detail
     * screen.
     */
    public void returnResult(Category category) {
        ((Application) getApplication()).setCategoryId(
                category.getId());
        ((Application) getApplication()).setKeyword("");
        CloseKeyBoard();
        Intent intent = new Intent(
                CategoryActivity.this,
                CategoryDetailActivtiy.class);
        startActivity(intent);
    }

    /**
     * The list is cleared first because OnMessageResponse only appends, so without this the rows
     * for the new parent id would be added after the old ones.
     */
    public void reLoadData(String parentid) {
        adapter.clearAll();
        Log.i("info", "parentid" + parentid);
        categoryModel.getCategory(parentid);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_categor:
                CloseKeyBoard();
                finish();
                break;
            case R.id.btnsearch:
                CloseKeyBoard();
                // The keyword is saved to the Application object before the detail screen starts,
                // and the field is cleared only afterwards; the stored category id is left
                // unchanged.
                String keyword = etcartegory.getText().toString();
                ((Application) getApplication()).setKeyword(keyword);                 // 进入详情页
                Intent intent = new Intent(
                        CategoryActivity.this,
                        CategoryDetailActivtiy.class);
                startActivity(intent);
                etcartegory.setText("");
                break;
            default:
                break;
        }
    }

    //商品分类适配器
    class CategoryAdapter extends BaseAdapter {
        private Context context;
        private List<Category> categorys;

        public CategoryAdapter(Context context) {
            this.context = context;
            categorys = new ArrayList<Category>();
        }

        @Override
        public int getCount() {
            return categorys.size();
        }

        @Override
        public Object getItem(int arg0) {
            return categorys.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Rows are recycled through the ViewHolder tag. The click listener is set again on every
         * bind and reads the Category from the title's tag, so a reused row opens the category it
         * shows now, not the one it showed before.
         */
        @Override
        public View getView(final int pos, View view, ViewGroup arg2) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.list_item_category, null);
                holder.title = (TextView) view.findViewById(R.id.tvGroup);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Category category = categorys.get(pos);
            holder.title.setTag(category);
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Category id = (Category) v.getTag();
                    returnResult(id);
                }
            });

            holder.title.setText(categorys.get(pos).getTitle());
            return view;
        }

        /**
         * Adding does not refresh the list; the caller must call notifyDataSetChanged, as
         * OnMessageResponse does once after its loop.
         */
        public void adapterAddNewItem(Category category) {
            categorys.add(category);
        }

        /**
         * Unlike adapterAddNewItem, this refreshes at once, so the list shows empty until new rows
         * arrive.
         */
        public void clearAll() {
            categorys.clear();
            this.notifyDataSetChanged();
        }


        /**
         * Only title is filled in getView; imageView and info are never assigned.
         */
        public final class ViewHolder {
            public ImageView imageView;
            public TextView title;
            public TextView info;
        }

    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo,
                                  AjaxStatus status) throws JSONException {
        // A null reply shows a toast, and an empty JSON object shows Tools.showInfo; both use the
        // same unavailable message.
        if (jo != null && !jo.equals("")) {
            if (jo.length() == 0) {
                Tools.showInfo(this, getResources().getString(R.string.UnavailableState));
            } else {
                Log.i("category", "" + jo);
                // Rows are added only when responseCode is "0000" and result is "1". Any other
                // value is ignored without a message, and a missing key throws a JSONException to
                // the caller.
                String code = jo.getString("responseCode");
                if ("0000".equals(code)) {
                    JSONObject obj = jo.getJSONObject("responseMessage");
                    String result = obj.getString("result");
                    if ("1".equals(result)) {
                        // Each element must have id, title and enterpriseid, or getString throws
                        // partway through the loop. For example, a list of three objects appends
                        // three rows and then triggers a single refresh.
                        JSONArray array = obj.getJSONArray("list");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jobj = array.getJSONObject(i);
                                Category category = new Category();
                                category.setId(jobj.getString("id"));
                                category.setTitle(jobj.getString("title"));
                                category.setCompanyId(jobj.getString("enterpriseid"));
                                adapter.adapterAddNewItem(category);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returning false leaves item clicks unhandled here; category taps go through the listener set
     * on each row's title in getView.
     */
    @Override
    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
