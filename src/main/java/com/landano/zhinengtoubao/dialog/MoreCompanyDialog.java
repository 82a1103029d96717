/*
 * Collects an insurance company name and a mobile number in a dialog and hands them to an
 * OnAddMoreConfirmListener once both pass validation. onCreate inflates the layout and wires the
 * cancel and confirm labels to onClick, which routes to cancle or sure. The two error labels are
 * shown or hidden by those methods and by onFocusChange. Entered text stays in the EditText views
 * between shows, so the cancel path and a valid confirm clear the fields themselves.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.manager.PhoneManager;

public class MoreCompanyDialog extends Dialog implements View.OnClickListener,View.OnFocusChangeListener{
	private EditText etCompany,etPhone;
	private String company,phone;
	private TextView tvCancle,tvSure,tvCompanyError1,tvPhoneError1;
	private Context context;//弹窗的上下文
	private OnAddMoreConfirmListener mListener;

	/**
	 * Only this constructor stores the context, and it fixes the theme to R.style.qrcodeDialog
	 * whatever the caller wants.
	 */
	public MoreCompanyDialog(Context context) {
		super(context, R.style.qrcodeDialog);
		this.context = context;
	}

	public MoreCompanyDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected MoreCompanyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_company_more);
		etCompany = (EditText) findViewById(R.id.et_add_more_company1);
		etPhone = (EditText) findViewById(R.id.et_add_more_phone1);
		tvCancle = (TextView) findViewById(R.id.tv_company_cancle);
		tvSure = (TextView) findViewById(R.id.tv_company_sure);
		tvCancle.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		tvCompanyError1 = (TextView) findViewById(R.id.tv_company_tixing);
		tvPhoneError1 = (TextView) findViewById(R.id.tv_phone_tixing);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_company_cancle:
				cancle();
				break;
			case R.id.tv_company_sure:
				sure();
				break;
		}
	}

	/**
	 * Resets the dialog so the next show starts blank: both fields are emptied and unfocused, the
	 * soft keyboard is hidden through each field's window token, both error labels are hidden, and
	 * then the dialog is dismissed.
	 */
	private void cancle() {
		etCompany.setText("");
		etPhone.setText("");
		etCompany.clearFocus();
		etPhone.clearFocus();
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService
				(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etCompany.getWindowToken(), 0);
		tvCompanyError1.setVisibility(View.GONE);
		tvPhoneError1.setVisibility(View.GONE);
		dismiss();
	}

	/**
	 * Validates the trimmed input in order. If both fields are empty, both error labels show. If
	 * PhoneManager.isMobileNO accepts the number and the company is non-empty, the entry is
	 * confirmed. If the company is empty, only the company error shows. Otherwise the phone label
	 * switches to the invalid-number message. Example: with the company blank and the phone
	 * "13800000000", the first branch is skipped because the phone is non-empty, the second fails
	 * on the company, and the company-error branch runs.
	 */
	private void sure(){
		String company = etCompany.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(company)&&TextUtils.isEmpty(phone)){
			tvCompanyError1.setVisibility(View.VISIBLE);
			tvPhoneError1.setText("请输入保险公司名称");
			tvPhoneError1.setVisibility(View.VISIBLE);
			tvPhoneError1.setText("请输入手机号码");
		}else {
			if (PhoneManager.isMobileNO(phone)&&!"".equals(company)){
				// With no listener registered, valid input is still cleared below but the dialog
				// stays open.
				if (mListener!=null){
					mListener.OnAddMoreConfirm(company,phone);
					etCompany.setText("");
					etPhone.setText("");
					dismiss();
				}
				tvCompanyError1.setVisibility(View.GONE);
				tvPhoneError1.setVisibility(View.GONE);
				etCompany.setText("");
				etPhone.setText("");
			}else  if ("".equals(company)){
				tvCompanyError1.setVisibility(View.VISIBLE);
			}else {
				tvCompanyError1.setVisibility(View.GONE);
				tvPhoneError1.setVisibility(View.VISIBLE);
				tvPhoneError1.setText("请输入正确的手机号码");
			}
		}
	}
	public void setOnAddMoreConfirmListener(OnAddMoreConfirmListener listener){
		this.mListener = listener;
	}
	public interface OnAddMoreConfirmListener{
		void OnAddMoreConfirm(String company, String phone);
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()){
			case R.id.et_add_more_company1:
				if (etCompany.hasFocus()&&1==1){

				}else{
					company = etCompany.getText().toString().trim();
					if (TextUtils.isEmpty(company)){
						tvCompanyError1.setVisibility(View.VISIBLE);
					}else {
						tvCompanyError1.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.et_add_more_phone1:
				if (etPhone.hasFocus()&&1==1){

				}else{
					phone = etPhone.getText().toString().trim();
					if (TextUtils.isEmpty(phone)){
						tvPhoneError1.setVisibility(View.VISIBLE);
					}else {
						tvPhoneError1.setVisibility(View.GONE);
					}
				}
				break;
		}
	}
}
