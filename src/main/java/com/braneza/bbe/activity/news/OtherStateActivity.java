/*
 * Shows a paged list of news posts (State) for the user named by the "userId", "transType" and
 * "name" extras. For the logged-in user, the list is fetched by transType; for anyone else, it is
 * fetched by userId. refreshList requests currentPage, and OnMessageResponse replaces or appends
 * rows in states according to clear, then records pageall for onLoadMore. A broadcast receiver
 * keeps rows in step with other screens, and CartOnClickListener handles comment and like taps
 * inside rows.
 */
package com.braneza.bbe.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.StateAdapter;
import com.braneza.bbe.been.State;
import com.braneza.bbe.model.NewsModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherStateActivity extends Activity  implements BusinessResponse,
View.OnClickListener, XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private RelativeLayout rlProgress;
	private ProgressBar progressBar;
	private XListView lvNews;// listview控件
	private SharedPreferences shared;
	  private NewsModel newListModel;
	    private CartOnClickListener CartOnClickListener;
	 
	    /**
	     * Holds the row currently being acted on, shared by CartOnClickListener,
	     * ChangeOtherReceiver and the "click" response. The like toggle in OnMessageResponse
	     * applies to whichever State was stored here last.
	     */
	    State state = null;
	    private RelativeLayout rlEmpty;//空提示布局
	    
	    private List<State> states;//数据
	    /**
	     * Page numbers are kept as strings. onLoadMore parses and increments this value, and
	     * setting it to "1" restarts the list.
	     */
	    private String currentPage="1";//当前页
	    /**
	     * Page size sent with every list request.
	     */
	    private int num=20;
	    /**
	     * "yes" makes the next list response replace states, while "no", set only by onLoadMore,
	     * makes it append.
	     */
	    private String clear="yes";
	    /**
	     * Total page count taken from pagenum in the last non-empty list response. It is unset
	     * until such a response arrives.
	     */
	    private String pageall;
	    private StateAdapter stateAdapter;//适配器
	    private ChangeOtherReceiver receiver;
	    private int screenWidth;
	    private String userId;
	    private String transType;//要获取的事物类型
	    private String name;
	    private TextView tvTitle;
	    private RelativeLayout rlBack;
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.other_news);
			rlProgress = (RelativeLayout) findViewById(R.id.rlProgressBar_other);
			progressBar = (ProgressBar) findViewById(R.id.progressBar_other);
			// The progress overlay starts hidden. refreshList shows it before each request, and
			// every OnMessageResponse hides it again.
			rlProgress.setVisibility(View.GONE);
			receiver=new ChangeOtherReceiver();
			userId=getIntent().getStringExtra("userId");
			transType=getIntent().getStringExtra("transType");
			name=getIntent().getStringExtra("name");
			lvNews = (XListView) findViewById(R.id.xlNewsOther);		
			// The 0 is the id handed back to onRefresh and onLoadMore.
			lvNews.setXListViewListener(this, 0);
			lvNews.setOnItemClickListener(this);
			lvNews.setPullLoadEnable(true);
			lvNews.setRefreshTime();
			lvNews.setVisibility(View.VISIBLE);
			rlEmpty=(RelativeLayout)findViewById(R.id.rlEmptyOthers);
			rlEmpty.setVisibility(View.GONE);
			rlBack=(RelativeLayout)findViewById(R.id.rlBackOthers);
			rlBack.setOnClickListener(this);
			states = new ArrayList<State>();
			shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			screenWidth=dm.widthPixels;

			
			CartOnClickListener = new CartOnClickListener();
				stateAdapter=new StateAdapter(states, this, CartOnClickListener, screenWidth,false,true);
				lvNews.setAdapter(stateAdapter);
				tvTitle=(TextView)findViewById(R.id.tvOtherTitle);
			newListModel = new NewsModel(this);
			newListModel.addResponseListener(this);
			IntentFilter filter=new IntentFilter();
			filter.addAction("state_delete");
			filter.addAction("state_islike");
			filter.addAction("state_pinlun");
			filter.addAction("state_new");
			// Registered here and unregistered in onDestroy, so broadcasts are handled for the
			// whole life of the activity, including while it is in the background.
			registerReceiver(receiver, filter);
			// Loads page 1. onResume, which runs after onCreate, also resets to page 1 and calls
			// refreshList.
			refreshList();
			
			lvNews.setOnTouchListener(new View.OnTouchListener() {  
			    @SuppressLint("ClickableViewAccessibility")
				@Override  
			    public boolean onTouch(View v, MotionEvent event) {  
			        // Consuming touches while the overlay is visible blocks scrolling and taps
			        // until the response arrives.
			        if(rlProgress.getVisibility()==View.VISIBLE){
			        	return true;
			        }
			        return false;  
			    } 
			});

		}
		
		@Override
		protected void onResume() {
			super.onResume();
			Log.d("osa", "transType-->"+transType);
			// Each return to the screen reloads page 1 and replaces any pages added by onLoadMore.
			currentPage = "1";
			clear="yes";
			refreshList();

		}
		private void refreshList(){
			// When Tools.isNull rejects userId, nothing is requested and the overlay stays hidden.
			if(!Tools.isNull(userId)){
				// Matching the stored id takes the own-list path. The "-1" default is used only
				// when no id is stored.
				if(userId.equals(shared.getString("userId", "-1"))){
					Log.i("osa", "same1"+shared.getString("userId", "-1"));
					Log.i("osa", "same2"+userId);

					// A transType other than these three codes leaves the title unchanged, but the
					// request is still sent.
					if("6010".equals(transType)){
						tvTitle.setText(getResources().getString(R.string.wo_sended_news));
					}else if ("6011".equals(transType)) {
						tvTitle.setText(getResources().getString(R.string.wo_collected_news));
					}else if ("6012".equals(transType)) {
						tvTitle.setText(getResources().getString(R.string.wo_takepart_news));
					}
					rlProgress.setVisibility(View.VISIBLE);
					newListModel.getNewsListByTransType(transType, currentPage, num);
				}else {
					Log.d("osa", "not same");
					tvTitle.setText(name+getResources().getString(R.string.news));
					rlProgress.setVisibility(View.VISIBLE);
					newListModel.getNewsListByUserId(userId, currentPage, num);
				}
			}
			
			
		}
		/**
		 * Builds the like request: transType "6005", with postid, the logged-in user's id and click
		 * "1" to like or "0" to unlike. On JSONException it returns whatever fields were already put.
		 */
		public JSONObject Click(String posid, String click) {

			JSONObject jsonObject = new JSONObject();
			JSONObject transMessage = new JSONObject();

			try {
				transMessage.put("postid", posid);
				transMessage.put("userid", shared.getString("userId", ""));
				transMessage.put("click", click);
				jsonObject.put("transMessage", transMessage);
				jsonObject.put("transType", "6005");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions run one ahead of states indexes, so position 1 opens states[0] and
			// position 0 opens nothing. The size check rejects positions past the last row.
			if(position>=1&&states.size()>=position){
				Intent intent = new Intent(this, StateDetailActivity.class);
				intent.putExtra("stateId", states.get(position-1).statid);
				// The index is sent as text, the same form that ChangeOtherReceiver parses from
				// "pos".
				intent.putExtra("pos", position-1+"");
				startActivity(intent);
			}

		}

		@Override
		public void onRefresh(int id) {
			clear="yes";
			currentPage = "1";
			refreshList();
		}

		@Override
		public void onLoadMore(int id) {
			clear="no";
			// Without a stored pageall, no further page is requested; only a notice is shown.
			if (Tools.isNull(pageall)) {
				Tools.showInfo(this, getResources().getString(
						R.string.sorry_not_have_more));
			} else {
				 // For example, pageall "3" with currentPage "3" gives next 4, which is past the
				 // end and only shows a notice. With currentPage "2", next becomes 3, is stored,
				 // and its rows are appended because clear is "no".
				 Integer all= Integer.parseInt(pageall);
				 Integer next= Integer.parseInt(currentPage);
				 ++next;
				 if(next>all){
					 Tools.showInfo(this, getResources().getString(
								R.string.sorry_not_have_more));
				 }else if(next<=all){
					 Log.i("newgood", "nxt="+next);
						currentPage=next+"";
						refreshList();
					 
				 }
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlBackOthers:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
				throws JSONException {
			String action = jo.getString("action");
			rlProgress.setVisibility(View.GONE);
			// Only a "list" action with responseCode "0000" changes the list. Any other code only
			// hides the overlay.
			if (action.equals("list") && "0000".equals(jo.getJSONObject("result").getString("responseCode"))) {

				JSONArray ary = jo.getJSONObject("result").getJSONObject("responseMessage").getJSONArray("list");//传过来的json对象数组
				String result=jo.getJSONObject("result").getJSONObject("responseMessage").getString("result");
				// A result of "0" shows the empty layout in place of the list and leaves states
				// and pageall untouched.
				if("0".equals(result)){
					rlEmpty.setVisibility(View.VISIBLE);
					lvNews.setVisibility(View.GONE);
					
				}else {
					rlEmpty.setVisibility(View.GONE);
					lvNews.setVisibility(View.VISIBLE);
					// Any value other than "no" clears the rows. So the first load, onRefresh,
					// onResume and state_new replace rows, while onLoadMore appends.
					if(!"no".equals(clear)){
						states.clear();
					}
					for (int i = 0; i < ary.length(); i++) {
						JSONObject obj = ary.getJSONObject(i);
						State state = State.fromJson(obj);
						states.add(state);
					}
					// Updated only after a non-empty page; onLoadMore compares against it.
					pageall = (jo.getJSONObject("result")).getJSONObject("responseMessage").getString("pagenum");
					stateAdapter.notifyDataSetChanged();
				}
			
				
			}
			// A result of "1" confirms the like request. The local row then flips is_like and
			// moves click_like_num by one, so a liked row with 12 becomes unliked with 11.
			if ("click".equals(action)) {// 赞
				String result=jo.getJSONObject("result").getJSONObject("responseMessage").getString("result");
				if("1".equals(result)){
					// The row flipped is the one held in the state field, set by the last row tap
					// or broadcast.
					if(state.is_like.equals("1")){
						state.is_like = "0";
						state.click_like_num=(Integer.parseInt(state.click_like_num)-1)+"";
					}else if (state.is_like.equals("0")) {
						state.is_like = "1";
						state.click_like_num=(Integer.parseInt(state.click_like_num)+1)+"";
					}
					stateAdapter.notifyDataSetChanged();
				} 
				
			}
			
		}
		@Override
		public void onDestroy(){
			Log.i("first", "传过来的数据首页卸载了吗");
			// Pairs with registerReceiver in onCreate, so the receiver is released when the
			// activity is destroyed.
			unregisterReceiver(receiver);
			super.onDestroy();
		}
		/**
		 * Keeps rows in step with changes made on other screens: delete removes a row, like copies
		 * is_like and the count, comment copies reply_num, and state_new reloads page 1 through
		 * refreshList.
		 */
		class ChangeOtherReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				Log.i("first", "首页"+action);
				if(action.equals("state_delete")){
					Bundle bundle = intent.getExtras();
					if(bundle==null){
						return;
					}
			         // Assigns the shared state field, so a later like response acts on this
			         // State.
			         state = bundle.getParcelable("state");
			        String newpos=bundle.getString("pos");
			        int index=parsePosition(newpos);
					// parsePosition has already checked the index against states.size(), so the
					// remove stays within bounds.
					if(state!=null&&states.size()>0&&index>=0){
					states.remove(index);
					stateAdapter.notifyDataSetChanged();
					}
				}else if (action.equals("state_islike")) {
					Bundle bundle = intent.getExtras();
					if(bundle==null){
						return;
					}
			         state = bundle.getParcelable("state");
			        String newpos=bundle.getString("pos");
			        int index=parsePosition(newpos);
			        if(states.size()>0&&state!=null&&index>=0){
			        	// The existing row object is updated in place rather than being replaced
			        	// by the received State.
			        	State state2 = states.get(index) ;
			        	state2.is_like=state.is_like;
			        	state2.click_like_num=state.click_like_num;
						stateAdapter.notifyDataSetChanged();
			        }
					
				} else if (action.equals("state_pinlun")) {
					Bundle bundle = intent.getExtras();
					if(bundle==null){
						return;
					}
			         state = bundle.getParcelable("state");
			        String newpos=bundle.getString("pos");
			        int index=parsePosition(newpos);
			        if(states.size()>0&&state!=null&&index>=0){
			        	State state2 = states.get(index) ;
			        	state2.reply_num=state.reply_num;
						stateAdapter.notifyDataSetChanged();
			        }
				} else if (action.equals("state_new")) {
					// Reloads from page 1 and replaces the rows, in the same way as onRefresh.
					currentPage = "1";
					clear="yes";
					Log.i("first", "首页执行"+action);
					refreshList();
				} 
			}

			/**
			 * Turns a "pos" extra into an index into states, or -1 when it is null, not a number,
			 * negative or past the end. With five rows, "2" gives 2 and "7" gives -1.
			 */
			private int parsePosition(String pos) {
				if (pos == null) {
					return -1;
				}
				try {
					int index = Integer.parseInt(pos);
					return (index >= 0 && index < states.size()) ? index : -1;
				} catch (NumberFormatException e) {
					return -1;
				}
			}
			
		}
	   class CartOnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				String pos = "";
				// Each tapped view carries its row index as a tag, which selects the row stored in
				// state. Without a tag, pos stays empty and state keeps its previous row.
				if(v.getTag()!=null){
					pos = v.getTag().toString();
					 state = states.get(Integer.parseInt(pos));
				}

				
				switch (v.getId()) {
				case R.id.rel_photo_pinglun:
					Log.i("photo","不为空" +state);
						// Opens the detail screen for the tapped row, then finishes this screen.
						Intent intent = new Intent(OtherStateActivity.this, StateDetailActivity.class);
						intent.putExtra("stateId", states.get(Integer.parseInt(pos)).statid);
						intent.putExtra("pos", pos+"");
						OtherStateActivity.this.startActivity(intent);
						OtherStateActivity.this.finish();
					break;
				case R.id.photo_rel_zan:// 赞
					// Sends the opposite of the current is_like: "1" sends "0" (unlike) and "0"
					// sends "1" (like), while any other value sends nothing. Counts change only
					// when the "click" response reports "1".
					if (state.is_like.equals("1")) {// 赞过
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

}
