/*
 * Shows grouped ranking-list modules as one flat RecyclerView list with no footer. Each flat
 * position is mapped to a module by walking mList and subtracting each module's getItemCount();
 * offset 0 is the module's title row, the last offset uses the "end" layout, and other offsets the
 * plain list layout. An item row shows up to three entry titles and the rank image of its ranklist
 * module. A tap on an item row reports its ChampionListBean together with the fid from its
 * module's title bean, found through the module index.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.champion.ChampionListBean;
import com.landano.zhinengtoubao.bean.champion.ChampionListModuleBean;
import com.landano.zhinengtoubao.bean.champion.ChampionListTitleBean;

import java.util.List;

public class ChampionListModuleAdapter extends RecyclerView.Adapter {


    /**
     * Row type codes; TYPE_GROUP_ITEM is the default for a row that matches neither the title nor
     * the end test.
     */
    private static final int TYPE_GROUP_NAME = 0;
    private static final int TYPE_GROUP_ITEM = 1;
    private static final int TYPE_GROUP_ITEM_END = 2;
    /**
     * Kept as given; a null list makes getItemCount return 0.
     */
    private List<ChampionListModuleBean> mList;

    private OnItemClickListener mListener;

    public ChampionListModuleAdapter(List<ChampionListModuleBean> mList) {
        this.mList = mList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; a viewType outside the three codes returns null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_GROUP_NAME:
                View groupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_group_normal, null);
                viewHolder = new TitleViewHolder(groupView);
                break;
            case TYPE_GROUP_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_champion_list, null);
                viewHolder = new ItemViewHolder(view);
                break;
            case TYPE_GROUP_ITEM_END:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_champion_list_end, null);
                viewHolder = new ItemViewHolder(view2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is derived from position again, and the instanceof checks skip rows whose item
        // is not the expected class, leaving that holder's views as they were.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_GROUP_NAME:
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                Object obj = getItem(position);
                if (obj instanceof ChampionListTitleBean) {
                    ChampionListTitleBean bean = (ChampionListTitleBean) getItem(position);
                    titleHolder.tvTitle.setText(bean.getTitle());
                }
                break;
            case TYPE_GROUP_ITEM:
            case TYPE_GROUP_ITEM_END:
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                Object item = getItem(position);
                if (item instanceof ChampionListBean) {
                    ChampionListBean bean = (ChampionListBean) getItem(position);
                    // Fills up to three slots in order from the start of the list. All slots are
                    // cleared first, so slots beyond the list size stay empty.
                    viewHolder.tvItem1.setText("");
                    viewHolder.tvItem2.setText("");
                    viewHolder.tvItem3.setText("");
                    if (bean.getList() != null && bean.getList().size() > 0) {
                        // Example: a list of two entries takes the middle branch, filling slots 1
                        // and 2 and leaving slot 3 empty.
                        if (bean.getList().size() >= 3) {
                            viewHolder.tvItem1.setText(bean.getList().get(0).getTitle());
                            viewHolder.tvItem2.setText(bean.getList().get(1).getTitle());
                            viewHolder.tvItem3.setText(bean.getList().get(2).getTitle());
                        } else if (bean.getList().size() >= 2) {
                            viewHolder.tvItem1.setText(bean.getList().get(0).getTitle());
                            viewHolder.tvItem2.setText(bean.getList().get(1).getTitle());
                        } else if (bean.getList().size() >= 1) {
                            viewHolder.tvItem1.setText(bean.getList().get(0).getTitle());
                        }
                    }
                    // A null ranklist module is checked before its image URL is read.
                    viewHolder.ivIcon.setImageURI(Uri.parse(bean.getRanklistModule() != null ? bean.getRanklistModule().getRankImgUrl() : ""));
                    // Saved for the container's click listener, which uses it to find both the
                    // item and its module; it is set only for rows holding a ChampionListBean.
                    viewHolder.position = position;
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Total of each module's own row count; with no footer this is the full list size.
        int count = 0;
        if (mList != null) {
            for (ChampionListModuleBean holder : mList) {
                count += holder.getItemCount();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int result = TYPE_GROUP_ITEM;
        // count is the flat index of the current module's first row. With modules of 2 and 3 rows:
        // 0 gives a title; 1 gives 1 == 2-1, an end row; 2 misses the first module and gives 0 in
        // the second, a title; 3 gives 1 there, matching neither test, so it keeps
        // TYPE_GROUP_ITEM; 4 gives 2 == 3-1, an end row.
        if (mList != null && position >= 0 && position <= getItemCount()) {
            int count = 0;
            for (ChampionListModuleBean holder : mList) {
                int itemCount = holder.getItemCount();
                int firstIndex = position - count;
                if (firstIndex == 0) {
                    result = TYPE_GROUP_NAME;
                    break;
                } else if (firstIndex == itemCount - 1) {
                    result = TYPE_GROUP_ITEM_END;
                    break;
                }
                count += itemCount;
            }
        }
        return result;
    }

    /**
     * Returns the entry the owning module gives for the offset inside it; positions past the last
     * module, negative ones or a null mList give null. Example with modules of 2 and 3 rows:
     * position 3 returns the second module's getItem(1).
     */
    public Object getItem(int position) {
        Object result = null;
        if (mList != null && position >= 0 && position <= getItemCount()) {
            int count = 0;
            for (ChampionListModuleBean holder : mList) {
                int itemCount = holder.getItemCount();
                int firstIndex = position - count;
                if (firstIndex < itemCount) {
                    result = holder.getItem(firstIndex);
                    break;
                }
                count += itemCount;
            }
        }
        return result;
    }

    /**
     * Returns the index in mList of the module holding the flat position, or 0 when it is in none.
     * Example with modules of 2 and 3 rows: position 3 gives 1.
     */
    private int getClassifyPosition(int position) {
        int result = 0;
        if (mList != null && position >= 0 && position <= getItemCount()) {
            int count = 0;
            int count1 = 0;
            for (ChampionListModuleBean holder : mList) {
                int itemCount = holder.getItemCount();
                int firstIndex = position - count;
                if (firstIndex < itemCount) {
                    result = count1;
                    break;
                }
                count += itemCount;
                count1 += 1;
            }
        }
        return result;
    }

    /**
     * Receives the tapped ChampionListBean and the fid of the module it belongs to.
     */
    public interface OnItemClickListener {
        void OnItemClick(ChampionListBean bean, long fid);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Holds the title text shown on each module's first row.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_list_group_title);
        }
    }

    /**
     * Serves both the plain and the end item layouts, so both must contain all the ids looked up
     * below.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlContainer;
        SimpleDraweeView ivIcon;
        TextView tvItem1;
        TextView tvItem2;
        TextView tvItem3;

        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_list_icon);
            tvItem1 = (TextView) itemView.findViewById(R.id.tv_list_item1);
            tvItem2 = (TextView) itemView.findViewById(R.id.tv_list_item2);
            tvItem3 = (TextView) itemView.findViewById(R.id.tv_list_item3);

            // The listener is attached once per holder and reads the holder's position field at
            // tap time, so it follows whichever row was bound last.
            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The module is found from the stored flat position, and its getModule()
                        // title bean supplies the fid passed with the row's item.
                        ChampionListTitleBean bean = mList.get(getClassifyPosition(position)).getModule();
                        mListener.OnItemClick((ChampionListBean) getItem(position), bean.getFid());
                    }
                }
            });
        }
    }
}
