/*
 * Lets the user pick an invitation's venue, either from a keyword search or by keeping the typed
 * text, and sends it back. lng, lat, code, address and area start from the launch extras.
 * selectPoi or useTypedAddress overwrites them, and backToArea packs whatever they hold at that
 * moment. searchAddress starts an asynchronous PoiSearch. onPoiSearched refills listPoi, which the
 * adapter shows, and tapping a row selects that result.
 */
package com.landano.zhinengtoubao.activity.myinvitation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.myinvitation.InvitationSelectAddAdapter;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请函地点选择：按关键字在城市内搜索地点（高德 PoiSearch），选中一项或直接使用输入的地址。
 * Started by InvitationAreaActivity with lng, lat, code, address and area; hands the venue back to
 * it (singleTask, so it arrives in its onNewIntent) under the same keys.
 */
public class InvitationAddressActivity extends BaseActivity implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener {

    private ImageView ivBack;
    private EditText etSearch;
    private TextView tvSearch;
    private ListView lvAddress;
    private TextView tvEmpty;
    private Button btnConfirm;

    private InvitationSelectAddAdapter adapter;
    /**
     * The adapter keeps this same list, so the list is only cleared and refilled, never replaced,
     * and notifyDataSetChanged shows the change.
     */
    private List<PoiItem> listPoi;

    /**
     * The latest query; onPoiSearched compares each result's query with it.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private LoadingDialog dialog;

    private String lng;//经度
    private String lat;//纬度
    private String code;//城市编号
    private String address;//地点
    private String area;//地区
    /**
     * The address the page opened with; its coordinates stay valid only while the typed text
     * still equals it.
     */
    private String addressInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_address);
        // The extras are read before init, which puts address into the search box and hands area
        // to the adapter.
        getExtrasFromPage();
        init();
    }

    /**
     * 从启动页面获取地址信息
     */
    private void getExtrasFromPage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lng = bundle.getString("lng");
            lat = bundle.getString("lat");
            code = bundle.getString("code");
            address = bundle.getString("address");
            // The edit screen appends two spaces to the area it passes on.
            area = bundle.getString("area");
            if (area != null) {
                area = area.trim();
            }
        }
        // Kept apart from address, which selectPoi overwrites, so useTypedAddress can still tell
        // whether the text was changed.
        addressInit = address;
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_invitation_address_back);
        etSearch = (EditText) findViewById(R.id.et_invitation_address_search);
        tvSearch = (TextView) findViewById(R.id.tv_invitation_address_search);
        lvAddress = (ListView) findViewById(R.id.lv_invitation_address);
        tvEmpty = (TextView) findViewById(R.id.tv_invitation_address_empty);
        btnConfirm = (Button) findViewById(R.id.btn_invitation_address_confirm);
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        if (!TextUtils.isEmpty(address)) {
            etSearch.setText(address);
            // Places the cursor after the prefilled text.
            etSearch.setSelection(address.length());
        }
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAddress();
                    // Returning true marks the keyboard's search key as handled.
                    return true;
                }
                return false;
            }
        });

        listPoi = new ArrayList<>();
        adapter = new InvitationSelectAddAdapter(this, listPoi, area);
        lvAddress.setAdapter(adapter);
        lvAddress.setEmptyView(tvEmpty);
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPoi(listPoi.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_invitation_address_back:
                finish();
                break;
            case R.id.tv_invitation_address_search:
                searchAddress();
                break;
            case R.id.btn_invitation_address_confirm:
                useTypedAddress();
                break;
            default:
                break;
        }
    }

    /**
     * 关键字搜索地点，限定在当前城市（城市编号，没有时用地区名）
     */
    private void searchAddress() {
        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入酒店/大厦/地点");
            return;
        }
        // A city code is preferred over the area name. With neither, the city is empty and the
        // search is not limited to any city.
        String city = !TextUtils.isEmpty(code) ? code : (area == null ? "" : area);
        query = new PoiSearch.Query(keyword, "", city);
        // Only the first page of at most 20 results is requested, and no further pages are
        // fetched.
        query.setPageSize(20);
        query.setPageNum(0);
        query.setCityLimit(!TextUtils.isEmpty(city));
        try {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // The dialog is shown only after the PoiSearch is built, so a constructor failure
            // leaves no new dialog behind.
            dialog = showDialog();
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
            ToastUtils.showerror(this, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The dialog is closed first, so every outcome ends the loading: an error code, a stale
        // answer or a result.
        dismissDialog();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // An answer to an older query is dropped.
            if (result != null && result.getQuery() != null && result.getQuery().equals(query)) {
                // A successful search with no hits still clears the old rows, so the empty view
                // appears along with the toast.
                listPoi.clear();
                if (result.getPois() != null && result.getPois().size() > 0) {
                    listPoi.addAll(result.getPois());
                } else {
                    showToast("没有搜索到相关地点，可直接使用输入的地址");
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showerror(this, rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    /**
     * 选中搜索结果：地点名称、经纬度、城市编号和地区
     */
    private void selectPoi(PoiItem item) {
        LatLonPoint point = item.getLatLonPoint();
        // A result without coordinates sends empty strings rather than the previous venue's
        // position.
        if (point != null) {
            lng = String.valueOf(point.getLongitude());
            lat = String.valueOf(point.getLatitude());
        } else {
            lng = "";
            lat = "";
        }
        address = item.getTitle();
        // When a result lacks a city code, or both city and district names, the earlier values are
        // kept.
        if (!TextUtils.isEmpty(item.getCityCode())) {
            code = item.getCityCode();
        }
        String cityName = item.getCityName() == null ? "" : item.getCityName();
        String adName = item.getAdName() == null ? "" : item.getAdName();
        if (!TextUtils.isEmpty(cityName + adName)) {
            // City and district are joined without a separator, e.g. "A市" and "B区" give "A市B区".
            area = cityName + adName;
        }
        backToArea();
    }

    /**
     * 直接使用输入的地址。A search result of the same name supplies its coordinates; an address
     * that differs from the one the page opened with has none.
     */
    private void useTypedAddress() {
        String typed = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(typed)) {
            showToast("请输入酒店/大厦/地点");
            return;
        }
        // An exact title match counts as choosing that result, so its coordinates, code and area
        // are sent.
        for (PoiItem item : listPoi) {
            if (typed.equals(item.getTitle())) {
                selectPoi(item);
                return;
            }
        }
        // Text equal to the launch address keeps the launch coordinates. Any other text clears
        // them, because nothing has located it.
        if (!typed.equals(addressInit)) {
            lng = "";
            lat = "";
        }
        address = typed;
        backToArea();
    }

    /**
     * 返回地点输入页面（singleTask，地址经 onNewIntent 送达）
     */
    private void backToArea() {
        Bundle bundle = new Bundle();
        // Missing coordinates travel as empty strings, and code and area are left out when null.
        bundle.putString("lng", lng == null ? "" : lng);
        bundle.putString("lat", lat == null ? "" : lat);
        bundle.putString("address", address);
        if (code != null) {
            bundle.putString("code", code);
        }
        if (area != null) {
            bundle.putString("area", area);
        }
        skipActivityTo(InvitationAreaActivity.class, bundle);
        // This page is closed once the area page has been started with the bundle.
        finish();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
