/*
 * Offers six preset reward amounts in a grid and reports the chosen amount to an
 * OnConfirmListener. showDialog builds the amount list, inflates the layout, wires the grid and
 * buttons in init and then shows the dialog. Confirm leaves the dialog open, while cancel closes
 * it.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.adapter.champion.MediaRewardAdapter;
import com.landano.zhinengtoubao.bean.champion.RewardInfoBean;
import com.landano.zhinengtoubao.customeview.layoutManager.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RewardDialog extends Dialog{
    private Window window = null;
    private RecyclerView rlReward;
    private List<RewardInfoBean> mList;
    private OnConfirmListener mListener;
    private MediaRewardAdapter mAdapter;
    private RewardInfoBean selectBean;
    public RewardDialog(Context context) {
        super(context);
    }

    public RewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RewardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The amounts are floats from 2.00 to 131.4. Each call rebuilds the list and the adapter,
     * which drops any earlier selection.
     */
    public void showDialog(){
        setContentView(R.layout.dialog_reward);
        setCanceledOnTouchOutside(true);
        mList = new ArrayList<RewardInfoBean>();
        mList.add(new RewardInfoBean(1,2.00f));
        mList.add(new RewardInfoBean(1,6.6f));
        mList.add(new RewardInfoBean(1,8.80f));
        mList.add(new RewardInfoBean(1,16.8f));
        mList.add(new RewardInfoBean(1,52.00f));
        mList.add(new RewardInfoBean(1,131.4f));
        init();
        show();
    }

    private void init(){
        rlReward = (RecyclerView) findViewById(R.id.rv_reward);
        rlReward.setLayoutManager(new MyGridLayoutManager(getContext(),3));
        mAdapter = new MediaRewardAdapter(mList);
        rlReward.setAdapter(mAdapter);

        final Button btnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        final Button btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the selection in selectBean and calls the listener only when something is
                // selected, so a confirm tap with no amount chosen does nothing. For example,
                // picking the 16.8 cell sends 16.8f.
                selectBean = mAdapter.getSelected();
                if (mListener!=null&&selectBean!=null){
                    mListener.onConfirm(mAdapter.getSelected().getMoney());
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener){
        this.mListener = listener;
    }
    public interface OnConfirmListener{
        void onConfirm(float money);
    }
}
