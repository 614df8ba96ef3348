/*
 * Renders a chat thread with two row layouts, left for the colleague's messages and right for the
 * user's own, reusing views through ViewHolder. Each bind works out a kind (text, image or voice)
 * and whether the message is still in transit, then sets the progress, mask and failure views to
 * match. A transfer through FileUpLoadAndDownLoadModel starts at most once per message object,
 * tracked in working. Voice playback is shared by the whole list through one MediaPlayer and one
 * playingMessage, so starting a voice stops the previous one, and tvAudioMode shows while
 * something plays. Long presses pass the row position to the shared MyDialog.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.model.FileUpLoadAndDownLoadModel;
import com.braneza.bbe.utils.ImageUtil;
import com.braneza.bbe.utils.SmileyParserAdapter;
import com.braneza.bbe.view.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * 聊天记录列表。msgType 1–3 是对方发来的（左边），4–6 是自己发的（右边），依次为文字、图片、语音。
 * 自己发的消息 state 为 2（发送中）时由这里交给 FileUpLoadAndDownLoadModel 发出（图片、语音先上传）；
 * 对方发来的图片、语音内容还是网址时下载到本地。点图片看大图（由Activity处理 ivContentPic 的点击），
 * 点语音播放，长按弹出 MyDialog（复制、转发、删除）。
 */
public class MessageAdapter extends BaseAdapter {

	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;

	private Context context;
	private Colleague colleague;
	private List<IMMessage> items;
	private MyDialog myDialog;
	private TextView tvAudioMode;
	private SmileyParserAdapter parser;
	private SharedPreferences shared;
	private MediaPlayer mediaPlayer;
	private IMMessage playingMessage;
	/** 已经开始发送或下载的消息，列表刷新时不再重复发起 */
	private final Set<IMMessage> working = Collections.newSetFromMap(new IdentityHashMap<IMMessage, Boolean>());

	public MessageAdapter(Context context, Colleague colleague, List<IMMessage> items,
			MyDialog myDialog, TextView tvAudioMode) {
		this.context = context;
		this.colleague = colleague;
		this.items = items;
		this.myDialog = myDialog;
		this.tvAudioMode = tvAudioMode;
		parser = new SmileyParserAdapter(context);
		// The user's own portrait and sex for right-hand rows are read from these preferences on
		// every bind.
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, so the list only recycles left rows into left rows and right rows into
		// right rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Types up to the left-audio value are incoming; every higher type is outgoing.
		return items.get(position).msgType <= IMMessage.VALUE_LEFT_AUDIO ? TYPE_LEFT : TYPE_RIGHT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final IMMessage msg = items.get(position);
		boolean left = getItemViewType(position) == TYPE_LEFT;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, left ? R.layout.item_message_left : R.layout.item_message_right, null);
			holder.time = (TextView) convertView.findViewById(R.id.tvSendTime);
			holder.head = (ImageView) convertView.findViewById(R.id.ivUserHead);
			holder.bubble = convertView.findViewById(R.id.llChatContent);
			holder.voice = convertView.findViewById(R.id.tvVoice);
			holder.iv = (ImageView) convertView.findViewById(R.id.ivContentPic);
			holder.maskView = convertView.findViewById(R.id.maskView);
			holder.tv = (TextView) convertView.findViewById(R.id.tvChatContent);
			holder.pb = convertView.findViewById(R.id.pbSending);
			holder.staus_iv = convertView.findViewById(R.id.ivSendFail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.time.setText(msg.time);
		if (left) {
			setIcon(holder.head, colleague.portraitSmall, colleague.sex);
		} else {
			setIcon(holder.head, shared.getString("portratit_url", ""), shared.getString("sex", ""));
		}

		// 1 文字，2 图片，3 语音
		int kind = left ? msg.msgType : msg.msgType - IMMessage.VALUE_LEFT_AUDIO;
		// Content starting with "http" is a remote address that has not been downloaded yet;
		// otherwise it holds the message text or a local file path.
		boolean remote = msg.content != null && msg.content.startsWith("http");
		// 自己的消息在发送中，对方的图片、语音还没下载
		boolean inProgress = left ? (kind != 1 && remote) : msg.state == IMMessage.STATE_INPROGRESS;

		// Every visibility is set on each bind because a recycled row may still show views from
		// another kind or state; e.g. an incoming image whose content is still a URL gets the
		// mask, a hidden progress bar and the "0%" text.
		holder.voice.setVisibility(kind == 3 ? View.VISIBLE : View.GONE);
		holder.iv.setVisibility(kind == 2 ? View.VISIBLE : View.GONE);
		holder.maskView.setVisibility(kind == 2 && inProgress ? View.VISIBLE : View.GONE);
		// The text view is hidden only for a finished image; for an image in transit it shows the
		// progress text over the mask.
		holder.tv.setVisibility(kind == 2 && !inProgress ? View.GONE : View.VISIBLE);
		holder.pb.setVisibility(kind != 2 && inProgress ? View.VISIBLE : View.GONE);
		holder.staus_iv.setVisibility(!left && msg.state == IMMessage.STATE_FAIL ? View.VISIBLE : View.GONE);
		// Old listeners are cleared so a recycled voice row does not keep playing its earlier
		// message once it shows text or an image.
		holder.bubble.setOnClickListener(null);
		holder.iv.setOnClickListener(null);

		if (kind == 1) {
			holder.tv.setText(parser.replaceSmiley(msg.content));
		} else if (kind == 2) {
			holder.tv.setText("0%");
			// Only a local path is decoded; remote or null content shows the default image.
			Bitmap b = remote || msg.content == null ? null : ImageUtil.getNewChatPicture(context, msg);
			if (b != null) {
				holder.iv.setImageBitmap(b);
			} else {
				holder.iv.setImageResource(R.drawable.default_image);
			}
			// 看大图时交给 ImageLoader，本地文件要带 file:// 前缀
			holder.iv.setTag(remote ? msg.content : "file://" + msg.content);
			// The hosting context handles image clicks and reads the address from the tag; if the
			// context is not a click listener, the image gets no click handler.
			if (context instanceof View.OnClickListener) {
				holder.iv.setOnClickListener((View.OnClickListener) context);
			}
		} else {
			// A voice still in transit shows no duration, because its content is not yet a
			// readable local file.
			holder.tv.setText(inProgress ? "" : getDuration(msg.content));
			holder.bubble.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVoice(msg);
				}
			});
		}

		View.OnLongClickListener longClick = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// position is captured when the row is bound, so the dialog acts on the item at
				// that index.
				myDialog.setPosition(position);
				myDialog.show();
				return true;
			}
		};
		holder.bubble.setOnLongClickListener(longClick);
		holder.iv.setOnLongClickListener(longClick);

		// add returns false for a message that has already started, so rebinding the row while
		// scrolling or refreshing does not send or download it twice.
		if (inProgress && working.add(msg)) {
			FileUpLoadAndDownLoadModel model = new FileUpLoadAndDownLoadModel(context, holder, msg);
			if (left) {
				model.downLoadFile(context);
			} else if (kind == 1) {
				// Outgoing text needs no upload and is sent directly; outgoing images and voices
				// upload the local file named by content.
				model.sendMessage(null);
			} else {
				model.upLoadChatFile(new File(msg.content));
			}
		}
		return convertView;
	}

	/** 头像是网址就加载，是数字就是默认头像的资源id，都没有则按性别给默认头像 */
	private void setIcon(ImageView icon, String portrait, String sex) {
		if (portrait != null && portrait.startsWith("http")) {
			ImageLoader.getInstance().displayImage(portrait, icon, BeeFrameworkApp.options_head);
		} else if (!TextUtils.isEmpty(portrait) && TextUtils.isDigitsOnly(portrait)) {
			icon.setImageResource(Integer.parseInt(portrait));
		} else if ("1".equals(sex)) {
			icon.setImageResource(R.drawable.default_icon_nan);
		} else {
			icon.setImageResource(R.drawable.default_icon_nv);
		}
	}

	/** 本地语音文件的时长，如 12"；读不出来时为空 */
	private String getDuration(String path) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Duration metadata is in milliseconds, e.g. 12500 becomes 12" after integer division;
			// a missing or non-numeric value falls to the catch and gives an empty string.
			return Integer.parseInt(duration) / 1000 + "\"";
		} catch (Exception e) {
			return "";
		} finally {
			// Release has its own catch so that a failure there cannot replace the value already
			// being returned.
			try {
				mmr.release();
			} catch (Exception e) {
				Log.i("MessageAdapter", "release retriever failed " + path);
			}
		}
	}

	/** 点正在播放的语音停止，点别的语音先停再播 */
	private void playVoice(IMMessage msg) {
		// Checked before stopVoice, because stopVoice clears playingMessage; tapping the playing
		// message therefore only stops it.
		boolean same = msg == playingMessage;
		stopVoice();
		if (same) {
			return;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(msg.content);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			// Prepared synchronously, so this call waits until the source is ready and any failure
			// falls to the catch.
			mediaPlayer.prepare();
			mediaPlayer.start();
			playingMessage = msg;
			// Only playVoice marks a message as playing, and it always calls stopVoice first,
			// which resets the previous one, so at most one message is marked at a time.
			msg.type = IMMessage.VIDEO_PLAY;
			if (tvAudioMode != null) {
				tvAudioMode.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Log.i("MessageAdapter", "play voice failed " + msg.content);
			// Also resets any partly set player state and hides tvAudioMode.
			stopVoice();
		}
	}

	/**
	 * Runs on completion, before a new play and after a failure; every step checks for null, so it
	 * also works when nothing is playing.
	 */
	private void stopVoice() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (playingMessage != null) {
			playingMessage.type = IMMessage.VIDEO_UNPLAY;
			playingMessage = null;
		}
		if (tvAudioMode != null) {
			tvAudioMode.setVisibility(View.GONE);
		}
	}

	public static final class ViewHolder {
		public TextView time;
		public ImageView head;
		public View bubble;
		public View voice;
		/** 图片 */
		public ImageView iv;
		/** 图片上传、下载中的遮罩 */
		public View maskView;
		/** 文字内容、语音时长，或图片的上传进度 */
		public TextView tv;
		/** 文字、语音发送中 */
		public View pb;
		/** 发送失败 */
		public View staus_iv;
	}
}
