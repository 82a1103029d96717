/*
 * Shows recordings in two row layouts, picked by each item's type, and plays one recording at a
 * time through a single shared MediaPlayer. Three maps keyed by position hold each row's state:
 * whether its play box is open, whether its button reads "暂停", and its last progress texts and
 * percentage. Tapping a row's play button prepares the audio asynchronously; onPrepared starts
 * playback and a background thread that posts a progress message every 100 ms to the handler,
 * which writes the player's position into listMap through updateView and redraws. Touching the
 * title box pauses playback, and completion releases the player and clears every row's button and
 * times.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.RecordBean2;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRecordAdapter2 extends BaseAdapter implements View.OnTouchListener{
    private Context mContext;
    private List<RecordBean2> mList;
    private MyOnItemClickListener mListener;
    private ViewHolder viewHolder;
    /**
     * Position to whether the row's play box is open; getView unboxes map.get(position), so every
     * position must have a key, which the constructor and notifyListDataSetChanged put in.
     */
    private Map<Integer,Boolean> map = new HashMap<>();
    /**
     * Position to whether the row's button shows "暂停" (playing) rather than "试听".
     */
    private Map<Integer,Boolean> operateMap = new HashMap<>();
    /**
     * Position to the last progress snapshot drawn in that row.
     */
    private Map<Integer,ListInfo> listMap = new HashMap<>();
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter; the
     * progress thread posts here so the player is read and views are changed on that thread.
     */
    private Handler handler = new MyHandler();
    /**
     * The one player shared by all rows; null whenever nothing is loaded.
     */
    private MediaPlayer mp;
    /**
     * URL of the current player, stored only when mediaPrepare creates one, and reused when the
     * same row is resumed or prepared again.
     */
    private String filePath;
    private String durationStr;
    /**
     * Row whose button was last tapped; progress updates and the operateMap writes in mediaPause,
     * mediaStart and mediaRelease all target it.
     */
    private  int currentItem;
    /**
     * True only between onPrepared and the next prepare, completion or reset.
     */
    private boolean isPrepared;
    /**
     * Keeps the progress thread looping; pause, completion and reset clear it.
     */
    private boolean isPlay;
    private static final int MSG_PROGRESS_CHANGE = 0;
    private static final int MSG_PROGRESS_COMPLETE = 1;
    private static final int TYPE_EXCLUSIVE = 0;
    private static final int TYPE_NORMAL = 1;


    /**
     * Keys are made for the list's size at this moment; after the list changes, call
     * notifyListDataSetChanged so the new positions get keys.
     */
    public NewRecordAdapter2(Context context, List<RecordBean2> list){
        mContext = context;
        mList = list;
        for(int i = 0;i<mList.size();i++){
            map.put(i,false);
            operateMap.put(i,false);
            listMap.put(i,new ListInfo());
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener){
        this.mListener = listener;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 指定布局类型
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // Type 0 picks the exclusive layout and 1 the normal one; any other value falls to
        // BaseAdapter's default, which returns 0, so such rows share the exclusive layout.
        int voiceType = mList.get(position).getType();
        switch (voiceType){
            case 0:
                type = TYPE_EXCLUSIVE;
                break;
            case 1:
                type = TYPE_NORMAL;
                break;
            default:
                type = super.getItemViewType(position);
                break;
        }
        return type;
    }

    /**
     * 布局类型个数
     */
    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, 0 and 1, so the list recycles each
        // layout only for its own type.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            if(getItemViewType(position) == TYPE_EXCLUSIVE){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_record_exclusive,null);
            }else{
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_record_normal,null);
            }
             viewHolder = new ViewHolder();
            viewHolder.llTitleBox = (LinearLayout) convertView.findViewById(R.id.ll_title_box);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_record_title);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_record_time);
            viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.tv_record_duration);
            viewHolder.tvOperate = (TextView) convertView.findViewById(R.id.tv_record_operate);
            viewHolder.llPlayBox = (LinearLayout) convertView.findViewById(R.id.ll_play_box);
            viewHolder.tvCurrentTime = (TextView) convertView.findViewById(R.id.tv_record_current_time);
            viewHolder.tvMaxTime = (TextView) convertView.findViewById(R.id.tv_record_max_time);
            viewHolder.seekBar = (SeekBar) convertView.findViewById(R.id.seekbar);
            viewHolder.tvOperate.setTag(position);
            convertView.setTag(viewHolder);
        }else{
             viewHolder = (ViewHolder) convertView.getTag();
        }

        // Tags are set again on every bind because a recycled row may have shown another position;
        // onTouch reads them to find the row.
        viewHolder.tvOperate.setTag(position);
        viewHolder.llTitleBox.setTag(position);
        viewHolder.tvOperate.setOnTouchListener(this);
        viewHolder.llTitleBox.setOnTouchListener(this);


        // Only the open row shows its play box; its button text follows operateMap, and every
        // closed row reads "试听".
        if(map.get(position)){
            viewHolder.llPlayBox.setVisibility(View.VISIBLE);
            if(operateMap.get(position)){
                viewHolder.tvOperate.setText("暂停");
            }else{
                viewHolder.tvOperate.setText("试听");
            }
        }else{
            viewHolder.llPlayBox.setVisibility(View.GONE);
            viewHolder.tvOperate.setText("试听");
        }
        viewHolder.tvTitle.setText(mList.get(position).getVoiceName());
        viewHolder.tvTime.setText(mList.get(position).getCreateAtStr());
        viewHolder.tvDuration.setText(mList.get(position).getVoiceTime());
        // Rows not playing show the "0:00" defaults a fresh ListInfo holds.
        viewHolder.tvMaxTime.setText(listMap.get(position).maxTime);
        viewHolder.tvCurrentTime.setText(listMap.get(position).currentTime);
        viewHolder.seekBar.setProgress(listMap.get(position).progress);
        viewHolder.seekBar.setFocusable(false);
        // A new listener is set on every bind; it ignores this row's position and works on the
        // shared player and currentItem.
        viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int mProgress ;
            private boolean mWasPlaying;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgress = progress;
                if(mp != null && mp.isPlaying()) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Remembered so onStopTrackingTouch resumes only playback this drag interrupted.
                mWasPlaying = mp != null && mp.isPlaying();
                if(mp != null && mp.isPlaying()) {
                    mp.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Resumes the playback paused in onStartTrackingTouch (a player the user paused
                // stays paused; one that ended and was released plays again), then moves it to the
                // dragged point.
                if(mp == null) {
                    mediaPlay(mList.get(currentItem).getVoiceUrl());
                } else if(mWasPlaying) {
                    mediaStart();
                }
                seekBar.setProgress(mProgress);
                // A player that is still preparing (it had ended and was released) cannot seek yet.
                if(mp!=null && isPrepared) {
                    // progress is a percentage, seekTo expects milliseconds
                    mp.seekTo(mProgress * mp.getDuration() / 100);
                }
            }
        });
        viewHolder.seekBar.clearFocus();
        return convertView;
    }
    /**
     * Down coordinates in the touched view's own space; ACTION_UP measures the move against them.
     */
    float firstX;
    float firstY;
    float moveX;
    float moveY;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event outside the play button pauses whatever is playing. mediaPause does
        // nothing when no audio is playing.
        if(v.getId() != R.id.tv_record_operate) {
            mediaPause();
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                firstX = event.getX();
                firstY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A move under 50 px on both axes counts as a tap: down at (10,10) and up at
                // (70,12) gives moveX 60, so nothing happens.
                moveX = event.getX() - firstX;
                moveY= event.getY() - firstY;
                switch (v.getId()){
                    case R.id.ll_title_box:
                        if(Math.abs(moveX) < 50 && Math.abs(moveY) < 50){
                            int position = (int) v.getTag();
                            if(mListener!=null)
                                mListener.OnItemClick(v,position);
                        }
                        break;
                    case R.id.tv_record_operate:
                        if(Math.abs(moveX) < 50 && Math.abs(moveY) < 50) {
                            int position = (int) v.getTag();
                            // Set before any media call, since mediaRelease and mediaPause write
                            // operateMap at currentItem.
                            currentItem = position;
                            // A different row: reset closes all rows, this one opens, the old
                            // player is released (which writes false at this position, so the true
                            // must come after), and prepare starts playback when ready.
                            if (!map.get(position)) {
                                reset();
                                map.put(position, true);
                                mediaRelease();
                                operateMap.put(position, true);
                                mediaPrepare(mList.get(position).getVoiceUrl());
                            } else {
                                // The open row again: if prepared, the button toggles pause and
                                // resume; otherwise (the player finished and was released, or is
                                // still preparing) it prepares again, which does nothing new while
                                // a player still exists.
                                if (isPrepared) {
                                    if (operateMap.get(position)) {
                                        operateMap.put(position, false);
                                        mediaPause();
                                    } else {
                                        operateMap.put(position, true);
                                        mediaPlay(filePath);
                                    }
                                } else {
                                    operateMap.put(position, true);
                                    mediaPrepare(filePath);
                                }
                            }
                            // Redraws so the play box and button text follow the maps just
                            // changed.
                            notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        // Consuming every event keeps the gesture coming to this view, so ACTION_UP arrives here.
        return true;
    }


    /**
     * Replaces the row's snapshot and redraws the whole list; the handler calls it about every 100
     * ms while audio plays.
     */
    public void updateView(int position,String time,String maxTime,int progress){
        listMap.put(position,new ListInfo(maxTime,time,progress));
        notifyDataSetChanged();
    }
    /**
     * Rebuilds keys for the list's current size and closes every row; the player is left as it is.
     */
    public void notifyListDataSetChanged(){
        for(int i = 0;i<mList.size();i++){
            map.put(i,false);
            operateMap.put(i,false);
            listMap.put(i,new ListInfo());
        }
        notifyDataSetChanged();
    }

    /**
     * Creates and prepares a player only when none exists; with one present it only clears
     * isPrepared. A setDataSource IOException releases the half-built player and shows a toast.
     */
    public void mediaPrepare(final String filePath){
        isPrepared = false;
        try {
            if (mp == null) {
                mp = new MediaPlayer();
                mp.setDataSource(filePath);
                this.filePath = filePath;
                Log.e("tag",filePath);
                mp.setLooping(false);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the player is released and every row's button and times go
                        // back to defaults; the play boxes stay open.
                        mediaRelease();
                        isPlay =false;
                        isPrepared = false;
                        for(int i = 0;i<mList.size();i++) {
                            operateMap.put(i, false);
                            listMap.put(i, new ListInfo());
                        }
                        notifyDataSetChanged();
                    }
                });
                mp.prepareAsync();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        isPrepared = true;
                        // mp is now non-null, so mediaPlay starts it and begins progress updates.
                        mediaPlay(filePath);
                    }
                });
            }
        } catch (IOException e) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            Toast.makeText(mContext, "未找到音频文件", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }
    public void mediaPlay(String filePath){
            Log.e("tag","mediaPlay");
            if (mp == null) {
                // Preparing is asynchronous: onPrepared calls back here to start.
                mediaPrepare(filePath);
                return;
            } else {
                mp.start();
            }
        // Each start spawns a new progress thread; it loops until isPlay is cleared or the player
        // is released.
        isPlay =true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        while (mp != null && isPlay) {
                            try {
                                // The thread only posts messages; the handler reads the player and
                                // touches the views.
                                handler.sendEmptyMessage(MSG_PROGRESS_CHANGE);

                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();

    }
    /**
     * Clears the button state of currentItem only; isPlay, isPrepared and the redraw are left to
     * the callers.
     */
    public void mediaRelease(){
        Log.e("tag","mediaRelease");
        if (mp != null) {
            mp.pause();
            mp.stop();
            mp.release();
            mp = null;
            operateMap.put(currentItem,false);
        }
    }

    /**
     * Acts only while audio plays; clearing isPlay ends the progress thread's loop.
     */
    public void mediaPause() {
        Log.e("tag","mediaPause");
        if (mp != null && mp.isPlaying()) {
            mp.pause();
            isPlay = false;
            operateMap.put(currentItem,false);
            notifyDataSetChanged();
        }
    }

    /**
     * Resumes an existing, non-playing player and marks currentItem as playing; it does not
     * redraw.
     */
    public void mediaStart() {
        Log.e("tag","mediaStart");
        if (mp != null && !mp.isPlaying()) {
            mp.start();
            isPlay = true;
            operateMap.put(currentItem,true);
        }
    }

    /**
     * Closes every row and clears its state without touching the player; callers release it first
     * when needed.
     */
    public void reset(){
        isPlay = false;
        isPrepared = false;
        for(int i = 0;i<mList.size();i++) {
            map.put(i,false);
            operateMap.put(i, false);
            listMap.put(i, new ListInfo());
        }
        notifyDataSetChanged();
    }

    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_PROGRESS_CHANGE:
                    // At 45,000 ms of 180,000 ms, point is 25 and the texts are "0:45" and "3:00",
                    // drawn into currentItem's row.
                    if (mp != null && mp.isPlaying()) {
                        int progress = mp.getCurrentPosition();
                        int duration = mp.getDuration();
                        int point = 0;
                        // The guard avoids dividing by zero while the duration is still unknown.
                        if(duration != 0) {
                            point = progress * 100 / duration;
                        }
                        durationStr = timeFormat(duration);
                        String progressStr = timeFormat(progress);
                        updateView(currentItem,progressStr, durationStr, point);
                    }
                    break;
                case MSG_PROGRESS_COMPLETE:
                    // Releases the player and then closes and clears every row.
                    mediaRelease();
                    reset();
                    break;
            }
        }
    }
    /**
     * Rounds milliseconds up to whole seconds and writes m:ss, with seconds padded and minutes
     * not: 61,200 ms gives 62 s, "1:02"; 500 ms gives "0:01"; 0 gives "0:00".
     */
    private String timeFormat(int time){
        String timeStr;
        if(time != 0) {
            int duration = (int) Math.ceil(time / 1000.0);
            timeStr = duration / 60 + ":" + (duration % 60 > 9?duration % 60:"0"+duration%60);

        }else{
            timeStr ="0:00";
        }
        return timeStr;
    }

    /**
     * One row's progress snapshot; the no-argument form is the "0:00", 0 default.
     */
    class ListInfo{
        ListInfo(){
            this.maxTime = "0:00";
            this.currentTime = "0:00";
            this.progress = 0;
        }
        ListInfo(String maxTime,String currentTime,int progress){
            this.currentTime = currentTime;
            this.progress = progress;
            this.maxTime = maxTime;
        }
        String maxTime;
        String currentTime;
        int progress;
    }

    /**
     * item点击回调接口
     */
    public interface MyOnItemClickListener{
        /**
         * Called with the title box and its row position when the title box is tapped.
         */
        void OnItemClick(View v, int position);
    }
    /**
     * Views looked up once per inflated row and kept in the row's tag.
     */
    class ViewHolder{
        LinearLayout llTitleBox;
        TextView tvTitle,tvTime,tvDuration,tvOperate;
        LinearLayout llPlayBox;
        TextView tvCurrentTime,tvMaxTime;
        SeekBar seekBar;
    }
}
