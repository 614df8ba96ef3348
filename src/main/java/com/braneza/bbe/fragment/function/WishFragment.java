/*
 * Shows a wish screen with a pager of hot gifts and a list of colleagues, each given a computed
 * birthday count. onActivityCreated wires the views, requests hot gifts through GiftListModel, and
 * builds the birthday list from local Colleague rows, using TimestampTool for each count. The gift
 * response arrives in OnMessageResponse, which fills gifts and turns each group of five into a
 * pager page via getLineView. Tapping a gift image opens EditGiftActivity with that gift; the more
 * button and birthday rows open ChoiceGiftActivity, and a row also passes its colleague.
 */
package com.braneza.bbe.fragment.function;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.wish.ChoiceGiftActivity;
import com.braneza.bbe.activity.wish.EditGiftActivity;
import com.braneza.bbe.adapter.BirthDayAdapter;
import com.braneza.bbe.adapter.BirthPagerAdapter;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.Gift;
import com.braneza.bbe.model.GiftListModel;
import com.braneza.bbe.utils.TimestampTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 许愿
 */
public class WishFragment extends Fragment implements BusinessResponse,View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Root layout inflated in onCreateView; onActivityCreated looks up every child view from it,
     * so it must be set before that callback runs.
     */
    private View view;
    private ViewPager vpHotGift;
    private ListView lvBirthDay;
    private Button btnMoreGift;

    /**
     * Every matching colleague with its computed birthDayCount, after sorting; the adapter shows
     * only its first 15, and onItemClick indexes into it by list position.
     */
    private List<Colleague> birthColleague;
    /**
     * One pager page for each group of five hot gifts, built by getLineView.
     */
    private List<View> hotGiftLines;
    /**
     * Hot gifts parsed from the server response, in response order; getLineView reads them by
     * index.
     */
    private List<Gift> gifts;
    private LinearLayout footview;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.wish,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vpHotGift= (ViewPager) view.findViewById(R.id.vpHotGift);
        lvBirthDay=(ListView) view.findViewById(R.id.lvBirthDay);
        btnMoreGift=(Button) view.findViewById(R.id.btnMoreGift);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT);
        // The empty-state container holds the no_cake image centered and starts GONE; the ListView
        // shows it only while its adapter is empty.
        RelativeLayout rl=  new RelativeLayout(getActivity());
        rl.setLayoutParams(lp);
        footview= (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.footerview, null, false);
        RelativeLayout.LayoutParams emptyParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView emptyView=new ImageView(getActivity());
        emptyView.setImageResource(R.drawable.no_cake);
        rl.addView(emptyView,emptyParams);
        rl.setVisibility(View.GONE);
        ((ViewGroup)lvBirthDay.getParent()).addView(rl, lp);
        lvBirthDay.setEmptyView(rl);
        // The footer is added before setAdapter below, which older platform versions require;
        // clicks on it are ignored in onItemClick.
        lvBirthDay.addFooterView(footview);
        lvBirthDay.setOnItemClickListener(this);
        btnMoreGift.setOnClickListener(this);
        hotGiftLines=new ArrayList<>();
        gifts=new ArrayList<>();
        GiftListModel giftListModel=new GiftListModel(getActivity());
        // Registering before getHotGift lets the gift response reach OnMessageResponse.
        giftListModel.addResponseListener(this);
        giftListModel.getHotGift();
        // Loads colleagues whose type is both or to; the final order comes from Collections.sort
        // below, and the asc SQL string built next is only logged.
        List<Colleague> colleagues=new Select().from(Colleague.class)
                .where("type in ('both','to')").orderBy("birthMonth desc").execute();
        String sql=new Select().from(Colleague.class)
                .where("type in ('both','to')").orderBy("birthMonth asc").toSql();
        Log.d("typein", "sql-->" + sql);
        birthColleague=new ArrayList<>();

        // Without query results no adapter is set and birthColleague stays empty.
        if(colleagues==null) return;
        for (int i = 0; i < colleagues.size(); i++) {
            Colleague colleague =colleagues.get(i);
            // Year and month are overwritten only to feed getbirthDayCount and are restored
            // further down, so the colleague's own fields end unchanged.
            Calendar calendar = Calendar.getInstance();
            String tempYear = colleague.birthYear;
            String tempMonth = colleague.birthMonth;
            // The count is first taken against the current year; a stored month "3" is passed on
            // as "2" by the next line, and any non-empty month must parse as an integer.
            colleague.birthYear = String.valueOf(calendar.get(Calendar.YEAR));
            // stored months are 1-based; the day counter expects 0-based ones
            colleague.birthMonth = TextUtils.isEmpty(tempMonth) ? tempMonth : String.valueOf(Integer.parseInt(tempMonth) - 1);
            int count;
            if (!TextUtils.isEmpty(colleague.birthMonth) && !TextUtils.isEmpty(colleague.birthDay)) {
                Log.d("x0x0", "year-->" + colleague.birthYear + "---" + colleague.birthMonth + "--" + colleague.birthDay);
                count = TimestampTool.getbirthDayCount(colleague);
            } else {
                // Colleagues without a month or day get the fixed count 800, which is not negative
                // and so skips the recount below.
                count = 800;
            }
            // A negative count for the current year is recomputed with the year plus one, so the
            // next occurrence is counted instead.
            if (count < 0) {
                colleague.birthYear = String.valueOf(Integer.parseInt(colleague.birthYear) + 1);
                count = TimestampTool.getbirthDayCount(colleague);
            }
            Log.d("wfj", "name-->" + colleague.name + "--birth-->" + colleague.birth + "--count-->" + count);
            colleague.birthYear = tempYear;
            colleague.birthMonth = tempMonth;
            colleague.birthDayCount = count;
            birthColleague.add(colleague);
        }
        // Uses Colleague's natural ordering; only the first entries after sorting are shown.
        Collections.sort(birthColleague);
        List<Colleague> showBirthDay=new ArrayList<>();
        int target;
        // Caps the shown rows at 15: 20 colleagues show 15, while 9 show all 9.
        if(birthColleague.size()>15){
            target=15;
        }else{
            target=birthColleague.size();
        }
        for (int i = 0; i <target ; i++) {
            showBirthDay.add(birthColleague.get(i));
        }
        // The adapter receives a prefix of birthColleague, so adapter positions equal indices into
        // birthColleague.
        BirthDayAdapter birthDayAdapter=new BirthDayAdapter(getActivity(),showBirthDay);
        lvBirthDay.setAdapter(birthDayAdapter);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        Log.d("wishF",jo.getString("result"));
        // Only type 3, the hot-gift list, is handled; other types fall through with no effect.
        switch (jo.getInt("type")){
            case 3:
                // Each list entry becomes a Gift appended to gifts; every key read must be present
                // or getString throws JSONException.
                JSONArray obj=jo.getJSONObject("result").getJSONObject("responseMessage").getJSONArray("list");
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jos=obj.getJSONObject(i);
                    Gift gift=new Gift();
                    gift.setId(jos.getString("id"));
                    gift.setName(jos.getString("name"));
                    gift.setPoints(jos.getString("points"));
                    gift.setPicture(jos.getString("picture"));
                    gift.setWishes(jos.getString("wishes"));
                    gift.setClassId(jos.getString("classid"));
                    gifts.add(gift);
                }
                // One page per five gifts: with 12 gifts, i takes 0, 5 and 10, giving three pages,
                // the last with two filled slots.
                for (int i = 0; i <gifts.size() ; i+=5) {
                    hotGiftLines.add(getLineView(i,1));
                }
                BirthPagerAdapter bpa=new BirthPagerAdapter(hotGiftLines);
                vpHotGift.setAdapter(bpa);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Image slots carry their Gift as tag, set in getLineView, which attaches this
            // listener only to filled slots, so the cast gets a gift.
            case R.id.iv1:
            case R.id.iv2:
            case R.id.iv3:
            case R.id.iv4:
            case R.id.iv5:
                Gift gift= (Gift) v.getTag();
                Intent intentG=new Intent(getActivity(),EditGiftActivity.class);
                intentG.putExtra("gift",gift);
                startActivity(intentG);
                break;
            // Opens gift choice with no colleague extra, unlike a birthday row tap.
            case R.id.btnMoreGift:
                Intent intent=new Intent(getActivity(),ChoiceGiftActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer sits after the last shown row, so it is skipped before indexing
        // birthColleague.
        if (view == footview) return;
        Intent intent=new Intent(getActivity(),ChoiceGiftActivity.class);
        intent.putExtra("colleague",birthColleague.get(position));
        getActivity().startActivity(intent);
    }

    /**
     * Builds one page of five image and name slots starting at gifts index i, which must be within
     * gifts; slot k is filled only when i+k is below gifts.size(), so trailing slots of the last
     * page keep the layout defaults and get no click listener.
     */
    public View getLineView(int i,int cateGoryId){
        View birthLine= LayoutInflater.from(getActivity()).inflate(R.layout.gift_item, null);
        ImageView iv1=(ImageView)birthLine.findViewById(R.id.iv1);
        ImageView iv2=(ImageView)birthLine.findViewById(R.id.iv2);
        ImageView iv3=(ImageView)birthLine.findViewById(R.id.iv3);
        ImageView iv4=(ImageView)birthLine.findViewById(R.id.iv4);
        ImageView iv5=(ImageView)birthLine.findViewById(R.id.iv5);
        TextView tv1=(TextView)birthLine.findViewById(R.id.tv1);
        TextView tv2=(TextView)birthLine.findViewById(R.id.tv2);
        TextView tv3=(TextView)birthLine.findViewById(R.id.tv3);
        TextView tv4=(TextView)birthLine.findViewById(R.id.tv4);
        TextView tv5=(TextView)birthLine.findViewById(R.id.tv5);
        // The first slot is filled without a check because OnMessageResponse passes only indices
        // below gifts.size().
        ImageLoader.getInstance().displayImage(gifts.get(i).getPicture(), iv1, BeeFrameworkApp.options);
        iv1.setTag(gifts.get(i));
        iv1.setOnClickListener(this);
        tv1.setText(gifts.get(i).getName());
        if(i+1<gifts.size()){
            ImageLoader.getInstance().displayImage(gifts.get(i+1).getPicture(), iv2, BeeFrameworkApp.options);
            iv2.setTag(gifts.get(i + 1));
            iv2.setOnClickListener(this);
            tv2.setText(gifts.get(i+1).getName());
        }
        if(i+2<gifts.size()){
            ImageLoader.getInstance().displayImage(gifts.get(i+2).getPicture(), iv3, BeeFrameworkApp.options);
            iv3.setTag(gifts.get(i + 2));
            iv3.setOnClickListener(this);
            tv3.setText(gifts.get(i+2).getName());
        }
        if(i+3<gifts.size()){
            ImageLoader.getInstance().displayImage(gifts.get(i+3).getPicture(), iv4, BeeFrameworkApp.options);
            iv4.setTag(gifts.get(i + 3));
            iv4.setOnClickListener(this);
            tv4.setText(gifts.get(i+3).getName());
        }
        if(i+4<gifts.size()){
            ImageLoader.getInstance().displayImage(gifts.get(i+4).getPicture(), iv5, BeeFrameworkApp.options);
            iv5.setTag(gifts.get(i + 4));
            iv5.setOnClickListener(this);
            tv5.setText(gifts.get(i+4).getName());
        }
        return birthLine;
    }
}
