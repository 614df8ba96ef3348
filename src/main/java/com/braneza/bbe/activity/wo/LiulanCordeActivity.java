/*
 * Shows the locally stored browsing history of products, read through LiuLanSQliteModel, and lets
 * the user open, delete or clear entries. pList is loaded once at setup and later changed only in
 * the handler, which runs on the main thread and rebuilds the adapter through select. A confirmed
 * long press deletes one record from storage at once and removes its row 600 ms later by way of a
 * Timer. The clear button deletes the stored records and sends the handler a message to empty the
 * list. Tapping a row opens product details for that product's id.
 */
package com.braneza.bbe.activity.wo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
import com.braneza.bbe.adapter.ProductAdapter;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.LiuLanSQliteModel;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LiulanCordeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout imageViewliulan;
    private ListView listView;
    private ArrayList<Product> pList;
    private LiuLanSQliteModel sQliteModel;
    /**
     * Product last tapped or long-pressed; the delete dialog's confirm button reads it.
     */
    private Product product;
    private ProductAdapter adapter;
    private RelativeLayout layout, layoutNull;
    private Handler handler;
    /**
     * Position of the last long-pressed row.
     */
    int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liulan_jilu);
        initview();
    }

    private void initview() {
        product = new Product();
        layout = (RelativeLayout) findViewById(R.id.relayput_clrear);
        layout.setOnClickListener(this);
        layoutNull = (RelativeLayout) findViewById(R.id.relayou_null);
        layoutNull.setVisibility(View.GONE);
        imageViewliulan = (RelativeLayout) findViewById(R.id.imageView_back_liulan);
        imageViewliulan.setOnClickListener(this);
        pList = new ArrayList<Product>();
        sQliteModel = new LiuLanSQliteModel(this);
        listView = (ListView) findViewById(R.id.listView_liulan);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setVisibility(View.VISIBLE);
        // Replaces the empty list created above with the stored records.
        pList = sQliteModel.find();
        if (pList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            layoutNull.setVisibility(View.GONE);
            // The adapter is created only when there are rows; select creates a new one on each
            // later change.
            adapter = new ProductAdapter(this, pList, false, null, listView);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            layoutNull.setVisibility(View.VISIBLE);
        }

        // Created on the main thread, so messages sent from the Timer thread run here, where views
        // may be touched. Message 0 removes the row at arg1, and message 1 empties the list. Both
        // then rebuild the view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // arg1 carries the long-pressed position, captured when the dialog opened.
                        pList.remove(msg.arg1);
                        // select sets a new adapter on the current pList, so the notify call after
                        // it acts on that new adapter.
                        select();
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        for (int i = 0; i < pList.size(); i++) {
                            pList.remove(i);
                        }
                        select();
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }

        };

    }

    /**
     * When rows remain, shows the list with a fresh adapter and the clear button; otherwise hides
     * both and shows the empty layout.
     */
    private void select() {
        if (pList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            layoutNull.setVisibility(View.GONE);
            adapter = new ProductAdapter(this, pList, false, null, listView);
            listView.setAdapter(adapter);
            layout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            layoutNull.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.imageView_back_liulan:
                finish();
                break;
            case R.id.relayput_clrear:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle(getResources().getString(R.string.alert)).setMessage(getResources().getString(R.string.clear_sure));
                builder1.setPositiveButton(getResources().getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // Each stored record is deleted by product, and one handler message is
                        // queued per record. Since the dialog and the handler share the main
                        // thread, the handler runs only after this loop ends.
                        if (pList.size() > 0) {
                            for (int i = 0; i < pList.size(); i++) {
                                Product products = pList.get(i);
                                sQliteModel.delete(products);
                                handler.sendEmptyMessage(1);
                            }
                        }

                    }
                });
                builder1.setNegativeButton(getResources().getString(R.string.CancelChinese),  null).create();
                builder1.show();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                   final int arg2, long arg3) {
        Log.i("zz", "id" + arg2);
        // Kept in product so that the confirm button deletes this row's record.
        product = pList.get(arg2);
        deletePosition = arg2;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.alert)).setMessage(getResources().getString(R.string.delete_sure));
        builder.setPositiveButton(getResources().getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {

                // A record without a product id is neither deleted from storage nor removed from
                // the list.
                if (!Tools.isNull(product.getProductid())) {
                    sQliteModel.delete(product);
                    // The Timer thread must not touch views, so it only posts message 0 with the
                    // position to the handler, then cancels itself after its single run.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        public void run() {
                            handler.sendMessage(handler.obtainMessage(0, arg2, 0));
                            timer.cancel();
                        }

                    };

                    timer.schedule(task, 600);
                }

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.CancelChinese), null).create();
        builder.show();
        // Returning true consumes the long press, so no item click fires for it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View
            arg1, int position, long id) {
        product = pList.get(position);
        Intent localIntent = new Intent(this, ProductDetailsActivity.class);
        // The details screen receives the product id under the key productId.
        localIntent.putExtra("productId", product.getProductid());
        startActivity(localIntent);
    }

}
