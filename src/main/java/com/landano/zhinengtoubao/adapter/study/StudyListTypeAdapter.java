/*
 * Feeds a ListView of study-center entries in three row layouts, chosen from each bean's display
 * style: text only, text with one picture, or text with up to three pictures. getItemViewType maps
 * the style string to one of three constants. getViewTypeCount tells the list there are three
 * kinds, so a recycled row always comes back with a matching holder. getView either inflates a
 * layout and caches its child views in a holder via setTag, or reuses the cached holder, then
 * fills in title, type label, formatted view count, publish time and pictures. The tag given at
 * construction decides for every row whether the type label shows.
 */
package com.landano.zhinengtoubao.adapter.study;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.study.StudyListTypeBean;
import com.landano.zhinengtoubao.util.NumUtils;

import java.util.List;

/**
 * 学习中心--学习的适配器
 */

public class StudyListTypeAdapter extends BaseAdapter {
  /**
   * Used only to get the LayoutInflater for new rows.
   */
  private Context context;
  /**
   * The adapter keeps the caller's list reference rather than a copy, so later changes the caller
   * makes to that list are what getCount and getView read.
   */
  private List<StudyListTypeBean> list;
  /**
   * 0 shows the type label on every row; any other value hides it.
   */
  private int tag;//用来标记列表(学习)or本年选中的标题是否显示
  /**
   * View type ids returned by getItemViewType; ListView needs them in the range 0 to
   * getViewTypeCount() - 1, and these three values are.
   */
  public static final int VALUE_CONTEXT = 0;
  public static final int VALUE_ONE_IMAGE = 1;
  public static final int VALUE_THREE_IMAGE = 2;


  public StudyListTypeAdapter(Context context, List<StudyListTypeBean> list, int tag) {
    this.context = context;
    this.list = list;
    this.tag = tag;
  }

  @Override
  public int getCount() {
    // An empty list gives zero rows, so getView is not asked for any view.
    return list.size();
  }

  @Override
  public Object getItem(int i) {
    return list.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The position doubles as the id, so an item's id changes when items before it are added or
    // removed.
    return i;
  }

  @Override
  public int getViewTypeCount() {
    // Must equal the number of distinct values getItemViewType can return, so a recycled view is
    // only handed back to a row using the same layout.
    return 3;
  }

  @Override
  public int getItemViewType(int position) {
    // Guard: with a null or empty list the default type below is returned.
    if (list != null && list.size() > 0) {
      StudyListTypeBean bean = list.get(position);
      // The style match is exact and case-sensitive; for example, "text_only" matches none of the
      // three branches.
      if (bean.getDisplayStyle().equals("TEXT_ONLY")) {
        return VALUE_CONTEXT;
      } else if (bean.getDisplayStyle().equals("IMG_RIGHT_SMALL")) {
        return VALUE_ONE_IMAGE;
      } else if (bean.getDisplayStyle().equals("IMG_BOTTOM_MORE")) {
        return VALUE_THREE_IMAGE;
      }

    }
    // Any other style falls through to BaseAdapter's default of 0, so it is drawn with the
    // text-only layout.
    return super.getItemViewType(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup viewGroup) {
    ViewHolderContext viewHolderContext = null;
    ViewHolderOneImage viewHolderOneImage = null;
    ViewHolderThreeImage viewHolderThreeImage = null;
    // The type decides both which layout to inflate and which holder class the recycled view's tag
    // is cast to; the cast holds because the list only recycles views of the same type.
    int index = getItemViewType(position);
    // No view to reuse: inflate the layout for this type, look up its child views once and attach
    // them to the view as a holder via setTag.
    if (convertView == null) {

      switch (index) {
        case VALUE_CONTEXT:
          viewHolderContext = new ViewHolderContext();
          convertView = LayoutInflater.from(context).inflate(R.layout.listview_study_item1, null);
          viewHolderContext.tvTitle = (TextView) convertView.findViewById(R.id.tv_study_select_title_item);
          viewHolderContext.tvIcon = (TextView) convertView.findViewById(R.id.tv_study_type_item);
          viewHolderContext.tvCount = (TextView) convertView.findViewById(R.id.tv_study_count_tiem);
          viewHolderContext.tvTime = (TextView) convertView.findViewById(R.id.tv_study_time_tiem);
          convertView.setTag(viewHolderContext);
          break;
        case VALUE_ONE_IMAGE:
          viewHolderOneImage = new ViewHolderOneImage();
          convertView = LayoutInflater.from(context).inflate(R.layout.listview_study_item2, null);
          viewHolderOneImage.tvTitle = (TextView) convertView.findViewById(R.id.tv_study_select_title_item);
          viewHolderOneImage.tvIcon = (TextView) convertView.findViewById(R.id.tv_study_type_item);
          viewHolderOneImage.tvCount = (TextView) convertView.findViewById(R.id.tv_study_count_tiem);
          viewHolderOneImage.tvTime = (TextView) convertView.findViewById(R.id.tv_study_time_tiem);
          viewHolderOneImage.ivLeft = (SimpleDraweeView) convertView.findViewById(R.id.iv_study_item);
          convertView.setTag(viewHolderOneImage);
          break;
        case VALUE_THREE_IMAGE:
          viewHolderThreeImage = new ViewHolderThreeImage();
          convertView = LayoutInflater.from(context).inflate(R.layout.listview_study_item3, null);
          viewHolderThreeImage.tvTitle = (TextView) convertView.findViewById(R.id.tv_study_select_title_item);
          viewHolderThreeImage.tvIcon = (TextView) convertView.findViewById(R.id.tv_study_type_item);
          viewHolderThreeImage.tvCount = (TextView) convertView.findViewById(R.id.tv_study_count_tiem);
          viewHolderThreeImage.tvTime = (TextView) convertView.findViewById(R.id.tv_study_time_tiem);
          viewHolderThreeImage.iv1 = (SimpleDraweeView) convertView.findViewById(R.id.iv1);
          viewHolderThreeImage.iv2 = (SimpleDraweeView) convertView.findViewById(R.id.iv2);
          viewHolderThreeImage.iv3 = (SimpleDraweeView) convertView.findViewById(R.id.iv3);
          convertView.setTag(viewHolderThreeImage);
          break;
      }
    } else {
      // Recycled view: take the holder cached on it instead of searching the view tree again.
      switch (index) {
        case VALUE_CONTEXT:
          viewHolderContext = (ViewHolderContext) convertView.getTag();
          break;
        case VALUE_ONE_IMAGE:
          viewHolderOneImage = (ViewHolderOneImage) convertView.getTag();
          break;
        case VALUE_THREE_IMAGE:
          viewHolderThreeImage = (ViewHolderThreeImage) convertView.getTag();
          break;
      }

    }
    // Binding runs for both new and recycled rows and overwrites every field, so nothing from a
    // previous row stays visible.
    switch (index) {
      case VALUE_CONTEXT:
        viewHolderContext.tvTitle.setText(list.get(position).getTitle());
        viewHolderContext.tvIcon.setText(list.get(position).getTypeName());
        // clickTimes must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException; the parsed number is formatted by NumUtils.getCount and followed
        // by 浏览.
        viewHolderContext.tvCount.setText(NumUtils.getCount(Integer.parseInt(list.get(position).getClickTimes()))+"浏览");
        viewHolderContext.tvTime.setText(list.get(position).getPublishAt());
        // A tag of 0 shows the type label; any other tag sets GONE, so the label also gives up its
        // space in the layout.
        if(tag==0){
          viewHolderContext.tvIcon.setVisibility(View.VISIBLE);
        }else {
          viewHolderContext.tvIcon.setVisibility(View.GONE);
        }
        break;

      case VALUE_ONE_IMAGE:
        viewHolderOneImage.tvTitle.setText(list.get(position).getTitle());
        viewHolderOneImage.tvIcon.setText(list.get(position).getTypeName());
        viewHolderOneImage.tvCount.setText(NumUtils.getCount(Integer.parseInt(list.get(position).getClickTimes()))+"浏览");
        viewHolderOneImage.tvTime.setText(list.get(position).getPublishAt());
        // Only the first image URL is used. A null or empty image list clears the picture.
        viewHolderOneImage.ivLeft.setImageURI((Uri) null);
        // The clear just above stops a recycled row from showing the previous item's picture when
        // this item has none; here the first URL, if there is one, replaces it.
        if (list != null && list.size() > 0) {
          List<String> listUrl = list.get(position).getImages();
          if (listUrl != null && listUrl.size() > 0) {
            viewHolderOneImage.ivLeft.setImageURI(Uri.parse(listUrl.get(0)));
          }

        }
        if(tag==0){
          viewHolderOneImage.tvIcon.setVisibility(View.VISIBLE);
        }else {
          viewHolderOneImage.tvIcon.setVisibility(View.GONE);
        }
        break;

      case VALUE_THREE_IMAGE:
        viewHolderThreeImage.tvTitle.setText(list.get(position).getTitle());
        viewHolderThreeImage.tvIcon.setText(list.get(position).getTypeName());
        viewHolderThreeImage.tvCount.setText(NumUtils.getCount(Integer.parseInt(list.get(position).getClickTimes()))+"浏览");
        viewHolderThreeImage.tvTime.setText(list.get(position).getPublishAt());
        if(tag==0){
          viewHolderThreeImage.tvIcon.setVisibility(View.VISIBLE);
        }else {
          viewHolderThreeImage.tvIcon.setVisibility(View.GONE);
        }

        // URLs fill iv1, iv2 and iv3 in order. A fourth or later URL is ignored, and with fewer
        // than three URLs the remaining views are cleared.
        viewHolderThreeImage.iv1.setImageURI((Uri) null);
        viewHolderThreeImage.iv2.setImageURI((Uri) null);
        viewHolderThreeImage.iv3.setImageURI((Uri) null);
        // As with the single picture, clearing all three views first keeps a recycled row from
        // showing old images.
        if (list != null && list.size() > 0) {
          List<String> listUrls = list.get(position).getImages();
          if (listUrls != null && listUrls.size() > 0) {
            // Example: with two URLs, iv1 and iv2 are set and iv3 stays cleared.
            for (int i = 0; i < listUrls.size(); i++) {
              if (i == 0) {
                viewHolderThreeImage.iv1.setImageURI(Uri.parse(listUrls.get(0)));
              }
              if (i == 1) {
                viewHolderThreeImage.iv2.setImageURI(Uri.parse(listUrls.get(1)));
              }
              if (i == 2) {
                viewHolderThreeImage.iv3.setImageURI(Uri.parse(listUrls.get(2)));
              }
            }

          }
        }
        break;
    }
    // The returned view is either the newly inflated one or the recycled one, now bound to this
    // position.
    return convertView;
  }

  /**
   * Cached child views of listview_study_item1, the text-only row.
   */
  class ViewHolderContext {
    private TextView tvTitle;//标题
    private TextView tvIcon;//标识图标
    private TextView tvCount;//被浏览的人数
    private TextView tvTime;//创建的时间
  }

  /**
   * Cached child views of listview_study_item2, the one-picture row.
   */
  class ViewHolderOneImage {
    private TextView tvTitle;//标题
    private TextView tvIcon;//标识图标
    private TextView tvCount;//被浏览的人数
    private TextView tvTime;//创建的时间
    private SimpleDraweeView ivLeft;//右侧的小图标
  }

  /**
   * Cached child views of listview_study_item3, the three-picture row.
   */
  class ViewHolderThreeImage {
    private TextView tvTitle;//标题
    private TextView tvIcon;//标识图标
    private TextView tvCount;//被浏览的人数
    private TextView tvTime;//创建的时间
    private SimpleDraweeView iv1, iv2, iv3;//三张样式的图标
  }
}
