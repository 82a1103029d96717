/*
 * Lets the user pick report reasons from a fixed list shown in a grid and passes the adapter's
 * selection to an OnConfirmListener. showDialog builds the six reasons, inflates the layout, wires
 * the grid and buttons in init and shows the dialog. It must therefore run before clearSelect,
 * which reaches into the adapter created there. Confirm does not dismiss, so the caller decides
 * when to close the dialog or reset the selection.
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
import com.landano.zhinengtoubao.adapter.champion.MediaReportAdapter;
import com.landano.zhinengtoubao.bean.ReportBean;
import com.landano.zhinengtoubao.customeview.layoutManager.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报理由弹窗
 */
public class ReportDialog extends Dialog{
    private Window window = null;
    private RecyclerView rlReport;
    private List<ReportBean> mList;
    private OnConfirmListener mListener;
    private MediaReportAdapter mAdapter;
    private ReportBean selectBean;

    public ReportDialog(Context context) {
        super(context);
    }

    public ReportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ReportDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Each call rebuilds the list with ids 1 to 6 and creates a new adapter, so any earlier
     * selection is dropped.
     */
    public void showDialog(){
        setContentView(R.layout.dialog_report);
        setCanceledOnTouchOutside(true);
        mList = new ArrayList<ReportBean>();
        mList.add(new ReportBean(1,"垃圾广告"));
        mList.add(new ReportBean(2,"色情内容"));
        mList.add(new ReportBean(3,"反动内容"));
        mList.add(new ReportBean(4,"冒充他人"));
        mList.add(new ReportBean(5,"内容不符"));
        mList.add(new ReportBean(6,"其他"));
        init();
        show();
    }

    private void init(){
        rlReport = (RecyclerView) findViewById(R.id.rv_report);
        rlReport.setLayoutManager(new MyGridLayoutManager(getContext(),2));
        mAdapter = new MediaReportAdapter(mList);
        rlReport.setAdapter(mAdapter);

        Button btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        Button btnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's current selection goes out as a list, which may hold several
                // reasons. It is passed on exactly as the adapter returns it, with no check here
                // for an empty choice.
                if (mListener!=null){
                    mListener.onConfirm(mAdapter.getSelected());
                }
            }
        });
    }

    /**
     * 清空选择
     */
    public void clearSelect(){
        // Needs showDialog to have run first, because mAdapter is created only in init.
        mAdapter.clearSelect();
    }

    private void windowDeploy(int x, int y) {
    }
    public void setOnConfirmListener(OnConfirmListener listener){
        this.mListener = listener;
    }
    public interface OnConfirmListener{
        void onConfirm(List<ReportBean> list);
    }
}
