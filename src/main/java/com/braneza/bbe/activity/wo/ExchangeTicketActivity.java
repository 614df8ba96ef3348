/*
 * Lets the user pick six red balls and one blue ball on a CalendarView grid and submit them, or
 * shows the pick already made with its result. initview asks TicketModel for the current status.
 * OnMessageResponse then either builds a selectable grid, wired by setCalendarCellOnClick, or a
 * read-only grid highlighted by initdata. Selections live in postionlist and blueSelectBalls, plus
 * the field pos. The exchange button requires the btn_click checkbox state btn to be "2" and
 * exactly 6 red and 1 blue picks; it shows a confirm dialog and sends the numbers through
 * BuyTicket. A successful purchase triggers a new status query.
 */
package com.braneza.bbe.activity.wo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.VerticalScrollView;
import com.braneza.bbe.been.AbOnItemClickListener;
import com.braneza.bbe.been.CalendarCell;
import com.braneza.bbe.been.CalendarView;
import com.braneza.bbe.model.TicketModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 兑换彩票
 */
public class ExchangeTicketActivity extends Activity implements View.OnClickListener,
		BusinessResponse {
	private CalendarView calendarCell;
	private Button btnExchange;
	/** * 返回图片 */
	private RelativeLayout layoutBack;
	private TicketModel model;
	private RelativeLayout layoutNull;
	private Button btnactivity;
	private Button btnclick;
	private Button btnactivityToo;
	/**
	 * Checkbox state toggled by btn_click: "1" unchecked, "2" checked; submission is only allowed
	 * at "2".
	 */
	private String btn = "1";
	/**
	 * Position of the currently selected blue ball; the value 100 is only a starting value, and
	 * submission looks up the blue cell at this index.
	 */
	int pos = 100;
	private int blue = 0;
	private TextView stat;
	/**
	 * ee and aa are scratch results of the red-ball search (matching index and found flag); aa is
	 * reset after each use.
	 */
	private int ee = 0;
	private int ff = 0;
	private boolean aa = false;
	private boolean bb = false;
	// 分别储存蓝球和红球的选中位置
	private Map<CalendarCell, Integer> blueSelectBalls = new HashMap<CalendarCell, Integer>();
	/**
	 * 0-based positions of the selected red balls in click order, at most 6 entries.
	 */
	private List<Integer> postionlist = new ArrayList<Integer>();
	private VerticalScrollView beforeSuccess;
	private VerticalScrollView Success;
	private String userid;
	private SharedPreferences shared;
	private LinearLayout layout;
	private LinearLayout successLayout;
	/**
	 * Red numbers (1-based) parsed from a past pick by initdata.
	 */
	List<Integer> list = new ArrayList<Integer>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangeickets);
		initview();
	}

	private void initview() {
		//用户信息的sharedPreferences				
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		// An empty string is used when no userId is stored.
		userid = shared.getString("userId", "");
		stat = (TextView) findViewById(R.id.tv_status);
		// 彩池暂未开放
		layoutNull = (RelativeLayout) findViewById(R.id.exchange_null);
		layoutBack = (RelativeLayout) findViewById(R.id.exchange_back);
		btnExchange = (Button) findViewById(R.id.button_exchange);
		btnactivity = (Button) findViewById(R.id.btn_activity);
		btnclick = (Button) findViewById(R.id.btn_click);
		btnactivityToo = (Button) findViewById(R.id.btn_activity_success);
		btnactivityToo.setOnClickListener(this);
		btnclick.setOnClickListener(this);
		btnactivity.setOnClickListener(this);
		btnExchange.setOnClickListener(this);
		btnExchange.setOnClickListener(this);
		layoutBack.setOnClickListener(this);
		beforeSuccess = (VerticalScrollView)findViewById(R.id.before_successa);
		Success = (VerticalScrollView)findViewById(R.id.success_a);
		//layout为购彩视图,没有购彩时显示为购彩界面
		layout = (LinearLayout) findViewById(R.id.liner_exchangedetail);
		successLayout = (LinearLayout) findViewById(R.id.liner_exchangedetail_success);
		model = new TicketModel(this);
		model.addResponseListener(this);
		// Starts the status request; the reply arrives in OnMessageResponse with action "get".
		model.TicketStatus(jectsetJson());

	}

	/**
	 * Builds the status request envelope: transType "5001" with user, num "10" and currentpage "1"
	 * inside transMessage.
	 */
	public JSONObject jectsetJson() {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
		
			jsonObject2.put("user", userid);
			jsonObject2.put("num", "10");
			jsonObject2.put("currentpage", "1");
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "5001");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Builds the purchase envelope: transType "5002" with the user and the formatted number string
	 * as content.
	 */
	public JSONObject SetList(String content) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("user", userid);
			jsonObject2.put("content", content);
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "5002");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Must run only after calendarCell holds the selectable grid, which happens in
	 * OnMessageResponse.
	 */
	private void setCalendarCellOnClick() {

		// 获取红球列表
		final List<CalendarCell> redBalls = calendarCell.getRedCells();
		for (int i = 0; i < redBalls.size(); i++) {
			redBalls.get(i).setOnItemClickListener(new AbOnItemClickListener() {

				// A click on a selected red ball deselects it. A click on an unselected ball
				// selects it only while fewer than 6 are chosen; with 6 chosen it is ignored.
				public void onClick(int position) {
					// position为球的位置

					if (postionlist.size() == 6) {
						for (int j = 0; j < postionlist.size(); j++) {

							Integer integer = postionlist.get(j);
							if (integer == position) {
								aa = true;
								ee = j;
							}

						}
						// Full set: only deselection is possible here, so no add branch exists.
						if (aa) {
							postionlist.remove(ee);
							CalendarCell mCalendarCell = redBalls.get(position);

							mCalendarCell.setSelected("red", false);
							aa = false;
						}
					} else {
						// The return after a removal stops the code below from seeing a possibly
						// empty list and reselecting the same ball.
						if (postionlist.size() > 0) {
							for (int j = 0; j < postionlist.size(); j++) {

								Integer integer = postionlist.get(j);
								if (integer == position) {
									aa = true;
									ee = j;
								}

							}
							if (aa) {
								postionlist.remove(ee);
								CalendarCell mCalendarCell = redBalls
										.get(position);
								mCalendarCell.setSelected("red", false);
								aa = false;
								return;

							} else {
								CalendarCell mCalendarCell = redBalls
										.get(position);
								mCalendarCell.setSelected("red", true);
								postionlist.add(position);

							}
						}
						// Reached with an empty list only on the first pick, because the branch
						// above returns after removing and otherwise has just added an entry.
						if (postionlist.size() == 0) {
							CalendarCell mCalendarCell = redBalls.get(position);
							mCalendarCell.setSelected("red", true);
							postionlist.add(position);
						}
					}

				}

			});
		}
		final List<CalendarCell> blueBalls = calendarCell.getBlueCells();
		for (int i = 0; i < blueBalls.size(); i++) {
			blueBalls.get(i).setOnItemClickListener(new AbOnItemClickListener() {

				// Only one blue ball is allowed: with one chosen, a click on that same ball clears
				// it and other clicks are ignored; with none chosen, the clicked ball is selected
				// and remembered in pos.
				public void onClick(int position) {
					// position为球的位置
					if (blueSelectBalls.size() == 1) {
						if (position == pos) {
							CalendarCell mCalendarCell = blueBalls.get(position);
							mCalendarCell.setSelected("blue", false);
							blueSelectBalls.remove(mCalendarCell);

						}
					} else {
						pos = position;
						CalendarCell mCalendarCell = blueBalls.get(position);
						mCalendarCell.setSelected("blue", true);

						blueSelectBalls.put(mCalendarCell, position);
					}

				}

			});
		}
	}

	// 实现onClickListener接口重写的方法
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.exchange_back:
			finish();
			break;
		case R.id.button_exchange:
			// Without the checkbox ticked, ticket_toast is shown instead.
			if ("2".equals(btn)) {

				StringBuilder sb = new StringBuilder();// 提交选好的两色球数据
				StringBuilder s = new StringBuilder();
				// Incomplete picks fall through to the ticket_alert message below.
				if (postionlist.size() == 6 && blueSelectBalls.size() == 1) {

					for (int j = 0; j < postionlist.size(); j++) {
						Integer integer = postionlist.get(j);
						// Positions become 1-based two-digit numbers, each preceded by a comma;
						// for example, positions 0 and 11 give ",01,12".
						if (integer + 1 < 10) {
							sb = sb.append(",").append("0")
									.append(integer + 1 + "");
							s = s.append(",").append("0")
									.append(integer + 1 + "");
						} else {
							sb = sb.append(",").append(integer + 1);
							s = s.append(",").append(integer + 1);
						}

					}
					// 蓝球号码
					CalendarCell calendarCella = calendarCell.getBlueCells()
							.get(pos);
					Integer integer = blueSelectBalls.get(calendarCella);
					// The blue number is added after a "|" in the same two-digit form, so six reds
					// plus blue 5 give something like ",01,...,33|05".
					if (integer + 1 < 10) {
						sb = sb.append("|0").append(integer + 1 + "");
						s = s.append("|0").append(integer + 1 + "");

					} else {

						sb = sb.append("|" + (integer + 1));
						s = s.append("|").append(integer + 1 + "");
					}
					// Removing the leading comma yields the final string, e.g.
					// "01,02,03,04,05,06|05"; d is the same builder as sb and is what gets sent,
					// while a is the text shown to the user.
					final StringBuilder d = sb.deleteCharAt(0); // 将请求服务器的数据放进去

					final StringBuilder a = s.deleteCharAt(0);// 显示给用户
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExchangeTicketActivity.this);

					builder.setTitle(
							getResources().getString(R.string.alert))
							.setMessage(
									getResources()
											.getString(R.string.ticket_you_choice)
											+ a.toString());
					// 确定
					builder.setPositiveButton(
							getResources().getString(R.string.SureChinese),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the positive button sends the purchase; the reply comes
									// back with action "mai".
									model.BuyTicket(SetList(d.toString()));
								}
							});

					// 取消 创建对话窗口
					builder.setNegativeButton(
							getResources()
									.getString(R.string.CancelChinese), null)
							.create();
					builder.show();
					return;
				}
						Tools.showInfo(ExchangeTicketActivity.this,
								getResources().getString(
										R.string.ticket_alert));

			} else {
				Tools.showInfo(ExchangeTicketActivity.this,
						getResources().getString(R.string.ticket_toast));
			}

			break;
		case R.id.btn_click:

			// Toggles btn between "1" and "2" and swaps the checkbox drawable to match.
			if ("1".equals(btn)) {

				btnclick.setBackgroundResource(R.drawable.mall_xuanzhong);// 单选框 选中
				btn = "2";
			} else {

				btnclick.setBackgroundResource(R.drawable.mall_weifuxuan);
				btn = "1";

			}
			break;
		case R.id.btn_activity:
			Intent intent = new Intent(this, ExchangeDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_activity_success:

			Intent intent2 = new Intent(this, ExchangeDetailActivity.class);
			startActivity(intent2);
			break;
		}

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// An empty reply or one missing "result" only shows the unavailable message; otherwise the
		// "action" field selects between the status and purchase branches.
		String action = jo.optString("action");
		JSONObject resultJson = jo.optJSONObject("result");
		if ( jo.length() == 0 || resultJson == null) {
		
			Tools.showInfo(ExchangeTicketActivity.this, getResources().getString(R.string.UnavailableState));
		}else{
			//获取原先彩票的购彩状态
			if ("get".equals(action)) {

				JSONObject message = resultJson.getJSONObject("responseMessage");
				String result = message.getString("isBuy");
				// isBuy "false" shows the result panel with a bare grid: no click handlers are
				// wired and nothing is highlighted.
				if ("false".equals(result)) {
					beforeSuccess.setVisibility(View.GONE);
					Success.setVisibility(View.VISIBLE);
					successLayout.setVisibility(View.VISIBLE);
					calendarCell = new CalendarView(this);
					successLayout.addView(calendarCell);
					stat.setText(getResources().getString(R.string.ticket_no_buy));
				} else if ("true".equals(result)) {
					// isBuy "true" with list entries displays the first entry; an empty list falls
					// back to the selectable picking grid.
					JSONArray array = message.getJSONArray("list");
					 if(array.length() > 0){
					JSONObject object = array.getJSONObject(0);
					String hitState = object.getString("ishit");
					object.getString("createtime");
					// ishit "0" shows ticket_no_begin, "1" shows the returned hitmoney text and
					// "2" shows "0.00元"; any other value leaves the status text as it was.
					if ("0".equals(hitState)) {
						stat.setText(getResources().getString(R.string.ticket_no_begin));
					} else if ("1".equals(hitState)) {
						String hitmoney = object.getString("hitmoney");
						stat.setText(hitmoney);
					} else if ("2".equals(hitState)) {
						stat.setText("0.00元");
					}
					beforeSuccess.setVisibility(View.GONE);
					Success.setVisibility(View.VISIBLE);
					successLayout.setVisibility(View.VISIBLE);
					calendarCell = new CalendarView(this);
					successLayout.addView(calendarCell);
					String content = object.getString("content");
					initdata(content);
					 }else{
						 // Only this path wires click handlers, so picking is possible only here.
						 beforeSuccess.setVisibility(View.VISIBLE);
							Success.setVisibility(View.GONE);
							 calendarCell= new CalendarView(this);
							 layout.addView(calendarCell);	
							setCalendarCellOnClick();
					 }
				}
			}
			// 提交购彩
			if ("mai".equals(action)) {
				JSONObject result2 = resultJson.getJSONObject("responseMessage");
				String result = result2.getString("result");

				// On success the status is queried again, so the screen switches to the result
				// view for the new pick.
				if ("success".equals(result)) {
					Tools.showInfo(ExchangeTicketActivity.this,getResources().getString(R.string.submit_success));
					model.TicketStatus(jectsetJson());
				} else {
					
					Tools.showInfo(ExchangeTicketActivity.this,getResources().getString(R.string.submit_fail));
				}
			}
		}
	
	}

	private void initdata(String content) {

		// Reads the stored number string: each pair of entries from 1–2 up to 11–12 forms one red
		// number, where a first entry of "0" means the second entry is used alone; entries 14–15
		// form the blue number in the same way.
		String[] n = content.split("|");
		if (n.length > 0  ) {
			
			String a = "";
			// For example, entries "0" and "7" give "7", while "1" and "2" give "12".
			if ("0".equals(n[1])) {
				a = n[2];
			} else {
				a = n[1] + n[2];
			}
			Log.i("ticket", "a" + a);
			list.add(Integer.parseInt(a));
			String b = "";
			if ("0".equals(n[3])) {
				b = n[4];
			} else {
				b = n[3] + n[4];
			}
			Log.i("ticket", "b" + b);
			list.add(Integer.parseInt(b));

			String c = "";
			if ("0".equals(n[5])) {
				c = n[6];
			} else {
				c = n[5] + n[6];
			}
			Log.i("ticket", "c" + c);
			list.add(Integer.parseInt(c));

			String d = "";
			if ("0".equals(n[7])) {
				d = n[8];
			} else {
				d = n[7] + n[8];
			}
			Log.i("ticket", "d" + d);
			list.add(Integer.parseInt(d));

			String e = "";
			if ("0".equals(n[9])) {
				e = n[10];
			} else {
				e = n[9] + n[10];
			}
			Log.i("ticket", "e" + e);
			list.add(Integer.parseInt(e));

			String f = "";
			if ("0".equals(n[11])) {
				f = n[12];
			} else {
				f = n[11] + n[12];
			}
			Log.i("ticket", "f" + f);
			list.add(Integer.parseInt(f));
			
			String g = "";
			if ("0".equals(n[14])) {
				g = n[15];
			} else {
				g = n[14] + n[15];
			}
			Log.i("ticket", "g" + g);
			List<CalendarCell> redBalls = calendarCell
					.getRedCells();
			// Each red cell whose position equals a stored number minus 1 is marked selected.
			for (int i = 0; i < redBalls.size(); i++) {
					CalendarCell calendarCell = redBalls.get(i);
					for (int j = 0; j < list.size(); j++) {
						Integer integer = list.get(j) -1;
						if (integer == calendarCell.getPosition()) {
							bb = true;
							ff = integer;
						}
					}
					
					
					
					if (bb) {
					CalendarCell mCalendarCell = redBalls.get(ff);
					mCalendarCell.setSelected("red", true);
					}
				}
			
			
			List<CalendarCell> blueBalls = calendarCell
					.getBlueCells();
			// The blue cell at position g − 1 is marked selected; for example, g = "5" marks
			// position 4.
			for (int k = 0; k < blueBalls.size(); k++) {

				CalendarCell calendarCell = blueBalls.get(k);
				if (Integer.parseInt(g) -1 == calendarCell.getPosition()) {
					CalendarCell mCalendarCell = blueBalls.get(Integer.parseInt(g) -1);
					mCalendarCell.setSelected("blue", true);

				}
			}
		}
		
	}

}
