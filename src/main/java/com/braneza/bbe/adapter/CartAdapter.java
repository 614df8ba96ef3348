/*
 * Binds CartItem entries to cart rows showing product picture, title, points price and quantity,
 * with plus, minus and select buttons. All three buttons of every row share one click listener
 * from the caller. Each carries its row position as a String tag, so the listener can tell which
 * item was pressed and change the data itself. Images load through Universal Image Loader with
 * options built once in the constructor, and getView fills a reused row through a ViewHolder kept
 * in the row's tag.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneza.BeeFramework.view.AsyncImageLoader;
import com.braneza.bbe.R;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CartAdapter extends BaseAdapter {
    private List<CartItem> pList;
    private CartItem cartItem;
    private Context context;
    private boolean isCart;
    private AsyncImageLoader asyncImageLoader;
    private View.OnClickListener cartOnclickListener;
    /**
     * Holds the holder of the row being filled by the latest getView call; it is reassigned on
     * every call, so it is only meaningful during that call.
     */
    ViewHolder holder = null;
    private ListView listView;

    private DisplayImageOptions options;

    private ImageLoader imageLoader;

    /**
     * The list is kept by reference, and the listener is attached to every plus, minus and select
     * button.
     */
    public CartAdapter(Context context, List<CartItem> pList,
                       boolean isCart, View.OnClickListener cartOnClickListener,
                       ListView listView) {
        this.context = context;
        this.listView = listView;
        this.pList = pList;
        this.isCart = isCart;
        this.cartOnclickListener = cartOnClickListener;
        // initoptions runs here so options is set before the first getView.
        imageLoader = ImageLoader.getInstance();

        initoptions();

    }

    /**
     * Stretches each picture to the image view's exact size and caches it in memory and on disk,
     * so scrolling back to a row does not fetch it again.
     */
    private void initoptions() {
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisc(true)
                .build();
    }

    @Override
    public int getCount() {
        return pList.size();
    }

    @Override
    public Object getItem(int pos) {
        return pList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup p) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_cartitem,
                    null);
            holder.ivImg = (ImageView) convertView
                    .findViewById(R.id.img);
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tvTitle);
            holder.tvPoints = (TextView) convertView
                    .findViewById(R.id.tvpoints);
            holder.etCount = (TextView) convertView
                    .findViewById(R.id.edCartItemCount);
            holder.llCountEdit = (RelativeLayout) convertView
                    .findViewById(R.id.llCountEdit);
            holder.btnPlusNum = (Button) convertView
                    .findViewById(R.id.btnPlusNum);
            holder.btnSubNum = (Button) convertView
                    .findViewById(R.id.btnSubNum);
            holder.imgItemChecBox = (Button) convertView
                    .findViewById(R.id.img_item_jiesuan);
            holder.xuanzhong = (RelativeLayout) convertView
                    .findViewById(R.id.xuanzhong);
            holder.tvPoint_yuan = (TextView) convertView
                    .findViewById(R.id.tvpoints_cart);
            // The secondary points view is hidden once when the row is inflated; no branch in
            // getView shows it again.
            holder.tvPoint_yuan.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        cartItem = pList.get(pos);

        String imageUrl = pList.get(pos).getProduct()
                .getImage();

        // The URL is also kept as the image view's tag.
        holder.ivImg.setTag(imageUrl);

        // For an empty URL, the pending load on this reused view is cancelled and its picture
        // cleared, so a late load for the previous item cannot show up in this row.
        if (!Tools.isNull(imageUrl)) {
            // The listener's callbacks are all empty, so loading behaves as if no listener were
            // given.
            imageLoader.displayImage(imageUrl, holder.ivImg, options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            imageLoader.cancelDisplayTask(holder.ivImg);
            holder.ivImg.setImageDrawable(null);
        }

        holder.tvTitle.setText(cartItem.getProduct().getTitle());
        // The special points price is used when points_isspecial is "1", otherwise the normal
        // points; the string is parsed as a double and truncated, so "120.8" shows as 120, and a
        // null or non-numeric value throws.
        if ("1".equals(cartItem.getProduct().getPoints_isspecial())) {
            holder.tvPoints.setText(context
                    .getString(R.string.mall_integral)
                    + (int) Double.parseDouble(cartItem.getProduct()
                    .getPoints_special()));
        } else {
            holder.tvPoint_yuan.setVisibility(View.GONE);
            holder.tvPoints.setText(context
                    .getString(R.string.mall_integral)
                    + (int) Double.parseDouble(cartItem.getProduct()
                    .getPoints()));
        }

        holder.etCount.setText(String.valueOf(cartItem
                .getQuantity()));

        // Positions are stored as String tags, so the shared listener must parse them back to
        // index pList.
        holder.btnPlusNum.setTag(String.valueOf(pos));
        holder.btnPlusNum.setOnClickListener(cartOnclickListener);
        holder.btnSubNum.setTag(String.valueOf(pos));
        holder.btnSubNum.setOnClickListener(cartOnclickListener);
        holder.imgItemChecBox.setTag(String.valueOf(pos));
        // Flag "1" gives the ticked background and "2" the unticked one; other values leave
        // whatever background the reused button last had.
        if ("1".equals(cartItem.getFlag())) {
            holder.imgItemChecBox
                    .setBackgroundResource(R.drawable.mall_fuxuan);
        } else if ("2".equals(cartItem.getFlag())) {
            holder.imgItemChecBox
                    .setBackgroundResource(R.drawable.mall_weifuxuan);
        }

        // Set on every bind because a reused button may now stand for a different row.
        holder.imgItemChecBox.setOnClickListener(cartOnclickListener);

        Log.i("gg", "gg" + String.valueOf(pos));

        return convertView;
    }

    public final class ViewHolder {
        public ImageView ivImg;
        public TextView tvTitle;
        RelativeLayout xuanzhong;
        public ImageView imgItemChecwei;
        RelativeLayout weixuanzhong;
        public Button imgItemChecBox;

        public TextView tvPoints, tvPoint_yuan;
        public RelativeLayout llCountEdit;
        public Button btnPlusNum;
        public TextView etCount;
        public Button btnSubNum;
        public TextView tvSales;
        public TextView tvInfo;
        public Button btnDel;
        public Button btnExc;
        public LinearLayout llExChanged;
    }
}
