/*
 * Shows a horizontal row of lecturers, each with an avatar, a name and a badge that appears only
 * for forum-authenticated lecturers. The item's place in the list sets its margins: the first item
 * gets a leading gap, the last gets a gap plus a trailing margin, and the others get a gap only.
 * Each bind stores the position in its holder, and a tap on the avatar passes that position to the
 * single registered listener.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.content.Context;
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

import java.util.List;

public class ChampionChoiceLecturerAdapter extends RecyclerView.Adapter {
	private static final int TYPE_LEFT = 0;
	private static final int TYPE_MIDDLE = TYPE_LEFT + 1;
	private static final int TYPE_RIGHT = TYPE_MIDDLE + 1;
	private List<ChampionLecturerBean> mList;
	private float scale;
	private int dp45;
	private int dp30;
	private OnItemClickListener mListener;

	public ChampionChoiceLecturerAdapter(Context context, List<ChampionLecturerBean> list) {
		scale = context.getResources().getDisplayMetrics().density;
		// Converts half of 39 and half of 30 to pixels and rounds to the nearest pixel by adding
		// 0.5 before truncating: at density 2, dp45 is (int)(19.5*2+0.5) = 39 and dp30 is
		// (int)(15*2+0.5) = 30.
		dp45 = (int) (39.0 / 2 * scale + 0.5);
		dp30 = (int) (30 / 2 * scale + 0.5f);
		this.mList = list;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is tested first, so in a one-item list the only item is TYPE_LEFT: it gets
		// the leading margin and no trailing margin.
		if (position == 0) {
			return TYPE_LEFT;
		} else if (position == (mList.size() - 1)) {
			return TYPE_RIGHT;
		} else {
			return TYPE_MIDDLE;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		//加载根布局
		View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_champion_choice_lecturer, null);
		//创建当前项布局
		LecturerViewHolder holder = new LecturerViewHolder(root);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		//获取当前项视图
		LecturerViewHolder viewHolder = (LecturerViewHolder) holder;
		viewHolder.ivIcon.getWidth();
		//按位置设置容器的边距
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewHolder.rlContainer.getLayoutParams();
		// Margins are set again on every bind because recycled holders keep the margins of the
		// item they showed before.
		switch (viewType) {
			case TYPE_LEFT:
				params2.setMargins(dp30, 0, 0, 0);
				break;
			case TYPE_MIDDLE:
				params2.setMargins(dp45, 0, 0, 0);
				break;
			case TYPE_RIGHT:
				params2.setMargins(dp45, 0, dp30, 0);
				break;
		}
		// Setting the params back makes the container take the new margins into its layout.
		viewHolder.rlContainer.setLayoutParams(params2);
		ChampionLecturerBean lecturerBean = mList.get(position);
		//判断会员类型，并配置视图
		if (lecturerBean.isFourmAuth()) {
			viewHolder.ivAttestation.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivAttestation.setVisibility(View.GONE);
		}
		viewHolder.ivIcon.setImageURI(Uri.parse(lecturerBean.getPicUrl()));
		viewHolder.tvName.setText(lecturerBean.getName());
		// The stored position is what the avatar click reports, so it must be refreshed on each
		// bind of a reused holder.
		viewHolder.position = position;
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class LecturerViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout rlContainer;
		private SimpleDraweeView ivIcon;
		private ImageView ivAttestation;
		private TextView tvName;
		private int position;

		public LecturerViewHolder(View itemView) {
			super(itemView);
			rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_lecturer_container);
			ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_lecturer_icon);
			ivAttestation = (ImageView) itemView.findViewById(R.id.iv_lecturer_attestation);
			tvName = (TextView) itemView.findViewById(R.id.tv_lecturer_name);
			ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mListener is read when the tap happens, so a listener set after the holders
					// were created is still used.
					if (mListener != null) {
						mListener.OnItemClick(position);
					}
				}
			});
		}
	}

	//设置点击监听
	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public interface OnItemClickListener {
		void OnItemClick(int position);
	}

}
