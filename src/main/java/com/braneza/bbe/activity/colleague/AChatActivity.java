/*
 * Base chat screen for one colleague that loads, pages, stores and receives that colleague's
 * messages and hands the list to subclasses to display. onCreate reads the colleague from the
 * intent and loads the newest page of messages sent by that colleague to the stored user id.
 * onResume registers a receiver for "roster.newmessage" and saves any message handed in through
 * the intent; onPause unregisters it. saveMessage, addNewMessage and the receiver all append to
 * message_pool and then call the abstract refreshMessage or receiveNewMessage hooks.
 */
package com.braneza.bbe.activity.colleague;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.external.activeandroid.query.Select;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.been.Notice;
import com.braneza.bbe.manager.NoticeManager;
import com.braneza.bbe.utils.DateUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 聊天主页
 *
 */
public abstract class AChatActivity extends FragmentActivity {
	private List<Notice> noticeList;
	/**
	 * Row count for the first load and for each later page loaded by addNewMessage.
	 */
	private static int pageSize = 10;
	/**
	 * Stays null unless onCreate found a colleague with a userId, because only initMessage assigns
	 * it; saveMessage, addNewMessage and the receiver all write to it.
	 */
	protected List<IMMessage> message_pool = null; // 聊天记录
	protected Colleague colleague; // 要聊天的联系人
	/**
	 * Pending text from the intent; onResume saves it once and then clears it.
	 */
	protected String message;
	private int msgType;
	private SharedPreferences shared;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		colleague=getIntent().getParcelableExtra("colleague");			
		if(colleague!=null){
			message = getIntent().getStringExtra("message");
			// Falls back to type 1 when the intent carries no "msgType".
			msgType=getIntent().getIntExtra("msgType", 1);
			Log.d("chatAA", "message-->"+message);
			if(colleague.userId!=null){
				initMessage();
			}
		}
	}

	
	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so the receiver is only live while the screen
		// is in the foreground.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("roster.newmessage");
		registerReceiver(receiver, filter);
		if(!TextUtils.isEmpty(message)){
			try{
				Log.d("chatAA", "message1-->"+message);
			    saveMessage(message,msgType);
			    // Cleared after saving so that a later resume does not store the same message
			    // again.
			    message = null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		Log.d("AChatUpdate", "update user--->"+colleague.userId);
		NoticeManager.getInstance(AChatActivity.this).updateStatusByFrom(colleague.userId, 0);
		super.onResume();
	}

	/**
	 * Reads the newest pageSize rows ordered by time descending, then re-sorts them by IMMessage's
	 * own ordering; with 25 stored messages only the 10 latest are loaded.
	 */
	private void initMessage() {
		// 获取聊天记录
		message_pool = new Select().from(IMMessage.class).
				where("fromSubJid=? and toSubJid=?",
						colleague.userId, shared.getString("userId", "")).
				orderBy("time desc").offset(0).limit(pageSize).
				execute();
		// The sort is skipped for a null or empty result.
		if(message_pool!=null&&message_pool.size()>0){
			Collections.sort(message_pool);
		}
	}

	protected List<IMMessage> getMessages() {
		return message_pool;
	}

	// 收到新消息回调
	protected abstract void receiveNewMessage(IMMessage message);

	// 刷新消息记录
	protected abstract void refreshMessage(List<IMMessage> messages);

	// 保存消息并刷新
	protected void saveMessage(String content, int msgType) {
		String time = DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss");
		IMMessage newMessage = new IMMessage();
		// Own user id goes in toSubJid and the colleague in fromSubJid, the same filter
		// initMessage and addNewMessage use, so this row shows up in later loads.
		newMessage.toSubJid = shared.getString("userId", "");
		newMessage.fromSubJid = colleague.userId;
		newMessage.content = content;
		newMessage.time = time;
		newMessage.msgType = msgType;
		newMessage.state = IMMessage.STATE_INPROGRESS;
		// Added to the in-memory list before it is persisted, so message_pool must already be set.
		message_pool.add(newMessage);
		newMessage.save();//保存到消息表
		
		Notice notice = new Notice();
		notice.title = getString(R.string.chat_title);
		notice.noticeType = 3;
		notice.content = newMessage.content;
		// The notice fields run the other way from the message: noticeFrom is the own user and
		// noticeTo is the colleague.
		notice.noticeFrom = newMessage.toSubJid;
		notice.noticeTo = newMessage.fromSubJid;
		notice.status = 0;
		notice.noticeTime = time;
		notice.save();
		
		refreshMessage(message_pool);
	}

	  public void sendFile(String user, String filePath) {

	    }
	  
	  

	/**
	 * Uses the current pool size as the offset. With 10 loaded, the query reads rows 10–19 by
	 * descending time, merges them in and re-sorts. Entries added by saveMessage or the receiver
	 * also count toward that offset. Returns true only when at least one row came back.
	 */
	protected Boolean addNewMessage() {
		Boolean b = false;
		List<IMMessage> newMsgList=new Select().from(IMMessage.class).
				where("fromSubJid=? and toSubJid=?",
				colleague.userId, shared.getString("userId", "")).
				orderBy("time desc").offset(message_pool.size()).limit(pageSize).
				execute();
		if(newMsgList!=null&&newMsgList.size()>0){
			message_pool.addAll(newMsgList);
			Collections.sort(message_pool);
			b=true;
		}else{
			b=false;
		}
		return b;
	}

	/**
	 * Loads the message by the id in the broadcast, where -1 is the default when no id is present.
	 * It is shown only when it comes from the colleague on screen, so broadcasts for other
	 * conversations are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 等收到消息就更新会话列表
			if ("roster.newmessage".equals(action)) {
				Long id=intent.getLongExtra(IMMessage.IMMESSAGE_KEY, -1L);
				Log.d("x2", "id--->"+id);
				IMMessage message=IMMessage.load(IMMessage.class, id);
				if(message.fromSubJid.equals(colleague.userId)){
					message_pool.add(message);
					receiveNewMessage(message);
					refreshMessage(message_pool);
				}
			}
		}
	};

}
