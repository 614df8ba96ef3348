/*
 * Hosts a three-page colleague screen in a ViewPager. Page 0 lists recent chats with an unread
 * badge, page 1 holds an entry that opens PlayActivity, and page 2 lists contacts sorted by pinyin
 * with a side letter bar for jumping between letters. onActivityCreated builds every view, adapter
 * and helper the other methods touch, so it must run before them. refreshList loads contacts from
 * the local Colleague table and rebuilds alphaIndexer and sections, which the letter bar reads.
 * While the fragment is resumed, a broadcast receiver refreshes the contacts, the chat list or the
 * friend-request badge in response to roster and message actions.
 */
package com.braneza.bbe.fragment.function;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.activeandroid.query.Select;
import com.external.activeandroid.query.Update;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.colleague.AddColleagueActivity;
import com.braneza.bbe.activity.colleague.ChatActivity;
import com.braneza.bbe.activity.colleague.ColleagueDetailActivity;
import com.braneza.bbe.activity.colleague.MyNoticeActivity;
import com.braneza.bbe.activity.colleague.find.play.PlayActivity;
import com.braneza.bbe.activity.wo.PagerSlidingTabStrip;
import com.braneza.bbe.adapter.ActivitiesAdapter;
import com.braneza.bbe.adapter.ColleagueAdapter;
import com.braneza.bbe.adapter.QiXinPagerAdapter;
import com.braneza.bbe.adapter.RecentChartAdapter;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.been.ChartHisBean;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.Notice;
import com.braneza.bbe.been.SortModel;
import com.braneza.bbe.been.User;
import com.braneza.bbe.manager.MessageManager;
import com.braneza.bbe.manager.NoticeManager;
import com.braneza.bbe.utils.CharacterParser;
import com.braneza.bbe.utils.PinyinComparator;
import com.braneza.bbe.utils.StringUtil;
import com.braneza.bbe.view.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ColleagueFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener,
AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	private View view;
	private LinearLayout llQiXin;
	private LinearLayout llFind;
	private LinearLayout llContact;
	private Button btnQiXin;
	private Button btnFind;
	private Button btnContacts;
	private ViewPager vpQixin;
	private RelativeLayout btnNewColleague;
	private RelativeLayout btnSearchColleague;
	private ContacterReceiver receiver = null;
	protected int noticeNum = 0;// 系统消息数量
	private ListView inviteList = null;// 消息列表
	private TextView msgPaopao;
	private TextView noticePaopao;
	private TextView tvNewFrientPaoPao;
	/**
	 * Filled by MessageManager in refreshMsg, then read by both RecentChartAdapter and setPaoPao,
	 * so the badge count comes from the same list the chat page shows.
	 */
	private List<ChartHisBean> inviteNotices = new ArrayList();
	private MyLetterListView letterListView;
	private ListView lvContacts;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Sized to the contact count in refreshList. Only indexes where a new letter group starts hold
	 * a value; the rest stay null.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	private Handler handler;
	private OverlayThread overlayThread;// 隐藏首字母对话框
	private TextView overlay;// 首字母对话框
	private CharacterParser characterParser;// 汉字转换成拼音的类
	private PinyinComparator pinyinComparator;// 根据拼音来排列ListView里面的数据类
	private PagerSlidingTabStrip tab;
	private LinearLayout headView;
	private LinearLayout footview;
	private LinearLayout llActivity;
	private LinearLayout llShake;
	private LinearLayout llShake2;
	private ActivitiesAdapter adapter;
	private List<LinearLayout> lcolleague = new ArrayList<LinearLayout>();
	/**
	 * Activity types from the database, minus codes 101, 102 and 103, passed to ActivitiesAdapter.
	 */
	List<ActiivityType> list = new ArrayList<ActiivityType>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.colleague, container, false);
		return view;
	}

	/**
	 * Finds or inflates every view used later, so the refresh methods, the receiver and the click
	 * handlers all depend on this having run first.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		alphaIndexer = new HashMap<String, Integer>();// 存放存在的汉语拼音首字母和与之对应的列表位置
		receiver = new ContacterReceiver();
		handler = new Handler();
		overlayThread = new OverlayThread();
		msgPaopao = (TextView) view.findViewById(R.id.msg_paopao);
		noticePaopao = (TextView) view.findViewById(R.id.notice_paopao);

		vpQixin = (ViewPager) view.findViewById(R.id.vpQiXin);
		vpQixin.setOnPageChangeListener(this);
		btnQiXin = (Button) view.findViewById(R.id.btnQiXin);
		btnFind = (Button) view.findViewById(R.id.btnFind);
		btnContacts = (Button) view.findViewById(R.id.btnContacts);
		btnQiXin.setOnClickListener(this);
		btnFind.setOnClickListener(this);
		btnContacts.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The three page layouts are inflated without a parent, and their child views are looked
		// up from these roots rather than from view.
		llQiXin = (LinearLayout) inflater.inflate(R.layout.qixin, null);
		llFind = (LinearLayout) inflater.inflate(R.layout.find, null);
		llContact = (LinearLayout) inflater.inflate(R.layout.contacts, null);
		letterListView = (MyLetterListView) llContact.findViewById(R.id.MyLetterListView01);
		llActivity = (LinearLayout) llFind.findViewById(R.id.llActivity);
		llActivity.setOnClickListener(this);
		
		// Loads every activity type, then drops those with codes 101, 102 and 103. Each removal
		// pass deletes every row with that code and steps i back after a removal, so the element
		// shifted into slot i is not skipped. For example, codes [101, 104, 101] leave [104] after
		// the 101 pass.
		list = new Select().from(ActiivityType.class).execute();
		boolean a = false;
		boolean b = false;
		Boolean c = false;
		ActiivityType typea = new ActiivityType();
		ActiivityType typeb = new ActiivityType();
		ActiivityType typec = new ActiivityType();
		if(list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				ActiivityType type = list.get(i);
				Log.i("aaaa", "type"+type.code+type.name);
				if("101".equals(type.code)){
					a=true;
					typea = type;
				}
				if("102".equals(type.code)){
					b=true;
					typeb = type;
				}
				if("103".equals(type.code)){
					c=true;
					typec = type;
				}
				
			}
			// A pass runs only if the first loop saw its code. The order of the three passes does
			// not change the result.
			if(b){
				for(int i = 0 ; i< list.size() ; i++){
					ActiivityType actiivityType = list.get(i);
					if(actiivityType.code.equals(typeb.code)){
						list.remove(i);
						i--;
					}
				}
			}
			if(c){
				for(int i = 0 ; i< list.size() ; i++){
					ActiivityType actiivityType = list.get(i);
					if(actiivityType.code.equals(typec.code)){
						list.remove(i);
						i--;
					}
				}
			}
			if(a){
				for(int i = 0 ; i< list.size() ; i++){
					ActiivityType actiivityType = list.get(i);
					if(actiivityType.code.equals(typea.code)){
						list.remove(i);
						i--;
					}
				}
			
			
		}
		}
		adapter = new ActivitiesAdapter(getActivity(),list);
		
		// The header holds the new-colleague and add-colleague rows and the new-friend badge.
		// Because of it, contact rows start after getHeaderViewsCount() in the ListView, which the
		// letter listener must account for.
		headView = (LinearLayout)(LayoutInflater.from(getActivity()).inflate(R.layout.contact_listview_head, null));
		footview = (LinearLayout)(LayoutInflater.from(getActivity()).inflate(R.layout.footerview, null,false));
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		overlay = (TextView) llContact.findViewById(R.id.overlay);
		
		
		tvNewFrientPaoPao = (TextView) headView.findViewById(R.id.new_friend_paopao);
		
		btnSearchColleague = (RelativeLayout) headView.findViewById(R.id.btnAddColleague);
		btnSearchColleague.setOnClickListener(this);
		btnNewColleague = (RelativeLayout) headView.findViewById(R.id.btnNewColleague);
		btnNewColleague.setOnClickListener(this);
		lvContacts = (ListView) llContact.findViewById(R.id.lvContacts);
		lvContacts.addHeaderView(headView);
		lvContacts.addFooterView(footview);
		lvContacts.setOnItemClickListener(this);
		// A long press on a row asks whether to delete that contact. Returning true consumes the
		// press, so no item click follows it.
		lvContacts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				deleteColleague(view);
				return true;
			}
		});

		// Clearing first stops pages from being appended twice if this method runs again. The add
		// order sets page indices 0, 1 and 2, which onClick and onPageSelected switch on.
		lcolleague.clear();
		lcolleague.add(llQiXin);
		lcolleague.add(llFind);
		lcolleague.add(llContact);
		QiXinPagerAdapter qiXinPageAdapter = new QiXinPagerAdapter(lcolleague);
		vpQixin.setAdapter(qiXinPageAdapter);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		inviteList = (ListView) llQiXin.findViewById(R.id.main_invite_list);

		tab = (PagerSlidingTabStrip) view.findViewById(R.id.slidingTabColleague);
		tab.setViewPager(vpQixin);
		tab.setOnPageChangeListener(this);
		
		// Opens on the find page at index 1, not on the chat list.
		vpQixin.setCurrentItem(1);
		
		refreshMsg();
	}

	/**
	 * Jumps the contact list to the first colleague under a touched letter and flashes that letter
	 * in the overlay. Letters with no colleagues are ignored, because alphaIndexer only holds
	 * letters present in the current list.
	 */
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				
				// position indexes the colleague data, so the header count is added to reach the
				// ListView row. With one header, letter B at data index 2 selects row 3.
				lvContacts.setSelection(position + lvContacts.getHeaderViewsCount());
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancels any pending hide, so rapid touches keep the overlay visible until 1000
				// ms after the last one.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}

	}

	/**
	 * Maps broadcasts to refreshes. Roster changes and a successful reconnect reload the contact
	 * list, a new message reloads the chat list, and a subscribe request updates the
	 * friend-request badges.
	 */
	private class ContacterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			final User user = intent.getParcelableExtra("lovesong_user");

			if ("roster.added".equals(action)) {
				Log.d("onReceive", "增加了好友。。。。。");
				refreshList();
			} else if ("roster.deleted".equals(action)) {
				Log.d("onReceive", "删除了好友。。。。。");
				refreshList();
			} else if ("roster.presence.changed".equals(action)) {
				Log.d("onReceive", "状态改变。。。。。");
				refreshList();
			} else if ("roster.updated".equals(action)) {
				Log.d("onReceive", "删除了好友。。。。。");
				refreshList();
			} else if ("roster.subscribe".equals(action)) {
				Log.d("onReceive", "收到好友邀请请求。。。。。");
				setAddFriendPaoPao();
				String from = intent.getStringExtra("roster.subscribe.from");
				subscripUserReceive(from);
			} else if ("roster.newmessage".equals(action)) {
				Log.d("onReceive", "新消息。。。。。");
				refreshMsg();
			} else if ("action_reconnect_state".equals(action)) {
				Log.d("onReceive", "重连接状态acttion。。。。。");

				// If the reconnect_state extra is missing it defaults to true, so the broadcast
				// still reloads contacts.
				boolean isSuccess = intent.getBooleanExtra("reconnect_state",
						true);
				if (isSuccess) {
					refreshList();
				}
			}
		}

	}

	@Override
	public void onResume() {
		// Refreshes all three data views on every resume, because broadcasts sent while the
		// fragment is paused are not received.
		refreshList();
		refreshMsg();
		setAddFriendPaoPao();

		IntentFilter filter = new IntentFilter();
		filter.addAction("roster.added");
		filter.addAction("roster.deleted");
		filter.addAction("roster.presence.changed");
		filter.addAction("roster.updated");
		filter.addAction("roster.subscribe");
		filter.addAction("roster.newmessage");
		filter.addAction("action_sys_msg");
		filter.addAction("action_reconnect_state");

		// Registered here and unregistered in onPause. The pair must stay in these matching
		// callbacks, because unregistering a receiver that is not registered throws.
		getActivity().registerReceiver(receiver, filter);
		super.onResume();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

	protected void refreshMsg() {

		// MessageManager fills the shared inviteNotices list. A fresh adapter is then built over
		// that list and the unread badge is recomputed; each listener set here replaces the
		// previous one.
		MessageManager.getInstance(getActivity()).getRecentContactsWithLastMsg(inviteNotices);
		Log.d("ColleagueFrag", "inviteNotices---->" + inviteNotices.size());
		RecentChartAdapter noticeAdapter = new RecentChartAdapter(
				getActivity(), inviteNotices);
		inviteList.setAdapter(noticeAdapter);
		inviteList.setOnItemLongClickListener(this);
		inviteList.setOnItemClickListener(contacterOnClickJ);
		// 设置泡泡
		setPaoPao();

	}

	/**
	 * Reads the Colleague stored as the tag of the row's new_content view and opens a chat with
	 * it.
	 */
	private AdapterView.OnItemClickListener contacterOnClickJ = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Colleague colleague = (Colleague) view.findViewById(R.id.new_content).getTag();
			createChat(colleague);
		}

	};

	private void subscripUserReceive(String subFrom) {
		Notice notice = new Notice();
		notice.noticeType = 3;
	}

	/**
	 * 获取好友列表数据，并且刷新
	 */
	private void refreshList() {
		// Only colleagues whose type is 'both' or 'to' are listed. deleteColleague sets type to
		// 'none', which removes that colleague from this query.
		List<Colleague> colleagues = new Select().from(Colleague.class).where("type in ('both','to')").execute();
		Collections.sort(colleagues, pinyinComparator);
		Log.d("cxcxcx", "colldagues size-->"+colleagues.size());
		// Rebuilds the letter index: a colleague starts a group when its letter differs from the
		// previous one's. Row 0 is compared with a space, which getAlpha never returns, so row 0
		// always starts a group. For example, letters a, a, b give alphaIndexer {A=0, B=2} and
		// sections [A, null, B]. If the sort did not keep equal letters together, a letter seen
		// again would overwrite its earlier index.
		sections = new String[colleagues.size()];
		alphaIndexer.clear();
		for (int i = 0; i < colleagues.size(); i++) {
			String currentStr = getAlpha(colleagues.get(i).letter);
			String previewStr = (i - 1) >= 0 ? getAlpha(colleagues.get(i - 1).letter) : " ";
			if (!previewStr.equals(currentStr)) {
				String name = getAlpha(colleagues.get(i).letter);
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
		ColleagueAdapter colleagueAdapter = new ColleagueAdapter(getActivity(), colleagues);
		lvContacts.setAdapter(colleagueAdapter);
		colleagueAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置添加好友泡泡
	 */
	public void setAddFriendPaoPao() {
		// Counts unread notices of type 1 and shows the count on both noticePaopao and the
		// header's new-friend badge. A zero count hides them with INVISIBLE, so they keep their
		// layout space, unlike the GONE used in setPaoPao.
		int countAdd = NoticeManager.getInstance(getActivity())
				.getUnReadNoticeCountByType(1);
		if (countAdd > 0) {
			// 显示背景
			noticePaopao.setVisibility(View.VISIBLE);
			tvNewFrientPaoPao.setVisibility(View.VISIBLE);
			noticePaopao
					.setText(String.valueOf(countAdd));
			tvNewFrientPaoPao.setText(String
					.valueOf(countAdd));
		} else {

			noticePaopao.setVisibility(View.INVISIBLE);
			tvNewFrientPaoPao.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置泡泡
	 */
	private void setPaoPao() {
		// Sums getNoticeSum across recent chats, counting null as 0, and shows the total. An empty
		// list or a zero total hides the badge. For example, sums 2, null and 3 show 5.
		if (inviteNotices != null && inviteNotices.size() > 0) {
			int paoCount = 0;
			for (ChartHisBean c : inviteNotices) {
				Integer countx = c.getNoticeSum();
				paoCount += (countx == null ? 0 : countx);
			}
			if (paoCount == 0) {
				msgPaopao.setVisibility(View.GONE);
			} else {
				msgPaopao.setText(String.valueOf(paoCount));
				msgPaopao.setVisibility(View.VISIBLE);
			}
		} else {
			msgPaopao.setVisibility(View.GONE);
		}

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param users
	 */
	private List<SortModel> filledData(List<User> users) {
		// Pairs each user with a sort letter: the first character of the name's spelling from
		// CharacterParser, upper-cased, or # when that character is not A to Z. A spelling
		// starting with w gives W, and one starting with a digit gives #.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < users.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setUser(users.get(i));
			// 汉字转换成拼音
			String sortString = characterParser.getSelling(users.get(i).getName()).substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据拼音的首字母来显示好友列表
	 * 
	 * @param str 拼音
	 * @return 拼音的首字母
	 */
	private String getAlpha(String str) {
		// Returns the upper-cased first non-blank character when it is an ASCII letter, otherwise
		// #. Null and blank input also give #. For example, " bob" gives B and "3d" gives #. The
		// result is one character and never a space.
		String sortStr;
		if (str != null) {
			if (str.trim().length() == 0) {
				sortStr = "#";// 存放非字母的数据
			} else {
				char c = (str.trim().substring(0, 1)).charAt(0);
				// 正则表达式，判断首字母是否是英文字母
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				if (pattern.matcher(c + "").matches())
					sortStr = (c + "").toUpperCase();
				else
					sortStr = "#";
			}
		} else
			sortStr = "#";

		return sortStr;
	}

	// 跳转页面
	@Override
	public void onClick(View v) {
		// The tab buttons move the pager, and the chat (0) and contact (2) buttons also reload
		// their page's data. The other ids open screens; the header row with id btnAddColleague is
		// the view held in btnSearchColleague.
		switch (v.getId()) {
		case R.id.btnAddColleague:
			Intent intent = new Intent(getActivity(),
					AddColleagueActivity.class);
			startActivity(intent);
			break;
		case R.id.btnQiXin:
			vpQixin.setCurrentItem(0);
			// 设置泡泡
			refreshMsg();
			break;
		case R.id.btnFind:
			vpQixin.setCurrentItem(1);
			break;
		case R.id.btnContacts:
			vpQixin.setCurrentItem(2);
			refreshList();
			break;
		case R.id.btnNewColleague:
			Intent intent2 = new Intent(getActivity(), MyNoticeActivity.class);
			startActivity(intent2);
			break;
		case R.id.llActivity:
			Intent intnetA = new Intent(getActivity(), PlayActivity.class);
			startActivity(intnetA);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			final int position, long id) {

		// Set only on the chat list. It takes no action, but returning true consumes the long
		// press so the row's click does not also fire.
		Log.d("ssssx", "xxxxxx");

		return true;

	}

	protected void removeUserFromGroup(User user, String groupName) {

	}
	
	/**
	 * Header and footer views have no tvName, so a long press on them returns early. Contact rows
	 * carry their Colleague as the tvName tag.
	 */
	private void deleteColleague(View view){
		// 头部和尾部视图没有联系人
		if (view.findViewById(R.id.tvName) == null) {
			return;
		}
		final Colleague colleague = (Colleague) view.findViewById(R.id.tvName).getTag();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());    
        builder.setMessage("确认删除" + colleague.name +"吗？");    
        builder.setTitle("提示");   
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
             
            @Override
            public void onClick(DialogInterface dialog, int which) { 
                dialog.dismiss(); 
			final User user = new User();
			user.setJID(StringUtil.getJidByName(colleague.userId));
            // The row stays in the table with type 'none', which the type filter in refreshList
            // excludes, and the list is reloaded immediately so the contact disappears.
            new Update(Colleague.class).set("type='none'").where("userId=?", colleague.userId).execute();
            refreshList();
            }  
        });  
         
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();   
            }   
        });  
         
        builder.create().show();  		
	}

	/**
	 * A Runnable rather than a thread: posted to handler, it runs on the thread that created
	 * handler in onActivityCreated and hides the letter overlay.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("Colleague", "xxxxx" + String.valueOf(parent.getId()));
		Log.d("Colleague", "xxxxx" + String.valueOf(view.findViewById(R.id.tvName)));
		// Only the contact list uses this listener. Rows without tvName, the header and footer,
		// are ignored; contact rows open the detail screen keyed by userId.
		switch(parent.getId()){
		case R.id.lvContacts:
			if (view.findViewById(R.id.tvName) != null) {
				Colleague colleague = (Colleague) view.findViewById(R.id.tvName).getTag();
				Intent intent = new Intent(getActivity(), ColleagueDetailActivity.class);
				intent.putExtra("userId",colleague.userId);
				startActivity(intent);
			} 
			break;
		default:
			break;
		}
	}

	protected void createChat(Colleague colleague) {
		// Opens a chat with the colleague passed as an extra and an empty initial message.
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("colleague", colleague);
		intent.putExtra("message", "");
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Only the contacts page (index 2) reloads when selected. The chat page is reloaded from
		// its tab button and from onResume instead.
		switch (arg0) {
		case 2:
			refreshList();
			break;

		default:
			break;
		}

	}

}
