/*
 * Runs the login screen. It reads the stored company id from the "userInfo" SharedPreferences,
 * loads that company's sites from the local database, and lets the user pick one, either
 * automatically or from a popup list. The chosen site's login type sets the username hint. The
 * login and forgot-password buttons build two-level JSON requests (transType 1003 or 1004) and
 * send them through LoginModel. Replies come back in OnMessageResponse, keyed by their "action"
 * field; a successful login saves the site and credentials, stores the returned activity types,
 * and starts one of several activities. initview must run after onCreateView and after onCreate
 * has opened the preferences, because loadCompanyLogo and initdata use both.
 */
package com.braneza.bbe.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.external.activeandroid.query.Delete;
import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.CartActivityMainActivity;
import com.braneza.bbe.activity.CartMainActivity;
import com.braneza.bbe.activity.CartMoreMainActivity;
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.login.KeyboardLayout;
import com.braneza.bbe.adapter.MyPopWindowAdappter;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.been.Notice;
import com.braneza.bbe.been.Site;
import com.braneza.bbe.model.LoginModel;
import com.braneza.bbe.model.OrdersModel;
import com.braneza.bbe.utils.RegexUtils;
import com.braneza.bbe.utils.Tools;
import com.braneza.bbe.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class LoginFragment extends Fragment implements BusinessResponse, View.OnClickListener,View.OnFocusChangeListener,AdapterView.OnItemClickListener{

	/**
	 * Nothing in this class assigns this pager, so the back button relies on it being set before
	 * it is pressed.
	 */
	public static VerticalViewPager vvp;
	private Button login,getpassword,btnPre,mLogin;
	private EditText tvUserName,tvPwd,mobile,sitename;
	JSONObject jsonObject;
	private ProgressBar progressBar;
	private RelativeLayout rlProgress;
	private String userName;
	private String passWord,companyName;
	private OrdersModel ordersModel;
	private LoginModel loginModel;
	private LinearLayout userLayout,layout2;
	private SharedPreferences.Editor editor;
	private SharedPreferences shared;
	String companyId;// 平台id
	String siteId;// 站点id
	String jobno;// 工号
	String state;// 状态
	/**
	 * Site the user is logging into. It is null until one is picked or auto-selected, and login is
	 * refused while it is null; setgetpassword and the login reply read its sitetype, logo, vi and
	 * siteid.
	 */
	Site site;
	private WebImageView wivCompanyLogo;
	private PopupWindow menu;
	private LayoutInflater inflater;
	private View layout,mainview;
	private ListView listView;
	private MyPopWindowAdappter adappter;
	/**
	 * Login type code ("101" to "105") copied from the chosen site's loginType. It is null until a
	 * site is chosen, and the forgot-password button parses it as an int to pick a flow.
	 */
	private String loginstyle;
	/**
	 * Sites of the current company, reloaded in loadCompanyLogo; the popup adapter shows this list
	 * and onItemClick indexes it by the clicked position.
	 */
	List<Site> list = new ArrayList<Site>();
	//标记view是第一次加载
	private boolean mGetBottom = true;
	private KeyboardLayout mRoot;
	private LinearLayout layout3,layout4;
	private final static String TAG = "KeyboardLayoutTAG";
	/**
	 * Message codes the keyboard listener posts to mHandler; any other code is ignored.
	 */
	private final static int KEYBOARD_SHOW = 16;
	private final static int KEYBOARD_HIDE = 32;
	/**
	 * Bottom edge of layout4 captured at the first pre-draw, before the keyboard resizes the
	 * window; the KEYBOARD_SHOW padding is computed from it.
	 */
	private int	mLoginBottom;


	/**
	 * Applies padding on the main thread after the root layout reports the keyboard shown or
	 * hidden.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case KEYBOARD_SHOW:
					int mRootBottom = mRoot.getBottom();
					Log.d(TAG, "the mLoginBottom is  "+mLoginBottom);
					// Top padding is the root's current bottom minus the remembered login bottom
					// plus 12, e.g. a root bottom of 800 and mLoginBottom of 1000 gives 800 - 1000
					// + 12 = -188.
					mRoot.setPadding(0, mRootBottom-mLoginBottom+12, 0, 0);
					break;

				case KEYBOARD_HIDE:
					mRoot.setBackgroundResource(R.drawable.login_back);
					// Hiding the keyboard drops the padding back to zero.
					mRoot.setPadding(0, 0, 0, 0);
					break;
				default:
					break;
			}
		}
	};


	private String dialog_mobile_text = null;
	/**
	 * isMobile holds the result of whichever format check ran last; check() reads it to decide
	 * whether to show its alert.
	 */
	boolean isMobile = false;
	Boolean isEmail = false;
	/**
	 * Set to true during a login reply when a returned code is "103" (type) or "101" (ertype);
	 * they choose the next activity.
	 */
	boolean type = false;
	boolean ertype = false;
	private int fllag;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
        Log.d("company", "onCreate");
		// All persisted values live in this private preferences file, and the single editor is
		// reused for every write in the class.
		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		loginModel = new LoginModel(getActivity());
		// Registering here is what routes LoginModel replies into OnMessageResponse.
		loginModel.addResponseListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("company", "onCreateView");
		// Resize mode makes the window shrink when the keyboard opens, which is what lets
		// KeyboardLayout report size changes.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mainview = inflater.inflate(R.layout.login_input, container, false);
		return mainview;
	}

	/**
	 * Besides showing a stored logo, this reloads the site list for the stored companyId and calls
	 * initdata. It is called from initview after sitename and layout2 are bound, which initdata
	 * needs.
	 */
	public void loadCompanyLogo() {
		super.onResume();
        Log.i("company", "onResume2--loginFragment");
        if (shared.getString("companyLogo", null) != null) {
			wivCompanyLogo.setImageWithURL(getActivity(), shared.getString(
                    "companyLogo", ""));
		}
		companyId = shared.getString("companyId", "");

		// ActiveAndroid query: every Site row whose comId column equals the stored company id.
		list = new Select().from(Site.class).where("comId = ?", companyId).execute();
		Log.i("company", "loginFragment中请求平台信息" + list.size());
		initdata();
	}

	/**
	 * Handles three cases. With exactly one site it is selected, its name is shown and the field
	 * is locked. With several sites a prompt is shown and focus listeners are attached so the
	 * popup can open. With none the no-site text is shown and site stays null, so login is
	 * refused.
	 */
	void initdata(){
		// Reset first so a site or login type from an earlier load does not survive a reload.
		site = null;
		loginstyle = null;
		if(list.size()>0){
			if(list.size()==1){
				site = list.get(0);
				sitename.setText(site.name);
				// TYPE_NULL keeps the keyboard from editing the name of the only site.
				sitename.setInputType(InputType.TYPE_NULL);
				loginstyle = site.loginType;
				setLoginStyle();
			}else{
				sitename.setText(getString(R.string.login_choice_site));
				// Focus on the site row or field reaches onFocusChange, which opens the site
				// popup.
				layout2.setOnFocusChangeListener(this);
				sitename.setOnFocusChangeListener(this);
			}
		}else if (list.size() == 0){
			sitename.setText(getString(R.string.login_no_site));
		}
	}

	/**
	 * Binds views from mainview, so it needs onCreateView to have inflated it. layout2 and
	 * sitename are bound before loadCompanyLogo runs because initdata writes to them.
	 */
	private void initview() {
		rlProgress = (RelativeLayout) mainview.findViewById(R.id.rlProgressBar_login);
		progressBar = (ProgressBar) mainview.findViewById(R.id.progressBar_login);
		rlProgress.setVisibility(View.GONE);
		layout2 = (LinearLayout) mainview.findViewById(R.id.edit_layout);
		wivCompanyLogo = (WebImageView) mainview.findViewById(R.id.wivCompanyLogo);
		tvUserName = (EditText) mainview.findViewById(R.id.username);
		// ARGB colour: white at alpha 0x5F, so the hints appear as faint white.
		tvUserName.setHintTextColor(0x5FFFFFFF);
		tvUserName.setOnFocusChangeListener(this);
		tvPwd = (EditText) mainview.findViewById(R.id.password);
		tvPwd.setHintTextColor(0x5FFFFFFF);
		sitename = (EditText) mainview.findViewById(R.id.sitename);
		sitename.setHintTextColor(0x5FFFFFFF);
		login = (Button) mainview.findViewById(R.id.login);
		getpassword = (Button) mainview.findViewById(R.id.btnGetPwd);
		btnPre = (Button) mainview.findViewById(R.id.btnPre);
		loadCompanyLogo();

		mRoot = (KeyboardLayout) mainview.findViewById(R.id.root_view);
		layout3 = (LinearLayout) mainview.findViewById(R.id.linearLayout2);
		layout4 = (LinearLayout) mainview.findViewById(R.id.lin2);



		// Both branches set the same background and differ only in which message they post to
		// mHandler.
		mRoot.setOnSizeChangedListener(new KeyboardLayout.onSizeChangedListener() {

			@Override
			public void onChanged(boolean mKeyboardShow) {
				if (mKeyboardShow) {
					mRoot.setBackgroundResource(R.drawable.login_back);
					mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_SHOW));
				} else {
					mRoot.setBackgroundResource(R.drawable.login_back);
					mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_HIDE));
				}
			}
		});

		// The first pre-draw records layout4's bottom before any keyboard resize; mGetBottom then
		// blocks later updates. Returning true lets the draw proceed.
		mRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (mGetBottom){
					mLoginBottom = layout4.getBottom();


				}
				mGetBottom = false;
				return true;
			}
		});
	}

	/**
	 * Maps the login type code to a username hint. A code outside 101 to 105 leaves the hint
	 * unchanged; each branch reassigns the value it already holds.
	 */
	private void setLoginStyle() {
		Log.d("loginby", loginstyle);
		if("105".equals(loginstyle)){
			tvUserName.setHint(R.string.login_input_name);
			loginstyle = "105";
		}else if("101".equals(loginstyle)){
			tvUserName.setHint(R.string.login_input_email);
			loginstyle = "101";
		}else if("102".equals(loginstyle)){
			tvUserName.setHint(R.string.login_input_phone);
			loginstyle = "102";
		}else if("103".equals(loginstyle)){
			tvUserName.setHint(R.string.login_input_number);
			loginstyle = "103";
		}else if("104".equals(loginstyle)){
			tvUserName.setHint(R.string.login_input_idcard);
			loginstyle = "104";
		}

	}
	
	/**
	 * initview must come first because the listeners and prefill below use the views it binds. The
	 * last saved username and password are shown again.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("loginF", "onActivityCreated");
		initview();
		login.setOnClickListener(this);
		getpassword.setOnClickListener(this);
		btnPre.setOnClickListener(this);
		userName = shared.getString("userName","");
		passWord = shared.getString("pwd", "");
		tvUserName.setText(userName);
		tvPwd.setText(passWord);
	}

	/**
	 * Asks for a phone number or email for login types 103, 104 and 105. The request type comes
	 * from the entry's format: a mobile match sends "103", else an email match sends "104", else
	 * an error toast is shown.
	 */
	public void showDialog(final int logintype) {
        Log.i("login", "点击出现dialog");
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.myedit, null);
		mobile = (EditText) view.findViewById(R.id.mobile_edit);
		AlertDialog.Builder bulider = new AlertDialog.Builder(getActivity());
		bulider.setTitle(getString(R.string.login_input_getpassword_phone_email));
		bulider.setView(view);
		bulider.setNegativeButton(getString(R.string.CancelChinese), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		bulider.setPositiveButton(getString(R.string.SureChinese), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty entry shows the alert from check() and sends nothing.
				if (Tools.isNull(mobile.getText().toString())) {
					check(getString(R.string.login_input_check_phone_email));
				}else{
					isMobile = RegexUtils.checkMobile(mobile.getText().toString());
					isEmail = RegexUtils.checkEmail(mobile.getText().toString());
					// userName is the value captured in onClick when the get-password button was
					// pressed.
					if (!Tools.isNull(userName)) {
							if (isMobile) {
								loginModel.getpassword(setgetpassword("103", mobile.getText().toString()));
								Tools.showInfo(getActivity(), getString(R.string.send_waiting));
							} else if (isEmail){
								loginModel.getpassword(setgetpassword("104", mobile.getText().toString()));
								Tools.showInfo(getActivity(), getString(R.string.send_waiting));
							}else{
								Tools.showInfo(getActivity(), getString(R.string.login_input_correct_contact));
							}
					} else {
						Tools.showInfo(getActivity(), getString(R.string.login_input_contact_first));
					}
				}
			}
		});
		bulider.show();
	}

	/**
	 * Builds {"transType":"1004","transMessage":{...}}. Types 101 and 104 put the value under
	 * "email" and 102 and 103 under "phone"; any other type adds no contact field. site must be
	 * non-null. On a JSONException the partly filled object is still returned.
	 */
	public JSONObject setgetpassword(String type,String fang){
		JSONObject jsonObjectt = new JSONObject();
		try {
			jsonObjectt.put("transType", "1004");
			JSONObject jsonObject2 = new JSONObject();
			if("101".equals(type)){
				jsonObject2.put("email", fang);
				jsonObject2.put("type", "101");
			}else if("102".equals(type)){
				jsonObject2.put("phone", fang);
				jsonObject2.put("type", "102");
			}else if("103".equals(type)){
				jsonObject2.put("phone", fang);
				jsonObject2.put("type", "103");
			}else if("104".equals(type)){
				jsonObject2.put("email", fang);
				jsonObject2.put("type","104");
			}
			jsonObject2.put("username", userName);
			jsonObject2.put("enterpriseid", companyId);
			jsonObject2.put("enterpriseplatformtype",site.sitetype);
			jsonObjectt.put("transMessage", jsonObject2);// json格式的二层对象
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObjectt;
	}

	/**
	 * The alert appears only while isMobile is false, so a previous successful mobile check
	 * suppresses it.
	 */
	public void check(String message) {
		if (!isMobile) {
			AlertDialog.Builder buliders = new AlertDialog.Builder(getActivity());
			buliders.setTitle(getString(R.string.alert));
			buliders.setMessage(message);
			buliders.setPositiveButton(getString(R.string.SureChinese), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			buliders.show();
		}

	}

	@Override
	public void onClick(View v) {
		// Field text is read before the switch so every branch sees what is currently typed.
		userName = tvUserName.getText().toString();
		passWord = tvPwd.getText().toString();

		switch (v.getId()) {
		// Clears the stored site selection and logo keys, reloads the saved credentials into the
		// fields' copies, and moves the pager back to its first page.
		case R.id.btnPre:
			editor.putString("siteId", "");
			editor.putString("sitetype", "");
			editor.putString("companyLogo", "");
			editor.putString("LogoVI", "");
			editor.commit();
			userName = shared.getString("userName", "");
			passWord = shared.getString("pwd", "");
			vvp.setCurrentItem(0);
			break;
		case R.id.btnGetPwd:
				companyId = shared.getString("companyId", "");
				siteId = shared.getString("siteId", "");
				// No login type means no site has been chosen yet.
				if(Tools.isNull(loginstyle)){
					Tools.showInfo(getActivity(), getString(R.string.login_choice_site));
					break;
				}
				// Expects a numeric code; "105" becomes 105 and picks the case below.
				int logintype = Integer.parseInt(loginstyle);
				// Types 105, 103 and 104 ask for a contact in a dialog. Type 101 treats the
				// username itself as an email and type 102 treats it as a phone number, sending
				// the request directly when the format matches.
				switch (logintype) {
					case 105:
						if (Tools.isNull(userName)) {
							Tools.showInfo(getActivity(), getString(R.string.login_name_first));
						}else{
							showDialog(logintype);
						}
						break;
					case 101:
						if (Tools.isNull(userName)) {
							Tools.showInfo(getActivity(), getString(R.string.login_email_first));
						}else {
							if (!Tools.isNull(userName)) {
								// The email result is stored in isMobile, so check() reads it
								// later as well.
								isMobile = RegexUtils.checkEmail(userName);
								if (isMobile) {
									loginModel.getpassword(setgetpassword("101", userName));
									Tools.showInfo(getActivity(), getString(R.string.send_waiting));
								} else {
									Tools.showInfo(getActivity(), getString(R.string.login_correct_eamil_first));
								}
							} else {
								Tools.showInfo(getActivity(), getString(R.string.login_email_first));
							}
						}
						break;
					case 102:
						if (Tools.isNull(userName)) {
							Tools.showInfo(getActivity(), getString(R.string.login_phone_first));
						}else {
							if (!Tools.isNull(userName)) {
								isMobile = RegexUtils.checkMobile(userName);
								if (isMobile) {
									loginModel.getpassword(setgetpassword("102", userName));
									Tools.showInfo(getActivity(), getString(R.string.send_waiting));
								} else {
									Tools.showInfo(getActivity(), getString(R.string.login_correct_phone));
								}
							} else {
								Tools.showInfo(getActivity(), getString(R.string.login_phone_first));
							}
						}
						break;
					case 103:
						if (Tools.isNull(userName)) {
							Tools.showInfo(getActivity(), getString(R.string.login_number_first));
						}else {
							showDialog(logintype);
						}
						break;
					case 104:
						if (Tools.isNull(userName)) {
							Tools.showInfo(getActivity(), getString(R.string.login_idcard_first));
						}else {
							showDialog(logintype);
						}
						break;
					default:
						break;
				}
				break;
		case R.id.login:
			// Checks run in order: site, then username, then password, and the first failure shows
			// its message.
			if (site == null || Tools.isNull(sitename.getText().toString())){
				Tools.showInfo(getActivity(), getString(R.string.login_choice_site));
			}else if (Tools.isNull(userName)) {
				Tools.showInfo(getActivity(),getString(R.string.login_name_cannot_null));
			} else if (Tools.isNull(passWord)) {
				Tools.showInfo(getActivity(),getString(R.string.login_password_cannot_null));
			} else {//点击登陆，如果三个都不为空执行下面
				companyId = shared.getString("companyId", "");
				Log.i("newlogin", "h获取的id" + companyId);
				// Request shape is {"transType":"1003","transMessage":{password, username,
				// enterpriseid, enterpriseplatformtype}}.
				jsonObject = new JSONObject();
				try {
					jsonObject.put("transType", "1003");
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("password", passWord);
					jsonObject2.put("username", userName);
					jsonObject2.put("enterpriseid", companyId);
					jsonObject2.put("enterpriseplatformtype",site.sitetype);
					jsonObject.put("transMessage", jsonObject2);//json格式的二层对象
					rlProgress.setVisibility(View.VISIBLE);
					loginModel.getLogin(jsonObject);
					// The button stays unclickable until OnMessageResponse re-enables it.
					login.setClickable(false);
				} catch (JSONException e) {
									e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new popup listing the current sites each time it is called; an item click reaches
	 * onItemClick.
	 */
	private void showpop(View v) {
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.popwindow, null);
		listView = (ListView) layout.findViewById(R.id.mypopwindowlogin);
		listView.setOnItemClickListener(this);
		adappter = new MyPopWindowAdappter(getActivity(), list);
		listView.setAdapter(adappter);
		menu = new PopupWindow(layout,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.mall_dise));
		// A focusable popup receives touches and the back key, so tapping outside dismisses it.
		menu.setFocusable(true);
		menu.update();
		menu.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);//参数 1、2 表示弹窗的位置
		menu.getContentView().setOnFocusChangeListener(this);
	}


	@Override
	public void onFocusChange(View view, boolean b) {
		// While the site row holds focus, FLAG_ALT_FOCUSABLE_IM is added to the window, and it is
		// cleared again when the row loses focus.
		if (layout2.hasFocus() == true){
			int flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			getActivity().getWindow().addFlags(flags);
			layout2.setFocusable(true);
			layout2.setFocusableInTouchMode(true);
			layout2.requestFocus();
		}else {
			layout2.setFocusable(false);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			layout2.clearFocus();
		}
		Log.i("newsites", "sitename"+sitename.hasFocus());
		// Focus landing on the site field opens the popup anchored to the view whose focus
		// changed.
		if (sitename.hasFocus() == true){
			showpop(view);
			sitename.setFocusable(true);
			sitename.setFocusableInTouchMode(true);
			sitename.requestFocus();
			layout2.setFocusable(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Drops focus from the given view and hides the soft keyboard for its window.
	 */
	public void CloseKeyBoard(final View input) {
		input.clearFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		menu.dismiss();
		// position indexes list, the same list the popup adapter was built from.
		site = list.get(position);
		siteId = site.siteid;
		if (site != null) {
			sitename.setText(site.name);
			Log.i("home", "---"+ site.vi);
			// Saving the logo and VI lets loadCompanyLogo show this site's logo on a later load.
			editor.putString("LogoVI",site.vi );
			editor.putString("companyLogo", site.logo);
			editor.commit();
			loginstyle = site.loginType;
			setLoginStyle();
		}
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// The progress overlay is hidden for every reply. A null reply re-enables the button and
		// shows the unavailable toast.
		rlProgress.setVisibility(View.GONE);
		if(jo!=null&&!jo.equals("")){
			// Replies must carry "result" and "action"; if either is missing a JSONException goes
			// to the caller.
			JSONObject jsonObject = jo.getJSONObject("result");
			String action = jo.getString("action");
            Log.i("login", "site.sitetype"+jo);
			// 登陆
			if ("login".equals(action)) {
				String code = jsonObject.getString("responseCode");
				// Re-enabled for every login reply, whatever the code.
				login.setClickable(true);
				if ("0000".equals(code)) {
					JSONArray array = jsonObject.getJSONObject("responseMessage").getJSONArray("list");
					Tools.showInfo(getActivity(), getString(R.string.login_success));
					//重新登陆后删除Notice数据
					new Delete().from(Notice.class).execute();
					new Delete().from(IMMessage.class).execute();
					Log.i("login","site.sitetype"+site.sitetype);
					Log.i("login","site.sitetype"+jo);
					// Written for every successful login whatever the site type; "siteType" and
					// "sitetype" both hold the same value.
					editor.putString("siteId", site.siteid);
					editor.putString("siteType", site.sitetype);
					editor.putString("sitetype", site.sitetype);
					editor.putString("companyLogo", site.logo);
					editor.putString("LogoVI", site.vi);
					editor.commit();
					// A site type other than 102, 101 or 103 saves no credentials and starts no
					// activity, so the user stays on this screen.
					if("102".equals(site.sitetype)){
						editor.putString("sitetype",site.sitetype);
						editor.putString("userName", userName);
						editor.putString("pwd", passWord);
						editor.commit();
						if(array.length() > 0 ){
							for (int i = 0;i<array.length();i++){
								JSONObject item = array.getJSONObject(i);
								// Each returned code is stored with itself as both key and value,
								// so later lookups test whether the key exists.
								editor.putString(item.getString("code"),item.getString("code"));
								editor.commit();
								ActiivityType actiivityType = ActiivityType.fromJson(item);
								actiivityType.save();

								if("101".equals(item.getString("code"))){
									ertype = true;
								}
							}
							// Example: codes ["101","103"] set ertype and open
							// CartMoreMainActivity; codes without "101" open CartMainActivity, and
							// so does an empty list.
							if(ertype){
								editor.putString("userName", userName);
								editor.putString("pwd", passWord);
								editor.commit();
								Intent intent = new Intent(getActivity(), CartMoreMainActivity.class);
								startActivity(intent);
								getActivity().finish();
							}else{
								Intent intent = new Intent(getActivity(), CartMainActivity.class);
								startActivity(intent);
								getActivity().finish();
							}
						}else{
							Intent intent = new Intent(getActivity(), CartMainActivity.class);
							startActivity(intent);
							getActivity().finish();
						}
					}else if("101".equals(site.sitetype)){
						editor.putString("userName", userName);
						editor.putString("pwd", passWord);
						editor.putString("siteId", site.siteid);
						editor.putString("siteType", site.sitetype);
						editor.putString("sitetype", site.sitetype);
						editor.putString("companyLogo", site.logo);
						editor.putString("LogoVI", site.vi);
						editor.commit();
						if(array.length() > 0){
							for (int i = 0;i<array.length();i++){
								JSONObject item = array.getJSONObject(i);
								editor.putString(item.getString("code"),item.getString("code"));
								editor.commit();
								ActiivityType actiivityType = ActiivityType.fromJson(item);
								actiivityType.save();
								if("103".equals(item.getString("code"))){
									type = true;
								}
								if("101".equals(item.getString("code"))){
									ertype = true;
								}
							}
							// "103" takes precedence over "101". Codes ["101","103"] open
							// PhotoBBEMainActivity, ["101"] opens CartActivityMainActivity, and
							// ["102"] or an empty list opens IntagralMainActivity.
							if(type){
								Intent intent = new Intent(getActivity(), PhotoBBEMainActivity.class);
								startActivity(intent);
								getActivity().finish();
							}else{
								if (ertype){
									Intent intent = new Intent(getActivity(), CartActivityMainActivity.class);
									startActivity(intent);
									getActivity().finish();
								}else {
									Intent intent = new Intent(getActivity(), IntagralMainActivity.class);
									startActivity(intent);
									getActivity().finish();
								}

							}
							editor.commit();
						}else{
							Intent intent = new Intent(getActivity(), IntagralMainActivity.class);
							startActivity(intent);
							getActivity().finish();
						}
					}else if("103".equals(site.sitetype)){
						editor.putString("userName", userName);
						editor.putString("pwd", passWord);
						editor.putString("siteId", site.siteid);
						editor.putString("siteType", site.sitetype);
						editor.putString("sitetype", site.sitetype);
						editor.putString("companyLogo", site.logo);
						editor.putString("LogoVI", site.vi);
						editor.commit();
							if(array.length() > 0){
							for (int i = 0;i<array.length();i++){
								JSONObject item = array.getJSONObject(i);
								editor.putString(item.getString("code"),item.getString("code"));
								editor.commit();
								ActiivityType actiivityType = ActiivityType.fromJson(item);
								actiivityType.save();
								if("103".equals(item.getString("code"))){
									type = true;
								}
								if("101".equals(item.getString("code"))){
									ertype = true;
								}
							}
							if(type){
								Intent intent = new Intent(getActivity(), PhotoBBEMainActivity.class);
								startActivity(intent);
								getActivity().finish();
							}else if(ertype){
								Intent intent = new Intent(getActivity(), CartActivityMainActivity.class);
								startActivity(intent);
								getActivity().finish();
							}else{
								Intent intent = new Intent(getActivity(), IntagralMainActivity.class);
								startActivity(intent);
								getActivity().finish();
							}
						}else{
							Intent intent = new Intent(getActivity(), IntagralMainActivity.class);
							startActivity(intent);
							getActivity().finish();
						}
					}
				} else if ("3001".equals(code)) {
					login.setClickable(true);
					Tools.showInfo(getActivity(),getString(R.string.login_user_not_exist));
				} else if ("3002".equals(code)) {
					login.setClickable(true);
					Tools.showInfo(getActivity(), getString(R.string.login_password_wrong));
				}
			}
			// Reply to a forgot-password request. Result "1" reports success, "0" failure, "2" an
			// unknown user, and "3" and "4" a wrong phone or email; any other value gets the
			// generic error.
			if ("get".equals(action)) {
				String result = jsonObject.getJSONObject("responseMessage").getString("result");
				if ("0".equals(result)) {
					Tools.showInfo(getActivity(),getString(R.string.login_get_fail));
				} else if ("1".equals(result)) {
					Tools.showInfo(getActivity(), getString(R.string.login_get_sucess));
				} else if ("2".equals(result)) {
					Tools.showInfo(getActivity(), getString(R.string.login_user_not_exist));
				} else if ("3".equals(result)) {
					Tools.showInfo(getActivity(), getString(R.string.login_phone_wrong));
				} else if ("4".equals(result)) {
					Tools.showInfo(getActivity(), getString(R.string.login_email_wrong));
				} else {
					Tools.showInfo(getActivity(), getString(R.string.login_wrong));
				}
			}
		}else {
			login.setClickable(true);
			Toast.makeText(getActivity(), getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
		}
	}

}
