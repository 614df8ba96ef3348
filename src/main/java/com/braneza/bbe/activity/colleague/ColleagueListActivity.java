/*
 * Shows the signed-in user's colleagues as an alphabetically grouped list and, when started with a
 * "from" extra, lets the user tick several of them and return them to the caller. onCreate loads
 * the colleagues stored in the local database, sorts them with PinyinComparator, and starts
 * GetColleague, which reads an encrypted per-user cache file and posts to mHandler on the main
 * thread. Message 1 covers the list with a waiting panel; message 0 rebuilds the list from the
 * decrypted JSON, or, if nothing was decrypted, asks SearchColleagueModel for page one. Server
 * replies come back through OnMessageResponse, which caches, rebuilds and re-sorts the same shared
 * list. The adapter rebuilds a letter-to-index map on every data change, and the side letter bar
 * uses that map to jump through the list.
 */
package com.braneza.bbe.activity.colleague;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.SearchColleagueAdapter;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.model.ProtocolConst;
import com.braneza.bbe.model.SearchColleagueModel;
import com.braneza.bbe.utils.DES;
import com.braneza.bbe.utils.FileService;
import com.braneza.bbe.utils.PinyinComparator;
import com.braneza.bbe.utils.RegexUtil;
import com.braneza.bbe.utils.Tools;
import com.braneza.bbe.view.MyLetterListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for list taps, button taps, SearchColleagueModel replies and XListView
 * load-more events.
 */
public class ColleagueListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, BusinessResponse, XListView.IXListViewListener {

	private XListView lvColleague;// 显示同事
	private LinearLayout headview;
	private SharedPreferences shared;
	private String company;
	private String site;
	private String userid;
	private List<Colleague> colleagues;
	private LinearLayout linSeratchBefore;// 搜索控件
	private NewColleagueAdapter colleagueAdapter;// 人员列表适配器
	private Button btnCancle;// 搜索取消按钮
	private Button btnOk;
	private RelativeLayout layoutback;
	/**
	 * Starts at 1; onLoadMore increments it, and the refresh button requests whatever page it
	 * currently holds.
	 */
	private int currentPage = 1;
	private int nums = 32;
	private SearchColleagueModel person;
	private String from;
	private MyLetterListView letterLs;
	private PinyinComparator pinyinComparator;// 拼音
	private EditText etKeyWord;
	private TextView tvResult;// 搜索结果提示语
	private ListView lvSearchResult;//搜索结果列表视图
	// 索引表
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Same length as the list, but filled only at the indexes where a new section starts; the
	 * other slots stay null.
	 */
	private String[] sections;
	private List<Colleague> Searchcolleagues;// 控搜索结果列表
	private boolean isContains = false;
	private RelativeLayout rlTitle, rlSearch;
	private LinearLayout rlCooleagueSerach;// 点击搜索之后界面
	private RelativeLayout rlBeijing;// 搜索关键字时消失，显示搜索结果的控件
	private CharSequence temp;
	private int selectionStart, selectionEnd;
	private RelativeLayout linColleagueList;// 除去搜索的控件之外，同事列表
	private RelativeLayout rlColleagueList;
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there even though GetColleague
	 * posts from a background thread.
	 */
	private Handler mHandler; // 用于切换等待框和同事列表的显示
	/**
	 * data holds the raw cache text and ada the decrypted JSON; the background thread writes both
	 * before it posts message 0, and the handler reads ada only after that.
	 */
	String data = "";// 缓存文件中的内容
	String ada = "";// 解密后生成的json
	private FileService fileService;
	private DES des;
	private SearchColleagueAdapter searchAdapter;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any non-null value switches on selection mode: btnOk is shown and list taps toggle a
		// tick instead of opening details.
		from = getIntent().getStringExtra("from");
		shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		company = shared.getString("companyId", "");
		site = shared.getString("siteId", "");
		// The user id keys the cache file, so each signed-in user reads and writes their own
		// cache.
		userid = shared.getString("userId", "");
		// Must exist before the adapter is attached, because getView reads it for every row.
		userSelected = new ArrayList<Colleague>();

		setContentView(R.layout.colleague_list);
		lvColleague = (XListView) findViewById(R.id.lvColleagueList);
		headview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.colleague_headerview, null);
		linSeratchBefore = (LinearLayout) headview.findViewById(R.id.linColleagueSearch);
		// The list counts header rows in its positions, so the tap handler below subtracts 2 to
		// get an index into colleagues.
		lvColleague.addHeaderView(headview);
		rlSearch = (RelativeLayout) headview.findViewById(R.id.relSearcha);
		linColleagueList = (RelativeLayout) findViewById(R.id.linColleagueList);
		rlColleagueList = (RelativeLayout) findViewById(R.id.rlProgressBar_colleagueList);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_colleagueList);
		btnOk = (Button) findViewById(R.id.btnOk);
		rlTitle = (RelativeLayout) findViewById(R.id.rlColleagueTitle);
		rlCooleagueSerach = (LinearLayout) findViewById(R.id.rlColleagueSearch);
		rlRefresh = (RelativeLayout) findViewById(R.id.rlRefresh);
		rlRefresh.setOnClickListener(this);
		rlBeijing = (RelativeLayout) findViewById(R.id.rlBeijing);
		lvSearchResult = (ListView) findViewById(R.id.lvSearchResult);
		rlSearch.setOnClickListener(this);
		lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("colleagues", "position" + position);
				// Taps on search results act only while the search panel is open.
				if (rlCooleagueSerach.getVisibility() == View.VISIBLE && Searchcolleagues.size() >= position) {
					Intent intent = new Intent(ColleagueListActivity.this, ColleagueDetailActivity.class);
					intent.putExtra("colleague", Searchcolleagues.get(position));
					intent.putExtra("userId", Searchcolleagues.get(position).userId);
					startActivity(intent);
				}
			}
		});
		btnCancle = (Button) findViewById(R.id.btnCancleColleague);
		btnCancle.setOnClickListener(this);
		etKeyWord = (EditText) findViewById(R.id.etColleagueSearch);
		// The English hint is applied only when the device's country is US.
		if (getResources().getConfiguration().locale.getCountry().equals("US")) {
			etKeyWord.setHint(getResources().getText(R.string.chat_input_key_word));
		}
		rlBeijing.setOnClickListener(this);
		tvResult = (TextView) findViewById(R.id.tvResult);

		if (from != null) {
			btnOk.setVisibility(View.VISIBLE);
		} else {
			btnOk.setVisibility(View.INVISIBLE);
		}
		btnOk.setOnClickListener(this);

		lvColleague.setOnItemClickListener(this);
		layoutback = (RelativeLayout) findViewById(R.id.imag_back_colleag);
		layoutback.setOnClickListener(this);
		pinyinComparator = new PinyinComparator();

		// Loads every Colleague row stored locally so the list has content before the cache or the
		// server answers.
		colleagues = new Select().from(Colleague.class).execute();
		// The search adapter holds this exact list instance, so the watcher clears and refills it
		// in place rather than replacing it.
		Searchcolleagues = new ArrayList<Colleague>();
		searchAdapter = new SearchColleagueAdapter(this, Searchcolleagues);
		lvSearchResult.setAdapter(searchAdapter);
		// 根据a-z进行排序源数据
		Collections.sort(colleagues, pinyinComparator);

		// 初始化右边的列表
		letterLs = (MyLetterListView) findViewById(R.id.my_list_view);
		letterLs.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		// The adapter keeps a reference to colleagues, so later clear and add calls on that list
		// show up after notifyDataSetChanged.
		colleagueAdapter = new NewColleagueAdapter(this, colleagues);
		lvColleague.setAdapter(colleagueAdapter);
		person = new SearchColleagueModel(this);
		person.addResponseListener(this);

		etKeyWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int start, int before, int count) {
				temp = arg0;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Filters by a case-sensitive substring of the name; for example, with "Anna",
				// "Hannah" and "Bob" and the text "ann", only "Hannah" is added.
				int numall = arg0.length();
				selectionStart = etKeyWord.getSelectionStart();
				selectionEnd = etKeyWord.getSelectionEnd();

				// Empty text brings back the dimmed background and hides the results, which is
				// what clearing the box on cancel relies on.
				if (numall > 0) {
					rlBeijing.setVisibility(View.GONE);
					lvSearchResult.setVisibility(View.VISIBLE);
					String text = etKeyWord.getText().toString();
					Searchcolleagues.clear();
					if (colleagues.size() > 0) {
						lvSearchResult.setVisibility(View.VISIBLE);
						for (int i = 0; i < colleagues.size(); i++) {
							isContains = false;
							Colleague colleague = colleagues.get(i);
							if (colleague.name.contains(text)) {
								isContains = true;
							}
							if (isContains) {
								Searchcolleagues.add(colleague);
							}
						}
						if (Searchcolleagues.size() > 0) {
							lvSearchResult.setVisibility(View.VISIBLE);
							tvResult.setVisibility(View.GONE);
						} else {
							lvSearchResult.setVisibility(View.GONE);
							tvResult.setVisibility(View.VISIBLE);
						}
						searchAdapter.notifyDataSetChanged();
					} else {
						lvSearchResult.setVisibility(View.GONE);
					}
				} else {
					rlBeijing.setVisibility(View.VISIBLE);
					lvSearchResult.setVisibility(View.GONE);
				}
			}
		});

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Sent once the cache file has been opened, so a white waiting panel covers the
				// list while the file is read and decrypted.
				case 1:
					rlColleagueList.setVisibility(View.VISIBLE);
					rlColleagueList.setBackgroundColor(Color.parseColor("#FFFFFF"));
					linColleagueList.setVisibility(View.GONE);
					break;
				case 0:
					rlColleagueList.setVisibility(View.GONE);
					linColleagueList.setVisibility(View.VISIBLE);
					lvColleague.setVisibility(View.VISIBLE);
					// Decrypted cache present: replace the list with its entries, skipping any
					// that Colleague.fromJson returns as null, then sort and refresh the index.
					if (ada.length() > 0) {
						colleagues.clear();
						try {
							Log.i("colleague", "for循环开始");
							JSONArray array = new JSONArray(ada);
							for (int i = 0; i < array.length(); i++) {
								Colleague colleague = Colleague.fromJson(array.getJSONObject(i));
								if (colleague != null) {
									colleagues.add(colleague);
								}
							}
							Log.i("colleague", "for循环完成");
							/* 根据a-z进行排序源数据 */
							Collections.sort(colleagues, pinyinComparator);
							colleagueAdapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// 无缓存时显示等待框并从服务器获取
						rlColleagueList.setVisibility(View.VISIBLE);
						rlColleagueList.setBackgroundColor(Color.parseColor("#FFFFFF"));
						linColleagueList.setVisibility(View.GONE);
						// The reply arrives in OnMessageResponse, which hides this waiting panel
						// again.
						person.getColleagueByEnterpriseidAndType(currentPage);
					}
					break;
				}
			}
		};
		// Started only after mHandler has been assigned, because the thread posts to it.
		new GetColleague().start();
	}

	/* 读取缓存文件 */
	public class GetColleague extends Thread {
		/**
		 * Reads the cache file in the background and always finishes by sending message 0, so the
		 * handler leaves the waiting state whether the read succeeded or failed.
		 */
		@Override
		public void run() {
			// OnMessageResponse saves the cache through this object, so the assignment has to
			// happen before the first server reply is handled.
			fileService = new FileService(ColleagueListActivity.this);
			try {
				// When no cache file exists, openFileInput throws FileNotFoundException, which is
				// an IOException; the catch below sends message 0 with ada still empty, and the
				// handler then fetches from the server.
				FileInputStream inputStream = openFileInput("files" + userid);
				Log.i("colleague", "读取文件的大小" + inputStream.toString().length());
				if (inputStream.toString().length() > 0) {
					mHandler.sendEmptyMessage(1);
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies the file in 1024-byte chunks until read returns -1 at end of stream.
					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
					byte[] dataa = outputStream.toByteArray();
					Log.i("colleague", "执行读取文件");
					// Decodes the bytes with the platform default charset.
					data = new String(dataa);
				}
				inputStream.close();

				// Decryption is skipped when nothing was read, which leaves ada empty.
				if (data.length() > 0)
					ada = DES.decryptDES(data, ProtocolConst.KEY);
				Log.i("colleague", "文件读取完成");
				mHandler.sendEmptyMessage(0);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(0);
			}
			// This Thread was created without a Runnable, so super.run() has nothing left to do.
			super.run();
		}
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
		// OnMessageResponse clears colleagues before adding, so each non-empty page replaces the
		// shown list instead of appending to it.
		currentPage++;
		person.getColleagueByEnterpriseidAndType(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("colleagues", "position" + position);
		Log.i("colleagues", "colleagues.size()" + colleagues.size());
		// Both branches ignore taps while the waiting panel is up, and they map position p to
		// index p - 2; for example, with 3 colleagues, positions 2 to 4 become indexes 0 to 2, and
		// the size + 1 bound rejects anything past the end.
		if (from != null && rlColleagueList.getVisibility() != View.VISIBLE && position >= 2 && colleagues.size() + 1 >= position) {
			// 选人：点一下勾选，再点取消
			Colleague colleague = colleagues.get(position - 2);
			// Toggles the tick: List.remove returns false when the colleague, compared by equals,
			// is not yet selected, and only then is it added.
			if (!userSelected.remove(colleague)) {
				userSelected.add(colleague);
			}
			colleagueAdapter.notifyDataSetChanged();
		} else if (rlCooleagueSerach.getVisibility() != View.VISIBLE && rlColleagueList.getVisibility() != View.VISIBLE && position >= 2 && colleagues.size() + 1 >= position) {
			Intent intent = new Intent(this, ColleagueDetailActivity.class);
			intent.putExtra("colleague", colleagues.get(position - 2));
			intent.putExtra("userId", colleagues.get(position - 2).userId);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Swaps the title and the header search bar for the search panel, then focuses the box so
		// the soft keyboard can attach to it.
		case R.id.relSearcha:
			rlTitle.setVisibility(View.GONE);
			rlSearch.setVisibility(View.GONE);
			rlCooleagueSerach.setVisibility(View.VISIBLE);
			etKeyWord.setFocusable(true);
			etKeyWord.setFocusableInTouchMode(true);
			etKeyWord.requestFocus();
			OpenKeyBoard();
			break;
		case R.id.btnOk:
			Intent intent = new Intent();
			// Copied into an ArrayList because putParcelableArrayListExtra takes that type; the
			// caller receives result code 1.
			ArrayList<Colleague> col = new ArrayList<Colleague>();
			for (Colleague colleague : userSelected) {
				col.add(colleague);
				Log.d("Ega", "on--->" + colleague.name);
			}
			intent.putParcelableArrayListExtra("colleagues", col);
			setResult(1, intent);
			finish();
			break;
		case R.id.imag_back_colleag:
			// Closing is ignored while the waiting panel is visible, which matches onBackPressed.
			if (rlColleagueList.getVisibility() != View.VISIBLE)
				this.finish();
			break;
		case R.id.rlRefresh:
			// Re-requests the current page with the progress background shown; the panel is hidden
			// again when the reply arrives.
			if (rlColleagueList.getVisibility() != View.VISIBLE) {
				rlColleagueList.setBackgroundResource(R.drawable.mall_progressbeijing);
				rlColleagueList.setVisibility(View.VISIBLE);
				person.getColleagueByEnterpriseidAndType(currentPage);
			}
			break;
		case R.id.btnCancleColleague:
			rlTitle.setVisibility(View.VISIBLE);
			rlSearch.setVisibility(View.VISIBLE);
			rlCooleagueSerach.setVisibility(View.GONE);
			// Clearing the text fires the watcher with length 0, which hides the results and
			// restores the background.
			etKeyWord.setText("");
			CloseKeyBoard();
			break;
		case R.id.rlBeijing:
			rlTitle.setVisibility(View.VISIBLE);
			rlSearch.setVisibility(View.VISIBLE);
			rlCooleagueSerach.setVisibility(View.GONE);
			// Same reset as the cancel button, so a tap on the dimmed background also closes the
			// search.
			etKeyWord.setText("");
			CloseKeyBoard();
			break;

		default:
			break;
		}
	}

	/**
	 * The box is focused before showSoftInput, because the input method attaches to the focused
	 * view.
	 */
	public void OpenKeyBoard() {
		etKeyWord.setFocusable(true);
		etKeyWord.requestFocus();
		etKeyWord.setFocusableInTouchMode(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this.etKeyWord, 0);
	}

	public void CloseKeyBoard() {
		etKeyWord.clearFocus();
		// Hides the keyboard using the search box's window token after its focus is cleared.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etKeyWord.getWindowToken(), 0);
	}

	private RelativeLayout rlRefresh;

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		rlColleagueList.setVisibility(View.GONE);
		linColleagueList.setVisibility(View.VISIBLE);
		lvColleague.setVisibility(View.VISIBLE);
		Log.i("colleague", "执行" + jo);
		if (jo != null) {
			JSONArray ary = jo.getJSONObject("responseMessage").getJSONArray("list");
			// An empty list does not clear the current colleagues; they are only re-sorted and
			// redrawn below.
			if (ary.length() > 0) {
				colleagues.clear();
				/* 缓存数据 */
				try {
					Log.i("colleague", "执行");
					// Caches the raw array before parsing, encrypted with ProtocolConst.KEY; a
					// failure here is only printed and does not stop the list from updating.
					fileService.save(userid, DES.encryptDES(ary.toString(), ProtocolConst.KEY));

				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (int i = 0; i < ary.length(); i++) {
					Colleague colleague = Colleague.fromJson(ary.getJSONObject(i));
					if (colleague != null) {

						colleagues.add(colleague);
					}
				}
			}
			/* 根据a-z进行排序源数据 */
			Collections.sort(colleagues, pinyinComparator);
			colleagueAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onBackPressed() {
		// Back is swallowed while the waiting panel is showing, so the screen cannot close in the
		// middle of a load.
		if (rlColleagueList.getVisibility() != View.VISIBLE)
			super.onBackPressed();
	}

	/*------------------------------------------------------------------------------------------*/
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			Log.i("colleague", "s=" + s);
			Log.i("colleague", "alphaIndexer=" + alphaIndexer);
			Log.i("colleague", "" + alphaIndexer.get(s));
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				lvColleague.setSelection(position + lvColleague.getHeaderViewsCount());
			}

		}
	}

	/*------------------------------------------------------------------------------------------*/
	/* 获取到的是全部的人员信息 */

	private class NewColleagueAdapter extends BaseAdapter {
		private Context context;
		private List<Colleague> colleaguea;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		/**
		 * Builds the initial section index from the list it is given, which is expected to be
		 * sorted already so that equal letters sit next to each other.
		 */
		public NewColleagueAdapter(Context context, List<Colleague> colleague) {
			this.context = context;
			this.colleaguea = colleague;
			imageLoader = ImageLoader.getInstance();
			initoptions();
			// Writes the activity's alphaIndexer and sections fields directly, replacing the map
			// created in onCreate; for example, letters "a", "Alan", "b" give A at 0 and B at 2.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[colleaguea.size()];
			for (int i = 0; i < colleaguea.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = getAlpha(colleaguea.get(i).letter);
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? getAlpha(colleaguea.get(i - 1).letter) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(colleaguea.get(i).letter);
					Log.i("colleaguea", "name  =" + name);
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[colleaguea.size()];
			for (int i = 0; i < colleaguea.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = getAlpha(colleaguea.get(i).letter);
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? getAlpha(colleaguea.get(i - 1).letter) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(colleaguea.get(i).letter);
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		private void initoptions() {
			// Images are stretched to the view and cached in both memory and disk.
			options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			return colleaguea.size();
		}

		@Override
		public Object getItem(int arg0) {
			return colleaguea.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup p) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.list_item_person, null);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.img = (WebImageView) convertView.findViewById(R.id.person_icon);
				holder.name = (TextView) convertView.findViewById(R.id.tvName);
				holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
				holder.abowAlpa = convertView.findViewById(R.id.abowAlpa);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Colleague colleague = colleaguea.get(pos);

			String currentStr = getAlpha(colleaguea.get(pos).letter);
			// 上一个汉语拼音首字母，如果不存在为" "
			String previewStr = (pos - 1) >= 0 ? getAlpha(colleaguea.get(pos - 1).letter) : " ";
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.abowAlpa.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
				holder.abowAlpa.setVisibility(View.GONE);
			}

			// Cleared first so that a recycled row does not keep the previous colleague's picture
			// while the new one loads.
			holder.img.setImageDrawable(null);
			// Addresses starting with "http:" are loaded through ImageLoader, all-digit strings
			// are used as drawable resource ids, and any other value leaves the image blank.
			if (!Tools.isNull(colleague.portraitSmall)) {
				if (colleague.portraitSmall.startsWith("http:")) {
					imageLoader.displayImage(colleague.portraitSmall, holder.img, options);
				} else if (RegexUtil.isNumber(colleague.portraitSmall)) {
					holder.img.setImageResource(Integer.parseInt(colleague.portraitSmall));
				}

			}
			// The tick follows userSelected, so the notifyDataSetChanged after a toggle redraws
			// it.
			holder.ivSelected.setVisibility(userSelected.contains(colleague) ? View.VISIBLE : View.GONE);
			holder.name.setText(colleaguea.get(pos).name);
			holder.name.setTag(colleaguea.get(pos));
			holder.alpha.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}

		private final class ViewHolder {
			public TextView alpha;
			public WebImageView img;
			public TextView region;
			public TextView detailAddress;
			public Button viewBtn;
			public TextView name;
			private View abowAlpa;
			public ImageView ivSelected;

		}

		/**
		 * Returns "#" for a null or blank letter, the upper-cased first character when it is an
		 * ASCII letter, and the frequent-contacts string when the whole value is "&"; for example,
		 * " zoe" gives "Z" and "张" gives "#".
		 */
		private String getAlpha(String str) {

			String sortStr = "#";

			if (str == null) {

				return sortStr;

			}

			if (str.trim().length() == 0) {

				return "#";

			}

			char c = str.trim().substring(0, 1).charAt(0);
			// 正则表达式，判断首字母是字母还是汉字
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");

			if (pattern.matcher(c + "").matches()) {

				sortStr = (c + "").toUpperCase();

			} else if (str.equals("&")) {

				sortStr = getString(R.string.chat_frequent_contacts);

			} else {

				sortStr = "#";

			}

			return sortStr;
		}

	}

	/**
	 * Filled by taps in selection mode and read by getView and btnOk; it is created in onCreate
	 * even though it is declared here.
	 */
	private List<Colleague> userSelected; // 用于存储选中的人员信息（同事或者客户）

}
