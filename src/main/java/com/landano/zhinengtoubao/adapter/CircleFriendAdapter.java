/*
 * Flattens a list of groups into one RecyclerView sequence, with an optional header view at
 * position 0, and shows each group as a date row followed by posts drawn as text, single-image,
 * image-grid or link cards. getItemCount, getItem, getItemViewType, getGroupIndex and getItemIndex
 * all walk mList the same way: they take off the header slot, then subtract each group's item
 * count until the position falls inside a group. Holders look up the tapped post through
 * getItem(getPosition()) and pass it to listeners set through the setters. fullMap holds the
 * expand state of each row's text, keyed by adapter position. addHeadView changes every position
 * mapping without notifying the RecyclerView.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.CircleFriendBean;
import com.landano.zhinengtoubao.bean.CircleFriendGroupBean;
import com.landano.zhinengtoubao.customeview.layoutManager.MyGridLayoutManager;
import com.landano.zhinengtoubao.util.NumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleFriendAdapter extends RecyclerView.Adapter {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; the four
     * post types 0 to 3 use holders built on BaseViewHolder, while HEAD and GROUP have their own
     * holders.
     */
    private static final int TYPE_GROUP = 5;
    private static final int TYPE_HEAD = 4;
    public static final int TYPE_IMG_MORE = 2;
    public static final int TYPE_IMG_SINGLE = 1;
    public static final int TYPE_LINK = 3;
    public static final int TYPE_TEXT = 0;
    /**
     * Single-image holders read this at click time, but each ImgMoreViewHolder copies it into its
     * grid adapter when built, so it must be set before grid holders are created.
     */
    private CircleFriendMoreImgAdapter.OnImgItemClickListener mImgListener;
    private List<CircleFriendGroupBean> mList;
    private OnShareClickListener mShareListener;
    private OnTextLongClickListener mTextListener;
    private OnLinkClickListener mLinkListener;
    private Context mContext;
    private View mHeadView;
    /**
     * Expand state per adapter position; true means the full text is showing, and a missing entry
     * counts as collapsed.
     */
    private Map<Integer, Boolean> fullMap;
    /**
     * Width passed to NumUtils.getLines when counting how many lines a post's text takes.
     */
    int viewWidth;
    /**
     * Largest side, in pixels, allowed for a single image.
     */
    private int baseSize;


    public CircleFriendAdapter(List<CircleFriendGroupBean> list, Context context) {
        mList = list;
        mContext = context;
        fullMap = new HashMap<>();
        viewWidth = NumUtils.getViewWidth(mContext, 15f + 15f);
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts 300dp to pixels, rounded to nearest; for example, density 2.0 gives 600 and
        // density 1.5 gives 450.
        baseSize = (int) (300 * scale + 0.5f);


    }


    /**
     * Shared by all post rows: holds the content text, the "全文" toggle and the share area, and
     * wires their clicks back to the adapter.
     */
    private class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        TextView tvFullText;
        TextView tvShareCount;
        LinearLayout llShare;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvFullText = (TextView) itemView.findViewById(R.id.tv_full_text);
            tvShareCount = (TextView) itemView.findViewById(R.id.tv_share_count);
            llShare = (LinearLayout) itemView.findViewById(R.id.ll_share);

            tvFullText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null entry counts as collapsed, so the first tap expands to 100 lines and
                    // relabels the button "收起"; the next tap goes back to 3 lines and "全文".
                    if (fullMap.get(getPosition()) != null && fullMap.get(getPosition())) {
                        tvContent.setMaxLines(3);
                        tvFullText.setText("全文");
                        fullMap.put(getPosition(), false);
                    } else {
                        tvContent.setMaxLines(100);
                        tvFullText.setText("收起");
                        fullMap.put(getPosition(), true);
                    }
                }
            });

            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mTextListener != null) {
                        // Only post holders install this listener, so the item here is expected to
                        // be a CircleFriendBean.
                        CircleFriendBean item = (CircleFriendBean) getItem(getPosition());
                        mTextListener.OnTextLongClick(item.getWords(), getPosition());
                    }

                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mShareListener != null && getItem(getPosition()) instanceof CircleFriendBean) {
                        // Passes this row's view type so the listener can tell text, image and
                        // link posts apart.
                        mShareListener.OnShareClick(getItemViewType(), (CircleFriendBean) getItem(getPosition()), getPosition());
                    }

                }
            });

        }
    }


    private class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tvDateTime;

        public GroupViewHolder(View itemView) {
            super(itemView);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_date_time);
        }
    }

    private class HeadViewHolder extends RecyclerView.ViewHolder {


        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Nested three-column grid; its adapter keeps the holder's own list, which onBindViewHolder
     * refills before notifying.
     */
    private class ImgMoreViewHolder extends BaseViewHolder {
        RecyclerView rvImage;
        CircleFriendMoreImgAdapter adapter;
        List<String> list;

        public ImgMoreViewHolder(View itemView) {
            super(itemView);
            list = new ArrayList<>();
            rvImage = (RecyclerView) itemView.findViewById(R.id.rv_img);
            rvImage.setLayoutManager(new MyGridLayoutManager(mContext, 3));
            adapter = new CircleFriendMoreImgAdapter(list);
            rvImage.setAdapter(adapter);
            // The listener is copied once here; changing mImgListener later does not reach grids
            // already built.
            adapter.setOnImgItemClickListener(mImgListener);
        }
    }

    private class LinkViewHolder extends BaseViewHolder {
        RelativeLayout rlLinkContainer;
        SimpleDraweeView sdvLinkIcon;
        TextView tvLinkTitle;


        public LinkViewHolder(View itemView) {
            super(itemView);
            rlLinkContainer = (RelativeLayout) itemView.findViewById(R.id.rl_link);
            sdvLinkIcon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_link_icon);
            tvLinkTitle = (TextView) itemView.findViewById(R.id.tv_link_title);


            rlLinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (mLinkListener != null && getItem(getPosition()) instanceof CircleFriendBean) {
                        mLinkListener.OnLinkClick((CircleFriendBean) getItem(getPosition()), getPosition());
                    }
                }
            });
        }


    }

    /**
     * A tap on the image reports the post's whole picture list with index 0.
     */
    private class ImgSingleViewHolder extends BaseViewHolder {

        SimpleDraweeView sdvImg;

        public ImgSingleViewHolder(View itemView) {
            super(itemView);
            sdvImg = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);

            sdvImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImgListener != null) {
                        CircleFriendBean bean = (CircleFriendBean) getItem(getPosition());
                        mImgListener.OnImgItemClick(bean.getPics(), 0);
                    }
                }
            });


        }

    }

    private class TextViewHolder extends BaseViewHolder {
        public TextViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Stays null for a view type not listed below.
        RecyclerView.ViewHolder holder = null;
        switch (i) {
            case TYPE_TEXT:
                // Inflated with a null parent, so the layout params of the XML root are not
                // applied.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_text_only, null);
                holder = new TextViewHolder(view);
                break;
            case TYPE_IMG_SINGLE:
                View singleImgView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_image_text_single, null);
                holder = new ImgSingleViewHolder(singleImgView);
                break;
            case TYPE_IMG_MORE:
                View moreImgView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_image_text_more, null);
                holder = new ImgMoreViewHolder(moreImgView);
                break;
            case TYPE_LINK:
                View LinkView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_link, null);
                holder = new LinkViewHolder(LinkView);
                break;
            case TYPE_HEAD:
                // Uses the one view given to addHeadView, so only one header holder can show it.
                holder = new HeadViewHolder(mHeadView);
                break;
            case TYPE_GROUP:
                View groupView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_group, null);
                holder = new GroupViewHolder(groupView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Group rows carry a date string and have no post fields, so they return early.
        int type = getItemViewType(i);
        if (type == TYPE_GROUP) {
            String dateTime = (String) getItem(i);
            GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
            groupViewHolder.tvDateTime.setText(dateTime);
            return;
        }
        if (type == TYPE_TEXT || type == TYPE_IMG_SINGLE || type == TYPE_IMG_MORE || type == TYPE_LINK) {
            if (getItem(i) instanceof CircleFriendBean) {
                CircleFriendBean bean = (CircleFriendBean) getItem(i);
                BaseViewHolder mBaseViewHolder = (BaseViewHolder) viewHolder;
                setPublicInfo(mBaseViewHolder, bean);
                // Dropping the entry makes a recycled row start collapsed, matching the 3-line
                // reset in setPublicInfo.
                fullMap.remove(i);
                switch (type) {
                    case TYPE_IMG_SINGLE:
                        ImgSingleViewHolder mImgSingleViewHolder = (ImgSingleViewHolder) mBaseViewHolder;

                        Uri uri = Uri.parse(bean.getPics().get(0));
                        if (bean.getPics().size() > 0) {
                            int width = bean.getWidth();
                            int height = bean.getHeight();
                            // The view is resized only when both sizes are positive; otherwise the
                            // layout's own size is kept.
                            if (width > 0 && height > 0) {
                                // scale the other side before clamping the longer side to baseSize
                                if (width > height) {
                                    // Scales the short side first, while width still holds its raw
                                    // value; with baseSize 600, 1200x800 becomes 600x400 and
                                    // 400x900 becomes 266x600.
                                    height = width > baseSize ? (int) ((float) height * baseSize / width) : height;
                                    width = width > baseSize ? baseSize : width;
                                } else {
                                    width = height > baseSize ? (int) ((float) width * baseSize / height) : width;
                                    height = height > baseSize ? baseSize : height;
                                }
                                RelativeLayout.LayoutParams lp
                                        = new RelativeLayout.LayoutParams(width, height);
                                mImgSingleViewHolder.sdvImg.setLayoutParams(lp);
                            }


                            mImgSingleViewHolder.sdvImg.setImageURI(uri);

                        }
                        break;
                    case TYPE_IMG_MORE:
                        ImgMoreViewHolder mMoreViewHolder = (ImgMoreViewHolder) mBaseViewHolder;
                        mMoreViewHolder.list.clear();
                        mMoreViewHolder.list.addAll(bean.getPics());
                        mMoreViewHolder.adapter.notifyDataSetChanged();

                        break;
                    case TYPE_LINK:
                        LinkViewHolder mLinkViewHolder = (LinkViewHolder) mBaseViewHolder;
                        // With no picture, the icon is cleared so a recycled view does not keep
                        // the last post's icon.
                        if (bean.getPics().size() > 0) {
                            mLinkViewHolder.sdvLinkIcon.setImageURI(Uri.parse(bean.getPics().get(0)));
                        } else {
                            mLinkViewHolder.sdvLinkIcon.setImageURI((Uri) null);
                        }
                        mLinkViewHolder.tvLinkTitle.setText(bean.getTitle());

                        break;
                }
            }
        }
    }

    /**
     * Binds what every post row shares, then collapses the text to 3 lines and shows "全文" only if
     * the text is long enough.
     */
    private void setPublicInfo(BaseViewHolder mBaseViewHolder, CircleFriendBean bean) {
        //设置转发数量
        mBaseViewHolder.tvShareCount.setText(NumUtils.getCount(bean.getShareCount()));

        int lines =0;
        //判断有无文字内容
        if (TextUtils.isEmpty(bean.getWords())){
            mBaseViewHolder.tvContent.setVisibility(View.GONE);
        }else{
            mBaseViewHolder.tvContent.setVisibility(View.VISIBLE);
            mBaseViewHolder.tvContent.setText(bean.getWords());
            lines =NumUtils.getLines(mBaseViewHolder.tvContent, bean.getWords(), viewWidth);
        }


        //是否显示全文
        if (lines < 3) {
            mBaseViewHolder.tvFullText.setVisibility(View.GONE);
        } else {
            mBaseViewHolder.tvFullText.setVisibility(View.VISIBLE);
        }
        mBaseViewHolder.tvFullText.setText("全文");

        // Resets every bind to collapsed, whatever state the recycled view had.
        mBaseViewHolder.tvContent.setMaxLines(3);

    }


    @Override
    public int getItemCount() {
        // Sums the item counts of all groups, plus one slot for the header if it is set.
        int count = 0;

        for (CircleFriendGroupBean bean : mList) {
            count += bean.getItemCount();
        }
        if (mHeadView != null) {
            count++;
        }
        return count;
    }

    /**
     * Returns null for the header slot and for positions past the end. Example: with a header and
     * groups of 3 and 4 items, position 5 becomes 4, skips group 0 (4 is not less than 3), then
     * gives group 1's item at index 1.
     */
    public Object getItem(int i) {
        Object object = null;
        if (mHeadView != null && i == 0) {
            return object;
        }
        int position = i;
        if (mHeadView != null) {
            if (i > 0) {
                position--;
            }
        }

        int index = 0;
        for (CircleFriendGroupBean bean : mList) {

            int count = bean.getItemCount();

            int s = position - index;
            if (s < count) {
                object = bean.getItem(s);
                break;
            }
            index += count;
        }
        return object;
    }

    @Override
    public int getItemViewType(int i) {
        int type = TYPE_TEXT;
        // Index 0 within a group is the group row. Post type 1 maps by picture count (0 text, 1
        // single, more grid), type 2 maps to link, and any other value stays TYPE_TEXT.
        if (mHeadView != null && i == 0) {
            type = TYPE_HEAD;
            return type;
        }

        int position = i;

        if (mHeadView != null && i > 0) {
            position--;
        }

        int index = 0;
        for (CircleFriendGroupBean bean : mList) {

            int count = bean.getItemCount();

            int s = position - index;
            if (s == 0) {
                type = TYPE_GROUP;
                break;
            }
            if (s < count) {
                if (bean.getItem(s) instanceof CircleFriendBean) {
                    CircleFriendBean item = (CircleFriendBean) bean.getItem(s);
                    int secondType = item.getType();
                    int count1 = item.getPics().size();//图片数量

                    if (secondType == 1) {
                        if (count1 == 0) {
                            type = TYPE_TEXT;//文字
                        } else if (count1 == 1) {
                            type = TYPE_IMG_SINGLE;//单图
                        } else {
                            type = TYPE_IMG_MORE;//多图
                        }
                        break;
                    } else if (secondType == 2) {
                        type = TYPE_LINK;//链接
                        break;
                    }
                }
            }

            index += count;
        }

        return type;
    }

    /**
     * Returns the index in mList of the group holding position i, or -1 past the end; it applies
     * the same header offset as getItem.
     */
    public int getGroupIndex(int i) {
        int groupIndex = -1;
        int index = 0;
        int position = i;
        if (mHeadView != null && i > 0) {
            position--;
        }

        for(int j=0;j<mList.size();j++){
            CircleFriendGroupBean bean = mList.get(j);

            int count = bean.getItemCount();
            int s = position - index;
            if (s < count) {
                groupIndex = j;
                break;
            }
            index += count;
        }


        return groupIndex;
    }


    /**
     * Returns the post's index within its group; subtracting 1 skips the group row, so the group
     * row itself gives -1, as a position past the end does. Example: with groups of 3 and 4 and no
     * header, position 5 gives s=2 in group 1 and returns 1.
     */
    public int getItemIndex(int i) {
        int itemIndex = -1;
        int index = 0;
        int position = i;
        if (mHeadView != null && i > 0) {
            position--;
        }
        for(int j=0;j<mList.size();j++){
            CircleFriendGroupBean bean = mList.get(j);

            int count = bean.getItemCount();
            int s = position - index;
            if (s < count) {
                itemIndex = s-1;
                break;
            }
            index += count;
        }


        return itemIndex;
    }


    public void setOnImgItemClickListener(CircleFriendMoreImgAdapter.OnImgItemClickListener listener) {
        mImgListener = listener;
    }

    public void setOnTextLongClickListener(OnTextLongClickListener listener) {
        mTextListener = listener;
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        mShareListener = listener;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        mLinkListener = listener;
    }

    /**
     * Only stores the view; positions shift by one from the next count or lookup.
     */
    public void addHeadView(View view) {
        mHeadView = view;
    }

    /**
     * Callbacks fired from row clicks; each receives the adapter position of the row.
     */
    public interface OnShareClickListener {
        void OnShareClick(int type, CircleFriendBean bean, int itemtPosition);
    }

    public interface OnTextLongClickListener {
        void OnTextLongClick(String text, int position);
    }

    public interface OnLinkClickListener {
        void OnLinkClick(CircleFriendBean bean, int position);
    }
}
