/*
 * Shows a points-mall home screen: a header image above a list of up to ten products, filled by
 * one or two server requests. initview reads the company id, site type and logo from the
 * "userInfo" preferences, registers the fragment as listener on a FirstPageModel and starts
 * loading, and replies are handled in OnMessageResponse. When the site type is "101", a transType
 * "2004" request fetches promoted items first, and a goods request follows only when that returns
 * fewer than ten items or reports result "0"; any other site type sends the goods request straight
 * away. Promoted entries go into item and goods into products, and iniList merges them into the
 * list adapter.
 */
package com.braneza.bbe.fragment.integral;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.FirstListAdapter;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.FirstPageModel;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the three listener interfaces, only OnMessageResponse has a body; refresh, load-more and
 * click callbacks do nothing.
 */
public class IntegralHomeFragment extends Fragment implements XListView.IXListViewListener ,BusinessResponse,View.OnClickListener{

     private View view;

     private XListView xListView;

     private RelativeLayout headview;
     private ImageView imageview_ui;
     private FirstListAdapter listAdapter;
     /**
      * Rows shown in the list, with promoted products (flag "1") first and goods (flag "2")
      * appended by iniList; each adapter is built over this same list.
      */
     private ArrayList<Product> item = new ArrayList<Product>();
     /**
      * Most recent goods page parsed from a reply, replaced on each non-empty reply and read by
      * iniList to fill the remaining slots.
      */
     public List<Product> products = new ArrayList<Product>();
     private FirstPageModel firstPageModel;
     private String company;
     private RelativeLayout rlProgress;
     private ProgressBar progressBar;

     private SharedPreferences shared;
     private SharedPreferences.Editor editor;
     /**
      * Stored "sitetype"; the value "101" selects the promotion-first loading path here and in
      * OnMessageResponse.
      */
     private String siteType;
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
          view = inflater.inflate(R.layout.integral_firstnew, container, false);
          Log.i("TabsFragment", "onCreateView()" );
          return view;
     }

     @Override
     public void onActivityCreated(Bundle savedInstanceState) {
          Log.i("TabsFragment", "onActivityCreated()");
          // Runs before the superclass call; it relies on view from onCreateView and on
          // getActivity(), both set by this point.
          initview();
          super.onActivityCreated(savedInstanceState);
     }

     private void initview() {
          rlProgress = (RelativeLayout)view.findViewById(R.id.rlProgressBar_integral);
          progressBar = (ProgressBar)view.findViewById(R.id.progressBar_integral);
          // Kept hidden until a request is sent below; OnMessageResponse hides it again on every
          // reply, including a null one.
          rlProgress.setVisibility(View.GONE);
          shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
          editor = shared.edit();
          // Defaults to an empty string, which is then sent as enterpriseid in both request
          // builders.
          company = shared.getString("companyId", "");
          siteType = shared.getString("sitetype", "");
          headview = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.integral_first_head, null);
          xListView = (XListView)view.findViewById(R.id.goods_listview_in);
          xListView.addHeaderView(headview);
          xListView.setRefreshTime();
          xListView.setXListViewListener(this, 1);
          imageview_ui = (ImageView)headview.findViewById(R.id.imageView_ui_headview_in);
          // The logo is loaded only when a URL is stored; otherwise the header image keeps its
          // layout default.
          if(shared.getString("LogoVI", null) != null)
          {
               ImageLoader.getInstance().displayImage(shared.getString("LogoVI", null), imageview_ui, BeeFrameworkApp.options);
          }
          firstPageModel = new FirstPageModel(getActivity());
          firstPageModel.addResponseListener(this);

          if("101".equals(siteType))
          {
               rlProgress.setVisibility(View.VISIBLE);
               firstPageModel.getData(setDataJsonObject(company, shared.getString("siteId", "")));
          }
          else {
               rlProgress.setVisibility(View.VISIBLE);
               // Goods request for page "1" with ten items and order "4"; item is still empty
               // here, so iniList later fills all ten slots from it.
               firstPageModel.getGoodsList(setJsonObject("", "", company, "4", "1", "10"));
          }
     }

     /**
      * Builds the transType "2004" request. platformtype is read again from preferences rather
      * than from siteType, and page "1" with ten items is fixed. On JSONException the trace is
      * printed and the object filled so far is returned.
      */
     public JSONObject setDataJsonObject(String companyId,String site)
     {
          JSONObject jsonObject = new JSONObject();
          JSONObject jsonObject2 = new JSONObject();
          try {
               jsonObject2.put("enterpriseid", companyId);
               jsonObject2.put("platformtype", shared.getString("sitetype", ""));
               jsonObject2.put("platformid", site);
               jsonObject2.put("num", "10");
               jsonObject2.put("currentpage", "1");

               jsonObject.put("transType", "2004");
               jsonObject.put("transMessage", jsonObject2);

          } catch (JSONException e) {
               e.printStackTrace();
          }
          return jsonObject;
     }

     /**
      * 获取商品信息
      * @param categoryid  分类id
      * @param findparam  查询参数
      * @param enterpriseid 商家id
      * @param order  排序方式
      */
     public JSONObject setJsonObject(String categoryid,String findparam,String enterpriseid,String order,String currentPage,String num)
     {
          JSONObject jsonObject = new JSONObject();
          JSONObject jsonObject2 = new JSONObject();
          try {
               // findparam and categoryid are always present in the message; when Tools.isNull
               // holds for a value, an empty string is sent in its place.
               if(!Tools.isNull(findparam))
               {
                    jsonObject2.put("findparam", findparam);
               }else {
                    jsonObject2.put("findparam", "");
               }
               if(!Tools.isNull(categoryid))
               {
                    jsonObject2.put("categoryid", categoryid);
               }else {
                    jsonObject2.put("categoryid", "");
               }
               jsonObject2.put("platformtype", shared.getString("sitetype", ""));
               // Carries the stored "cardscore", or an empty string when none is saved.
               jsonObject2.put("score", shared.getString("cardscore", ""));
               jsonObject2.put("num", num);
               jsonObject2.put("currentpage", currentPage);
               jsonObject2.put("order", order);
               jsonObject2.put("enterpriseid", enterpriseid);

               jsonObject.put("transType", "2001");
               jsonObject.put("transMessage", jsonObject2);

          } catch (JSONException e) {
               // The object is returned as filled so far, so the caller still sends it.
               e.printStackTrace();
          }
          return jsonObject;
     }

     @Override
     public void onRefresh(int id) {

     }

     @Override
     public void onLoadMore(int id) {

     }

     @Override
     public void onClick(View v) {

     }

     /**
      * The "action" key picks the branch. Any key missing from the reply makes the JSON getters
      * throw JSONException out of this method, after the progress overlay has already been hidden.
      */
     @Override
     public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
               throws JSONException {
          rlProgress.setVisibility(View.GONE);
          if(jo == null){
               Toast.makeText(getActivity(), getResources().getString(R.string.UnavailableState), android.widget.Toast.LENGTH_SHORT).show();
          }
          else{
               Log.i("birth","jo"+jo);
               String action = jo.getString("action");
               if("data".equals(action))
               {
                    JSONObject jsonObject = jo.getJSONObject("result");
                    Log.i("HomeFragment", "促销信息" +jsonObject);
                    String code = jsonObject.getString("responseCode");
                    if("0000".equals(code))
                    {
                         JSONObject responseMessage =jsonObject.getJSONObject("responseMessage");
                         // On result "0", no promoted rows are added and goods are requested with
                         // order "1"; both siteType branches send this same request, and iniList
                         // then fills up to ten rows from goods alone.
                         if("0".equals(responseMessage.getString("result")))//查询不成功
                         {
                              if("101".equals(siteType))
                              {
                                   firstPageModel.getGoodsList(setJsonObject("", "", company, "1", "1", "10"));
                              }
                              else {
                                   firstPageModel.getGoodsList(setJsonObject("", "", company, "1", "1", "10"));
                              }

                         }else if("1".equals(responseMessage.getString("result")))
                         {
                              JSONArray slideImages = responseMessage.getJSONArray("list");
                              // An empty promotion list ends loading here: no goods request is
                              // made and the list stays as it was.
                              if(slideImages.length()>0)
                              {
                                   // Cleared before refilling so a repeated reply does not
                                   // duplicate rows.
                                   item.clear();
                                   // With ten or more promoted items only the first ten are shown
                                   // and no goods are requested; for example, 14 items give rows 0
                                   // to 9.
                                   if(slideImages.length()>= 10)
                                   {
                                        for (int i = 0; i < 10; i++) {
                                             JSONObject slideImage=slideImages.getJSONObject(i);
                                             Product p=new Product();
                                             p.setProductid(slideImage.getString("id"));//商品编码
                                             p.setName(slideImage.getString("title"));//商品名称
                                             p.setPoints(slideImage.getString("points"));//可抵扣云币
                                             p.setPoints_isspecial(slideImage.getString("points_isspecial"));//是否有特殊抵扣数
                                             p.setPoints_special(slideImage.getString("points_special"));//特殊抵扣数
                                             p.setSales(slideImage.getString("sales"));//销量
                                             p.setImage(slideImage.getString("image"));//商品图片地址
                                             p.setSku(slideImage.getString("sku"));
                                             p.setFlag("1");
                                             item.add(p);
                                        }
                                        listAdapter = new FirstListAdapter(getActivity(), item);
                                        xListView.setAdapter(listAdapter);
                                   }else {
                                        for (int i = 0; i < slideImages.length(); i++) {
                                             JSONObject slideImage=slideImages.getJSONObject(i);
                                             Product p=new Product();
                                             p.setProductid(slideImage.getString("id"));//商品编码
                                             p.setName(slideImage.getString("title"));//商品名称
                                             p.setPoints(slideImage.getString("points"));//可抵扣云币
                                             p.setPoints_isspecial(slideImage.getString("points_isspecial"));//是否有特殊抵扣数
                                             p.setPoints_special(slideImage.getString("points_special"));//特殊抵扣数
                                             p.setSales(slideImage.getString("sales"));//销量
                                             p.setImage(slideImage.getString("image"));//商品图片地址
                                             p.setSku(slideImage.getString("sku"));
                                             p.setFlag("1");
                                             item.add(p);
                                        }
                                        Log.i("HomeFragment", "减去25后的数据是多少"+item.size());
                                        firstPageModel.getGoodsList(setJsonObject("", "", company, "4", "1", "10"));
                                   }
                                   
                              }
                         }
                    }
               }
               if("good".equals(action))
               {
                    JSONObject jsonObjects =jo.getJSONObject("result");
                    Log.i("HomeFragment", "商品" +jsonObjects);
                    String codes = jsonObjects.getString("responseCode");
                    // responseMessage is read before the code check, so a reply without it throws
                    // even when responseCode is not "0000".
                    JSONObject responseMessages =jsonObjects.getJSONObject("responseMessage");
                    if("0000".equals(codes))
                    {
                              if("1".equals(responseMessages.getString("result")))
                              {
                                        JSONArray slideImages = responseMessages.getJSONArray("list");
                                        if(slideImages.length()>0)
                                        {
                                             // Replaced, not appended, so products holds only the
                                             // latest page.
                                             products.clear();
                                             for (int i = 0; i < slideImages.length(); i++)
                                             {
                                                  JSONObject slideImage=slideImages.getJSONObject(i);
                                                  Product p=new Product();
                                                  p.setProductid(slideImage.getString("id"));//商品编码
                                                  p.setName(slideImage.getString("title"));//商品名称
                                                  p.setPoints(slideImage.getString("points"));//可抵扣云币
                                                  p.setPoints_isspecial(slideImage.getString("points_isspecial"));//是否有特殊抵扣数
                                                  p.setPoints_special(slideImage.getString("points_special"));//特殊抵扣数
                                                  p.setSales(slideImage.getString("sales"));//销量
                                                  p.setImage(slideImage.getString("image"));//商品图片地址
                                                  p.setSku(slideImage.getString("sku"));
                                                  p.setFlag("2");
                                                  products.add(p);
                                             }
                                             // item.size() is the count of promoted rows already
                                             // present: 0 on the direct goods path or after a
                                             // result "0" promotion reply.
                                             iniList(item.size());
                                        }
                                   
                              }
                    }
               }
          }
     }
     /**
      * Tops item up to ten rows from products in order, then rebuilds the adapter. With size 3 and
      * ten products, categoryID is 7, products 0 to 6 are appended and the list has ten rows; with
      * size 3 and four products, all four are appended and the list has seven rows.
      */
     private void iniList(int size) {
          Log.i("HomeFragment", "需要添加多少数据进去"+item.size());
          int categoryID=10-size;
          Log.i("HomeFragment", "需要添加多少数据进去"+categoryID);
          if(products.size()>categoryID){
               for (int i = 0; i <categoryID; i++) {
                    Product integralProductInfo1=products.get(i);
                    item.add(integralProductInfo1);
               }
          }else{
               for (int i = 0; i <products.size(); i++) {
                    Product integralProductInfo1=products.get(i);
                    item.add(integralProductInfo1);
               }
          }
          // A new adapter is built on every call instead of notifying the old one.
          listAdapter = new FirstListAdapter(getActivity(), item);
          xListView.setAdapter(listAdapter);
     }

}
