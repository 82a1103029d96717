/*
 * Flattens a list of task groups into one RecyclerView sequence in which each group adds
 * getItemCount() rows: its first row is a classify header and its last row uses the end layout,
 * with task rows between. getItemViewType, getItem, getGroup, getGroupIndex and getItemIndex all
 * map a flat position the same way, subtracting each group's count in turn until the remainder
 * falls inside a group. onBindViewHolder fills headers from String items and task rows from
 * MyTaskBean items, choosing the action button's look and clickability from completion state.
 * Button taps go to the listener set through setOnActionDoListener, with the flat position and the
 * owning group's id.
 */
package com.landano.zhinengtoubao.adapter.my;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.my.MyTaskBean;
import com.landano.zhinengtoubao.bean.my.MyTaskGroupBean;

import java.util.List;

/**
 * 类描述：我的-任务Adapter
 */
public class MyTaskAdapter extends RecyclerView.Adapter {
    /**
     * View types produced by getItemViewType; TYPE_TASK_END reuses TaskViewHolder but inflates a
     * separate layout for a group's last row.
     */
    private static final int TYPE_CLASSIFY = 1;
    private static final int TYPE_TASK = 2;
    private static final int TYPE_TASK_END = 3;

    /**
     * Held by reference, and every position lookup walks it again, so each group's getItemCount()
     * must stay in step with what its getItem returns.
     */
    private List<MyTaskGroupBean> mList;

    public MyTaskAdapter(List<MyTaskGroupBean> list) {
        mList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Left null for any other type, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_CLASSIFY:
                View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_task_classify, null);
                holder = new ClassifyViewHolder(view1);
                break;
            case TYPE_TASK_END:
                View view2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_task_end, null);
                holder = new TaskViewHolder(view2);
                break;
            case TYPE_TASK:
                View view3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_task, null);
                holder = new TaskViewHolder(view3);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_CLASSIFY:
                ClassifyViewHolder classifyHolder = (ClassifyViewHolder) viewHolder;
                // The instanceof checks skip binding when the position maps to an item of another
                // kind, or to null past the end.
                if (getItem(position) instanceof String) {
                    String classify = (String) getItem(position);
                    classifyHolder.tvClassify.setText(classify);
                }
                break;
            case TYPE_TASK:
            case TYPE_TASK_END:
                TaskViewHolder taskHolder = (TaskViewHolder) viewHolder;
                if (getItem(position) instanceof MyTaskBean) {
                    MyTaskBean bean = (MyTaskBean) getItem(position);
                    taskHolder.sdvIcon.setImageURI(Uri.parse(bean.getIconUrl()));
                    // The bean's button text is written on every bind, so a recycled holder loses
                    // the "已签到" or "已领取" text set below for an earlier task.
                    taskHolder.tvDo.setText(bean.getBtnText());
                    taskHolder.tvDescribe.setText(bean.getDescription());
                    taskHolder.tvTask.setText(bean.getTaskName());
                    // The counter appears only for tasks needing more than one completion, e.g. 2
                    // of 5 done shows "2/5".
                    if(bean.getDayCount() > 1) {
                        taskHolder.tvCount.setVisibility(View.VISIBLE);
                        taskHolder.tvCount.setText(bean.getCompleteTaskCount() + "/" + bean.getDayCount());
                    } else {
                        taskHolder.tvCount.setVisibility(View.GONE);
                    }
                    // Task id 1 is clickable whenever it is not complete, with no count check.
                    // Every branch sets clickability because recycled holders keep the previous
                    // row's state.
                    if (bean.getId() == 1) {
                        if (bean.isCompleteStatus()) {
                            taskHolder.tvDo.setBackgroundResource(R.drawable.bg_radius_gray_5px);
                            taskHolder.tvDo.setText("已签到");
                            taskHolder.tvDo.setClickable(false);
                        } else {
                            taskHolder.tvDo.setBackgroundResource(R.drawable.bg_radius_blue_5px);
                            taskHolder.tvDo.setClickable(true);
                        }
                    } else {
                        if (bean.isCompleteStatus()) {
                            taskHolder.tvDo.setBackgroundResource(R.drawable.bg_radius_gray_5px);
                            taskHolder.tvDo.setText("已领取");
                            taskHolder.tvDo.setClickable(false);
                        } else {
                            // An unfinished multi-count task stays gray and disabled until its
                            // count is reached: dayCount 3 with 1 done is disabled, with 3 done it
                            // turns blue and clickable. dayCount 0 skips this check.
                            if (bean.getDayCount() > 0 && bean.getCompleteTaskCount() < bean.getDayCount()) {
                                taskHolder.tvDo.setBackgroundResource(R.drawable.bg_radius_gray_5px);
                                taskHolder.tvDo.setClickable(false);
                            } else {
                                taskHolder.tvDo.setBackgroundResource(R.drawable.bg_radius_blue_5px);
                                taskHolder.tvDo.setClickable(true);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Sum of every group's rows, header and end rows included; a null list gives 0.
        int size = 0;
        if (mList != null) {
            for (MyTaskGroupBean item : mList) {
                size += item.getItemCount();
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // With group counts 3 and 4, positions 0 and 3 are headers, 2 and 6 are end rows, and 1,
        // 4, 5 match no group and keep this default. A remainder that is neither 0 nor count-1
        // just goes negative for later groups.
        int viewType = TYPE_TASK;
        if (mList != null && position >= 0 && position <= getItemCount()) {
            int size = 0;
            for (MyTaskGroupBean item : mList) {
                int count = item.getItemCount();
                int index = position - size;
                if (index == 0) {
                    viewType = TYPE_CLASSIFY;
                    break;
                } else if (count - 1 == index) {
                    viewType = TYPE_TASK_END;
                    break;
                } else {
                    size += count;
                }
            }
        }
        return viewType;
    }

    public Object getItem(int position) {
        Object object = null;
        // A position equal to getItemCount() passes this check but no group holds it, so null is
        // returned.
        if (mList != null && position >= 0 && position <= getItemCount()) {
            int size = 0;
            for (MyTaskGroupBean item : mList) {
                int count = item.getItemCount();
                int index = position - size;
                // index is the row inside this group, where 0 is the row bound as the header.
                if (index < count) {
                    object = item.getItem(index);
                    break;
                } else {
                    size += count;
                }
            }
        }
        return object;
    }

    /**
     * Same walk as getItem but returns the owning group; mList must be non-null here, and
     * positions past the end give null.
     */
    public MyTaskGroupBean getGroup(int position) {
        MyTaskGroupBean group = null;
        int size = 0;
        for (MyTaskGroupBean item : mList) {
            int count = item.getItemCount();
            int index = position - size;
            if (index < count) {
                group = item;
                break;
            } else {
                size += count;
            }
        }
        return group;
    }

    /**
     * Gives the group's index in mList, or -1 for a position past the last group.
     */
    public int getGroupIndex(int position) {
        int groupIndex = -1;
        int size = 0;
        for (int i = 0; i < mList.size(); i++) {
            int count = mList.get(i).getItemCount();
            int index = position - size;
            if (index < count) {
                groupIndex = i;
                break;
            } else {
                size += count;
            }
        }
        return groupIndex;
    }

    /**
     * Drops the header slot to give a zero-based task index inside the group: with counts 3 and 4,
     * position 5 leaves remainder 2 and returns 1, while a header position returns -1, as does a
     * position past the end.
     */
    public int getItemIndex(int position) {
        int index = -1;
        int size = 0;
        for (int i = 0; i < mList.size(); i++) {
            int count = mList.get(i).getItemCount();
            int tempIndex = position - size;
            if (tempIndex < count) {
                index = tempIndex - 1;
                break;
            } else {
                size += count;
            }
        }
        return index;
    }


    /**
     * Used for both task and end rows; the button click resolves bean and group from the holder's
     * position at tap time, not bind time.
     */
    private class TaskViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdvIcon;
        private TextView tvTask, tvDescribe, tvCount, tvDo;

        public TaskViewHolder(final View itemView) {
            super(itemView);
            sdvIcon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon);
            tvTask = (TextView) itemView.findViewById(R.id.tv_task);
            tvDescribe = (TextView) itemView.findViewById(R.id.tv_describe);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            tvDo = (TextView) itemView.findViewById(R.id.tv_do);
            tvDo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reason passed is the group id, only for ids 1 and 2; other ids give no
                    // callback. The index is the flat adapter position, which getItemIndex can
                    // turn into the in-group index.
                    if (getItem(getPosition()) instanceof MyTaskBean) {
                        MyTaskBean bean = (MyTaskBean) getItem(getPosition());
                        MyTaskGroupBean groupBean = getGroup(getPosition());
                        if (mListener != null) {
                            if (groupBean.getId() == 1) {
                                mListener.onActionDo(bean, getPosition(), 1);
                            } else if (groupBean.getId() == 2) {
                                mListener.onActionDo(bean, getPosition(), 2);
                            }
                        }
                    }
                }
            });
        }
    }

    private class ClassifyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvClassify;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            tvClassify = (TextView) itemView.findViewById(R.id.tv_classify);
        }
    }

    /**
     * Read by every TaskViewHolder click; while null, taps do nothing.
     */
    private OnActionDoListener mListener;

    public void setOnActionDoListener(OnActionDoListener listener) {
        mListener = listener;
    }

    /**
     * Receives the tapped bean, its flat position and the owning group's id.
     */
    public interface OnActionDoListener {
        void onActionDo(MyTaskBean bean, int index, int reason);
    }
}
