/*
 * Shows one post (a State) with its replies, and lets the user comment, reply, like, collect,
 * delete, copy and share. The post comes either as a parcelable extra or is fetched by the
 * "stateId" extra; every server reply returns through OnMessageResponse, which dispatches on the
 * JSON "action" field. That method updates the shared state and the replys list, then broadcasts
 * "state_pinlun", "state_islike" or "state_delete" with the caller's pos. While rlProgressOther is
 * visible it acts as a busy flag, and most click handlers do nothing. Emoji pages from initData
 * feed a ViewPager of FaceGridFragment grids, which write into etMsg.
 */
package com.braneza.bbe.activity.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.colleague.ColleagueDetailActivity;
import com.braneza.bbe.adapter.ReplyAdapter;
import com.braneza.bbe.adapter.StatePopAdapter;
import com.braneza.bbe.been.Face;
import com.braneza.bbe.been.Reply;
import com.braneza.bbe.been.State;
import com.braneza.bbe.model.NewsModel;
import com.braneza.bbe.model.ProtocolConst;
import com.braneza.bbe.utils.ShareTool;
import com.braneza.bbe.utils.SmileyParser;
import com.braneza.bbe.utils.SmileyParserAdapter;
import com.braneza.bbe.utils.TimestampTool;
import com.braneza.bbe.utils.TimestampToolEN;
import com.braneza.bbe.utils.Tools;
import com.braneza.bbe.view.IconPageIndicator;
import com.braneza.bbe.view.IconPagerAdapter;
import com.braneza.bbe.widget.AbsObjectAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for clicks, list item clicks and long clicks, NewsModel responses,
 * share-platform callbacks, UI-handler messages and XListView pull-to-refresh, so all of these
 * paths meet in the methods of this one class.
 */
public class StateDetailActivity extends FragmentActivity implements View.OnClickListener, BusinessResponse,
        View.OnFocusChangeListener, OnItemClickListener, AdapterView.OnItemLongClickListener, PlatformActionListener, Handler.Callback, XListView.IXListViewListener {

    /**
     * Message codes that onCancel, onError and onComplete post through UIHandler; handleMessage
     * switches on them to pick the toast.
     */
    private static final int MSG_SHARE_CANCEL = 1;
    private static final int MSG_SHARE_ERROR = 2;
    private static final int MSG_SHARE_COMPLETE = 3;

    private RelativeLayout rlDetail;
    /**
     * Request code that ItemClickListener passes when it starts the gallery picker.
     */
    static private int RESULT_LOAD_IMAGE = 2;


    private String path = null;
    private EditText etMsg;
    static private int RESULT_LOAD_COLLEAGUE = 1;

    private ImageView ivDel, ivCollection;
    private XListView lvReplys;
    private RelativeLayout rlBack;
    private ImageView userIcon;
    private ImageView ivBlogImage;
    private TextView tvBlogName, tvPostTime, tvBlogContent;
    private Button btnFace;
    private LinearLayout rlFacePane;
    /**
     * Emoji pages built by initData: each inner list holds up to 20 faces plus a trailing
     * "/face_back" entry, and FaceAdapter makes one grid page per inner list.
     */
    private List<List<Face>> mData = new ArrayList<List<Face>>();
    private GridView gvMore;
    private ViewPager mViewPager;
    private IconPageIndicator mPagerIndicator;
    private FragmentStatePagerAdapter mAdapter;
    private String[] mSmileyTexts;
    private View view;
    private SharedPreferences shared;
    private LayoutInflater inflater;
    private SmileyParserAdapter parseradapter;
    private SmileyParser parser;
    /**
     * Sent as the page number with a page size of 1000 on every reply fetch, so the whole reply
     * list arrives as one page.
     */
    private int currentpage = 1;
    /**
     * "0" means the next send comments on the post itself, "1" means it answers the reply held in
     * the reply field; the btnsend branch picks the m_user_id of sendMsg from it.
     */
    private String replytype = "0";


    private RelativeLayout rlCollection;
    private ReplyAdapter replyAdapter;
    private List<Reply> listMain = new ArrayList<Reply>();
    private List<Reply> listCopy = new ArrayList<Reply>();
    private StatePopAdapter adapterMain;
    private StatePopAdapter adapterCopy;
    /**
     * Base of the shared link; each share appends the post's statid and "&platformType=102".
     */
    private String url = ProtocolConst.HTML5;
    private RelativeLayout rlotherUp;
    private RelativeLayout rlmainUp;
    private RelativeLayout rlotherDown;
    private RelativeLayout rlmainDown;
    private PopupWindow menuMain;

    //-------分享
    private RelativeLayout friend;
    private Platform platChat;
    private Platform wechatmoents;
    private Platform platQQ;
    private Platform platSina;
    private Platform.ShareParams shareParams;
    private PlatformActionListener platformActionListener;
    private RelativeLayout sina;
    private RelativeLayout weixin;
    private RelativeLayout qq;
    private PopupWindow share;

    private PopupWindow menuCopy;
    private View layoutMain, layoutCopy;
    private ListView lvMain, lvCopy;
    private LayoutInflater inflaterMain, inflaterCopy;
    private RelativeLayout rlfasong;

    private RelativeLayout rlzan;
    private TextView tvzan, tvpinglun;
    private RelativeLayout rlpinglun;
    /**
     * The like value last sent to the server ("1" like, "0" unlike); the "click" response branch
     * reads it to know which way to move the counter.
     */
    private String like_click;
    private ImageView ivzan;
    private String userid;
    private Button btnsend;
    private NewsModel newsModel;
    private State state;
    /**
     * Row position passed in by the opening screen; echoed back in every broadcast so that screen
     * can update the same row.
     */
    private String pos = "";
    private String location = "top";
    /**
     * Post id from the "stateId" extra; onResume and onRefresh fetch replies with it, and initView
     * fetches the post itself with it when no parcelable arrived.
     */
    private String StateId;
    private ProgressBar progressohter;
    /**
     * Busy overlay: it is shown while a request is pending and hidden by OnMessageResponse on any
     * response, and handlers check its visibility before acting.
     */
    private RelativeLayout rlProgressOther;
    /**
     * Holds the post content; it stays hidden until initState or a response makes it visible.
     */
    private LinearLayout linstate;
    private View headerView;
    private Button btnShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.statedetails);

        // Must be read before initView, because initView leads to initData, which indexes this
        // array up to position 105.
        mSmileyTexts = getResources().getStringArray(R.array.default_smiley_texts);


        // userid is "" when no one is stored.
        shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userid = shared.getString("userId", "");

        // May be null when the extra is absent; it is forwarded unchanged in broadcasts.
        pos = getIntent().getStringExtra("pos");
        Log.i("photo", "穿过来的位置信息" + pos);

        parseradapter = new SmileyParserAdapter(this);
        parser = new SmileyParser(this);


        // Registering this activity as listener routes every NewsModel result into
        // OnMessageResponse.
        newsModel = new NewsModel(this);
        newsModel.addResponseListener(this);
        // Either extra may be missing; initView falls back to a fetch by StateId when state is
        // null.
        state = getIntent().getParcelableExtra("state");
        StateId = getIntent().getStringExtra("stateId");

        // Created before the adapter so that ReplyAdapter and OnMessageResponse share this one
        // list; the "reply" branch clears and refills it in place, then notifies the adapter.
        replys = new ArrayList<Reply>();

        // initView must run first, since it finds lvReplys, which the adapter is set on below.
        initView();


        //-------长按复制

        CartOnClickListener = new CartOnClickListener();
        // Rows get CartOnClickListener for their inner views; the row index travels in each view's
        // tag.
        replyAdapter = new ReplyAdapter(this, replys, true, CartOnClickListener);
        lvReplys.setAdapter(replyAdapter);


        //-----复制
        Reply replymain = new Reply();
        replymain.content = getString(R.string.copy);
        replymain.id = "1";
        Reply replymain1 = new Reply();
        replymain1.content = getString(R.string.delete);
        replymain1.id = "2";
        listMain.add(replymain);
        listMain.add(replymain1);


        // Menu for other users' replies, with copy as its single entry.
        Reply replycopy = new Reply();
        replycopy.content = getString(R.string.copy);
        replycopy.id = "1";
        listCopy.add(replycopy);

        // Built once and reused each time showpop or showpopCopy creates a fresh popup.
        adapterMain = new StatePopAdapter(this, listMain);
        adapterCopy = new StatePopAdapter(this, listCopy);


    }

    /**
     * Reloads the whole reply list on every resume, so returning from another screen shows fresh
     * replies; nothing is fetched when only a parcelable post was passed without an id.
     */
    protected void onResume() {
        super.onResume();
        if (!Tools.isNull(StateId))
            newsModel.getReplyList(StateId, currentpage, 1000);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        progressohter = (ProgressBar) findViewById(R.id.progressBar_statedetailother);
        rlProgressOther = (RelativeLayout) findViewById(R.id.rlProgressBar_statedetail);
        // Both the overlay and the content start hidden; they are shown again near the end of this
        // method, once the fetch-or-render choice is made.
        rlProgressOther.setVisibility(View.GONE);
        linstate = (LinearLayout) findViewById(R.id.linstate);

        linstate.setVisibility(View.GONE);

        // ShareSDK must be initialised before getPlatform is called for the four share targets
        // below.
        ShareSDK.initSDK(this);

        //-------------分享初始化
        platQQ = ShareSDK.getPlatform(StateDetailActivity.this, QZone.NAME);
        platSina = ShareSDK.getPlatform(StateDetailActivity.this, SinaWeibo.NAME);
        platSina.SSOSetting(true);

        wechatmoents = ShareSDK.getPlatform(StateDetailActivity.this, WechatMoments.NAME);
        wechatmoents.SSOSetting(true);

        platChat = ShareSDK.getPlatform(StateDetailActivity.this, Wechat.NAME);
        platChat.SSOSetting(true);

        btnShare = (Button) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);


        // The post itself is a header row of the reply list, inflated without a parent; its
        // controls are looked up inside headerView rather than in the activity layout.
        headerView = getLayoutInflater().inflate(R.layout.state_default_header, null);
        view = headerView.findViewById(R.id.statilView);
        rlDetail = (RelativeLayout) headerView.findViewById(R.id.rlStatail);
        ivDel = (ImageView) headerView.findViewById(R.id.ivDel);
        ivCollection = (ImageView) headerView.findViewById(R.id.ivCollection);

        ivDel.setOnClickListener(this);
        rlBack = (RelativeLayout) findViewById(R.id.rlstateBack);
        rlBack.setOnClickListener(this);

        tvpinglun = (TextView) headerView.findViewById(R.id.tvPinlun);
        rlpinglun = (RelativeLayout) headerView.findViewById(R.id.rlpinglun);
        rlpinglun.setOnClickListener(this);


        tvzan = (TextView) headerView.findViewById(R.id.tvDing);
        ivzan = (ImageView) headerView.findViewById(R.id.ivDing);

        rlzan = (RelativeLayout) headerView.findViewById(R.id.relzan);
        rlzan.setOnClickListener(this);

        ivCollection = (ImageView) headerView.findViewById(R.id.ivCollection);
        rlCollection = (RelativeLayout) headerView.findViewById(R.id.rlCollection);
        rlCollection.setOnClickListener(this);

        userIcon = (ImageView) headerView.findViewById(R.id.userIcon);
        userIcon.setOnClickListener(this);

        ivBlogImage = (ImageView) headerView.findViewById(R.id.ivBlogImg);
        ivBlogImage.setOnClickListener(this);
        tvBlogName = (TextView) headerView.findViewById(R.id.tvBlogName);
        tvPostTime = (TextView) headerView.findViewById(R.id.tvPostTime);

        tvBlogContent = (TextView) headerView.findViewById(R.id.tvBlogCont);

        lvReplys = (XListView) this.findViewById(R.id.lvReBlogs);

        // Added as a non-selectable header. onItemClick and onItemLongClick subtract 2 from the
        // list position to reach replys, so with this header counted, one more row is expected
        // ahead of the replies.
        lvReplys.addHeaderView(headerView, null, false);
        // The id 0 given here is the id passed back to onRefresh and onLoadMore.
        lvReplys.setXListViewListener(this, 0);
        lvReplys.setOnItemLongClickListener(this);
        lvReplys.setPullLoadEnable(true);
        lvReplys.setPullRefreshEnable(true);
        lvReplys.setOnItemClickListener(this);


        btnsend = (Button) findViewById(R.id.btnsend);

        btnsend.setOnClickListener(this);

        etMsg = (EditText) findViewById(R.id.etpinglund);


        // A tap on the field while the emoji pane is open only closes the pane; otherwise it
        // focuses the field and asks for the keyboard.
        etMsg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlFacePane.getVisibility() == View.VISIBLE) {
                    rlFacePane.setVisibility(View.GONE);
                } else {
                    OpenKeyBoard();
                }
            }
        });


        // Gaining focus opens the keyboard, hides the emoji pane and switches to the active
        // backgrounds; losing focus closes the keyboard and moves focus to the send bar rlfasong.
        // While busy, focus only closes the keyboard.
        etMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (rlProgressOther.getVisibility() == View.VISIBLE) {
                    CloseKeyBoard();
                } else if (hasFocus) {
                    Log.i("statete", "et焦点");

                    OpenKeyBoard();

                    etMsg.setFocusable(true);
                    etMsg.setFocusableInTouchMode(true);
                    etMsg.requestFocus();

                    rlFacePane.setVisibility(View.GONE);

                    btnsend.setBackgroundResource(R.drawable.fasongclick);
                    etMsg.setBackgroundResource(R.drawable.shurukuang);
                    // Padding is set again after each background change because
                    // setBackgroundResource can replace the view's padding with that of the new
                    // drawable.
                    etMsg.setPadding(15, 10, 20, 10);
                } else {
                    CloseKeyBoard();

                    // rlfasong is looked up further down in initView; the listener reads the field
                    // only when it runs.
                    rlfasong.setFocusable(true);
                    rlfasong.setFocusableInTouchMode(true);
                    rlfasong.requestFocus();

                    btnsend.setBackgroundResource(R.drawable.fasong);
                    etMsg.setBackgroundResource(R.drawable.login_input);
                    etMsg.setPadding(15, 10, 20, 10);
                }
            }
        });

        rlfasong = (RelativeLayout) findViewById(R.id.rlEditel);
        // When the bar gains focus it restores the idle input background; when it loses focus it
        // becomes unfocusable again, so later focus requests go back to etMsg.
        rlfasong.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i("statete", "rl焦点");
                    rlfasong.setFocusable(true);
                    rlfasong.setFocusableInTouchMode(true);
                    rlfasong.requestFocus();

                    etMsg.setBackgroundResource(R.drawable.login_input);
                } else {
                    rlfasong.setFocusable(false);
                    rlfasong.setFocusableInTouchMode(false);
                }
            }
        });


        // Any touch on the reply list hides the keyboard; returning false leaves scrolling and
        // item clicks to the list.
        lvReplys.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CloseKeyBoard();
                return false;
            }
        });


        rlFacePane = (LinearLayout) this.findViewById(R.id.RlFacePane);
        btnFace = (Button) this.findViewById(R.id.btnFace);
        gvMore = (GridView) this.findViewById(R.id.gvMore);
        mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
        mPagerIndicator = (IconPageIndicator) this.findViewById(R.id.pager_indicator);

        // Order: the picture grid is set up, then afterViews builds the emoji pages and binds the
        // pager and its indicator.
        initGridView();
        afterViews();

        // Opening the pane goes through several steps. CloseKeyBoard clears focus, so requestFocus
        // then fires etMsg's focus listener, which opens the keyboard and hides the pane. The pane
        // is made visible only after that, and the keyboard is hidden once more, leaving the emoji
        // pane up and etMsg focused to receive faces.
        btnFace.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (rlProgressOther.getVisibility() == View.VISIBLE) {
                    //不做任何事情

                } else {
                    if (rlFacePane.isShown()) {
                        rlFacePane.setVisibility(View.GONE);
                    } else {
                        //关闭软键盘
                        CloseKeyBoard();
                        etMsg.setFocusable(true);
                        etMsg.setFocusableInTouchMode(true);
                        etMsg.requestFocus();


                        rlFacePane.setVisibility(View.VISIBLE);
                        etMsg.setBackgroundResource(R.drawable.shurukuang);

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);
                    }


                }
            }
        });

        // The overlay stays up until the first response arrives; OnMessageResponse hides it
        // whatever the action.
        rlProgressOther.setVisibility(View.VISIBLE);
        linstate.setVisibility(View.GONE);

        // Without a parcelable post, the screen is filled once the "detail" response arrives; with
        // one, it is filled at once.
        if (state == null) {

            if (!Tools.isNull(StateId)) {
                newsModel.getNewsDetailByPid(StateId);
            }
        } else {
            initState();
        }


    }

    /**
     * Scales by densityDpi / 160 and truncates; for example, 20 dp at 480 dpi gives 20 * 3 = 60
     * px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dipValue * (scale / 160));
    }

    /**
     * Fills the header from state; it runs from initView for a passed post and from
     * OnMessageResponse for a fetched one.
     */
    public void initState() {
        linstate.setVisibility(View.VISIBLE);
        if (state != null) {

            // Seeds like_click from the server flag so that a "click" response can be read
            // correctly even before the first tap.
            like_click = state.is_like;

            Log.i("reply", "" + state);
            Log.i("reply", "" + state.is_like);
            Log.i("reply", "" + like_click);

            tvpinglun.setText(state.reply_num);
            tvzan.setText(state.click_like_num);

            // Only "1" and "0" change the icon; any other value leaves the layout's default.
            if ("1".equals(state.is_like)) {

                ivzan.setBackgroundResource(R.drawable.photo_first_zanliang);
            } else if ("0".equals(state.is_like)) {
                ivzan.setBackgroundResource(R.drawable.photo_first_zan);
            }

            tvBlogName.setText(state.realname);

            // Devices whose locale country is "US" get the English relative time; all others use
            // TimestampTool.
            if (this.getResources().getConfiguration().locale.getCountry()
                    .equals("US")) {
                tvPostTime.setText(TimestampToolEN.getTime(state.date));
            } else
                tvPostTime.setText(TimestampTool.getTime(state.date));

            // A value starting with "http:" is loaded over the network; a value made only of
            // digits is used as a local drawable resource id; anything else leaves the icon as it
            // is.
            if (state.head_url_s.startsWith("http:")) {
                ImageLoader.getInstance().displayImage(state.head_url_s,
                        userIcon, BeeFrameworkApp.options_head);
            } else if (!TextUtils.isEmpty(state.head_url_s) && TextUtils.isDigitsOnly(state.head_url_s)) {
                userIcon.setImageResource(Integer.parseInt(state.head_url_s));
            }

            if (!Tools.isNull(state.pic_url)) {

                // set params of image
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;// 屏幕宽（像素，如：480px）
                // The image takes the screen width less 20 dp, and its height is that width times
                // state.size read as a ratio. Example: a 1080 px wide screen at 480 dpi gives 1080
                // - 60 = 1020 px; with size "0.75" the height is 765 px.
                float h = (screenWidth - dip2px(this, 20f)) * Float.parseFloat(state.size);
                ivBlogImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - dip2px(this, 20f), (int) h));
                ImageLoader.getInstance().displayImage(state.pic_url, ivBlogImage, BeeFrameworkApp.options);


                // With an image present, empty text is hidden; otherwise the smiley codes are
                // replaced by images through parseradapter.
                if (Tools.isNull(state.content)) {
                    tvBlogContent.setVisibility(View.GONE);
                } else {
                    tvBlogContent.setText(parseradapter.replaceSmiley(state.content));
                    tvBlogContent.setPadding(0, 10, 0, 10);
                }

            } else {
                // Text-only post: the image is removed and text shorter than 100 characters gets a
                // 200 px minimum height on rlDetail, so short posts do not collapse the header.
                ivBlogImage.setVisibility(View.GONE);
                if (Tools.isNull(state.content)) {
                    tvBlogContent.setVisibility(View.GONE);
                } else {
                    tvBlogContent.setText(parseradapter.replaceSmiley(state.content));
                    view.setVisibility(View.VISIBLE);
                    if (state.content.length() > 0 && state.content.length() < 100) {
                        rlDetail.setMinimumHeight(200);
                        tvBlogContent.setPadding(10, 10, 0, 10);
                    } else {
                        tvBlogContent.setPadding(10, 10, 0, 10);
                    }
                }
            }
        }

        if (state != null) {

            // The author sees delete in place of collect; everyone else sees the collect icon in
            // its current state. When no user is stored, userid is "", which matches only an empty
            // author id.
            if (userid.equals(state.userid)) {
                ivDel.setVisibility(View.VISIBLE);
                ivCollection.setVisibility(View.GONE);
            } else {

                ivDel.setVisibility(View.GONE);
                ivCollection.setVisibility(View.VISIBLE);

                if ("1".equals(state.is_collect)) {
                    ivCollection.setBackgroundResource(R.drawable.collectioned);
                } else if ("0".equals(state.is_collect)) {
                    ivCollection.setBackgroundResource(R.drawable.uncollection);
                }
            }
        }


    }

    /**
     * Builds the one-item "more" grid whose single entry opens the gallery picker through
     * ItemClickListener; the SimpleAdapter maps the "ItemImage" and "ItemText" keys onto the two
     * views of each item.
     */
    private void initGridView() {
        //[07-------图片----------]
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("ItemImage", R.drawable.pick_pic);
        map.put("ItemText", getString(R.string.photo_imageview));
        lstImageItem.add(map);

        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.night_item,
                new String[]{"ItemImage", "ItemText"}, new int[]{
                R.id.ItemImage, R.id.ItemText});
        gvMore.setAdapter(saImageItems);
        gvMore.setOnItemClickListener(new ItemClickListener());
        //[07--------图片---------]
    }

    /**
     * initData must fill mData before the adapter is attached, since getCount reads its size; the
     * indicator is bound last so it sees the adapter.
     */
    private void afterViews() {
        initData();
        createAdapter();
        mViewPager.setAdapter(mAdapter);
        mPagerIndicator.setViewPager(mViewPager);
    }

    /**
     * Splits 106 smileys into pages of 20 and ends every page with a "/face_back" delete entry.
     * Trace: at index 20, 40, 60, 80 and 100 the current page is closed and a new one begins,
     * giving pages of 20, 20, 20, 20, 20 and 6 faces, then the last page is closed after the loop.
     * Both smiley arrays need at least 106 entries.
     */
    private void initData() {
        final int pageCount = 20;
        int index = 0;
        List<Face> pageData = null;
        for (int i = 0, lenth = 106; i < lenth; i++) {
            if (index % pageCount == 0) {
                if (pageData != null) {
                    pageData.add(new Face("/face_back", R.drawable.f));
                }
                pageData = new ArrayList<Face>();
                mData.add(pageData);
            }
            pageData.add(new Face(mSmileyTexts[i], SmileyParser.DEFAULT_SMILEY_RES_IDS[i]));
            index++;
        }
        // Closes the final page, which the loop never reaches because no further multiple of 20
        // follows it.
        pageData.add(new Face("/face_back", R.drawable.f));
    }

    private void createAdapter() {
        mAdapter = new FaceAdapter(getSupportFragmentManager());
    }

    /**
     * One FaceGridFragment per page of mData; the same dot selector serves as the indicator icon
     * for every page.
     */
    class FaceAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        public FaceAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // The page list travels in the fragment's arguments so that a fragment recreated by
            // FragmentStatePagerAdapter can rebuild its grid; the bundle is filled after
            // setArguments, which works because the fragment keeps this same Bundle object.
            Fragment fragment = new FaceGridFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            args.putSerializable(FaceGridFragment.KEY_ARG_FACE_DATA, (Serializable) mData.get(pos));
            return fragment;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged
         * instead of keeping old fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            // 如果该fragment的实例不变，返回POSITION_UNCHANGED
            // 不变的情况下notifyDataSetChanged后不会刷新界面
            return POSITION_NONE;
        }

        @Override
        public int getIconResId(int index) {

            return R.drawable.selector_dot;
        }
    }

    /**
     * Static, as the support library requires of a fragment; it writes into its activity's
     * etMsg.
     */
    @SuppressLint("ValidFragment")
    public static class FaceGridFragment extends Fragment {

        /**
         * Arguments key under which FaceAdapter stores one page of faces.
         */
        public static final String KEY_ARG_FACE_DATA = "face_data";

        private GridView mFaceGrid;

        private List<Face> mData = new ArrayList<Face>();

        private AbsObjectAdapter<Face> mAdapter;

        SharedPreferences preferences;

        /**
         * A synthetic delete key press, fed to etMsg when the "/face_back" cell is tapped.
         */
        final KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_face_grid, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Reads this page's faces back from the arguments that FaceAdapter set.
            mData = (List<Face>) getArguments().getSerializable(KEY_ARG_FACE_DATA);
            mFaceGrid = (GridView) view.findViewById(R.id.grid_view);
            afterViews();
        }

        private void afterViews() {
            createAdapter();
            mFaceGrid.setAdapter(mAdapter);
            setListener();
        }

        /**
         * Each grid cell shows the drawable whose resource id the Face returns from getPath.
         */
        private void createAdapter() {
            mAdapter = new AbsObjectAdapter<Face>(getActivity(), mData,
                    R.layout.item_face_grid) {
                @Override
                protected void setData(int pos, View convertView, Face itemData) {
                    ImageView faceBtn = (ImageView) getViewFromHolder(convertView, R.id.face_btn);
                    faceBtn.setImageResource(itemData.getPath());
                }
            };
        }

        /**
         * Returns the display's densityDpi as a float, so the size arithmetic in setListener stays
         * in floating point.
         */
        private float getDensity() {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            return metrics.densityDpi;
        }

        /**
         * Opens an asset, builds a drawable from it and closes the stream in finally; it returns
         * null if the asset cannot be read.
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

        /**
         * A face cell appends its smiley text to the host's etMsg with an ImageSpan over the whole
         * text, so the field shows the picture while its text keeps the code. The drawable is
         * densityDpi / 240 * 30 px square, for example 60 px at 480 dpi. The back cell sends a
         * delete key press instead, removing text at the cursor as a hardware key would. The host
         * must be a StateDetailActivity.
         */
        private void setListener() {
            mFaceGrid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    String name = mData.get(position).getName();
                    if (!name.equals("/face_back")) {
                        Drawable faceDrawable = getResources().getDrawable(mData.get(position).getPath());
                        faceDrawable.setBounds(0, 0, (int) (getDensity() / 240 * 30), (int) (getDensity() / 240 * 30));
                        ImageSpan imageSpan = new ImageSpan(faceDrawable);
                        SpannableString spannableString = new SpannableString(name);
                        spannableString.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((StateDetailActivity) getActivity()).etMsg.append(spannableString);
                    } else {
                        ((StateDetailActivity) getActivity()).etMsg.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                    }

                }
            });
        }
    }


    /**
     * Builds the request {transMessage:{id, m_user_id, s_user_id, reply_type, content},
     * transType:"6007"}. btnsend passes the post author, or the author of the reply being
     * answered, as m_user_id and the current user as s_user_id. A JSONException is only printed,
     * and whatever was built so far is returned.
     */
    public JSONObject sendMsg(String stateid, String m_user_id, String s_user_id, String reply_type, String content) {
        JSONObject jsonObject = new JSONObject();
        JSONObject messageObject = new JSONObject();
        try {
            messageObject.put("id", stateid);
            messageObject.put("m_user_id", m_user_id);
            messageObject.put("s_user_id", s_user_id);
            messageObject.put("reply_type", reply_type);
            messageObject.put("content", content);

            jsonObject.put("transMessage", messageObject);
            jsonObject.put("transType", "6007");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    //删除评论名
    public JSONObject deleteReply(String replyId) {
        // Same envelope with transType "6009", carrying the reply id and the current userid.
        JSONObject jsonObject = new JSONObject();
        JSONObject messageObject = new JSONObject();

        try {
            messageObject.put("replyid", replyId);
            messageObject.put("userid", userid);
            jsonObject.put("transMessage", messageObject);
            jsonObject.put("transType", "6009");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //点赞名
    public JSONObject Click(String posid, String click) {
        // Same envelope with transType "6005"; click is the requested like value, "1" or "0".
        JSONObject jsonObject = new JSONObject();
        JSONObject messageObject = new JSONObject();
        try {
            messageObject.put("postid", posid);
            messageObject.put("userid", userid);
            messageObject.put("click", click);

            jsonObject.put("transMessage", messageObject);
            jsonObject.put("transType", "6005");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onClick(View v) {
        // Nearly every case first checks that the busy overlay is hidden, so taps are ignored
        // while a request is pending; cases that read post fields also require state to be loaded.
        switch (v.getId()) {
            case R.id.rlstateBack:
                if (rlProgressOther.getVisibility() != View.VISIBLE) {
                    finish();
                }
                break;

            case R.id.btnShare:
                if (rlProgressOther.getVisibility() != View.VISIBLE && state != null) {
                    showPopwindow();
                    share.showAtLocation((View) findViewById(R.id.btnShare), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.btnsend:
                if (rlProgressOther.getVisibility() != View.VISIBLE) {
                    CloseKeyBoard();
                    if (state == null) {
                        Tools.showInfo(StateDetailActivity.this, getString(R.string.load_fail));
                    } else {
                        // Empty or whitespace-only text is refused; the check trims, but the text
                        // is sent untrimmed.
                        if (Tools.isNull(etMsg.getText().toString().trim())) {
                            Tools.showInfo(StateDetailActivity.this, getString(R.string.photo_comment_not_null));
                        } else {
                            // In comment mode the post author is addressed; in reply mode it is
                            // the author of the reply last chosen in onItemClick. The overlay
                            // stays up until the "content" response arrives.
                            if ("0".equals(replytype)) {

                                rlProgressOther.setVisibility(View.VISIBLE);
                                newsModel.sendContent(sendMsg(state.statid, state.userid, userid, replytype, etMsg.getText().toString()));
                            } else {
                                rlProgressOther.setVisibility(View.VISIBLE);
                                newsModel.sendContent(sendMsg(state.statid, reply.suserid, userid, replytype, etMsg.getText().toString()));
                            }
                        }
                    }
                }

                break;
            case R.id.userIcon:
                if (rlProgressOther.getVisibility() != View.VISIBLE && state != null) {
                    Log.i("newlist", "r-->" + userid);
                    Log.i("newlist", "r-->" + state.statid);
                    if (!TextUtils.isEmpty(state.userid)) {
                        Intent intent = new Intent(this, ColleagueDetailActivity.class);
                        intent.putExtra("userId", state.userid);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.ivBlogImg:
                if (rlProgressOther.getVisibility() != View.VISIBLE && state != null) {
                    Intent intent = new Intent(this, StateImagePicActivity.class);
                    intent.putExtra("url", state.pic_url);
                    startActivity(intent);
                }
                break;
            case R.id.ivDel:
                if (rlProgressOther.getVisibility() != View.VISIBLE) {
                    // Asks for confirmation first; the positive button sends deleteState, and the
                    // "deleteState" response broadcasts and closes the screen. The negative button
                    // does nothing beyond closing the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.prompt))
                            .setMessage(getString(R.string.photo_delete_new));
                    builder.setPositiveButton(getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            newsModel.deleteState(userid, state.statid);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.CancelChinese), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
                break;

            case R.id.rlCollection:
                if (rlProgressOther.getVisibility() != View.VISIBLE && state != null) {
                    // Sends the opposite of the current collect flag. The local flag and icon
                    // change only when the "collection" response reports success.
                    if ("1".equals(state.is_collect)) {
                        newsModel.Collection(userid, state.statid, "0");
                    } else if ("0".equals(state.is_collect)) {
                        newsModel.Collection(userid, state.statid, "1");
                    }
                }
                break;

            case R.id.rlpinglun:
                if (rlProgressOther.getVisibility() != View.VISIBLE) {
                    // Switches back to commenting on the post itself, dropping any reply target
                    // chosen earlier.
                    replytype = "0";
                    location = "bottom";
                    etMsg.setHint(getString(R.string.photo_details_send_Comment));

                    if (etMsg.hasFocus()) {

                        OpenKeyBoard();
                    } else {

                        OpenKeyBoard();
                    }
                }
                break;

            case R.id.relzan:
                if (rlProgressOther.getVisibility() != View.VISIBLE && state != null) {
                    // like_click stores the requested new value ("0" to unlike, "1" to like); the
                    // "click" response branch reads it to move the counter. Values other than "0"
                    // and "1" send nothing.
                    if ("1".equals(state.is_like)) {
                        like_click = "0";
                        newsModel.ClickZan(Click(state.statid, like_click));
                    } else if ("0".equals(state.is_like)) {
                        like_click = "1";
                        newsModel.ClickZan(Click(state.statid, like_click));
                    }
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {

        // Every response, successful or not, clears the busy overlay and reveals the content
        // before the action is examined.
        rlProgressOther.setVisibility(View.GONE);
        linstate.setVisibility(View.VISIBLE);

        // getString throws JSONException when "action" is missing; the method declares it, so the
        // exception passes to the caller.
        String action = jo.getString("action");
        if ("detail".equals(action)) {
            // The post is replaced whole by the parsed response, then the header is redrawn.
            state = new State();
            state = State.fromJson(jo.getJSONObject("result").getJSONObject("responseMessage"));
            initState();
        }

        if (action.equals("reply")) {
            JSONArray ary = jo.getJSONObject("result").getJSONObject("responseMessage").getJSONArray("list");
            replys.clear();
            for (int i = 0; i < ary.length(); ++i) {
                JSONObject obj = ary.getJSONObject(i);
                Reply reply = Reply.fromJson(obj);
                Log.i("relply", "" + reply.puserid);
                Log.i("relply", "" + reply.suser_realname);
                Log.d("xsd", "s--" + obj);
                replys.add(reply);
            }
            // The reply count is recomputed from the full list, which is fetched as a single page
            // of up to 1000. The "state_pinlun" broadcast carries the caller's pos so the screen
            // that opened this one can update the same row. Opened by id, the post (6003) may come
            // after its replies.
            if (state != null)
                state.reply_num = String.valueOf(replys.size());
            tvpinglun.setText(String.valueOf(replys.size()));
            Intent intent = new Intent("state_pinlun");
            intent.putExtra("state", state);
            intent.putExtra("pos", pos);
            this.sendBroadcast(intent);
            replyAdapter.notifyDataSetChanged();

        }

        if ("content".equals(action)) {
            String result = jo.getJSONObject("result").getJSONObject("responseMessage")
                    .getString("result");
            rlProgressOther.setVisibility(View.GONE);
            if ("1".equals(result)) {
                Tools.showInfo(StateDetailActivity.this, getString(R.string.photo_comment_sucess));
                newsModel.getReplyList(state.statid, currentpage, 1000);
                etMsg.setHint(getString(R.string.photo_details_send_Comment));
                etMsg.setText("");
                // The count goes up by one at once; the reply list fetched just above then
                // overwrites reply_num with the list size when its response arrives.
                state.reply_num = String.valueOf(Integer.parseInt(state.reply_num) + 1);
                tvpinglun.setText(state.reply_num);
                CloseKeyBoard();
                // A successful send returns to comment mode, so the next message goes to the post
                // unless another reply is tapped.
                replytype = "0";
                Intent intent = new Intent("state_pinlun");
                intent.putExtra("state", state);
                intent.putExtra("pos", pos);
                this.sendBroadcast(intent);
                replyAdapter.notifyDataSetChanged();
                return;
            } else if ("0".equals(result)) {
                Tools.showInfo(StateDetailActivity.this, getString(R.string.photo_save_fail));
                return;
            } else if ("3".equals(result)) {
                Tools.showInfo(StateDetailActivity.this, getString(R.string.data_error));
                return;
            }
        }

        if ("deleteState".equals(action)) {
            String result = jo.getJSONObject("result").getJSONObject("responseMessage").getString("result");
            if ("1".equals(result)) {
                Tools.showInfo(StateDetailActivity.this, getString(R.string.delete_sucess));
                // The "state_delete" broadcast goes out before finish so the opening screen can
                // remove the row at pos.
                Intent intent = new Intent("state_delete");
                intent.putExtra("state", state);
                intent.putExtra("pos", pos);
                this.sendBroadcast(intent);
                finish();
                replyAdapter.notifyDataSetChanged();
                return;
            } else if ("0".equals(result)) {
                Tools.showInfo(StateDetailActivity.this, getString(R.string.delete_fail));
                return;
            } else if ("3".equals(result)) {
                Tools.showInfo(StateDetailActivity.this, getString(R.string.data_error));
                return;
            }
        }

        if ("deleteReply".equals(action)) {
            String result = jo.getJSONObject("result").getJSONObject("responseMessage").getString("result");
            rlProgressOther.setVisibility(View.GONE);
            if ("1".equals(result)) {
                Tools.showInfo(StateDetailActivity.this, getString(R.string.delete_sucess));
                newsModel.getReplyList(state.statid, currentpage, 1000);
                // Mirrors the send branch: decremented now, then replaced by the reloaded list's
                // size.
                state.reply_num = String.valueOf(Integer.parseInt(state.reply_num) - 1);
                tvpinglun.setText(state.reply_num);

                Intent intent = new Intent("state_pinlun");
                intent.putExtra("state", state);
                intent.putExtra("pos", pos);
                this.sendBroadcast(intent);
                replyAdapter.notifyDataSetChanged();
                return;
            } else if ("0".equals(result)) {
                Tools.showInfo(StateDetailActivity.this, getString(R.string.delete_fail));
                return;
            } else if ("3".equals(result)) {
                Tools.showInfo(StateDetailActivity.this, getString(R.string.data_error));
                return;
            }
        }


        if ("click".equals(action)) {
            String result = jo.getJSONObject("result").getJSONObject("responseMessage").getString("result");
            if ("1".equals(result)) {

                // like_click holds the value that was sent. For example, with click_like_num "5"
                // and like_click "1", the count becomes "6", is_like becomes "1" and the lit icon
                // is shown. Any result other than "1" leaves everything unchanged.
                if ("0".equals(like_click)) {
                    ivzan.setBackgroundResource(R.drawable.photo_first_zan);
                    like_click = "0";
                    state.click_like_num = new StringBuilder(
                            String.valueOf(Integer.parseInt(state.click_like_num) - 1)).toString();
                    state.is_like = "0";
                    tvzan.setText(state.click_like_num);
                } else if ("1".equals(like_click)) {
                    like_click = "1";
                    state.is_like = "1";
                    state.click_like_num = new StringBuilder(
                            String.valueOf(Integer.parseInt(state.click_like_num) + 1)).toString();
                    tvzan.setText(state.click_like_num);
                    ivzan.setBackgroundResource(R.drawable.photo_first_zanliang);
                }

                // Carries the updated post and pos so the opening screen can update the like state
                // of its row.
                Intent intent = new Intent("state_islike");
                intent.putExtra("state", state);
                intent.putExtra("pos", pos);
                this.sendBroadcast(intent);

            }
        }

        if ("collection".equals(action)) {
            String result = jo.getJSONObject("result").getJSONObject("responseMessage").getString("result");
            if ("1".equals(result)) {
                // Flips the collect flag and icon only after the server confirms.
                if ("1".equals(state.is_collect)) {
                    state.is_collect = "0";
                    ivCollection.setBackgroundResource(R.drawable.uncollection);
                } else if ("0".equals(state.is_collect)) {
                    state.is_collect = "1";
                    ivCollection.setBackgroundResource(R.drawable.collectioned);
                }
            }
        }

    }

    /**
     * Left empty; etMsg and rlfasong carry their own anonymous focus listeners.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Clearing focus runs etMsg's focus listener with hasFocus false, which restyles the bar and
     * hands focus to rlfasong; the keyboard is then hidden through etMsg's window token.
     */
    public void CloseKeyBoard() {
        // 关闭软键盘
        etMsg.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);
    }

    /**
     * Makes etMsg focusable and focused, then asks the input method to show the keyboard for it;
     * flag 0 is a plain show request.
     */
    public void OpenKeyBoard() {
        etMsg.setFocusable(true);
        etMsg.requestFocus();
        etMsg.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.i("statete", "et焦点软件盘状态" + imm.isActive());
        imm.showSoftInput(etMsg, 0);
    }

    //----------------------------长按复制
    private CartOnClickListener CartOnClickListener;

    // 评论列表
    private List<Reply> replys;

    Reply replya;

    /**
     * Handles taps on views inside reply rows. The tag holds the row's index into replys, and a
     * tap on img_reply opens the profile of that reply's author. With no tag, reply2 keeps its
     * previous value.
     */
    class CartOnClickListener implements OnClickListener {
        public void onClick(View v) {
            if (v.getTag() != null) {
                String pos = v.getTag().toString();
                reply2 = replys.get(Integer.parseInt(pos));
            }
            switch (v.getId()) {
                case R.id.img_reply:
                    if (rlProgressOther.getVisibility() != View.VISIBLE) {
                        if (!TextUtils.isEmpty(reply2.suserid)) {
                            Intent intent = new Intent(StateDetailActivity.this, ColleagueDetailActivity.class);
                            intent.putExtra("userId", reply2.suserid);

                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

        if (rlProgressOther.getVisibility() != View.VISIBLE) {
            // Two rows come before the replies, so list position 2 is replys index 0.
            replya = replys.get(pos - 2);
            // Only other users' replies get the copy-only popup and consume the long press; for
            // the user's own replies, and while busy, false is returned and the event is not
            // consumed.
            if (!replya.suserid.equals(userid)) {
                showpopCopy(parent, replya.content);
                return true;
            }
        }

        return false;
    }


    /**
     * 点击评论进行回复
     */

    Reply reply2 = null;
    /**
     * The reply being answered; btnsend reads its suserid in reply mode. It starts as an empty
     * Reply and is replaced by onItemClick.
     */
    Reply reply = new Reply();

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Tapping one's own reply opens the copy/delete popup. Tapping another user's reply
        // switches to reply mode with a "reply" hint followed by that author's name, and opens the
        // keyboard.
        if (rlProgressOther.getVisibility() != View.VISIBLE) {
            Reply replye = replys.get(pos - 2);
            reply = replye;
            Log.d("onItemx", "s-->" + pos + "size" + replys.size() + "--" + reply.content);
            if (reply.suserid.equals(userid)) {
                Log.d("onItemx", "same");
                showpop(view, reply.content, reply.id);
            } else {
                Log.d("onItemx", "not same");
                replytype = "1";
                etMsg.setHint(new StringBuilder(String.valueOf(getString(R.string.reply))).append(reply.suser_realname).toString());

                if (etMsg.hasFocus()) {
                    OpenKeyBoard();
                } else {
                    //打开软键盘
                    OpenKeyBoard();
                }
            }
        }

    }

    // 自己的评论：复制、删除
    private void showpop(View view, final String content, final String replyid) {
        //设置contentView
        inflaterMain = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new layout and popup are built on every call; the upper and lower regions dismiss it,
        // so a tap outside the menu list closes it.
        layoutMain = inflaterMain.inflate(R.layout.replypop_main, null);

        rlmainUp = (RelativeLayout) layoutMain.findViewById(R.id.rlmainup);
        rlmainDown = (RelativeLayout) layoutMain.findViewById(R.id.rlMaindown);

        rlmainUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuMain.dismiss();
            }
        });

        rlmainDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuMain.dismiss();
            }
        });

        lvMain = (ListView) layoutMain.findViewById(R.id.lvmain);
        lvMain.setOnItemClickListener((new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow listMain: 0 copies the text; 1 sends the delete request and
                // shows the busy overlay until the "deleteReply" response.
                switch (position) {
                    case 0:
                        copy(content, StateDetailActivity.this);
                        menuMain.dismiss();
                        break;
                    case 1:
                        newsModel.deleteReply(deleteReply(replyid));
                        menuMain.dismiss();
                        rlProgressOther.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }));
        lvMain.setAdapter(adapterMain);

        // A full-screen, focusable popup. The transparent background drawable is set so the window
        // reacts to outside touches and the back key.
        menuMain = new PopupWindow(layoutMain, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        menuMain.setFocusable(true);
        menuMain.setTouchable(true);
        menuMain.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        menuMain.setBackgroundDrawable(dw);
        menuMain.update();
        menuMain.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);
        menuMain.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                menuMain.isShowing();
            }
        });

    }
    //长按点击复制

    private void showpopCopy(View view, final String content) {
        //设置contentView
        inflaterCopy = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same construction as showpop, but with the single-entry copy menu; whichever position is
        // tapped, the text is copied.
        layoutCopy = inflaterCopy.inflate(R.layout.replypop_other, null);


        rlotherUp = (RelativeLayout) layoutCopy.findViewById(R.id.rlotherup);
        rlotherDown = (RelativeLayout) layoutCopy.findViewById(R.id.rlotherdown);
        rlotherDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuCopy.dismiss();
            }
        });
        rlotherUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                menuCopy.dismiss();
            }
        });

        lvCopy = (ListView) layoutCopy.findViewById(R.id.lvcopy);
        lvCopy.setOnItemClickListener((new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("statepop", "aa" + position);
                copy(content, StateDetailActivity.this);
                menuCopy.dismiss();
            }
        }));
        lvCopy.setAdapter(adapterCopy);

        menuCopy = new PopupWindow(layoutCopy, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        menuCopy.setFocusable(true);
        menuCopy.setTouchable(true);
        menuCopy.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        menuCopy.setBackgroundDrawable(dw);

        menuCopy.update();
        menuCopy.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);
        menuCopy.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                menuCopy.isShowing();
            }
        });
    }

    //----------------复制
    @SuppressLint("NewApi")
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the trimmed text on the clipboard through the android.content ClipboardManager.
        cmb.setText(content.trim());
    }

    //分享pop
    private void showPopwindow() {
        //设置contentView
        View layout = LayoutInflater.from(this).inflate(R.layout.share_layout, null);
        sina = (RelativeLayout) layout.findViewById(R.id.rlxinlang);
        weixin = (RelativeLayout) layout.findViewById(R.id.rlweixin);
        friend = (RelativeLayout) layout.findViewById(R.id.rlpengyou);
        qq = (RelativeLayout) layout.findViewById(R.id.rlqq);
        shareParams = new Platform.ShareParams();

        //取消
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share.dismiss();
            }
        });

        share = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        share.setContentView(layout);
        share.setWidth(LayoutParams.FILL_PARENT);
        // The height is switched to WRAP_CONTENT after construction, so the sheet takes its
        // content's height across the full width.
        share.setHeight(LayoutParams.WRAP_CONTENT);
        share.setFocusable(true);
        share.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#B0000000"));
        share.setBackgroundDrawable(dw);

        sina.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Platform plat = ShareSDK.getPlatform(StateDetailActivity.this, SinaWeibo.NAME);
                // The freshly fetched plat receives platformActionListener only when that field is
                // set; the share itself uses the platSina field.
                if (platformActionListener != null) {
                    plat.setPlatformActionListener(platformActionListener);
                }
                if (platSina.isValid()) {
                    ShareTool shareTool = new ShareTool(StateDetailActivity.this);
                    shareTool.share(platSina, state.content, new StringBuilder(String.valueOf(url)).append(state.statid).append("&platformType=102").toString(), state.content, state.pic_url);
                    share.dismiss();
                } else {
                    platSina = ShareSDK.getPlatform(StateDetailActivity.this, SinaWeibo.NAME);
                    authorize(platSina);
                }
            }
        });

        weixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform plat = ShareSDK.getPlatform(StateDetailActivity.this, Wechat.NAME);
                if (platformActionListener != null) {
                    plat.setPlatformActionListener(platformActionListener);
                }
                if (platChat.isValid()) {
                    ShareTool shareTool = new ShareTool(StateDetailActivity.this);
                    // The title is the first 10 characters of the post text, or all of it when
                    // shorter; for example, a 25-character text yields its first 10.
                    String titlechat = state.content.subSequence(0, Math.min(10, state.content.length())).toString();
                    shareTool.share(platChat, titlechat, new StringBuilder(String.valueOf(url)).append(state.statid).append("&platformType=102").toString(), state.content, state.pic_url);
                    share.dismiss();
                } else {
                    platChat = ShareSDK.getPlatform(StateDetailActivity.this, Wechat.NAME);
                    authorize(platChat);
                }
            }
        });

        friend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform plat = ShareSDK.getPlatform(StateDetailActivity.this, WechatMoments.NAME);
                if (platformActionListener != null) {
                    plat.setPlatformActionListener(platformActionListener);
                }
                if (wechatmoents.isValid()) {
                    ShareTool shareTool = new ShareTool(StateDetailActivity.this);
                    shareTool.share(wechatmoents, state.content, new StringBuilder(String.valueOf(url)).append(state.statid).append("&platformType=102").toString(), state.content, state.pic_url);
                    share.dismiss();
                } else {
                    wechatmoents = ShareSDK.getPlatform(StateDetailActivity.this, WechatMoments.NAME);
                    authorize(wechatmoents);
                }
            }
        });

        qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (platQQ.isValid()) {
                    ShareTool shareTool = new ShareTool(StateDetailActivity.this);
                    shareTool.share(platQQ, state.content, new StringBuilder(String.valueOf(url)).append(state.statid).append("&platformType=102").toString(), state.content, state.pic_url);
                    share.dismiss();
                } else {
                    platQQ = ShareSDK.getPlatform(StateDetailActivity.this, QZone.NAME);
                    authorize(platQQ);
                }
            }
        });

    }

    /**
     * Chooses the stored platform field by the name of plat and shares the post on it, then closes
     * the sheet. Unlike the Wechat button, it passes the full post text as the Wechat title. A
     * null plat does nothing.
     */
    private void authorize(Platform plat) {
        if (plat != null) {
            plat.setPlatformActionListener(platformActionListener);


            if (plat.getName().equals(SinaWeibo.NAME)) {
                ShareTool shareTool = new ShareTool(this);
                shareTool.share(platSina, state.content, new StringBuilder(String.valueOf(url)).append(state.statid).append("&platformType=102").toString(), state.content, state.pic_url);
                share.dismiss();
            } else if (plat.getName().equals(WechatMoments.NAME)) {
                ShareTool shareTool = new ShareTool(this);
                shareTool.share(wechatmoents, state.content, new StringBuilder(String.valueOf(url)).append(state.statid).append("&platformType=102").toString(), state.content, state.pic_url);
                share.dismiss();
            } else if (plat.getName().equals(Wechat.NAME)) {
                ShareTool shareTool = new ShareTool(this);
                shareTool.share(platChat, state.content, new StringBuilder(String.valueOf(url)).append(state.statid).append("&platformType=102").toString(), state.content, state.pic_url);
                share.dismiss();
            } else if (plat.getName().equals(QZone.NAME)) {
                ShareTool shareTool = new ShareTool(this);
                shareTool.share(platQQ, state.content, new StringBuilder(String.valueOf(url)).append(state.statid).append("&platformType=102").toString(), state.content, state.pic_url);
                share.dismiss();
            }
        }
    }

    /**
     * The share callbacks only post a message through UIHandler; the toast itself is shown later
     * in handleMessage.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_SHARE_CANCEL;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = MSG_SHARE_COMPLETE;
        // arg1, arg2 and obj are filled in, but handleMessage reads only what.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Message msg = new Message();
        msg.what = MSG_SHARE_ERROR;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHARE_COMPLETE: {
                Toast.makeText(this, getString(R.string.photo_success), Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_SHARE_ERROR: {
                Toast.makeText(this, getString(R.string.photo_error), Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_SHARE_CANCEL: {
                Toast.makeText(this, getString(R.string.photo_cancel), Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returning false reports the message as not fully handled; each known code shows one
        // toast and unknown codes do nothing.
        return false;
    }


    /**
     * Pull-to-refresh reloads the whole list from StateId; the "reply" response rebuilds replys.
     */
    @Override
    public void onRefresh(int id) {
        newsModel.getReplyList(StateId, currentpage, 1000);
    }

    /**
     * Left empty: the full list already arrives as one page of up to 1000 replies.
     */
    @Override
    public void onLoadMore(int id) {

    }


    /**
     * Hides the grid and opens the gallery picker with request code RESULT_LOAD_IMAGE (2).
     */
    class ItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            gvMore.setVisibility(View.GONE);
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, RESULT_LOAD_IMAGE);
        }
    }
}
