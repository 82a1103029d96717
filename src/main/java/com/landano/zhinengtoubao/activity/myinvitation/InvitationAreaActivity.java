/*
 * Lets the user set a meeting place: a selected location shown as text, plus a free-text floor or
 * room detail. onCreate finds the views, loads lng, lat, area, code and address from the starting
 * intent, splits the address into place and detail, then snapshots both texts. Tapping the
 * location row passes the current values to InvitationAddressActivity; a later intent delivered
 * through onNewIntent overwrites them. Saving joins place and detail and passes everything to
 * InvitationEditActivity. Going back compares the texts with the snapshot and asks for
 * confirmation when they differ.
 */
package com.landano.zhinengtoubao.activity.myinvitation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.dialog.RemindDialog;

/**
 *主要功能：输入约定的地点
 */
public class InvitationAreaActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rlAreaSelect;
    private TextView tvSave;
    private String lng;
    private String lat;
    private String code;
    private String address;
    private String area;
    private EditText etAddressDetail;
    private TextView tvAddress;
    private ImageView ivBack;
    private Bundle bundle;
    /**
     * Holds the address split on two spaces: index 0 is the place and index 1 the floor or room
     * detail.
     */
    private String[] info = new String[2];
    private String addressInit;
    private String floorRoomInit;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_invitation_area);
      init();
      getExtrasFromPage();
      // Must run after getExtrasFromPage so the snapshot holds the prefilled texts; taken earlier,
      // any prefilled address would count as an edit.
      setAddressInfo();
   }


   private void init(){
        ivBack = (ImageView)findViewById(R.id.iv_invitation_area_back);
        rlAreaSelect = (RelativeLayout)findViewById(R.id.rl_invitation2);
        tvSave = (TextView)findViewById(R.id.tv_invitation_area_save);
        tvAddress = (TextView)findViewById(R.id.tv_invitation_area_value);
        etAddressDetail = (EditText)findViewById(R.id.et_invitation_area_detail_value);
        ivBack.setOnClickListener(this);
        rlAreaSelect.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Values from the new intent replace the fields. The detail box is not touched here, and
        // the new address is used whole, without splitting.
        getIntentDataFromPage(intent);
        super.onNewIntent(intent);
    }

    /**
     * 页面复用时，从新的Intent获取地址选择页面返回的地址信息
     */

    private void getIntentDataFromPage(Intent intent) {
        if(intent.getExtras() != null){
            Bundle bundle = intent.getExtras();
            if(bundle.containsKey("lng")){
                lng = bundle.getString("lng");
                setLng(lng);
            }
            if(bundle.containsKey("lat")){
                lat = bundle.getString("lat");
                setLat(lat);
            }
            if(bundle.containsKey("address")){
                address = bundle.getString("address");
                tvAddress.setText(address);
                // Once an address is present, its text switches to the black text color.
                tvAddress.setTextColor(getResources().getColor(R.color.text_black));
                setAddress(address);
            }
            if(bundle.containsKey("code")){
                code = bundle.getString("code");
                setCode(code);
            }
            if(bundle.containsKey("area")){
                area = bundle.getString("area");
                setArea(area);
            }
        }
    }

    /**
     * 从启动页面的Intent获取地址数据
     */
    private void getExtrasFromPage(){
       if(getIntent().getExtras() != null){
          if(getIntent().getExtras().containsKey("lng")){
             lng = getIntent().getExtras().getString("lng");
          }
          if(getIntent().getExtras().containsKey("lat")){
             lat = getIntent().getExtras().getString("lat");
          }
          if(getIntent().getExtras().containsKey("area")){
             area = getIntent().getExtras().getString("area");
             setArea(area);
          }
          if(getIntent().getExtras().containsKey("address")){
             address = getIntent().getExtras().getString("address");
             // Two spaces is the separator saveAddress writes; e.g. "Hotel  Room 5" becomes
             // "Hotel" for the place and "Room 5" for the detail. An address with no double space
             // stays whole in the place and leaves the detail box unchanged.
             info = address.split("  ");
             if(info.length > 0 && info[0] != null){
                tvAddress.setText(info[0]);
                tvAddress.setTextColor(getResources().getColor(R.color.text_black));
                address = info[0];
             }
             if(info.length > 1 && info[1] != null) {
                etAddressDetail.setText(info[1]);
                // Puts the cursor at the end of the restored detail text.
                etAddressDetail.setSelection(info[1].length());
             }
          }
          if(getIntent().getExtras().containsKey("code")){
             code = getIntent().getExtras().getString("code");
             setCode(code);
          }
       }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_invitation_area_back:
                // isEditAddress returns true when nothing changed, so an unchanged screen closes
                // at once and a changed one asks first.
                if(isEditAddress()){
                    finish();
                }else{
                    showEditDialog();
                }
                break;
            case R.id.tv_invitation_area_save:
                saveAddress();
                break;
            case R.id.rl_invitation2:
                jumpSelectAddress();
                break;
        }
    }

   /**
    * 跳转至地址选择页面，并传送数据
    */
   private void jumpSelectAddress(){
      bundle = new Bundle();
      // getLng returns the same field, so lng goes into the bundle as it is, null included; the
      // same holds for lat. Code and area are added only when set.
      if(lng == null){
         bundle.putString("lng",getLng());
      }else{
         bundle.putString("lng",lng);
      }
      if(lat == null){
         bundle.putString("lat",getLat());
      }else{
        bundle.putString("lat",lat);
      }
      if(getCode() != null){
         bundle.putString("code",getCode());
      }
      if(getAddress() != null){
         bundle.putString("address",address);
      }else{
         bundle.putString("address",address);
      }
      if(getArea() != null){
         bundle.putString("area",getArea());
      }
      skipActivityTo(InvitationAddressActivity.class,bundle);
   }

   /**
    * 保存地址
    * 获取地址详情，并在地址不为空的情况下设置Bundle，在地址为空的情况下请求补充完整地址
    */
    private void saveAddress(){
        String addressDetail = etAddressDetail.getText().toString().trim();
        // The place must be non-empty, but the detail may be blank. With place "Hotel" and an
        // empty detail the address sent is "Hotel  ", which splits back to just "Hotel".
        if(!TextUtils.isEmpty(address)){
            bundle = new Bundle();
            bundle.putString("lng",getLng());
            bundle.putString("lat", getLat());
            bundle.putString("address", address + "  "+addressDetail);
            if(getArea() != null){
                bundle.putString("area",getArea());
            }
            if(getCode() != null){
                bundle.putString("code",getCode());
            }
            skipActivityTo(InvitationEditActivity.class,bundle);
        }else{
            showToast("请将酒店/大厦/地点信息补充完整");
        }
    }

    /**
     * 记录初始地址，用于判断用户是否做出修改
     */
    private void setAddressInfo(){
        // Snapshot of both texts, later compared by isEditAddress.
        addressInit = tvAddress.getText().toString().trim();
        floorRoomInit = etAddressDetail.getText().toString().trim();
    }

    /**
     * 用户保存数据与初始化的数据比较，之后判断是否修改，修改了则提示是否保存
     * @return true标识未修改，false表示修改
     */
    private boolean isEditAddress(){
        // Compares trimmed texts, so a change in leading or trailing spaces alone does not count
        // as an edit.
        return (addressInit.equals(tvAddress.getText().toString().trim())) &&
                (floorRoomInit.equals(etAddressDetail.getText().toString().trim()));
    }

    /**
     * 地址已修改时弹出提示，确认后退出
     */
    private void showEditDialog(){
        RemindDialog remindDialog = new RemindDialog(this, 0);
        remindDialog.setTitle(getResources().getString(R.string.app_is_save));
        remindDialog.setLeftTitle(getResources().getString(R.string.app_cancle));
        remindDialog.setRightTitle(getResources().getString(R.string.app_sure));
        remindDialog.setOnDialogBtnClickListener(new RemindDialog.OnDialogBtnClickListener() {
            @Override
            public void onCancel() {
            }
            @Override
            public void onConfirm() {
                finish();
            }
        });
        remindDialog.show();
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
