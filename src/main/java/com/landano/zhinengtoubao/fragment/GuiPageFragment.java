/*
 * Shows one page of a guide pager. newInstance picks the page image from GuiPageAdapter.ICONS by
 * position and also writes that position into a static field shared by every instance. The
 * resource id survives recreation through the saved-state bundle, and onCreateView displays it
 * with the join and login buttons hidden. A tap on the image finds the page index by searching
 * ICONS for that id; at index 4 it opens HomeActivity with a fade and finishes the host activity.
 */
package com.landano.zhinengtoubao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.adapter.GuiPageAdapter;

public class GuiPageFragment extends Fragment implements View.OnClickListener{

    private static final String KEY_CONTENT = "TestFragment:resource";

    public static GuiPageFragment newInstance(int  position) {
        GuiPageFragment fragment = new GuiPageFragment();
        // position must lie within ICONS, or the lookup throws ArrayIndexOutOfBoundsException.
        fragment.resourceId = GuiPageAdapter.ICONS[position];
        GuiPageFragment.position = position;
        return fragment;
    }

    private int resourceId = 0;

    public static int  position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment, it uses the no-argument constructor, so the id
        // set by newInstance is lost. It is read back here from the value stored in
        // onSaveInstanceState.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {

            resourceId = savedInstanceState.getInt(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gui_page_item, container, false);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_gui_icon);
        ImageView iv_join=(ImageView)view.findViewById(R.id.iv_join);
        ImageView iv_login=(ImageView)view.findViewById(R.id.iv_login_register);
        iv_join.setOnClickListener(this);
        iv_login.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        if (position== GuiPageAdapter.ICONS.length-1){
            iv_join.setVisibility(View.GONE);
            iv_login.setVisibility(View.GONE);
        }else {
            iv_join.setVisibility(View.GONE);
            iv_login.setVisibility(View.GONE);
        }
        iv_icon.setImageResource(resourceId);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, resourceId);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_gui_icon:
                // The index comes from this page's own resource id rather than the static
                // position, which the most recent newInstance call overwrites.
                if (pageIndex() == 4) {//位置为4时点击图片进入主页
                    Intent mIntent = new Intent(getActivity(), HomeActivity.class);
                    getActivity().startActivity(mIntent);
                    // Called right after startActivity, it replaces the default transition with a
                    // fade.
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Linear search of ICONS for resourceId. It returns the first matching index, for example 4
     * when ICONS[4] matches, or -1 when there is no match, so that case never reaches
     * HomeActivity.
     */
    private int pageIndex() {
        for (int i = 0; i < GuiPageAdapter.ICONS.length; i++) {
            if (GuiPageAdapter.ICONS[i] == resourceId) {
                return i;
            }
        }
        return -1;
    }
}
