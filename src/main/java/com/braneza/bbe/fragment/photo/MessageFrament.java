/*
 * Shows the recent-conversation list and routes each tapped row to the matching screen.
 * MessageManager fills a list that the RecentChartAdapter shares, and refreshMsg then redraws it.
 * onResume refreshes the list and registers a receiver for new-message and roster-added
 * broadcasts; each broadcast triggers the same refresh, and onPause unregisters the receiver. Rows
 * whose remote id is one of four fixed keywords open fixed screens. Any other row opens a chat,
 * and the contacts button opens a colleague picker whose chosen colleague also opens a chat.
 */
package com.braneza.bbe.fragment.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.braneza.bbe.R;
import com.braneza.bbe.activity.colleague.ChatActivity;
import com.braneza.bbe.activity.colleague.ColleagueListActivity;
import com.braneza.bbe.activity.home.CompanyMsgActivity;
import com.braneza.bbe.activity.home.FirstCompanyBrocastActivity;
import com.braneza.bbe.activity.msg.CommentActivity;
import com.braneza.bbe.activity.wo.MyWishListActivity;
import com.braneza.bbe.adapter.RecentChartAdapter;
import com.braneza.bbe.been.ChartHisBean;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.manager.MessageManager;
import com.braneza.bbe.model.UserDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as its own touch listener so the root view can consume touches.
 */
public class MessageFrament extends Fragment implements View.OnClickListener ,View.OnTouchListener{

    /**
     * The adapter holds this same list instance, so refreshMsg must refill it rather than assign a
     * new list.
     */
    private List<ChartHisBean> inviteNotices;
    private ListView inviteList;
    private RecentChartAdapter noticeAdapter;
    /**
     * Created once per view creation, registered in onResume and unregistered in onPause.
     */
    private ContacterReceiver receiver = null;
    private RelativeLayout rlivContacts;
    private ImageView ivContacts;
    private LinearLayout footview;

    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.photo_message,container,false);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onTouch always returns true, so touches on empty parts of the root stop here and do not
        // pass to views underneath.
        view.setOnTouchListener(this);
        rlivContacts=(RelativeLayout) view.findViewById(R.id.rlivContacts);
        inviteNotices=new ArrayList<ChartHisBean>();
        receiver=new ContacterReceiver();
        // The footer gets a click handler that does nothing, so a tap on it is taken by the footer
        // itself.
        footview=(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.footerview, null);
        footview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        ivContacts=(ImageView) view.findViewById(R.id.ivContact);
        rlivContacts.setOnClickListener(this);
        inviteList=(ListView) view.findViewById(R.id.main_invite_list);
        // The footer is added before setAdapter, which older Android versions require.
        inviteList.addFooterView(footview);
        noticeAdapter=new RecentChartAdapter(getActivity(),inviteNotices);
        inviteList.setAdapter(noticeAdapter);
        inviteList.setOnItemClickListener(contacterOnClickJ);
    }

    /**
     * Opens a chat with an empty initial message; onActivityResult builds the same intent inline.
     */
    protected void createChat(Colleague colleague) {
        Intent it = new Intent(getActivity(), ChatActivity.class);
        it.putExtra("colleague", colleague);
        it.putExtra("message", "");
        startActivity(it);
    }

    /**
     * ListView 点击响应事件
     */
    private AdapterView.OnItemClickListener contacterOnClickJ = new AdapterView.OnItemClickListener() {

        // The position is used directly as an index into inviteNotices.
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // With no conversations loaded, taps are ignored.
            if(inviteNotices.size()>0){
                String remoteUserId = inviteNotices.get(position).getRemote();
                // The remote id doubles as a routing key; "comment", "gift", "notice" and
                // "company" mark system rows rather than users.
                if(remoteUserId.equals("comment")) {
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    startActivity(intent);

                } else if (remoteUserId.equals("gift")) {
                    Intent intent = new Intent(getActivity(), MyWishListActivity.class);
                    // The wish-list screen receives flag "1" when opened from here.
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }

                else if (remoteUserId.equals("notice")) {
                    Intent intent = new Intent(getActivity(), FirstCompanyBrocastActivity.class);
                    startActivity(intent);
                } else if (remoteUserId.equals("company")) {
                    Intent intent = new Intent(getActivity(), CompanyMsgActivity.class);
                    startActivity(intent);
                } else {

                    // The colleague comes from the tag the adapter stored on the row's new_content
                    // view, not from inviteNotices.
                    Colleague colleague = (Colleague) view.findViewById(
                            R.id.new_content).getTag();
                    // With no tagged colleague, only a detail lookup for the remote id is started,
                    // and no chat opens from this tap.
                    if (colleague == null) {
                        new UserDetailModel(getActivity()).getColleagueDetailByUserId(inviteNotices.get(position).getRemote());
                    } else {
                        createChat(colleague);
                    }
                }
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before registering covers any messages that arrived while the receiver was
        // unregistered during pause.
        refreshMsg();
        IntentFilter filter = new IntentFilter();
        filter.addAction("roster.newmessage");
        filter.addAction("roster.added");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        // This pairs with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }
    /**
     * Refills the shared list through MessageManager, then tells the adapter to redraw it.
     */
    protected void refreshMsg() {
        MessageManager.getInstance(getActivity()).getRecentContactsWithLastMsg(inviteNotices);
        Log.d("ColleagueFrag", "inviteNotices---->" + inviteNotices.size());
        noticeAdapter.notifyDataSetChanged();
    }

    /**
     * 消息接收器
     *
     */
    private class ContacterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Both actions lead to the same full refresh, and other actions are ignored.
            if ("roster.newmessage".equals(action)) {  //通讯录新消息
                Log.d("onReceive", "新消息。。。。。");
                refreshMsg();
            } else if ("roster.added".equals(action)) {  //通讯里添加新的
                Log.d("onReceive", "有新人。。。。。");
                refreshMsg();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the contacts row is handled; any other id falls through to default.
        switch(v.getId()){
            case R.id.rlivContacts:  //跳转到通讯录
                Intent contacts=new Intent(getActivity(),ColleagueListActivity.class);
            // Request code 0 is never checked in onActivityResult.
            startActivityForResult(contacts, 0);
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data opens a chat; the request code and result code are not checked,
        // and a cancelled picker without data does nothing.
        if (data != null) {
            Colleague colleague = data.getParcelableExtra("colleague");
            Intent it = new Intent(getActivity(), ChatActivity.class);
            it.putExtra("colleague", colleague);
            it.putExtra("message", "");
            startActivity(it);
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the root view.
        return true;
    }
}
