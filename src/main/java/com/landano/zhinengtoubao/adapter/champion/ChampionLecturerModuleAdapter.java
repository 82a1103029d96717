/*
 * Shows grouped lecturer modules as one flat RecyclerView list, with an optional footer view after
 * the last module. Each flat position is mapped back to a module by walking mList and subtracting
 * each module's getItemCount(). Offset 0 inside a module is its title row, the module's last
 * offset uses the "end" layout, and other offsets use the plain lecturer layout. getItemViewType,
 * getItem, getClassifyPosition and getItemPosition each repeat that walk over the current mList on
 * every call. Taps on a lecturer row or on its follow icon are passed to the two listeners the
 * caller sets.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerModuleBean;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerTitleBean;
import com.landano.zhinengtoubao.myapp.MyApp;

import java.util.ArrayList;
import java.util.List;

public class ChampionLecturerModuleAdapter extends RecyclerView.Adapter {

    /**
     * Row type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; TYPE_GROUP_ITEM is the fallback for a row that matches no other case.
     */
    private static final int TYPE_GROUP_NAME = 0;
    private static final int TYPE_GROUP_ITEM = 1;
    private static final int TYPE_GROUP_ITEM_END = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Modules in display order; the constructor keeps the caller's list itself, so removeItem
     * changes the caller's lecturer lists too. When it is null, getItemCount counts only the
     * footer.
     */
    private List<ChampionLecturerModuleBean> mList;
    /**
     * Footer views shown after all module rows; addFooterView keeps at most one, and
     * onCreateViewHolder only uses the first.
     */
    private List<View> footerList;

    /**
     * Both listeners may stay null; each is checked before it is called.
     */
    private OnItemClickListener mListener;
    private OnFocusClickListener focusClickListener;

    public ChampionLecturerModuleAdapter(List<ChampionLecturerModuleBean> mList) {
        this.mList = mList;
        // Starts empty so getItemCount can add its size before any footer has been added.
        this.footerList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts are inflated without a parent; a viewType outside the four codes returns null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_GROUP_NAME:
                View groupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_group_normal,
                        null);
                viewHolder = new TitleViewHolder(groupView);
                break;
            case TYPE_GROUP_ITEM:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_champion_lecturer,
                        null);
                viewHolder = new ItemViewHolder(itemView);
                break;
            case TYPE_GROUP_ITEM_END:
                View itemEndView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_list_champion_lecturer_end,
                        null);
                viewHolder = new ItemViewHolder(itemEndView);
                break;
            case TYPE_FOOTER:
                // Uses the view at index 0, the only footer addFooterView keeps.
                viewHolder = new FooterViewHolder(footerList.get(0));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type and item are both worked out again from position; a footer position gives null from
        // getItem, and the instanceof checks below skip any row whose item is not the expected
        // bean class.
        int viewType = getItemViewType(position);
        Object obj = getItem(position);
        switch (viewType) {
            case TYPE_GROUP_NAME:
                if (obj instanceof ChampionLecturerTitleBean) {
                    ChampionLecturerTitleBean bean = (ChampionLecturerTitleBean) obj;
                    TitleViewHolder titleHolder = (TitleViewHolder) holder;
                    titleHolder.tvTitle.setText(bean.getTitle());
                }
                break;
            case TYPE_GROUP_ITEM:
            case TYPE_GROUP_ITEM_END:
                if (obj instanceof ChampionLecturerBean) {
                    ChampionLecturerBean bean = (ChampionLecturerBean) obj;
                    ItemViewHolder itemHolder = (ItemViewHolder) holder;
                    // Holders are reused between rows, so every view state below is set on each
                    // bind, in both branches, including re-enabling the follow icon.
                    itemHolder.ivFocus.setEnabled(true);
                    itemHolder.tvName.setText(bean.getName());
                    itemHolder.tvIntro.setText(bean.getHonor());
                    itemHolder.tvIssue.setText(String.valueOf(bean.getPublishCount()));
                    itemHolder.tvFans.setText(String.valueOf(bean.getFans()));
                    itemHolder.ivIcon.setImageURI(Uri.parse(bean.getPicUrl()));

                    // GONE removes the badge's space from the layout when isFourmAuth() is false.
                    if (bean.isFourmAuth()) {
                        itemHolder.ivGold.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.ivGold.setVisibility(View.GONE);
                    }
                    if (bean.isAttention()) {
                        itemHolder.ivFocus.setImageResource(R.drawable.attention_is_lecturer);
                    } else {
                        itemHolder.ivFocus.setImageResource(R.drawable.attention_no_lecturer);
                    }
                    // the logged-in lecturer cannot follow himself
                    if (MyApp.getLoginInfo() != null && MyApp.isLogin) {
                        if (MyApp.getLoginInfo().getUserId() == bean.getLecutrerId()) {
                            // INVISIBLE rather than GONE keeps the icon's space, so this row lays
                            // out the same as the others.
                            itemHolder.ivFocus.setVisibility(View.INVISIBLE);
                        } else {
                            itemHolder.ivFocus.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Logged-out users see the follow icon on every lecturer.
                        itemHolder.ivFocus.setVisibility(View.VISIBLE);
                    }
                    // Stored on the holder; the click handler looks the row up through
                    // getPosition() instead.
                    itemHolder.position = position;
                }
                break;
            case TYPE_FOOTER:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Sum of each module's own row count, then the footer count on top. Example: modules of 3
        // and 4 rows with one footer give 8.
        int count = 0;
        if (mList != null) {
            for (ChampionLecturerModuleBean holder : mList) {
                count += holder.getItemCount();
            }
        }
        return count + footerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int result = TYPE_GROUP_ITEM;
        // Positions below the footer boundary are looked up in the modules; the rest, up to
        // getItemCount(), are footer rows.
        if (mList != null && position >= 0 && position <= getItemCount()) {
            if (position < getItemCount() - footerList.size()) {
                int count = 0;
                // count is the flat index of the current module's first row. With modules of 3 and
                // 4 rows and one footer: 0 gives firstIndex 0, a title; 2 gives 2 == 3-1, an end
                // row; 3 misses the first module and gives 0 in the second, a title; 6 gives 3 ==
                // 4-1, an end row; 7 is not below 8-1, so it is the footer.
                for (ChampionLecturerModuleBean holder : mList) {
                    int itemCount = holder.getItemCount();
                    int firstIndex = position - count;
                    if (firstIndex == 0) {
                        result = TYPE_GROUP_NAME;
                        break;
                    } else if (firstIndex == itemCount - 1) {
                        result = TYPE_GROUP_ITEM_END;
                        break;
                    }
                    // Moves the base to the next module's first flat row; a row matching neither
                    // test in any module keeps the default TYPE_GROUP_ITEM.
                    count += itemCount;
                }
            } else {
                result = TYPE_FOOTER;
            }
        }
        return result;
    }

    /**
     * Returns the entry the owning module gives for the offset inside it, or null for footer rows,
     * positions outside the list or a null mList. Example with modules of 3 and 4 rows: position 4
     * gives firstIndex 1 in the second module, so it returns that module's getItem(1).
     */
    public Object getItem(int position) {
        Object result = null;
        if (mList != null && position >= 0 && position <= getItemCount()) {
            if (position < getItemCount() - footerList.size()) {
                int count = 0;
                for (ChampionLecturerModuleBean holder : mList) {
                    int itemCount = holder.getItemCount();
                    int firstIndex = position - count;
                    if (firstIndex < itemCount) {
                        result = holder.getItem(firstIndex);
                        break;
                    }
                    count += itemCount;
                }
            }
        }
        return result;
    }

    /**
     * Replaces any footer rather than adding a second one: the list is cleared first, so
     * getItemCount adds at most one footer row. The full refresh rebinds every row.
     */
    public void addFooterView(View view) {
        if (footerList == null) {
            footerList = new ArrayList<>();
        }
        footerList.clear();
        footerList.add(view);
        notifyDataSetChanged();
    }

    /**
     * Removes the view only if it is the current footer; notifyDataSetChanged runs either way
     * while the list exists.
     */
    public void removeFooterView(View view) {
        if (footerList != null) {
            footerList.remove(view);
            notifyDataSetChanged();
        }
    }

    /**
     * Called with the lecturer of the tapped row when its container is clicked.
     */
    public interface OnItemClickListener {
        void OnItemClick(ChampionLecturerBean bean);
    }

    /**
     * Called when the follow icon is tapped, with the icon view, the lecturer and the row's flat
     * position, the same kind of position replaceItem takes.
     */
    public interface OnFocusClickListener {
        void OnFocusClick(View view, ChampionLecturerBean bean, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setOnFocusClickListener(OnFocusClickListener listener) {
        this.focusClickListener = listener;
    }

    /**
     * Only tells RecyclerView that the row at itemPosition changed, so it is bound again. Neither
     * mList nor bean is read or changed here.
     */
    public void replaceItem(ChampionLecturerBean bean, int itemPosition) {
        this.notifyItemChanged(itemPosition);
    }

    /**
     * Removes the lecturer from the module that lists it, and its flat row from the view.
     */
    public void removeItem(ChampionLecturerBean bean) {
        // Scans flat rows in order and stops at the first row whose item equals bean, so only one
        // copy is removed; the module index comes from getClassifyPosition, and the list's remove
        // also matches by equals. Only that row is announced as removed; if bean is not found
        // nothing changes.
        for (int position = 0; position < getItemCount(); position++) {
            if (bean.equals(getItem(position))) {
                mList.get(getClassifyPosition(position)).getLecturerList().remove(bean);
                notifyItemRemoved(position);
                return;
            }
        }
    }

    /**
     * Returns the index in mList of the module that holds the flat position, kept in count1
     * alongside the row base count. Example with modules of 3 and 4 rows: position 4 gives 1.
     * Footer or out-of-range positions, and a null mList, give 0.
     */
    public int getClassifyPosition(int position) {
        int result = 0;
        if (mList != null && position >= 0 && position <= getItemCount()) {
            int count = 0;
            int count1 = 0;
            for (ChampionLecturerModuleBean holder : mList) {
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
     * Returns the offset inside the owning module minus one, that is, the index counted from the
     * row after the module's first row. Example with modules of 3 and 4 rows: position 4 gives 1 -
     * 1 = 0, and a title row gives -1. Positions in no module give 0.
     */
    public int getItemPosition(int position){
        int result = 0;
        if (mList != null && position >= 0 && position <= getItemCount()) {
            int count = 0;
            for (ChampionLecturerModuleBean holder : mList) {
                int itemCount = holder.getItemCount();
                int firstIndex = position - count;
                if (firstIndex < itemCount) {
                    result = firstIndex - 1;
                    break;
                }
                count += itemCount;
            }
        }
        return result;
    }

    /**
     * Holds the title text of a module's first row.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_list_group_title);
        }
    }

    /**
     * Serves both the plain and the end lecturer layouts, so both must contain every id looked up
     * below; the holder itself handles clicks on the container and on the follow icon.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rlContainer;
        SimpleDraweeView ivIcon;
        ImageView ivGold;
        ImageView ivFocus;
        TextView tvName;
        TextView tvIntro;
        TextView tvIssue;
        TextView tvFans;

        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_lecture_icon);
            ivGold = (ImageView) itemView.findViewById(R.id.iv_lecture_gold);
            ivFocus = (ImageView) itemView.findViewById(R.id.iv_lecture_focus);
            tvName = (TextView) itemView.findViewById(R.id.tv_lecture_name);
            tvIntro = (TextView) itemView.findViewById(R.id.tv_lecture_intro);
            tvIssue = (TextView) itemView.findViewById(R.id.tv_lecture_issue_count);
            tvFans = (TextView) itemView.findViewById(R.id.tv_lecture_fans_count);

            rlContainer.setOnClickListener(this);
            ivFocus.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The row is looked up again from getPosition() at click time, and a listener is only
            // called if that row still holds a ChampionLecturerBean.
            switch (view.getId()) {
                case R.id.rl_container:
                    if (mListener != null && getItem(getPosition()) instanceof ChampionLecturerBean) {
                        mListener.OnItemClick((ChampionLecturerBean) getItem(getPosition()));
                    }
                    break;
                case R.id.iv_lecture_focus:
                    if (focusClickListener != null && getItem(getPosition()) instanceof ChampionLecturerBean) {
                        focusClickListener.OnFocusClick(view, (ChampionLecturerBean) getItem(getPosition()), getPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Wraps the footer view unchanged; onBindViewHolder binds nothing to it.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
