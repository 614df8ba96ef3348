/*
 * Sends and receives one chat message shown in one list row, keeping the message's stored state
 * and the row's views in step. For outgoing media, upLoadChatFile posts the file, puts the
 * returned URL into the message content and calls sendMessage. sendMessage posts a transType 7000
 * message and, on reply, writes the state and the local content back to the IMMessage table and to
 * the message object. downLoadFile fetches an incoming file to external storage and records its
 * local path the same way. Byte progress from either transfer arrives in onProgress and reaches
 * the row's text view through mHandler.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.external.activeandroid.query.Update;
import com.external.activeandroid.util.OnProgressListener;
import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.bbe.adapter.MessageAdapter;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.utils.ImageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUpLoadAndDownLoadModel extends BaseModel implements OnProgressListener {
	private Context context;
    private MessageAdapter.ViewHolder holder;
    private IMMessage msg;

    /**
     * Same view as holder.tv, which showPlayTime also writes, so for audio the percent text is
     * replaced by the clip length once the transfer succeeds.
     */
    private TextView tvPercent;

    /**
     * Only the stored display name is read from it, as the prefix of send_content.
     */
    private SharedPreferences shared;


    /**
     * The no-argument Handler binds to the looper of the thread that builds this model, so
     * building it on the main thread makes setText run there whatever thread reports progress.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // onProgress boxes the percent as a Long under what 0, so this cast matches what
                // it sends.
                Long obj = (Long) msg.obj;

                Log.d("progress5", "" + obj);
                if (tvPercent != null) {
                    tvPercent.setText(obj + "%");
                }
            }
        }
    };
    /**
     * Last computed percent; it keeps its old value when the total size is unknown.
     */
    long percent = 0;

    /**
     * holder must be non-null, since its text view is taken here; the instance then serves this
     * one holder and message for every later call.
     */
    public FileUpLoadAndDownLoadModel(Context context, MessageAdapter.ViewHolder holder, IMMessage msg) {
        super(context);
        this.context = context;
        this.tvPercent = holder.tv;
        this.holder = holder;
        this.msg = msg;

        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

    }



    /**
     * localContent is the local file path to put back into the message once the server answers; an
     * empty value leaves the content as it was sent.
     */
    public void sendMessage(final String localContent) {

        String url = ProtocolConst.GETSPLASH;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {

                // Success needs a reply whose responseMessage.result equals "1"; a null reply or a
                // missing key leaves the default "0" and takes the failure branch.
                boolean falg = false;
                Log.d("OnM2", "jo0-->" + jo + "--url-->" + url);
                if (jo == null) {
                    falg = false;
                } else {
                    String result = "0";
                    try {
                        result = jo.getJSONObject("responseMessage").getString("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result.equals("1")) {
                        falg = true;
                    } else {
                        falg = false;
                    }
                }

                if (falg) {

                    // State is stored as 1 here and as 0 on failure, matched on the message id,
                    // alongside the in-memory state.
                    new Update(IMMessage.class).set("state='" + 1 + "'").where("id='" + msg.getId() + "'").execute();
                    msg.state = IMMessage.STATE_SUCCESS;
                    // After an upload the payload carried the returned URL, while the table and
                    // the object get the local path back here, so the row keeps pointing at the
                    // file on the device.
                    if (!TextUtils.isEmpty(localContent)) {
                        new Update(IMMessage.class).set("content=?", localContent).where("id='" + msg.getId() + "'").execute();
                        msg.content = localContent;
                    }

                    if (msg.msgType == IMMessage.VALUE_RIGHT_TEXT) {
                        holder.pb.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.GONE);
                    } else if (msg.msgType == IMMessage.VALUE_RIGHT_IMAGE) {
                        // The image is redrawn from the message after its content has been put
                        // back above.
                        Bitmap b = ImageUtil.getNewChatPicture(context, msg);
                        holder.maskView.setVisibility(View.GONE);
                        holder.iv.setImageBitmap(b);


                    } else if (msg.msgType == IMMessage.VALUE_RIGHT_AUDIO) {
                        holder.pb.setVisibility(View.GONE);
                        // Reads the clip length from msg.content, which by now is the restored
                        // local path when one was passed in.
                        showPlayTime();


                    }
                } else {
                    Log.d("OnM2", "jo-3->" + jo + "--url-->" + url);

                    new Update(IMMessage.class).set("state='" + 0 + "'").where("id='" + msg.getId() + "'").execute();
                    msg.state = IMMessage.STATE_FAIL;
                    if (!TextUtils.isEmpty(localContent)) {
                        new Update(IMMessage.class).set("content=?", localContent).where("id='" + msg.getId() + "'").execute();
                        msg.content = localContent;
                    }

                    // On failure the text row shows its status icon; image and audio rows only
                    // drop their mask or spinner.
                    if (msg.msgType == IMMessage.VALUE_RIGHT_TEXT) {
                        holder.pb.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.VISIBLE);
                    } else if (msg.msgType == IMMessage.VALUE_RIGHT_IMAGE) {
                        holder.maskView.setVisibility(View.GONE);
                        Bitmap b = ImageUtil.getNewChatPicture(context, msg);
                        holder.iv.setImageBitmap(b);
                    } else if (msg.msgType == IMMessage.VALUE_RIGHT_AUDIO) {
                        holder.pb.setVisibility(View.GONE);
                    }
                }

            }
        };


        JSONObject obj = new JSONObject();
        JSONObject objj = new JSONObject();

        try {

            // The userid field takes toSubJid and receive_userid takes fromSubJid, in that
            // pairing.
            objj.put("userid", msg.toSubJid);
            objj.put("receive_userid", msg.fromSubJid);
            objj.put("title", "聊天信息");
            // Prefixes the stored display name, e.g. name "A" and content "hi" give "A:hi"; a
            // missing name gives ":hi".
            objj.put("send_content", shared.getString("name", "") + ":" + msg.content);
            objj.put("content", msg.content);
            // Type codes: text 111, image 112, audio 113; any other message type is sent as 111.
            if (msg.msgType == IMMessage.VALUE_RIGHT_TEXT) {
                objj.put("message_type", "111");
            } else if (msg.msgType == IMMessage.VALUE_RIGHT_IMAGE) {
                objj.put("message_type", "112");
            } else if (msg.msgType == IMMessage.VALUE_RIGHT_AUDIO) {
                objj.put("message_type", "113");
            } else {
                objj.put("message_type", "111");
            }


            obj.put("transMessage", objj);
            obj.put("transType", "7000");


        } catch (JSONException e) {
            e.printStackTrace();
        }


        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", obj);
        cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);

        aq.ajax(cb);

    }

    /**
     * Shows the local voice file's length on the row. The duration comes back in milliseconds as a
     * string, e.g. "12500" gives 12, which is shown as 12". A file with no readable duration leaves
     * the text as it is.
     */
    private void showPlayTime() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(msg.content);
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (duration != null) {
            int playTime = Integer.parseInt(duration) / 1000;
            holder.tv.setText(playTime + "\"");
        }
    }

    /**
     * Uploads the file, then calls sendMessage with the server URL. A null reply, or one without
     * the URL, sends nothing and marks the message failed.
     */
    public void upLoadChatFile(File file) {
        Log.d("progress8", "begin-->");

        String url = ProtocolConst.GETSITEUPLOAD;
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.i("upLoadChatFile", "object" + object);
                // optJSONObject gives null when the key is missing or is not an object, so a reply
                // without responseMessage takes the failure branch rather than throwing.
                JSONObject uploaded = object == null ? null : object.optJSONObject("responseMessage");
                if (uploaded != null && uploaded.has("url")) {
                    // Keeps the local path so sendMessage can restore it after the URL has gone
                    // out in the payload.
                    String tempPath = msg.content;
                    try {
                        msg.content = uploaded.getString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The URL now in msg.content goes into the outgoing payload; tempPath comes
                    // back only after the send reply arrives.
                    sendMessage(tempPath);
                } else {
                    // The content keeps the local path here, and the state is stored as 0 as in
                    // sendMessage's failure branch.
                    new Update(IMMessage.class).set("state='" + 0 + "'").where("id='" + msg.getId() + "'").execute();
                    msg.state = IMMessage.STATE_FAIL;
                    if (msg.msgType == IMMessage.VALUE_RIGHT_TEXT) {
                        holder.pb.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.VISIBLE);
                    } else if (msg.msgType == IMMessage.VALUE_RIGHT_IMAGE) {
                        holder.maskView.setVisibility(View.GONE);
                    } else if (msg.msgType == IMMessage.VALUE_RIGHT_AUDIO) {
                        holder.pb.setVisibility(View.GONE);
                    }
                }

            }
        };

        // Text after the last dot, e.g. "clip.amr" gives "amr"; a name without a dot gives the
        // whole name, since lastIndexOf returns -1 and -1 + 1 is 0.
        String prefix = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        Log.i("person", "prefix-->" + prefix);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("updload_file_type", prefix);
        map.put("upload_file", file);

        // progress(this) routes upload byte counts to onProgress, which drives the percent text.
        cd.progress(this).url(url).type(JSONObject.class).params(map);
        aq.ajax(cd);

    }


    public void downLoadFile(final Context context) {

        Log.d("downLoadFile", "url-->" + msg.content);
        // Keeps the leading slash, e.g. content ending in "/files/b.jpg" gives "/b.jpg", placed
        // straight under the external storage root; content must contain a slash, and two messages
        // with the same file name share one target.
        String name = msg.content.substring(msg.content
                .lastIndexOf("/"));
        final File target = new File(Environment
                .getExternalStorageDirectory().getPath() + name);

        BeeCallback<File> c = new BeeCallback<File>() {

            @Override
            public void callback(String url, File object, AjaxStatus status) {
                super.callback(url, object, status);

                Log.d("downFile2", status.getMessage());
                if (object != null) {
                    Log.d("downFile2", "File:" + object.length() + ":" + object);
                    // Only an exact "OK" status message counts as success.
                    if (status.getMessage()
                            .equals("OK")) {
                        // Both the object and the table switch from the remote URL to the saved
                        // path, so the stored row points at the local file from now on.
                        msg.content = object.getPath();
                        msg.state = IMMessage.STATE_SUCCESS;
                        new Update(IMMessage.class).set("state='" + 1 + "'").where("id='" + msg.getId() + "'").execute();
                        new Update(IMMessage.class).set("content=?", object.getPath()).where("id='" + msg.getId() + "'").execute(); // 更新本地路径
                        if (msg.msgType == IMMessage.VALUE_LEFT_TEXT) {
                            holder.pb.setVisibility(View.GONE);
                            holder.staus_iv.setVisibility(View.GONE);
                        } else if (msg.msgType == IMMessage.VALUE_LEFT_IMAGE) {
                            Bitmap b = ImageUtil.getNewChatPicture(context, msg);
                            holder.maskView.setVisibility(View.GONE);
                            holder.iv.setImageBitmap(b);
                        } else if (msg.msgType == IMMessage.VALUE_LEFT_AUDIO) {
                            Log.d("downFile2", status.getMessage());
                            holder.pb.setVisibility(View.GONE);
                            showPlayTime();
                        }
                        // Returning here keeps the success path out of the failure handling below.
                        return;
                    }
                }
                // A null file or a status other than "OK" is a failed download: the spinner and
                // mask are hidden as on a failed upload.
                holder.pb.setVisibility(View.GONE);
                holder.maskView.setVisibility(View.GONE);
            }

        };
        // The callback uses this context argument, not the field, when it redraws an image.
        aq.progress(this).download(msg.content, target, c);
    }


    @Override
    public void onProgress(boolean unknown, long total_bytes, long current) {
        // A total of 0 means the size is unknown; skipping it avoids dividing by zero.
        if(total_bytes!=0){
            percent=(current * 100 / total_bytes);
        }
        Log.d("fuadlm", "percent--->" + percent);
        if (total_bytes != 0) {
            // Integer percent, e.g. 512 of 2048 bytes gives 25; sent as what 0 so mHandler updates
            // the text on its own thread.
            mHandler.obtainMessage(0, current * 100 / total_bytes).sendToTarget();
        }
    }



}
