/*
 * Lets the user edit a yearly salary range and a list of honor texts, then posts both to the
 * server. init seeds the screen from the intent: each passed honor becomes a prefilled row with a
 * delete icon through setHonors, and the salary text becomes the baseline. New empty rows come
 * from addHonors. addDelete finishes the newest row through the shared edit and llHonor fields, so
 * it must run while those still point at that row. Every row's input is kept in listEdit, which
 * both the back check and the submit read.
 */
package com.landano.zhinengtoubao.activity.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.my.MyHonorsAdapter;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.mecard.MeYearBean;
import com.landano.zhinengtoubao.bean.my.MyHonorsBean;
import com.landano.zhinengtoubao.dialog.CardTimeDialog;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：讲师信息界面
 */

public class MyTeachInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tracks the honors currently in the list, keyed by their text, so equal texts count once. The
     * back button compares the texts in the rows against map1 to decide whether anything changed.
     */
    private RelativeLayout rlBg, rlYearSalary, rlComplete;
    /**
     * Is handed to CardTimeDialog together with list. The back check compares its trimmed text
     * with textYearSalaryOld.
     */
    private EditText etYearSalary;
    /**
     * llHonor is set only by addHonors, so it is the newest such row. llHonors holds every row,
     * and its child count is what the 15-row limit is checked against.
     */
    private LinearLayout llHonor, llHonors;
    /**
     * The input of the newest addHonors row; the add handler reads it to confirm that row before
     * adding another.
     */
    private EditText edit;
    /**
     * Holds loaded and confirmed honor texts. Deleting a row removes the key captured for that
     * row.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Filled only in init and never changed afterwards.
     */
    private Map<String, String> map1 = new HashMap<>();
    private Map<EditText, String> map2 = new HashMap<>();
    /**
     * Row inputs in the order their rows were added. An entry leaves this list together with its
     * row, so submit order matches screen order.
     */
    private List<EditText> listEdit = new ArrayList<>();
    private TextView tvAddHonors;
    private MyHonorsAdapter adapter;
    /**
     * Salary-range choices built by setYearSalary.
     */
    private List<MeYearBean> list;
    /**
     * init replaces this with the intent's honors, which setHonors reads by position.
     */
    private List<MyHonorsBean> listHonors;
    /**
     * Texts gathered for one submit; rebuilt on each tap.
     */
    private List<String> listString;
    /**
     * Salary text the back check compares against.
     */
    private String textYearSalaryOld;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teach_info);
        listString = new ArrayList<>();
        init();

    }

    /**
     * Builds the salary choices, wires the four clickable views, then fills rows from the intent.
     * The layout lookups must come first because setHonors and addHonors add to llHonors.
     */
    public void init() {

        list = new ArrayList<>();
        listHonors = new ArrayList<>();
        adapter = new MyHonorsAdapter(MyTeachInfoActivity.this, listHonors);

        setYearSalary();

        rlBg = (RelativeLayout) findViewById(R.id.rl_teach_info_back);
        rlYearSalary = (RelativeLayout) findViewById(R.id.rl_my_salary);
        etYearSalary = (EditText) findViewById(R.id.et_my_salary);
        rlComplete = (RelativeLayout) findViewById(R.id.rl_teach_info_create);
        tvAddHonors = (TextView) findViewById(R.id.tv_my_addrongyu);
        adapter.notifyDataSetChanged();
        llHonors = (LinearLayout) findViewById(R.id.ll_my_rongru);

        rlBg.setOnClickListener(this);
        rlYearSalary.setOnClickListener(this);
        rlComplete.setOnClickListener(this);
        tvAddHonors.setOnClickListener(this);

        // Baseline from the layout's text; replaced below when the intent carries yearSalary.
        textYearSalaryOld = etYearSalary.getText().toString().trim();

        // Without extras, no honor row is created and the baseline stays the layout text.
        if (getIntent().getExtras() != null) {
            // Android returns null when the key is absent, which falls to the else branch.
            listHonors = getIntent().getParcelableArrayListExtra("honors");
            if (listHonors != null && listHonors.size() > 0) {
                for (int i = 0; i < listHonors.size(); i++) {
                    // Equal honor texts collapse to one key in both maps, while each still gets
                    // its own row.
                    map.put(listHonors.get(i).getHonor(), listHonors.get(i).getHonor());
                    map1.put(listHonors.get(i).getHonor(), listHonors.get(i).getHonor());
                    setHonors(i);
                }
                // Exactly 15 loaded rows hide the add link. With 16, the link stays visible, but
                // its handler needs fewer than 15 rows and does nothing.
                if (llHonors.getChildCount() == 15) {
                    tvAddHonors.setVisibility(View.GONE);
                }
            } else {
                // No honors still yields one empty input, with no delete icon, because addHonors
                // adds one only to a 15th row.
                addHonors();
            }

            if (getIntent().getExtras().containsKey("yearSalary")) {
                String salary = getIntent().getExtras().getString("yearSalary");
                etYearSalary.setText(salary);
                textYearSalaryOld = salary;
            }

        }
    }

    /**
     * Appends seven salary-range labels in ascending order. A second call would append them again.
     */
    private void setYearSalary() {

        MeYearBean bean1 = new MeYearBean();
        bean1.setJobYearName("6-12万");
        list.add(bean1);
        MeYearBean bean2 = new MeYearBean();
        bean2.setJobYearName("12-20万");
        list.add(bean2);
        MeYearBean bean3 = new MeYearBean();
        bean3.setJobYearName("20-50万");
        list.add(bean3);
        MeYearBean bean4 = new MeYearBean();
        bean4.setJobYearName("50万-100万");
        list.add(bean4);
        MeYearBean bean5 = new MeYearBean();
        bean5.setJobYearName("100万-500万");
        list.add(bean5);
        MeYearBean bean6 = new MeYearBean();
        bean6.setJobYearName("500万-1000万");
        list.add(bean6);
        MeYearBean bean7 = new MeYearBean();
        bean7.setJobYearName("1000万以上");
        list.add(bean7);

    }

    /**
     * Appends an empty row and makes it the current edit and llHonor. Normally the delete icon
     * comes later, when the add link confirms the row.
     */
    private void addHonors() {
        // Allows up to 16 rows, while the add link only calls this below 15.
        if (llHonors.getChildCount() < 16) {

            llHonor = new LinearLayout(MyTeachInfoActivity.this);
            llHonor.setBackgroundResource(R.drawable.home_bottom_line);
            llHonor.setOrientation(LinearLayout.HORIZONTAL);
            llHonor.setGravity(Gravity.CENTER_VERTICAL);
            llHonor.setPadding(20, 20, 20, 0);

            edit = new EditText(MyTeachInfoActivity.this);
            edit.setBackgroundResource(R.drawable.home_bottom_line);
            // Field width is the screen width in pixels minus 320; e.g. a 1080 px wide screen
            // gives a 760 px field.
            edit.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels - 320, LinearLayout.LayoutParams.WRAP_CONTENT));
            edit.setHint(getResources().getString(R.string.my_teach_edit_rongyu));
            edit.setTextSize(15);
            edit.setPadding(0, 50, 0, 50);
            listEdit.add(edit);
            llHonor.addView(edit);

            llHonors.addView(llHonor);

            // E.g. with 14 rows, adding one makes 15 and this row gets its icon at once, since the
            // link is hidden afterwards and would never confirm it.
            if (llHonors.getChildCount() == 15) {
                addDelete(llHonor);
            }
        } else {
            showToast("最多只能添加15条荣誉哦！");
        }
    }

    /**
     * Adds a delete icon to the given row and ties it to whatever edit refers to now, so the
     * caller must pass the row that edit belongs to.
     */
    private void addDelete(final LinearLayout llHonor) {
        // 删除按钮对应本行的输入框
        final EditText honorEdit = edit;
        final String honorKey = honorEdit.getText().toString();
        ImageView imageView = new ImageView(MyTeachInfoActivity.this);
        // Icon is 65 by 65 pixels.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(65, 65));
        imageView.setPadding(0, 0, 20, 0);
        imageView.setBackgroundResource(R.drawable.shanchu);
        llHonor.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map key is the text the row had when it was stored.
                llHonors.removeView(llHonor);
                map.remove(honorKey);
                listEdit.remove(honorEdit);
                // Clearing edit when its own row goes makes the add link start a fresh row instead
                // of reading a detached input.
                if (honorEdit == edit) {
                    edit = null;
                }

                // The count has just dropped, so the add link shows again.
                if (llHonors.getChildCount() < 16) {
                    tvAddHonors.setVisibility(View.VISIBLE);
                } else {
                    tvAddHonors.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_teach_info_back:
                // Leaves without asking only when the salary text equals the baseline and the row
                // texts match the loaded honors. Otherwise it asks before discarding.
                if (etYearSalary.getText().toString().trim().equals(textYearSalaryOld) && !honorsChanged()) {
                    finish();
                } else {
                    // onCreateDialog is called directly, so each back tap builds a new
                    // confirmation dialog; its id argument is not read.
                    onCreateDialog(0).show();
                }

                break;

            case R.id.rl_my_salary:
                CardTimeDialog cardTimeDialog = new CardTimeDialog(MyTeachInfoActivity.this, list, etYearSalary);
                cardTimeDialog.show();

                break;

            case R.id.rl_teach_info_create:
                // Cleared first so repeated taps don't resend earlier texts.
                listString.clear();
                if (listEdit != null && listEdit.size() > 0) {
                    for (int i = 0; i < listEdit.size(); i++) {
                        EditText edit = listEdit.get(i);
                        // Empty rows are skipped, but duplicates are kept; e.g. rows "A", "", "A"
                        // send ["A", "A"].
                        if (!TextUtils.isEmpty(edit.getText().toString())) {
                            listString.add(edit.getText().toString());
                        }
                    }
                }
                // The request is sent even when no text was collected, with an empty honors list.
                addHonorsFromHttp(listString);
                break;

            case R.id.tv_my_addrongyu:
                // At 15 or more rows the tap does nothing.
                if (llHonors.getChildCount() < 15) {
                    // edit is null when every row came from the intent (setHonors uses locals) or
                    // after the newest row was deleted. Then the tap only appends an empty row.
                    if (edit != null) {
                        // A filled newest row is recorded in map, given its delete icon, and
                        // followed by a new empty row. An empty one only gets a toast, so rows are
                        // added one at a time.
                        if (!TextUtils.isEmpty(edit.getText().toString()) && llHonors.getChildCount() < 16) {
                            map.put(edit.getText().toString(), edit.getText().toString());
                            addDelete(llHonor);
                            addHonors();
                        } else {
                            showToast("内容不能为空哦");
                        }
                    } else {
                        addHonors();
                        if (edit != null && !TextUtils.isEmpty(edit.getText().toString()) && llHonors.getChildCount() < 16) {
                            map.put(edit.getText().toString(), edit.getText().toString());
                            addDelete(llHonor);
                            addHonors();
                        }
                    }
                    // Once the 15th row exists, the link is hidden.
                    if (llHonors.getChildCount() == 15) {
                        tvAddHonors.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Builds a non-cancelable dark-themed dialog. The negative button closes the screen without
     * saving; the positive one only dismisses the dialog and keeps the edits.
     */
    @Override
    protected Dialog onCreateDialog(int id) {


        // 创建一个alert 对话框 的对象
        AlertDialog.Builder builder = new AlertDialog.Builder(MyTeachInfoActivity.this, AlertDialog.THEME_HOLO_DARK);

        // 设置对话框信息
        builder.setMessage("是否放弃对资料的修改？").setCancelable(false)
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    // 点击放弃后关闭界面
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        return alert;
    }

    /**
     * Builds one prefilled row from listHonors at position, always with a delete icon. It uses
     * local views, so the edit and llHonor fields keep pointing at the newest addHonors row.
     */
    private void setHonors(int position) {
        if (llHonors.getChildCount() < 16) {

            final LinearLayout llHonor = new LinearLayout(MyTeachInfoActivity.this);
            llHonor.setBackgroundResource(R.drawable.home_bottom_line);
            llHonor.setOrientation(LinearLayout.HORIZONTAL);
            llHonor.setGravity(Gravity.CENTER_VERTICAL);
            llHonor.setPadding(20, 20, 20, 0);

            final EditText edit = new EditText(MyTeachInfoActivity.this);
            // Captured from the loaded honor, so deleting removes that text from map even if the
            // input was edited. Loaded rows with equal text share one key, so deleting either row
            // removes it.
            final String honorKey = listHonors.get(position).getHonor();
            edit.setBackgroundResource(R.drawable.home_bottom_line);
            edit.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels - 320, LinearLayout.LayoutParams.WRAP_CONTENT));
            edit.setHint(getResources().getString(R.string.my_teach_edit_rongyu));
            edit.setText(listHonors.get(position).getHonor());
            edit.setTextSize(15);
            edit.setPadding(0, 50, 0, 50);
            listEdit.add(edit);
            llHonor.addView(edit);

            final ImageView imageView = new ImageView(MyTeachInfoActivity.this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(65, 65));
            imageView.setBackgroundResource(R.drawable.shanchu);
            imageView.setPadding(0, 0, 20, 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.remove(honorKey);

                    listEdit.remove(edit);

                    llHonors.removeView(llHonor);

                    // The add link check sees the reduced count because the row was removed just
                    // above.
                    if (llHonors.getChildCount() < 16) {
                        tvAddHonors.setVisibility(View.VISIBLE);
                    } else {
                        tvAddHonors.setVisibility(View.GONE);
                    }
                }
            });

            llHonor.addView(imageView);

            llHonors.addView(llHonor);

        } else {
            // Each honor past the 16th shows this toast and gets no row.
            showToast("最多只能添加15条荣誉哦！");
        }
    }


    /**
     * Compares the non-empty row texts with map1's keys, ignoring order. E.g. with "A" and "B"
     * loaded, clearing B gives {A} against {A, B}, so it is changed. A second row reading "A"
     * counts once and is not a change.
     */
    private boolean honorsChanged() {
        Map<String, String> current = new HashMap<>();
        for (EditText e : listEdit) {
            String text = e.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                current.put(text, text);
            }
        }
        // Blank loaded honors show as empty rows, which are not counted above.
        Map<String, String> loaded = new HashMap<>(map1);
        loaded.remove(null);
        loaded.remove("");
        return !current.equals(loaded);
    }

    /**
     * Posts the user id, the trimmed salary text and the honor texts to MY_UPDATE. The screen
     * closes only on success.
     */
    private void addHonorsFromHttp(List<String> listString) {
        UserBean user = MyApp.getLoginInfo();

        Map<String, Object> paramsMap = new HashMap<>();
        // -1 is sent when no login info is available.
        paramsMap.put("userId", user != null ? user.getUserId() : -1);
        paramsMap.put("yearSalary", etYearSalary.getText().toString().trim());
        paramsMap.put("honors", listString);
        http.post(HttpUrlUtils.MyUrl.MY_UPDATE, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The screen and its edits stay, so the user can submit again.
                showToast(getResources().getString(R.string.network_error));
            }

            @Override
            public void onResultError(String error) {
                // A server-side error is logged and shown. The screen stays open.
                Log.e("tag", "MyTeachInfoActivity-addHonorsFromHttp = " + error);
                showToast(error);
            }
        });

    }


}
