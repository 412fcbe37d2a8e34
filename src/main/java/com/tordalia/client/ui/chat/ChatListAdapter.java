/*
 * Renders the rows of one chat conversation from a message cursor, picking one of ten row layouts
 * from who sent each message and its type. newView inflates the layout for a row's type and caches
 * its child views in a ViewHolder tag. bindView reads the row into a CursorData, shows a timestamp
 * only after a long enough gap from the previous row, fills the type-specific views, loads the
 * sender's avatar and marks unread incoming messages as read. Voice rows with no stored length are
 * measured once with a MediaPlayer, and the length is written back to the provider so later binds
 * reuse it.
 */
package com.tordalia.client.ui.chat;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.CursorAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter for a single conversation whose jid is passed in; avatars for incoming rows come from
 * that contact's card and outgoing ones from the user's own card.
 */
@SuppressLint("SimpleDateFormat")
public class ChatListAdapter extends CursorAdapter {

    private Context mContext;
    private ChatActivity mChatActivity;
    private String mJID;
    /**
     * Reassigned on every construction, so it refers to the most recently built adapter.
     */
    public static ChatListAdapter listAdapter;
    private DisplayImageOptions options, circleOptions;
    /**
     * Minimum gap in milliseconds between a row and the row before it for the row to show its
     * time: rows 125000 ms apart show it, rows 119000 ms apart do not.
     */
    private final static int TIME_DIC = 120000;

    /**
     * Cursor position of the voice row to animate; a change takes effect only when each voice row
     * is bound again.
     */
    public static int mVoicePlayingNum;
    /**
     * Must stay above every value getItemViewType returns (1 to 10), because a list view only
     * accepts view types below getViewTypeCount.
     */
    private final static int MSG_VIEW_TYPE_COUNT = 12;
    /**
     * Each constant maps to a layout in newView and a bind method in bindView, so adding a type
     * means touching getItemViewType and both switches.
     */
    private final static int TO_MSG = 1;
    private final static int TO_PIC = 2;
    private final static int TO_VOICE = 3;
    private final static int TO_LOCATION = 4;
    private final static int FROM_MSG = 5;
    private final static int FROM_PIC = 6;
    private final static int FROM_VOICE = 7;
    private final static int FROM_LOCATION = 8;
    private final static int TO_TRACE = 9;
    private final static int FROM_TRACE = 10;
    /**
     * Both cards are loaded once in the constructor; profile changes made later are not seen by
     * this adapter.
     */
    private Card mIncomingCard;
    private Card mMyCard;
    private Handler handler;

    /**
     * context must be a ChatActivity because it is cast to one, and handler must be non-null
     * because onContentChanged posts to it.
     */
    public ChatListAdapter(Context context, Cursor cursor, String jid, int flags, Handler handler) {
        super(context, cursor, true, jid, flags);
        listAdapter = this;
        this.mContext = context;
        mChatActivity = (ChatActivity) context;
        mJID = jid;
        this.handler = handler;
        
        // Picture messages get rounded corners; circleOptions crops avatars to circles and shows
        // the default avatar while loading or when the URI is null.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(20)).build();
        circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d).showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).cacheInMemory() // 设置下载的图片是否缓存在内存中
        .cacheOnDisc()
        .displayer(new CircleBitmapDisplayer())
                .build();
        // Queries local roster and vCard storage on the calling thread during construction.
        mIncomingCard = getUserInfo(mJID);
        mMyCard = MyCardManager.getInstance().getCard(context);
    }

    @Override
    protected void onContentChanged() {
        // Notifies the owning screen with what = 2 before the base class handles the change.
        handler.sendEmptyMessage(2);
        super.onContentChanged();
    }

    /**
     * Caches a row's child views; any field whose id is absent from that row's layout is null, so
     * each bind method touches only the fields its layout has.
     */
    public class ViewHolder {
        public ImageView image_icon;
        public TextView txt_time;
        public TextView txt_msg;
        public ProgressBar pb_pic;
        public ImageView image_fail;
        public ImageView image_pic;
        public ImageView image_voice;
        public TextView txt_voice_time;
        public TextView txt_location;
    }

    private void holdView(ViewHolder holder, View view) {
        holder.image_icon = (ImageView) view.findViewById(R.id.chat_user_icon);
        holder.txt_time = (TextView) view.findViewById(R.id.chatting_time_tv);
        holder.txt_msg = (TextView) view.findViewById(R.id.chatting_msg_tx);

        holder.pb_pic = (ProgressBar) view.findViewById(R.id.chatting_pic_pb);
        holder.image_fail = (ImageView) view.findViewById(R.id.chatting_pic_fail);
        holder.image_pic = (ImageView) view.findViewById(R.id.chatting_pic_im);
        holder.image_voice = (ImageView) view.findViewById(R.id.chatting_voice_im);
        holder.txt_voice_time = (TextView) view.findViewById(R.id.chatting_voice_time);
        holder.txt_location = (TextView) view.findViewById(R.id.chatting_location_tx);

    }

    /**
     * Outgoing rows (from_me = 1) map to the FROM_ constants and incoming rows to the TO_
     * constants; any msgtype other than picture, voice, location or trace falls back to the plain
     * text type.
     */
    private int getItemViewType(Cursor cursor) {
        boolean outgoing = cursor.getInt(cursor.getColumnIndex("from_me")) == 1;
        int msgType = cursor.getInt(cursor.getColumnIndex("msgtype"));
        if (outgoing) {
            if (msgType == ChatProvider.ChatConstants.TYPE_PIC) {
                return FROM_PIC;
            } else if (msgType == ChatProvider.ChatConstants.TYPE_VOICE) {
                return FROM_VOICE;
            } else if (msgType == ChatProvider.ChatConstants.TYPE_LOCATION) {
                return FROM_LOCATION;
            }else if (msgType == ChatProvider.ChatConstants.TYPE_TRACE) {
                return FROM_TRACE;
            }else {
                return FROM_MSG;
            }
        } else {
            if (msgType == ChatProvider.ChatConstants.TYPE_PIC) {
                return TO_PIC;
            } else if (msgType == ChatProvider.ChatConstants.TYPE_VOICE) {
                return TO_VOICE;
            } else if (msgType == ChatProvider.ChatConstants.TYPE_LOCATION) {
                return TO_LOCATION;
            }else  if (msgType == ChatProvider.ChatConstants.TYPE_TRACE) {
                return TO_TRACE;
            }else {
                return TO_MSG;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // Moves the shared cursor, so callers must not assume it keeps its earlier position.
        cursor.moveToPosition(position);
        return getItemViewType(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int viewType = getItemViewType(cursor);
        ViewHolder holder = new ViewHolder();
        View rowView = null;
        // Every value getItemViewType returns has a case, so rowView is non-null when it reaches
        // holdView.
        switch (viewType) {
        case TO_MSG:
            // Inflating with a null parent means the row layout's root layout parameters are not
            // applied.
            rowView = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_msg_to, null);

            break;
        case TO_PIC:
            rowView = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_pic_to, null);
            break;
        case TO_VOICE:
            rowView = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_voice_to, null);
            break;
        case TO_LOCATION:
            rowView = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_location_to, null);
            break;
        case FROM_MSG:
            rowView = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_msg_from, null);
            break;
        case FROM_PIC:
            rowView = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_pic_from, null);
            break;
        case FROM_VOICE:
            rowView = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_voice_from, null);
            break;
        case FROM_LOCATION:
            rowView = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_location_from, null);
            break;
        // Trace rows reuse the location layouts; bindTrace swaps in a map background instead of
        // setting text.
        case TO_TRACE:
            rowView = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_location_to, null);
            break;
        case FROM_TRACE:
            rowView = LayoutInflater.from(mChatActivity).inflate(R.layout.chat_item_location_from, null);
            break;
        default:
            break;
        }
        holdView(holder, rowView);
        rowView.setTag(holder);
        return rowView;
    }

    /**
     * Snapshot of one row's columns, taken before bindshowTime moves the cursor to the previous
     * row.
     */
    private class CursorData {
        public String date;
        public long dateMilliseconds;
        public boolean outgoing;
        public String filePath;
        public String message;
        public String JID;
        public int fileprogress;
        public int fileType;
        public int delivery_status;
        public int _id;
        public String messageWrapper;
        public String voicetime;
    }

    private CursorData getCursorData(Cursor cursor) {
        CursorData cursorData = new CursorData();
        cursorData.fileType = cursor.getInt(cursor.getColumnIndex("msgtype"));
        cursorData.filePath = cursor.getString(cursor.getColumnIndex("filepath"));
        cursorData._id = cursor.getInt(cursor.getColumnIndex("_id"));
        // The read column is kept as delivery_status; 0 means an incoming message that markAsRead
        // has not yet updated.
        cursorData.delivery_status = cursor.getInt(cursor.getColumnIndex("read"));
        cursorData.dateMilliseconds = cursor.getLong(cursor.getColumnIndex("date"));
        cursorData.date = getDateString(cursorData.dateMilliseconds);
        cursorData.outgoing = cursor.getInt(cursor.getColumnIndex("from_me")) == 1;
        cursorData.message = cursor.getString(cursor.getColumnIndex("message"));
        cursorData.JID = cursor.getString(cursor.getColumnIndex("jid"));
        cursorData.fileprogress = cursor.getInt(cursor.getColumnIndex("fileprogress"));
        cursorData.messageWrapper = cursor.getString(cursor.getColumnIndex("extrajson"));
        // extra1 holds the cached voice length in whole seconds as text, written by saveVoiceTime.
        cursorData.voicetime = cursor.getString(cursor.getColumnIndex("extra1"));
        return cursorData;
    }

    private void bindChatMsgView(ViewHolder holder, CursorData cursorData) {
        holder.txt_msg.setText(AndroidUtils.initContent(mContext, cursorData.message));
    }

    private void bindProgressView(ViewHolder holder, CursorData cursorData) {
        // Progress below 0 shows the failure icon, 0 to 99 shows the spinner, and 100 or more
        // hides both.
        if (cursorData.fileprogress < 0) {
            holder.image_fail.setVisibility(View.VISIBLE);
            holder.pb_pic.setVisibility(View.GONE);
        } else if (cursorData.fileprogress >= 0 && cursorData.fileprogress < 100 ) {
            holder.image_fail.setVisibility(View.GONE);
            holder.pb_pic.setVisibility(View.VISIBLE);
        } else {
            holder.image_fail.setVisibility(View.GONE);
            holder.pb_pic.setVisibility(View.GONE);
        }

    }

    private void bindChatPicView(ViewHolder holder, CursorData cursorData) {
        bindProgressView(holder, cursorData);
        if (TextUtils.isEmpty(cursorData.filePath)) {
            holder.image_pic.setImageResource(R.drawable.appshareimage_icon);
        } else if (cursorData.filePath.startsWith("http")) {
            ImageLoader.getInstance().displayImage(cursorData.filePath, holder.image_pic, options);
        } else {
            ImageLoader.getInstance().displayImage("file://" + cursorData.filePath, holder.image_pic, options);
        }
    }

    private void bindChatVoiceView(final ViewHolder holder, final CursorData cursorData, final int position) {
        bindProgressView(holder, cursorData);
        playLoaderTime(cursorData, holder.txt_voice_time, cursorData.filePath);
        // Only the row at mVoicePlayingNum gets the animated drawable and starts it; every other
        // voice row is reset to the static play icon, so recycled views do not keep animating.
        if (position == mVoicePlayingNum) {
            holder.image_voice.setBackgroundResource(R.drawable.chat_voice);
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.image_voice.getBackground();
            animationDrawable.start();
        } else {
            holder.image_voice.setBackgroundResource(R.drawable.ic_chat_audio_play);
        }
    }

    private MediaPlayer mediaPlayer;

    /**
     * Shows a voice message's length in seconds followed by a double quote, from the cached extra1
     * value when it is positive, otherwise by preparing the file asynchronously and reading its
     * duration.
     */
    private void playLoaderTime(final CursorData cursorData, final TextView timeText, String path) {
        try {
            // A null or non-numeric extra1 throws NumberFormatException and a value of 0 or less
            // skips the early return; either way the file is measured.
            int voicetime = Integer.parseInt(cursorData.voicetime);
            if (voicetime > 0) {
                timeText.setText(cursorData.voicetime + "\"");
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    mediaPlayer.release();
                    return true;
                }
            });
            // Preparation finishes later, so the text view is filled after bindView returns; if
            // the view has been recycled by then, the text lands on whatever row now owns it.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    // Duration is rounded up to the next whole second and capped at 60: 4300 ms
                    // gives 4 + 1 = 5, and 61000 ms gives 62, which becomes 60.
                    int duration = mediaPlayer.getDuration() / 1000 + 1;
                    if (duration > 60) {
                        duration = 60;
                    }
                    // Writing the length back means the next bind of this row takes the cached
                    // branch and skips the MediaPlayer.
                    saveVoiceTime(cursorData._id, duration);
                    String time = duration + "\"";
                    timeText.setText(time);
                    mediaPlayer.reset();
                    // The player is released in the error listener, the prepared listener and each
                    // catch, so each path frees it exactly once.
                    mediaPlayer.release();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mediaPlayer.release();
        } catch (SecurityException e) {
            e.printStackTrace();
            mediaPlayer.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }

    }

    private void saveVoiceTime(int _id, int time) {
        // The URI ends with the row's _id, so the update targets only that message.
        Uri uri = Uri.parse("content://" + ChatProvider.AUTHORITY + "/chats/" + _id);
        ContentValues values = new ContentValues();
        values.put("extra1", time);
        mChatActivity.getContentResolver().update(uri, values, null, null);
    }

    /**
     * Shows the time on the first row and on any row at least TIME_DIC after the previous one; it
     * leaves the cursor on the previous row without moving it back.
     */
    private void bindshowTime(ViewHolder holder, CursorData cursorData, Cursor cursor) {
        boolean showTime = false;
        if (cursor.moveToPrevious()) {
            long datePre = cursor.getLong(cursor.getColumnIndex("date"));
            if (cursorData.dateMilliseconds - datePre >= TIME_DIC) {
                showTime = true; // 两次时间相差2分钟及以上就显示
            }
        } else {
            showTime = true;
        }

        if (showTime) {
            holder.txt_time.setVisibility(View.VISIBLE);
            // Drops the first three characters of the yy-MM-dd HH:mm text, the year and its dash,
            // leaving MM-dd HH:mm.
            holder.txt_time.setText(cursorData.date.substring(3, cursorData.date.length()));
        } else {
            holder.txt_time.setVisibility(View.GONE);
        }
    }
    
    
    public void bindLocation(ViewHolder holder,CursorData data,final int position){
        String content = data.message;
        // A null message leaves whatever text a recycled view already showed.
        if (content != null) {
            holder.txt_location.setText(content);
        }
    }
    
    public void bindTrace(ViewHolder holder,CursorData data,final int position){
        holder.txt_location.setBackgroundResource(R.drawable.cxz_chat_chat_img_map);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The position and view type are read before bindshowTime moves the cursor.
        int position = cursor.getPosition();
        int viewType = getItemViewType(cursor);
        ViewHolder holder = (ViewHolder) view.getTag();
        // Must run before bindshowTime, because every later step reads the current row from
        // cursorData, not from the cursor.
        CursorData cursorData = getCursorData(cursor);
        bindshowTime(holder, cursorData, cursor);
        
        switch (viewType) {
        case TO_MSG:
            bindChatMsgView(holder, cursorData);
            break;
        case TO_PIC:
            bindChatPicView(holder, cursorData);
            break;
        case TO_VOICE:
            bindChatVoiceView(holder, cursorData, position);
            break;
        case TO_LOCATION:
            bindLocation(holder, cursorData, position);
            break;
        case FROM_MSG:
            bindChatMsgView(holder, cursorData);
            break;
        case FROM_PIC:
            bindChatPicView(holder, cursorData);
            break;
        case FROM_VOICE:
            bindChatVoiceView(holder, cursorData, position);
            break;
        case FROM_LOCATION:
            bindLocation(holder, cursorData, position);
            break;
        case TO_TRACE:
            bindTrace(holder, cursorData, position);
            break;
        case FROM_TRACE:
            bindTrace(holder, cursorData, position);
            break;

        default:
            break;
        }

        // Uses the first album thumbnail of the matching card; with no card or an empty album it
        // passes null, so circleOptions shows the default avatar.
        if (cursorData.outgoing) {
            if (mMyCard != null && mMyCard.getAlbum() != null && mMyCard.getAlbum().size() > 0)
                ImageLoader.getInstance().displayImage(mMyCard.getAlbum().get(0).thumbnail, holder.image_icon, circleOptions);
            else
                ImageLoader.getInstance().displayImage(null, holder.image_icon, circleOptions);

        } else {
            if (mIncomingCard != null && mIncomingCard.getAlbum() != null && mIncomingCard.getAlbum().size() > 0)
                ImageLoader.getInstance().displayImage(mIncomingCard.getAlbum().get(0).thumbnail, holder.image_icon, circleOptions);
            else
                ImageLoader.getInstance().displayImage(null, holder.image_icon, circleOptions);
        }

        // Each bind of an unread incoming row writes read = 1 for that message through the
        // provider.
        if (!cursorData.outgoing) {
            if (cursorData.delivery_status == 0) {
                markAsRead(cursorData._id);
            }
        }

    }

    @Override
    public Filter getFilter() {
        // No filtering is offered; callers receive null.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return MSG_VIEW_TYPE_COUNT;
    }

    private String getDateString(long milliSeconds) {
        // A new formatter is built per call, using the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        return sdf.format(new Date(milliSeconds));
    }

    private void markAsRead(int _id) {
        Uri uri = Uri.parse("content://" + ChatProvider.AUTHORITY + "/chats/" + _id);
        ContentValues values = new ContentValues();
        values.put("read", 1);
        mChatActivity.getContentResolver().update(uri, values, null, null);
    }

    /**
     * Prefers the card stored with the local roster entry and falls back to the locally stored
     * vCard when the jid has no roster entry.
     */
    public Card getUserInfo(String FullJid) {
        LocalRoster localRoster = new LocalRosterCursorAdapter(mContext).queryRosterCard(FullJid);
        if (localRoster != null) {
            return localRoster.getCard();
        }else{
            return new VCardLocalAdapter(mContext).getVCard(FullJid);
        }
    }
}
