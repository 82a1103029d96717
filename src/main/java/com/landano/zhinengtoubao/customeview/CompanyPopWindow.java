/*
 * Shows a full-screen popup for choosing an insurance company, with a link that opens a reusable
 * dialog where the user enters a company name and a mobile number. The constructor inflates the
 * popup, wires the click handlers and builds the dialog once through initWantCompany, so later
 * clicks only show that same dialog again. Confirming validates both inputs, passes them to the
 * registered OnAddMoreConfirmListener and clears the form. Closing the popup through dismiss also
 * updates static views held by MainExhibitionFragment, so those views must exist whenever the
 * popup is dismissed.
 */
package com.landano.zhinengtoubao.customeview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.fragment.MainExhibitionFragment;
import com.landano.zhinengtoubao.manager.PhoneManager;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.lidroid.xutils.HttpUtils;

/**
 * 类描述：选择保险公司PopWindow
 */
public class CompanyPopWindow extends PopupWindow implements View.OnClickListener {

    private ImageView ivMore;
    private TextView tvWant;

    private Context mContext;
    private HttpUtils http;

    private TextView tvCompanyError1;
    private TextView tvPhoneError1;

    /**
     * Receives the validated company and phone; when it is null, a valid entry is still cleared
     * but the dialog stays open.
     */
    private CompanyPopWindow.OnAddMoreConfirmListener mListener;
    private LoadingDialog loadingDialog;
    /**
     * Last trimmed values read by the focus listeners below; the confirm handler reads the text
     * itself into locals of the same names instead.
     */
    private String company;
    private EditText etCompany1;
    private String phone;
    private EditText etPhone1;
    private RelativeLayout rlMore;
    private AlertDialog.Builder builder;
    /**
     * Built once in initWantCompany and reused, so typed text and error labels persist between
     * openings unless a handler clears them.
     */
    private AlertDialog dialog;

    public CompanyPopWindow(Context context) {
        // With a null context nothing is inflated or assigned, so the popup has no content and
        // every view field stays null.
        if (context !=null){
            mContext = context;
            View popView = LayoutInflater.from(context).inflate(R.layout.pop_company, null);
            http = MyAppManager.getMyApp().getHttpUtils();
            ivMore = (ImageView) popView.findViewById(R.id.iv_add_more_company);
            rlMore = (RelativeLayout) popView.findViewById(R.id.rl_add_more_company);
            tvWant = (TextView) popView.findViewById(R.id.tv_add_more_company);
            tvWant.setOnClickListener(this);
            ivMore.setImageResource(R.drawable.blue_arrow_down);
            rlMore.setOnClickListener(this);
            setContentView(popView);
            // Fills the screen; being focusable, the popup takes key and touch input, and touches
            // outside it do not close it.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setTouchable(true);
            setOutsideTouchable(false);
            // Returning false passes every touch on to the popup's normal handling.
            setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Color 0 is fully transparent ARGB, so only the layout's own background is visible.
            setBackgroundDrawable(new ColorDrawable(0));
            setAnimationStyle(R.style.anim_pop_company);
            // Builds the add-company dialog now so that onClick only has to show it.
            initWantCompany();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the text link opens the dialog; rlMore is registered as well but has no case here,
        // so its clicks do nothing.
        switch (v.getId()) {
            case R.id.tv_add_more_company://想要添加的公司
                dialog.show();
                break;
        }
    }
    private void initWantCompany() {
        builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_company_more, null);
        builder.setView(view);
        // show() creates the dialog and dismiss() hides it at once, leaving a built AlertDialog
        // whose views exist for the lookups below and for later show() calls.
        dialog = builder.show();
        dialog.dismiss();
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_company_cancle);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_company_sure);
        tvCompanyError1 = (TextView) view.findViewById(R.id.tv_company_tixing);
        tvPhoneError1 = (TextView) view.findViewById(R.id.tv_phone_tixing);
        etCompany1 = (EditText) view.findViewById(R.id.et_add_more_company1);
        etPhone1 = (EditText) view.findViewById(R.id.et_add_more_phone1);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhone1.setText("");
                etCompany1.setText("");
                etCompany1.clearFocus();
                etPhone1.clearFocus();
                // Hides the keyboard for both fields, since either one may have had focus.
                InputMethodManager imm = (InputMethodManager)  mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etPhone1.getWindowToken(),0);
                imm.hideSoftInputFromWindow(etCompany1.getWindowToken(),0);
                tvCompanyError1.setVisibility(View.GONE);
                tvPhoneError1.setVisibility(View.GONE);
                dialog.dismiss();

            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String company = etCompany1.getText().toString().trim();
                String phone = etPhone1.getText().toString().trim();
                if (TextUtils.isEmpty(company)&& TextUtils.isEmpty(phone)){
                    tvCompanyError1.setVisibility(View.VISIBLE);
                    tvPhoneError1.setText("请输入保险公司名称");
                    tvPhoneError1.setVisibility(View.VISIBLE);
                    tvPhoneError1.setText("请输入手机号码");
                }else if (PhoneManager.isMobileNO(phone) && !"".equals(company)) {
                    if (mListener != null) {
                        mListener.OnAddMoreConfirm(company, phone);
                        etPhone1.setText("");
                        etCompany1.setText("");
                        dialog.dismiss();
                    }
                    tvCompanyError1.setVisibility(View.GONE);
                    tvPhoneError1.setVisibility(View.GONE);
                    etPhone1.setText("");
                    etCompany1.setText("");
                } else if ("".equals(company)) {
                    tvCompanyError1.setVisibility(View.VISIBLE);
                } else {
                    tvCompanyError1.setVisibility(View.GONE);
                    tvPhoneError1.setVisibility(View.VISIBLE);
                    tvPhoneError1.setText("请输入正确的手机号码");
                }
            }
        });
        etCompany1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int count = 1;
                // count is a new local set to 1 on every call, so the test reduces to !hasFocus
                // and the company is checked each time the field loses focus.
                if (count != 1 || !hasFocus) {
                    company = etCompany1.getText().toString().trim();
                    if (TextUtils.isEmpty(company)) {
                        tvCompanyError1.setVisibility(View.VISIBLE);
                    } else {
                        tvCompanyError1.setVisibility(View.GONE);
                    }
                    count++;
                }
            }
        });
        etPhone1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // count is never changed in this listener and stays 1, so the phone is likewise
            // checked only on losing focus; empty shows the error, and any text hides it without
            // checking the number format.
            int count = 1;
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (count != 1 || !hasFocus) {
                    phone = etPhone1.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        tvPhoneError1.setVisibility(View.VISIBLE);
                    } else {
                        tvPhoneError1.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * Creates the LoadingDialog on first use and shows that same instance on later calls.
     */
    protected LoadingDialog showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.show();
        return loadingDialog;
    }
    /**
     * Restores the down arrow and the fragment's header state before the window closes;
     * MainExhibitionFragment's static ivHaveMessage, ivBg and tvCompanyTop must be set, or these
     * calls throw.
     */
    @Override
    public void dismiss() {
        ivMore.setImageResource(R.drawable.blue_arrow_down);
        MainExhibitionFragment.ivHaveMessage.setVisibility(View.VISIBLE);
        MainExhibitionFragment.ivBg.setVisibility(View.GONE);
        setDrableUp();
        super.dismiss();
    }
    /**
     * 提交成功监听
     */
    public interface OnAddMoreConfirmListener {
        /**
         * Called from the confirm button with the trimmed company and a phone number that passed
         * PhoneManager.isMobileNO.
         */
        void OnAddMoreConfirm(String company, String phone);
    }

    //设置显示监听回调
    public void setOnAddMoreConfirmListener(CompanyPopWindow.OnAddMoreConfirmListener listener) {
        this.mListener = listener;
    }
    private void setDrableUp(){
        //关键代码，drawable一定要setBounds
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.white_arrow_down);
        // setCompoundDrawables draws with the drawable's current bounds, which start empty, so
        // without this the arrow would take no space; here the bounds are set to its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        MainExhibitionFragment.tvCompanyTop.setCompoundDrawables(null, null, drawable, null);
    }
}
