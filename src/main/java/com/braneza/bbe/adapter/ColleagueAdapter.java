/*
 * Shows colleagues as a contact list grouped under letter headers. Each row reuses a ViewHolder,
 * shows the colleague's name and portrait, and shows a header only when its group key from
 * getAlpha differs from the previous row's key. The grouping therefore expects colleagues to be
 * sorted by letter already; unsorted input shows the same header more than once. http portraits
 * are loaded through the shared ImageLoader with the options built in initoptions.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.utils.RegexUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.regex.Pattern;

public class ColleagueAdapter extends BaseAdapter {
	private Context context;
	private List<Colleague> colleagues;
	/**
	 * The shared ImageLoader singleton, which loads and caches http portraits for all rows.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ColleagueAdapter(Context context,List<Colleague> colleague) {
		this.context = context;
		this.colleagues = colleague;
		this.imageLoader = ImageLoader.getInstance();
		initoptions();

	}
// 用imageLoader函数库的时候，需要的显示选项
    private void initoptions(){
    	// Stretches images to the target view and caches them in memory and on disc, so scrolling
    	// back does not download again.
    	options = new DisplayImageOptions.Builder()
        		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        		.cacheInMemory(true).cacheOnDisc(true).build();
    }

	public int getCount() {
		return colleagues.size();
	}

	public Object getItem(int position) {
		return colleagues.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// Rows are inflated only when convertView is null; recycled rows get their views back from
		// the tag, so every field must be set again below.
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.list_item_person, null);
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.img = (WebImageView) convertView.findViewById(R.id.person_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
			holder.abowAlpa = convertView.findViewById(R.id.abowAlpa);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Colleague colleague = colleagues.get(pos);
		String currentStr = getAlpha(colleagues.get(pos).letter);
		// The first row is compared with a single space, which differs from "#" and from any
		// letter, so it normally gets a header.
		String previewStr = (pos - 1) >= 0 ? getAlpha(colleagues.get(pos - 1).letter):" ";
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			// abowAlpa is shown and hidden together with the header text, so the two always appear
			// as a pair.
			holder.abowAlpa.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
			holder.abowAlpa.setVisibility(View.GONE);
		}
		// portraitSmall is either an http URL, loaded through ImageLoader, or a numeric drawable
		// resource id. Any other value leaves the image empty.
		holder.img.setImageDrawable(null);
		if(colleague.portraitSmall.startsWith("http:")){
			imageLoader.displayImage(colleague.portraitSmall, holder.img,options);
		}else if(RegexUtil.isNumber(colleague.portraitSmall)){
			holder.img.setImageResource(Integer.parseInt(colleague.portraitSmall));
		}
		holder.name.setText(colleagues.get(pos).name);
		// The row's Colleague is attached to the name view, so code that holds that view can get
		// the item back through getTag.
		holder.name.setTag(colleagues.get(pos));
		holder.alpha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	public static final class ViewHolder {
		public TextView alpha;
		public WebImageView img;
		public ImageView ivSelected;
		public TextView name;
		public Button viewBtn;
		public TextView region;
		public TextView detailAddress;
		private View abowAlpa;
	}

	/**
	 * @param 要转换的字符串
	 * @return 转换后的字符串
	 */
	private String getAlpha(String str) {
		// Maps a letter value to its group key. A first character that is a letter gives that
		// letter in upper case; the exact string "&" gives the frequent-contacts label; null,
		// blank and anything else give "#". For example "bob" gives "B", "张" gives "#", and " &"
		// gives "#" because the "&" test compares the untrimmed string.
		String userId;
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			userId = (c + "").toUpperCase();
		} else if (str.equals("&")){
			userId  = context.getString(R.string.chat_frequent_contacts);
		}else {
			userId = "#";
		}
		return userId;
	}
}
