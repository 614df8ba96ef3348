/*
 * Shows a paged feed of posts (State) in an XListView that supports pull-to-refresh and load-more,
 * with data requested through NewsModel. Every response reaches OnMessageResponse. A "list"
 * response appends a page or, when clear is "yes", replaces the list, and a "click" response flips
 * the like status of the shared state field. Row buttons set state and send like requests or open
 * the detail screen with the row index as "pos". Broadcasts from other screens carry that same
 * "pos" back, so the list can drop, update or reload posts. The receiver is registered once on the
 * first onResume and unregistered in onDestroy.
 */
package com.braneza.bbe.fragment.photo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.news.EditStateActivity;
import com.braneza.bbe.activity.news.StateDetailActivity;
import com.braneza.bbe.adapter.StateAdapter;
import com.braneza.bbe.been.State;
import com.braneza.bbe.model.NewsModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is the listener for list responses, refresh and load-more, row taps, the compose
 * dialog and root-view touches.
 */
public class PhotoFragment extends Fragment implements BusinessResponse, View.OnClickListener,XListView.IXListViewListener, AdapterView.OnItemClickListener,DialogInterface.OnClickListener,View.OnTouchListener {
    private View view;
    private XListView lvNews;
    private StateAdapter stateAdapter;
    private List<State> states;
    private NewsModel newListModel;

    private Button btn;

    private ChangeReceiver recevier;

    /**
     * The single handler passed to StateAdapter for the comment and like buttons inside rows.
     */
    private CartOnClickListener CartOnClickListener;
    private ProgressBar progresBar;
    private RelativeLayout rlProgress;
    private RelativeLayout rlNewsNull;

    /**
     * The page number is kept as a string and parsed in onLoadMore, with five posts per page;
     * pageall holds the total page count from the last list response and is null before the first
     * one.
     */
    private String currentPage="1";
    private int num=5;
    private String pageall;
    private int screenWidth;

    private SharedPreferences shared;
    private String userid;

    private static final int USER_ID_DATA=3000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored user id defaults to an empty string and is sent as "userid" in like requests.
        shared=getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userid=shared.getString("userId", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.news, container, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The root consumes stray touches through onTouch, which returns true.
        view.setOnTouchListener(this);
        initview();

        super.onActivityCreated(savedInstanceState);
    }

    private void initview(){

        rlNewsNull=(RelativeLayout)view.findViewById(R.id.rlNewsNull);
        rlNewsNull.setVisibility(View.GONE);
        rlProgress = (RelativeLayout) view.findViewById(R.id.rlProgressBar_news);
        progresBar = (ProgressBar) view.findViewById(R.id.progressBar_news);
        rlProgress.setVisibility(View.GONE);

        // The receiver is created only once, so a recreated view keeps the instance that onResume
        // and onDestroy register and unregister.
        if (recevier == null) {
            recevier = new ChangeReceiver();
        }
        lvNews = (XListView) view.findViewById(R.id.xlNews);
        // Turns on load-more and registers this fragment with id 0 for the list's refresh and
        // load-more callbacks.
        lvNews.setPullLoadEnable(true);
        lvNews.setRefreshTime();
        lvNews.setXListViewListener(this, 0);
        lvNews.setOnItemClickListener(this);
        states=new ArrayList<State>();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth=dm.widthPixels;
        btn=(Button)view.findViewById(R.id.edit_news);
        btn.setOnClickListener(this);

        CartOnClickListener=new CartOnClickListener();

        stateAdapter=new StateAdapter(states, getActivity(),CartOnClickListener,screenWidth,true,true);
        lvNews.setAdapter(stateAdapter);
        newListModel=new NewsModel(getActivity());
        newListModel.addResponseListener(this);
        // The progress row stays visible until the first "list" response hides it.
        rlProgress.setVisibility(View.VISIBLE);
        // The first request runs while clear is still "no", so page 1 is appended to the empty
        // list.
        newListModel.getNewsList(currentPage,num);
    }

    @Override
    public void onResume() {
        super.onResume();    //注册接收广播

        // The flag keeps repeated resumes from registering again, and with no unregister in
        // onPause, broadcasts still update the list while the fragment is paused.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("state_delete");
            filter.addAction("state_islike");
            filter.addAction("state_pinlun");
            filter.addAction("state_new");
            getActivity().registerReceiver(recevier, filter);
            receiverRegistered = true;
        }
    }

    private boolean receiverRegistered = false;

    /**
     * "yes" makes the next non-empty list response replace the list, and "no" makes it append;
     * onRefresh and the state_new broadcast set "yes", and onLoadMore sets "no".
     */
    private String clear="no";
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        String action=jo.getString("action");
        Log.i("statete","jo"+jo);
        // The empty placeholder is hidden on every response and shown again only for an empty
        // page.
        rlNewsNull.setVisibility(View.GONE);
        if (action.equals("list")) {
            rlProgress.setVisibility(View.GONE);
            lvNews.setVisibility(View.VISIBLE);

            JSONArray ary = jo.getJSONObject("result").getJSONObject("responseMessage").getJSONArray("list");
            if (ary.length()>0) {
                // Only the exact value "yes" clears the list, and clear is not reset afterwards,
                // so a later refresh replaces again until onLoadMore sets "no".
                if (!"no".equals(clear)) {
                    if ("yes".equals(clear)) {
                        states.clear();
                    }
                }
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject obj = ary.getJSONObject(i);
                    State ne = State.fromJson(obj);
                    states.add(ne);
                }
            }else{
                lvNews.setVisibility(View.GONE);
                rlNewsNull.setVisibility(View.VISIBLE);
            }

            // This total page count is what onLoadMore compares the next page against.
            pageall=jo.getJSONObject("result").getJSONObject("responseMessage").getString("pagenum");  //得到总页数
            stateAdapter.notifyDataSetChanged();

        }
        /* 点赞回调 */
        if("click".equals(action)){
            // Result "1" means the server accepted the request; the count is then updated locally
            // instead of being read back.
            String result=jo.getJSONObject("result").getJSONObject("responseMessage").getString("result");
            if ("1".equals(result)) {
                // For example, is_like "0" with click_like_num "7" becomes "1" and "8". The change
                // applies to whichever post state last referred to, whether the row handler or the
                // receiver set it.
                if (state.is_like.equals("1")) {
                    state.is_like = "0";
                    state.click_like_num = "" + (Integer.parseInt(state.click_like_num) - 1);
                } else if (state.is_like.equals("0")) {
                    state.is_like = "1";
                    state.click_like_num = "" + (Integer.parseInt(state.click_like_num) + 1);
                }
                stateAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_news:
                // The item order camera, album, write fixes the indexes that
                // onClick(DialogInterface, int) maps.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.photo_choice_send_content)
                        .setItems(new String[] {
                                        getString(R.string.photo_camera), getString(R.string.photo_Albums), getString(R.string.photo_write) },
                                this)
                        .show();
                break;



            default:
                break;
        }

    }

    /* 单击照相或相册时 的回调 */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 sends "camera" and 1 sends "album"; the write option (index 2) leaves parame
        // empty, so EditStateActivity gets an empty action.
        String parame="";
        switch (which) {
            case 0:
                parame = "camera";
                break;
            case 1:
                parame = "album";
                break;
            default:
                break;
        }
        Intent intent=new Intent(getActivity(),EditStateActivity.class);
        intent.putExtra("action", parame);
        startActivity(intent);
    }

    /**
     * Builds a like request in which transMessage carries postid, userid and click ("1" to like,
     * "0" to unlike), sent with a fixed transType; if a put fails, the trace is printed and the
     * partly filled object is returned.
     */
    public JSONObject Click(String posid,String click){
        JSONObject jsonObject=new JSONObject();
        JSONObject jsonObject2=new JSONObject();
        try {
            jsonObject2.put("postid",posid);
            jsonObject2.put("userid",userid);
            jsonObject2.put("click",click);
            jsonObject.put("transMessage",jsonObject2);
            jsonObject.put("transType","6005");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonObject;
    }

    @Override
    public void onRefresh(int id) {
        // Switches to replace mode and reloads page 1.
        clear="yes";
        currentPage="1";
        newListModel.getNewsList(currentPage, num);
    }

    @Override
    public void onLoadMore(int id) {
        clear="no";
        // Before any list response pageall is null, so load-more only shows the no-more message.
        if (Tools.isNull(pageall)) {
            Tools.showInfo(getActivity(), getString(R.string.sorry_not_have_more));
        }else{
            // For example, with currentPage "2" and pageall "3", next is 3 and page 3 is
            // requested; a second load-more gives 4 > 3 and shows the message.
            Integer all=Integer.parseInt(pageall);
            Integer next= Integer.parseInt(currentPage);
            next++;
            if (next > all) {
                Tools.showInfo(getActivity(), getString(R.string.sorry_not_have_more));
            } else {
                if (next <= all) {
                    Log.i("newgood", "nxt=" + next);
                    currentPage = "" + next;
                    newListModel.getNewsList(currentPage, num);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        Log.i("first", "首页"+(position-1));
        // Positions are shifted by one because position 0 belongs to the list header, so positions
        // 1 to states.size() map to indexes 0 to size-1; position 3 opens states.get(2) with pos
        // "2".
        if (position >= 1 && states.size() >= position) {
                Intent intent = new Intent(getActivity(), StateDetailActivity.class);
                intent.putExtra("stateId", states.get(position - 1).statid);
            intent.putExtra("state", states.get(position - 1));
            pos=""+(position-1);
            // The receiver expects this index string back in the "pos" extra of its broadcasts.
            intent.putExtra("pos", ""+(position - 1));
               startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        Log.i("first", "传过来的数据首页卸载了吗");
        // This pairs with the one-time registration in onResume, so the receiver stays active from
        // the first resume until destroy.
        getActivity().unregisterReceiver(recevier);
        super.onDestroy();

    }

    class ChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("first", "首页"+action);
            if (action.equals("state_delete")) { // 删除广播
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                // The removed post is chosen by the pos index alone; the parcel is only checked
                // for non-null.
                state = bundle.getParcelable("state"); // 得到删除的那条元素
                String newpos = bundle.getString("pos"); // 得到被删除那条元素的位置
                if(state!=null){
                    // An invalid, missing or out-of-range pos gives -1, and the broadcast is then
                    // ignored.
                    int index = parsePosition(newpos);
                    if (index >= 0) {
                        states.remove(index);
                        stateAdapter.notifyDataSetChanged();
                    }
                }
            } else if (action.equals("state_islike")) { // 喜欢广播
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                state = bundle.getParcelable("state");
                String newpos = bundle.getString("pos");
                int index = parsePosition(newpos);
                if (index >= 0) {
                    if(state!=null){
                        // Only the like fields are copied onto the list's own object, so the rest
                        // of the row stays as loaded.
                        State state1 = states.get(index);
                        state1.is_like = state.is_like;
                        state1.click_like_num = state.click_like_num;
                        stateAdapter.notifyDataSetChanged();
                    }

                }

            } else if (action.equals("state_pinlun")) { // 评论广播
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                state = bundle.getParcelable("state");
                String newpos = bundle.getString("pos");
                int index = parsePosition(newpos);
                if (index >= 0) {
                    if(state!=null){
                        State state1 = states.get(index);
                        // Only the reply count is copied onto the list's own object.
                        state1.reply_num = state.reply_num;
                        stateAdapter.notifyDataSetChanged();
                    }

                }
            } else if (action.equals("state_new")) {   //消息广播
                // A newly posted item reloads page 1 in replace mode, the same as a
                // pull-to-refresh.
                currentPage="1";
                clear="yes";
                Log.i("first", "首页执行"+action);
                newListModel.getNewsList("1",
                        num);
            }
        }
    }



    /**
     * Returns the index only if it parses and lies within states. Null, non-numeric or
     * out-of-range values give -1; for example, " 2 " becomes 2 when states has at least 3 items.
     */
    private int parsePosition(String value) {
        if (value == null) {
            return -1;
        }
        try {
            int index = Integer.parseInt(value.trim());
            return (index >= 0 && index < states.size()) ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private final String IMAGE_TYPE="image/*";
    private static final int CAMERA_WITH_DATA=3023;
    private static final int PHOTO_PICKED_WITH_DATA=3021;

    State state=null;
    private String pos="";

    /**
     * Row buttons carry their row index as a tag; this handler loads that post into the shared
     * state field before acting.
     */
    class CartOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            String pos = "";
            if (v.getTag() != null) {
                pos = v.getTag().toString();
                // When a tag is present, the clicked row's post becomes the one the next "click"
                // response updates.
                state = states.get(Integer.parseInt(pos));
            }
            switch (v.getId()) {
                // The comment button opens the same detail screen as tapping the row, passing the
                // tag index as pos.
                case R.id.rel_photo_pinglun:
                    Intent intent = new Intent(getActivity(), StateDetailActivity.class);
                    intent.putExtra("stateId", states.get(Integer.parseInt(pos)).statid);
                    intent.putExtra("state", states.get(Integer.parseInt(pos)));
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                    break;
                case R.id.photo_rel_zan:
                    // Sends the opposite of the current like status; the local fields change only
                    // once the "click" response reports result "1".
                    if (state.is_like.equals("1")) {
                        newListModel.ClickZan(Click(state.statid, "0"));
                    } else if (state.is_like.equals("0")) {
                        newListModel.ClickZan(Click(state.statid, "1"));
                    }
                    break;

                default:
                    break;
            }
        }

    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the root view.
        return true;
    }
}
