/*
 * Runs a one-to-one chat screen: typed text, smileys, hold-to-talk voice, gallery or camera images
 * and gift or call shortcuts all end in saveMessage with a type code, and the XListView shows
 * message_pool through MessageAdapter. Three bottom panels share the input area and are swapped by
 * visibility: the smiley ViewPager (rlFacePane), the more grid (gvMore), and the record strip that
 * replaces llEdit in voice mode. Results of pickers come back through onActivityResult, which
 * relies on fields stored before the launch: path and photoFile for photos, and the static
 * longClickPosition for forwarding. Forwarding starts a new ChatActivity for each picked
 * colleague.
 */
package com.braneza.bbe.activity.colleague;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.wish.ChoiceGiftActivity;
import com.braneza.bbe.adapter.MessageAdapter;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.Face;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.manager.NoticeManager;
import com.braneza.bbe.manager.RecordManager;
import com.braneza.bbe.model.PersonModel;
import com.braneza.bbe.utils.SmileyParser;
import com.braneza.bbe.view.IconPageIndicator;
import com.braneza.bbe.view.IconPagerAdapter;
import com.braneza.bbe.view.MyDialog;
import com.braneza.bbe.widget.AbsObjectAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen with one colleague: text, smiley, voice, image and gift messages. A long-press
 * dialog copies a message, forwards it to colleagues picked from the colleague list, or deletes
 * it. saveMessage types used here are 4 text, 5 image and 6 voice.
 */
public class ChatActivity extends AChatActivity implements View.OnClickListener, BusinessResponse,
		MyDialog.IDialogOnclickInterface, XListView.IXListViewListener {

	/** 图片 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/** 相机 */
	private static final int CAMERA_WITH_DATA = 3023;

	/** 同事列表. */
	private static int RESULT_LOAD_COLLEAGUE = 1;
	/** 图片 */
	private static int RESULT_LOAD_IMAGE = 2;
	/**重发时产生这个点击的位置，用来选择同事用 */
	private static int longClickPosition; 

	/**
	 * Smiley panel. It is toggled by btnFace and hidden whenever the input gains focus, is
	 * clicked, or the more grid opens, so at most one of it and gvMore is visible.
	 */
	private LinearLayout rlFacePane;
	private EditText messageInput = null;
	private Button messageSendBtn = null;
	private XListView listView;
	
	private Button btnFace;
	private Button btnSendVoice;
	/**
	 * Hold-to-talk area shown in place of llEdit while btn_vocie is true. onTouchEvent reads its
	 * window position to decide where a press starts a recording.
	 */
	private TextView btnRcodeVice;
	View voiceView;
	Dialog dialog;
	
	/**
	 * Text-editing row, hidden in voice mode and shown again when leaving it or when the more grid
	 * opens.
	 */
	private RelativeLayout llEdit;
	
	private LinearLayout llAddFriend;
	
	private ImageButton userInfo;
	private View currentItemView;
	AlertDialog voiceDialog;
	private final String IMAGE_TYPE = "image/*";
	private int[] imageIds = new int[60];
	
	private RelativeLayout titleBack;
	private TextView tvChatTitle;
	private SharedPreferences shared;
	
	String voiceFilePath;
	private SmileyParser parser;
	private String[] mSmileyTexts;
	
	private MessageAdapter messageAdapter;  
	public ChatActivity (){
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
View view = View.inflate(this, R.layout.chat, null);
		
		setContentView(view);
		
		// Loaded before init because init calls afterViews, whose initData indexes this array from
		// 0 to 105.
		mSmileyTexts = getResources().getStringArray(R.array.default_smiley_texts);
		
		shared = this.getSharedPreferences("userInfo", MODE_PRIVATE);

		// init reads colleague.userId, colleague.name and colleague.mobile, so colleague must
		// already be set when onCreate gets here.
		init();
		
	}
	
	private MyDialog myDialog;

@SuppressWarnings("deprecation")
private void init(){
		
		// One dialog is shared by every list row through MessageAdapter. This activity supplies
		// its leftOnclick, middleOnclick and rightOnclick handlers, and each of them dismisses it.
		myDialog = new MyDialog(this, R.style.MyDialogStyle);
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup); 
        voiceView = LayoutInflater.from(this).inflate(R.layout.voice_rcd_hint_window, null);
        dialog = new Dialog(this,R.style.dialog);
        dialog.setContentView(voiceView);
        recordUI = (LinearLayout) findViewById(R.id.recordUI);
        
        voiceRcdHintAnimArea = (RelativeLayout) findViewById(R.id.voice_rcd_hint_anim_area);
        voiceRcdHintLoading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
       
        voiceRcdHintCancelArea = (RelativeLayout) findViewById(R.id.voice_rcd_hint_cancel_area);

        voiceRcdHintTooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
        tvAudioMode = (TextView) findViewById(R.id.tvAudioMode);
        ivVolume = (ImageView) findViewById(R.id.voice_rcd_hint_anim);
        // Recorder rooted at the external storage directory, with ivVolume passed in. startRecord
        // returns the path of the voice file that is later sent or deleted.
        File mSampleDir = new File(Environment.getExternalStorageDirectory().getPath());
        rm = new RecordManager(mSampleDir, ivVolume);
        
        
        personModel = new PersonModel(this);
		personModel.addResponseListener(this);
        gvMore = (GridView) findViewById(R.id.gvMore);
        initGridView();
        llEdit = (RelativeLayout) findViewById(R.id.llEdit);
        btnSendVoice = (Button) findViewById(R.id.btnSendVoice);
        btnRcodeVice = (TextView) findViewById(R.id.btnRcodeVoice);
        // Returning false leaves the touch unconsumed by this listener. The press, move and
        // release gestures are then handled in the activity's onTouchEvent.
        btnRcodeVice.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
        btnSendVoice.setOnClickListener(this);
        llAddFriend = (LinearLayout) findViewById(R.id.llAddFriend);
        ivUserIcon = (ImageView) findViewById(R.id.ivUserIcon);

        btnAddColleague = (Button) findViewById(R.id.btnAddColleague);
        // The add-friend bar starts hidden and is shown only by the query below.
        btnAddColleague.setOnClickListener(this);
        // 还不是好友时显示添加好友
        if (new Select().from(Colleague.class).where("userId=? and type in ('both','to')", colleague.userId).executeSingle() == null) {
        	// Shown when no local Colleague row for this userId has type 'both' or 'to'. Pressing
        	// btnAddColleague saves type 'to', so the bar stays hidden on later visits.
        	llAddFriend.setVisibility(View.VISIBLE);
        }
        // face
        rlFacePane = (LinearLayout) findViewById(R.id.RlFacePane);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerIndicator = (IconPageIndicator) findViewById(R.id.pager_indicator);
        
        // Builds the smiley pages and pager before the parser and list are set up. It depends on
        // mSmileyTexts already being loaded.
        afterViews();
        parser = new SmileyParser(this);
        titleBack = (RelativeLayout) findViewById(R.id.title_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		tvChatTitle = (TextView) findViewById(R.id.to_chat_name);
		tvChatTitle.setText(colleague.name);
		
		
		footview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.footerview, null, false);
		
		listView = (XListView) findViewById(R.id.chat_list);
        // Pull-up loading is off, so only pull-down reaches onRefresh. The 1 passed with the
        // listener comes back to onRefresh and onLoadMore as their id.
        listView.setRefreshTime();
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this,1);
		listView.addFooterView(footview);
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		// The adapter works on message_pool itself, so removals and additions to that list show
		// after notifyDataSetChanged in refreshMessage.
		messageAdapter = new MessageAdapter(this,colleague,message_pool,myDialog,tvAudioMode);
		
		listView.setAdapter(messageAdapter);
		
		btnFace = (Button) findViewById(R.id.btnFace);
		btnFace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the smiley panel. Opening it also closes the more grid and the soft
				// keyboard, so the panes do not stack.
				if (rlFacePane.isShown()) {
					rlFacePane.setVisibility(View.GONE);
				} else {
					rlFacePane.setVisibility(View.VISIBLE);
					gvMore.setVisibility(View.GONE);
					closeInput();
				}
			}
		});
		
		messageInput = (EditText)findViewById(R.id.chat_content);
		// The watcher only switches the send button's drawable between the "more" icon and the
		// send icon.
		messageInput.addTextChangedListener(mTextWatcher);
		
		messageInput.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				rlFacePane.setVisibility(View.GONE);
				gvMore.setVisibility(View.GONE);
			}
		});
		
		// Any touch on the message list drops focus and hides the keyboard. Returning false keeps
		// list scrolling and item clicks working.
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CloseKeyBoard();
				return false;
			}
		});
		
		messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes both panels before the keyboard opens. The background swap
				// marks the focused state, and losing focus restores login_input.
				if (hasFocus){
					rlFacePane.setVisibility(View.GONE);
					gvMore.setVisibility(View.GONE);
					OpenKeyBoard();
					messageInput.setPadding(5,5 ,40, 2);
					messageInput.setFocusable(true);
					messageInput.setFocusableInTouchMode(true);
					messageInput.requestFocus();
					messageInput.setBackgroundResource(R.drawable.shurukuang);
				}
				else{
					messageInput.setBackgroundResource(R.drawable.login_input);
				}
			}
		});
		
		messageSendBtn = (Button) findViewById(R.id.chat_sendbtn);
		messageSendBtn.setOnClickListener( new View.OnClickListener() {
			
			public void onClick(View v) {
				// One button serves two roles. With empty text it toggles the more grid, which
				// also forces text mode. With text it sends a text message built from
				// parser.replaceRes.
				String message = messageInput.getText().toString();
				
				String content = parser.replaceRes(message);
				if("".equals(message)){
					if(gvMore.getVisibility()==View.VISIBLE){
						gvMore.setVisibility(View.GONE);
					}
					
					else{
						gvMore.setVisibility(View.VISIBLE);
						rlFacePane.setVisibility(View.GONE);
						btnSendVoice.setBackgroundResource(R.drawable.yuyin);
						llEdit.setVisibility(View.VISIBLE);
						btnRcodeVice.setVisibility(View.GONE);
						closeInput();
					}
				}
				
				else{
					// On failure the typed text is put back and a toast shown. On success the
					// field is cleared and the button returns to the "more" icon.
					try {
						// 4: 文字消息
						saveMessage(content, IMMessage.VALUE_RIGHT_TEXT);
						
						messageInput.setText("");
						messageSendBtn.setBackgroundResource(R.drawable.gengduo);
					} catch (Exception e) {
						Toast.makeText(ChatActivity.this, getString(R.string.chat_send_msg_fail), Toast.LENGTH_SHORT).show();
						messageInput.setText(message);
					}
					closeInput();
				}
				
			}
		});
	}
	

	/**
	 * Keeps the text from beforeTextChanged in temp. onTextChanged then chooses the send icon when
	 * it is non-empty and the "more" icon when it is empty.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;  // 临时

		private int editStart;

		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			editStart = messageInput.getSelectionStart();
			editEnd = messageInput.getSelectionEnd();
			if (temp.length() < 1) {
				messageSendBtn.setBackgroundResource(R.drawable.gengduo);

			} else {
				messageSendBtn.setBackgroundResource(R.drawable.fasong);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
    
	/**
	 * Makes the input focusable and asks the input method to show the keyboard for it. Called from
	 * the input's focus listener.
	 */
	public void OpenKeyBoard(){

	    messageInput.setFocusable(true);
	    messageInput.requestFocus();
	    messageInput.setFocusableInTouchMode(true);
	    
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	    
	    Log.i("statete","et焦点软件盘状态"+imm.isActive());
	    
	    imm.showSoftInput(messageInput,0);  
	    }
	    
	/**
	 * Clearing focus first makes the focus listener restore the unfocused background. The keyboard
	 * is then hidden using the input's window token.
	 */
	public void CloseKeyBoard(){
	    
		messageInput.clearFocus();
		    
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		    
		imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);  
	}
	
	/** 更多--图片--页面  */
	private GridView gvMore;
	/** 小头像 */
	private ImageView ivUserIcon;
	private LinearLayout recordUI;
	/** 按住说话 */
	private LinearLayout voiceRcdHintLoading, voiceRcdHintTooshort;
	/** 话放大padding */
	private RelativeLayout voiceRcdHintAnimArea, voiceRcdHintCancelArea;
	private TextView tvAudioMode;
	private View rcChat_popup;
	private LinearLayout footview;
	private File photoFile;
	ImageView ivVolume;
	/** 添加好友按钮. */
	private Button btnAddColleague;
	
	RecordManager rm;
	
	/**
	 * Builds the more grid. Entries are pick image, take photo and send gift, plus make phone only
	 * when colleague.mobile is non-empty. Their order must match the positions 0 to 3 in
	 * ItemClickListener.
	 */
	private void initGridView(){
	    	
	    	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

			HashMap<String, Object> mapPickImg = new HashMap<String, Object>();
			mapPickImg.put("ItemImage", R.drawable.more_pick_img);//添加图像资源的ID  
			
			HashMap<String, Object> mapTakePhoto = new HashMap<String, Object>();
			mapTakePhoto.put("ItemImage", R.drawable.more_take_photo);//添加图像资源的ID  
			
			HashMap<String, Object> mapSendGift = new HashMap<String, Object>();
			mapSendGift.put("ItemImage", R.drawable.more_send_gift);//添加图像资源的ID  
			
			HashMap<String, Object> mapMakePhone = new HashMap<String, Object>();
			mapMakePhone.put("ItemImage", R.drawable.more_make_phone);//添加图像资源的ID  
			
			lstImageItem.add(mapPickImg);
			lstImageItem.add(mapTakePhoto);
			lstImageItem.add(mapSendGift);
			if (!TextUtils.isEmpty(colleague.mobile)) {
				lstImageItem.add(mapMakePhone);
			}
	    	//生成适配器的Item和动态数组对应的元素  
	    	SimpleAdapter  saImageItems = new SimpleAdapter(this,
	                                                      lstImageItem,//数据来源   
	                                                      R.layout.night_item, 
	                                                      
	                                                      new String[] {"ItemImage","ItemText"},   
	                                                       
	                                                      new int[] {R.id.ItemImage,R.id.ItemText});  
	    	  
	    	//添加并且显示  
	    	gvMore.setAdapter(saImageItems);
	    	//添加消息处理  
	    	gvMore.setOnItemClickListener(new ItemClickListener());
	    }
	
	//菜单项单击响应  
	 class ItemClickListener implements AdapterView.OnItemClickListener
	 {
	/**
	 * Hides the grid, then acts on the position. Position 3 exists only when the call entry was
	 * added.
	 */
	public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened  
	                            View arg1,//The view within the AdapterView that was clicked  
	                            int arg2,//The position of the view in the adapter  
	                            long arg3//The row id of the item that was clicked  
	                             )  
	   {
		 gvMore.setVisibility(View.GONE);
	     Log.d("ICON", "position--->" + arg2);
	     switch(arg2){
	     case 0://图片
	    	pickPictuer();
	    	 break;
	     case 1://照相
	    	takePhoto();
	    	 break;
	     case 2://礼品
	    	 // Hands the colleague to ChoiceGiftActivity under the "colleague" extra. Nothing
	    	 // comes back here.
	    	 Intent intent = new Intent(ChatActivity.this, ChoiceGiftActivity.class);
	    	 intent.putExtra("colleague", colleague);
	    	 Log.d("ChoiceGift", "reName1---"+colleague.name);
	    	 ChatActivity.this.startActivity(intent);
	    	 break;
	     
	     case 3://拨打电话
	    	 // ACTION_CALL dials the number directly rather than opening the dialer, which on
	    	 // Android needs the CALL_PHONE permission.
	    	 Intent intentCall = new Intent();
		     intentCall.setAction(Intent.ACTION_CALL);
		     intentCall.setData(Uri.parse("tel:"+colleague.mobile));
		     startActivity(intentCall);
	    	 break;
	     	
	    }
	     
	   }
	 }

	 /**
	  * True while the hold-to-talk area is shown. onTouchEvent only handles recording gestures
	  * when it is set.
	  */
	 private boolean btn_vocie = false ;
	 private int flag = 1 ;// 判断当前录音状态，1表示可以开始录音，2正在录音，默认是1
	 private long startVoiceT, endVoiceT;
	 /**
	  * Set when a release comes under one second after the press. It stops the 300 ms switch from
	  * the loading hint to the animation, and is cleared 500 ms later when the too-short hint is
	  * hidden.
	  */
	 private boolean isShosrt = false;
	
	 /**
	  * Created on the UI thread, so the delayed hint changes posted here run on that thread.
	  */
	 private Handler mHandler = new Handler();
	
		/**
		 * <录音时touchevent触发>
		 * 主要是为了在外部划过一定距离取消录音
		 *
		 * @param event
		 * @return
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Handles every touch the activity receives in voice mode. Press starts a recording
			// when flag is 1. Release with flag 2 either discards the recording, when the finger
			// is over the cancel area, or sends it if it lasted at least one second. After that,
			// the finger's height picks which hint is shown.
			Log.d("cat", "enter" + btn_vocie);
			if (btn_vocie) {
				int[] location = new int[2];
				btnRcodeVice.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标，也包含标题
				int btn_rc_Y = location[1];
				int btn_rc_X = location[0];
				int[] del_location = new int[2];
				recordUI.getLocationInWindow(del_location);
				int del_Y = del_location[1];
				int del_x = del_location[0];
				// flag 1 means idle. It becomes 2 only after a recording really starts, so a
				// release without a started recording does nothing.
				if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
					if (!Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
						return false;
					}

					Log.d("cat", "begin ey-->" + event.getY() + "--by-->" + btn_rc_Y
							+ "--ex-->" + event.getX() + "---bx-->" + btn_rc_X);
					// Only a press below and to the right of the hold-to-talk area's top-left
					// corner starts recording. It is not a full bounds test.
					if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {//判断手势按下的位置是否是语音录制按钮的范围内
						Log.d("cat", "show");
						rcChat_popup.setVisibility(View.VISIBLE);
						voiceRcdHintLoading.setVisibility(View.VISIBLE);
						voiceRcdHintAnimArea.setVisibility(View.GONE);
						voiceRcdHintTooshort.setVisibility(View.GONE);
						// Shows the loading hint first and swaps in the volume animation after 300
						// ms, unless the press was already judged too short.
						mHandler.postDelayed(new Runnable() {// 短暂加载后切换到录音动画，录音过短时保持隐藏
									public void run() {
										if (!isShosrt) {
											voiceRcdHintLoading
													.setVisibility(View.GONE);
											voiceRcdHintAnimArea
													.setVisibility(View.VISIBLE);
										}
									}
								}, 300);

						voiceRcdHintCancelArea.setVisibility(View.GONE);
						startVoiceT = System.currentTimeMillis();
						 // On null the popup closes and flag stays 1, so the following release is
						 // ignored.
						 voiceFilePath = rm.startRecord();
						// The recorder could not start: nothing is recorded or sent.
						if (voiceFilePath == null) {
							rcChat_popup.setVisibility(View.GONE);
							return false;
						}
						flag = 2;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {//松开手势时执行录制完成
					// The cancel box has recordUI's window position as its corner and
					// voiceRcdHintCancelArea's width and height as its size. Releasing inside it
					// stops the recording and deletes the file instead of sending it.
					if (event.getY() >= del_Y
							&& event.getY() <= del_Y
									+ voiceRcdHintCancelArea.getHeight()
							&& event.getX() >= del_x
							&& event.getX() <= del_x
									+ voiceRcdHintCancelArea.getWidth()) {
						rcChat_popup.setVisibility(View.GONE);
						voiceRcdHintAnimArea.setVisibility(View.GONE);
						rm.stopRecord();
						flag = 1;
						File file = new File(voiceFilePath);
						
						if (file.exists()) {
							file.delete();
						}
					} else {
						rm.stopRecord();
						endVoiceT = System.currentTimeMillis();
						flag = 1;                          
						// Whole seconds, truncated. A press of 800 ms gives 0 and is rejected as
						// too short, and 1500 ms gives 1 and is sent.
						int time = (int) ((endVoiceT - startVoiceT) / 1000);
						Log.d("time9", "endVoiceT-->" + endVoiceT
								+ "--startVoiceT-->" + startVoiceT + "--time--"
								+ time);
						if (time< 1) {
							isShosrt = true;
							voiceRcdHintCancelArea.setVisibility(View.GONE);
							voiceRcdHintLoading.setVisibility(View.GONE);
							voiceRcdHintAnimArea.setVisibility(View.GONE);
							voiceRcdHintTooshort.setVisibility(View.VISIBLE);
							mHandler.postDelayed(new Runnable() {
								public void run() {
									voiceRcdHintTooshort
											.setVisibility(View.GONE);
									rcChat_popup.setVisibility(View.GONE);
									isShosrt = false;
								}
							}, 500);
							return false;
						}
					
						// 6: 语音消息
						saveMessage(voiceFilePath, IMMessage.VALUE_RIGHT_AUDIO);
						// Hides the popup once the voice message has been passed to saveMessage
						// with the file path as content.
						rcChat_popup.setVisibility(View.GONE);
					}
				}
				Log.d("cat", "begin33 ey-->" + event.getY() + "--by-->" + del_Y
						+ "--ex-->" + event.getX() + "---bx-->" + del_x + "--w--"
						+ recordUI.getWidth() + "--h--"
						+ recordUI.getHeight());
				//手势滑动时判断划动方向
				if (event.getY() < btn_rc_Y) {//上滑
					Log.d("cat", "begin66");
					// While the finger is above the hold-to-talk area, within 20 px below
					// recordUI's bottom edge shows the cancel hint. Further down it shows the
					// volume animation.
					if (event.getY() < del_Y + recordUI.getHeight() + 20) {
						Log.d("cat", "begin69");
						voiceRcdHintCancelArea.setVisibility(View.VISIBLE);
						voiceRcdHintLoading.setVisibility(View.GONE);
						voiceRcdHintAnimArea.setVisibility(View.GONE);
						voiceRcdHintTooshort.setVisibility(View.GONE);
					} else {
						voiceRcdHintCancelArea.setVisibility(View.GONE);
						voiceRcdHintLoading.setVisibility(View.GONE);
						voiceRcdHintAnimArea.setVisibility(View.VISIBLE);
						voiceRcdHintTooshort.setVisibility(View.GONE);
					}
				} else {//下滑
					// A finger at or below the hold-to-talk area's top shows the recording
					// animation.
					voiceRcdHintCancelArea.setVisibility(View.GONE);
					voiceRcdHintLoading.setVisibility(View.GONE);
					voiceRcdHintAnimArea.setVisibility(View.VISIBLE);
					voiceRcdHintTooshort.setVisibility(View.GONE);
				}

			}

			// The parent still receives every event, and its result is what this method returns.
			return super.onTouchEvent(event);

		}

	/**
	 * 选择图片
	 */
	private void pickPictuer() {
		// The gallery result comes back as a content Uri, which onActivityResult turns into a file
		// path.
		Intent intentAlbum = new Intent( Intent.ACTION_PICK);
		intentAlbum.setType("image/*");
		startActivityForResult(intentAlbum, PHOTO_PICKED_WITH_DATA);
	}
	
	
	/**
	 * 拍照
	 * 
	 */
	private String path;
	private void takePhoto() {
		// A fixed file at the storage root, so each capture overwrites the previous one. The field
		// keeps it until onActivityResult reads photoFile.
		path = Environment.getExternalStorageDirectory() + "/temp.jpg";
		photoFile = new File(path);
		
		if(!photoFile.getParentFile().exists()){
			photoFile.getParentFile().mkdirs();
		}
		Log.d("esa", "1path--->"+photoFile.getPath());

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
		// The camera writes the full image to photoFile, so the result path is taken from
		// photoFile rather than from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("esa", "requestCode---->"+requestCode+"resultCode----->"+resultCode);
		// 转发：长按的消息在选中同事的聊天里发出
		if (requestCode == RESULT_LOAD_COLLEAGUE && data != null) {
			IMMessage forward = message_pool.get(longClickPosition);
			// For each colleague picked in ColleagueListActivity, a new chat with that colleague
			// is started carrying the long-pressed message's content. Type 2, a received image,
			// becomes 5, and 5 stays 5.
			for (Colleague to : data.<Colleague>getParcelableArrayListExtra("colleagues")) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("colleague", to);
				intent.putExtra("message", forward.content);
				// 收到的 1-3 转发时是自己发的 4-6
				intent.putExtra("msgType", forward.msgType > 3 ? forward.msgType : forward.msgType + 3);
				startActivity(intent);
			}
			// Forwarding skips the photo handling below. Its check does not look at resultCode,
			// only at non-null data.
			return;
		}
		// Both image sources converge on path. A cancelled pick or capture is not RESULT_OK and
		// sends nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
			case PHOTO_PICKED_WITH_DATA: {
				// 从相册取图片，有些手机有异常情况，请注意
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the picked Uri to a file path through the MediaStore DATA column of the
				// first row.
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				break;
			}
			case CAMERA_WITH_DATA:
				// The image is read from the file given to the camera in takePhoto, not from data.
				path = photoFile.getPath();
				break;
			}
			Log.d("esa", "ESAP--->"+path);
			// 5: 图片消息
			saveMessage(path, IMMessage.VALUE_RIGHT_IMAGE);
		}
	}
	
	@Override
	protected void receiveNewMessage(IMMessage msg) {
		// Hands the new message's fromSubJid and 0 to NoticeManager.updateStatusByFrom.
		NoticeManager.getInstance(this).updateStatusByFrom(msg.fromSubJid, 0);
	}
	@Override
	protected void refreshMessage(List<IMMessage> message_pool) {
		messageAdapter.notifyDataSetChanged();
		// Scrolls to the last adapter item so the newest message is in view.
		listView.setSelection(messageAdapter.getCount() - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every return to the screen, including after a picker or another chat closes.
		refreshMessage(message_pool);
	}

	
	/**
	 * Smiley pages, one list of Face per ViewPager page, filled once by initData.
	 */
	private List<List<Face>> mData = new ArrayList<List<Face>>();
	
	private FragmentStatePagerAdapter mAdapter;
	/**
	 * Each page becomes a FaceGridFragment holding one list from mData. IconPageIndicator shows
	 * selector_dot for every page.
	 */
	class FaceAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

		public FaceAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = new FaceGridFragment();
			Bundle args = new Bundle();
			fragment.setArguments(args);
			// The bundle is filled after setArguments, but setArguments holds the same Bundle
			// object, so the fragment still finds the face list in onViewCreated.
			args.putSerializable(FaceGridFragment.KEY_ARG_FACE_DATA, (Serializable) mData.get(pos));
			return fragment;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
			// and rebuild it.
			return POSITION_NONE;
		}

		@Override
		public int getIconResId(int index) {
			return R.drawable.selector_dot;
		}
	}
	/**
	 * 表情面板
	 */
	private ViewPager mViewPager;
	private IconPageIndicator mPagerIndicator;
	/**
	 * Builds the data before the adapter, whose getCount reads mData. The indicator is attached
	 * only after the pager has its adapter.
	 */
	private void afterViews() {
		initData();
		createAdapter();
		mViewPager.setAdapter(mAdapter);
		mPagerIndicator.setViewPager(mViewPager);
	}
	private void initData() {
		int pageCount = 20;
		int index = 0;
		List<Face> pageData = null;
		// Splits the 106 smileys into pages of 20. When a page fills, a "/face_back" delete entry
		// is added before starting the next page. That gives six pages: five of 20 faces plus
		// delete, and a last one of 6 faces plus delete. Needs at least 106 entries in
		// mSmileyTexts and DEFAULT_SMILEY_RES_IDS.
		for (int i = 0; i < 106; i++) {
			if ((index % pageCount) == 0) {
				if (pageData != null) {
					pageData.add(new Face("/face_back", R.drawable.f));
				}
				pageData = new ArrayList<Face>();
				mData.add(pageData);
			}
			pageData.add(new Face(mSmileyTexts[i], SmileyParser.DEFAULT_SMILEY_RES_IDS[i]));
			index++;
		}
		// Closes the last, partly filled page with its delete entry.
		pageData.add(new Face("/face_back", R.drawable.f));
	}
	private void createAdapter() {
		mAdapter = new FaceAdapter(getSupportFragmentManager());
	}
	
	/**
	 * Hides the keyboard for whichever view has focus, and does nothing when no view does.
	 */
	public void closeInput() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null && getCurrentFocus() != null) {
			im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
	    	case R.id.btnSendVoice: //录音
	    		
	    	  gvMore.setVisibility(View.GONE);
	    	  rlFacePane.setVisibility(View.GONE);
	    	  closeInput();
	    	  
	    	 // Flips between voice and text mode. It swaps llEdit and the hold-to-talk area, sets
	    	 // the button icon to show the other mode, and sets btn_vocie, which gates
	    	 // onTouchEvent.
	    	 if(btn_vocie){
	    		 llEdit.setVisibility(View.VISIBLE);
		    	 btnRcodeVice.setVisibility(View.GONE);
		    	 btnSendVoice.setBackgroundResource(R.drawable.yuyin);
		    	 btn_vocie = false;
	    	 }

	    	 else{
	    		 llEdit.setVisibility(View.GONE);
		    	 btnRcodeVice.setVisibility(View.VISIBLE);
		    	 btnSendVoice.setBackgroundResource(R.drawable.jianpan);
		    	 btn_vocie = true;
	    	 }
	    	 break;
	         
	         case R.id.btnAddColleague://添加好友，本地记为好友
	        	// Reuses the stored row for this userId if there is one, else saves the chat's
	        	// colleague object. Type 'to' is what the check in init looks for.
	        	Colleague friend = new Select().from(Colleague.class).where("userId=?", colleague.userId).executeSingle();
	        	friend = friend == null ? colleague : friend;
	        	friend.type = "to";
	        	friend.save();
	        	llAddFriend.setVisibility(View.GONE);
	        	// Broadcasts "roster.added" so other screens can learn the roster changed.
	        	sendBroadcast(new Intent("roster.added"));
	        	break;

	         case R.id.ivContentPic://点击查看大图
				// The view's tag must hold the picture's URL as a String. It is passed to
				// ImageLoader in showBigPic.
				String picUrl = (String) v.getTag();
				showBigPic(picUrl);
				break;
	    }
		
		
	}
	private PersonModel personModel;
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		
		if (jo!=null){
			Log.d("uploadPic", "OnMessageResponse-->" + jo.toString());
			// getString throws JSONException when "url" is missing, which this method passes on to
			// its caller.
			jo.getString("url");
		}
		
	}
	
	@Override
	public void leftOnclick(int position) {
		
		// Copies the trimmed content of the message at the dialog's position from getMessages().
		copy(getMessages().get(position).content,
				ChatActivity.this);

		myDialog.dismiss();
	}
	
	@Override
	public void middleOnclick(int position) {
		// Kept in the static field because the pick result arrives later in onActivityResult. The
		// "from" extra tells ColleagueListActivity it was opened from chat.
		longClickPosition = position;
		Intent intent = new Intent(this, ColleagueListActivity.class);
		intent.putExtra("from", "Chat");
		startActivityForResult(intent, RESULT_LOAD_COLLEAGUE);
		myDialog.dismiss();
	}
	
	@Override
	public void rightOnclick(int position) {
		Log.d("rightOn", "position-->"+position);
		
		// The database id is read before the pool entry is removed. Removing it afterwards shifts
		// later positions down by one before the list is redrawn.
		IMMessage.delete(IMMessage.class, message_pool.get(position).getId());
		message_pool.remove(position);

		refreshMessage(message_pool);
		myDialog.dismiss();
	}
	
	public void showBigPic(String imgUrl) {

		// Full-screen dialog for one image loaded through ImageLoader. A tap on its content view
		// closes it.
		View imgEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_photo_entry, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		ImageView img = (ImageView) imgEntryView
				.findViewById(R.id.large_image);
		ImageLoader.getInstance().displayImage(imgUrl, img);
		dialog.setContentView(imgEntryView);
		dialog.show();
		imgEntryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 实现文本复制功能
	 * 
	 * @param content
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses the older text-only clipboard API.
		cmb.setText(content.trim());
	}

	@Override
	public void onRefresh(int id) {
		// Pull-down asks addNewMessage for more messages and only redraws the list when it returns
		// true.
		if(addNewMessage()){
			refreshMessage(message_pool);
		}
	}

	@Override
	public void onLoadMore(int id) {
	}
	
	/**
	 * Static, so the fragment manager can recreate it; it reaches messageInput through its host
	 * ChatActivity.
	 */
	@SuppressLint("ValidFragment")
	public static class FaceGridFragment extends Fragment {
		/**
		 * Bundle key shared by FaceAdapter.getItem, which writes the page's face list, and
		 * onViewCreated, which reads it back.
		 */
		public static final String KEY_ARG_FACE_DATA = "face_data";
		private List<Face> mData = new ArrayList<Face>();
		private AbsObjectAdapter<Face> mAdapter;
		private GridView mFaceGrid;
		SharedPreferences preferences;
		/**
		 * A single reusable DEL key-down event, used to delete from the host's input when the back
		 * entry is tapped.
		 */
		final KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			return inflater.inflate(R.layout.fragment_face_grid, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Replaces the empty default list with the page passed by FaceAdapter, before the
			// adapter is built from it.
			mData = (List<Face>) getArguments().getSerializable(KEY_ARG_FACE_DATA);

			mFaceGrid = (GridView) view.findViewById(R.id.grid_view);
			afterViews();
		}

		private void afterViews() {
			
			createAdapter();
			mFaceGrid.setAdapter(mAdapter);
			setListener();
		}

		private void createAdapter() {
			// Each grid cell shows the face's drawable resource from getPath.
			mAdapter = new AbsObjectAdapter<Face>(getActivity(), mData, R.layout.item_face_grid) {

				@Override
				protected void setData(int pos, View convertView, Face itemData) {
					ImageView faceBtn = (ImageView) getViewFromHolder(convertView, R.id.face_btn);
					faceBtn.setImageResource(itemData.getPath());
				}
			};
		}

		/**
		 * Returns densityDpi, not the scale factor, as a float.
		 */
		private float getDensity(){
			DisplayMetrics dm = new DisplayMetrics(); 
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
			return dm.densityDpi;
		}

		private void setListener() {
			mFaceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String name = mData.get(position).getName();

					// A face tapped here is appended to the host's input as its text name covered
					// by an ImageSpan of its image. The "/face_back" entry instead sends one DEL
					// key press to the input.
					if (!name.equals("/face_back")) {
						Drawable faceDrawable = getResources().getDrawable(mData.get(position).getPath());
						// The face is sized to 30 × densityDpi / 220 pixels, so 440 dpi gives 60
						// px and 220 dpi gives 30 px.
						faceDrawable.setBounds(0,0,(int)(30*getDensity()/220),(int)(30*getDensity()/220));
						ImageSpan imageSpan = new ImageSpan(faceDrawable);
						SpannableString spannableString = new SpannableString(name);
						spannableString.setSpan(imageSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						((ChatActivity) getActivity()).messageInput.append(spannableString);
					}else{
						((ChatActivity) getActivity()).messageInput.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
					}


				}
			});
		}

		/**
		 * Builds a Drawable from an asset file and closes the stream in finally. It returns null
		 * if the asset cannot be opened or read.
		 */
		private Drawable getFaceImage(String assetPath) {
			Drawable dr = null;
			try {
				InputStream in = getActivity().getAssets().open(assetPath);
				try {
					dr = Drawable.createFromStream(in, assetPath);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return dr;
		}
	}

	
	
}
