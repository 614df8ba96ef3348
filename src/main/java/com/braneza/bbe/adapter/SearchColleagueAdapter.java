/*
 * Binds a list of Colleague objects to person rows for a search result, recycling row views
 * through a ViewHolder stored as the view's tag. Every row hides the alphabet header and the view
 * above it. It clears and then sets the portrait, shows the name, and tags the name view with the
 * Colleague itself so a click handler can read it. getAlpha maps a string to a section label: an
 * uppercase letter, "#" or a fixed label.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.utils.RegexUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 同事搜索列表适配器
 */
public class SearchColleagueAdapter extends BaseAdapter {

    /**
     * Held by reference; getView reads it on each call, so changes by the caller show once the
     * adapter is notified.
     */
    private List<Colleague> colleagues;
    private Context context;

    public SearchColleagueAdapter(Context context, List<Colleague> colleague) {
        this.context = context;
        colleagues = colleague;

    }

    @Override
    public int getCount() {
        return colleagues.size();
    }

    @Override
    public Object getItem(int arg0) {
        return colleagues.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is simply the position, so it is not stable across changes to the list.
        return arg0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final ViewHolder holder;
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

        final Colleague colleague = colleagues.get(pos);

        // Both views are hidden on every row, so a recycled row never shows a header left over
        // from another use of the layout.
        holder.abowAlpa.setVisibility(View.GONE);
        holder.alpha.setVisibility(View.GONE);
      
        Log.d("colleagueAdapter",colleagues.get(pos).name+"load "+colleagues.get(pos).portraitSmall);
        // portraitSmall must not be null. Only an "http:" prefix is loaded remotely, and a numeric
        // string is used as a drawable resource id. If neither matches, the image view is left
        // empty.
        holder.img.setImageDrawable(null);
        if (colleague.portraitSmall.startsWith("http:")) {
            ImageLoader.getInstance().displayImage(colleague.portraitSmall, holder.img, BeeFrameworkApp.options_head);
        } else if (RegexUtil.isNumber(colleague.portraitSmall)) {
            holder.img.setImageResource(Integer.parseInt(colleague.portraitSmall));
        }
        holder.name.setText(colleagues.get(pos).name);
        // The tag is the Colleague object itself, not a position, so a click handler can read the
        // row's data without the list.
        holder.name.setTag(colleagues.get(pos));

        return convertView;
    }

    /**
     * Null or blank input gives "#". The first character of the trimmed string is used only if it
     * is an ASCII letter: " bob" gives "B", and "3x" gives "#". The "&" test compares the
     * untrimmed whole string, so only exactly "&" gives the fixed label, while " &" gives "#".
     */
    private String getAlpha(String str) {
        String alpha = "#";
        if (str == null) {
            return alpha;
        } else if (str.trim().length() == 0) {
            return alpha;
        }
        char c = str.trim().substring(0, 1).charAt(0);
        // The pattern is compiled again on every call and checks just the single first character.
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            alpha = (c + "").toUpperCase();
        } else if (str.equals("&")) {
            alpha = "常用联系人";
        }
        return alpha;
    }

    /**
     * Caches the row's child views so they are looked up only when the row is first inflated.
     */
    public final class ViewHolder {
        public Button viewBtn;
        public TextView alpha;
        public TextView region;
        public TextView detailAddress;
        public WebImageView img;
        public TextView name;
        public ImageView ivSelected;
        private View abowAlpa;

    }

}
