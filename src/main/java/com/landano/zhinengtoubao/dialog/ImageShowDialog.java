/*
 * A full-screen pager of images loaded from a URL list. It opens on a given index and shows an "n
 * / total" counter. onCreate sets up the window, attaches the adapter, jumps to the start page and
 * keeps the counter in step through a page listener. On each page, a tap dismisses the dialog and
 * a long press reports that page's URL and index to the optional listener. onCreate reads urlList,
 * which only the three-argument constructor sets.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;

import java.util.List;

public class ImageShowDialog extends Dialog {

    private ViewPager mViewPager;
    private TextView tvPosition;

    private List<String> urlList;
    /**
     * Zero-based start index; the counter shows it plus one.
     */
    private int mPosition;
    private Window window = null;


    public interface OnImgLongClickListener {
        void onImgLongClick(String url, int position);
    }

    private OnImgLongClickListener mListener;

    public void setOnImgLongClickListener(OnImgLongClickListener listener) {
        mListener = listener;
    }

    public ImageShowDialog(Context context) {
        super(context);
    }

    public ImageShowDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ImageShowDialog(Context context, List<String> urlList, int position) {
        super(context, R.style.qrcodeDialog);
        this.urlList = urlList;
        this.mPosition = position;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_show);

        windowDeploy();
        mViewPager = (ViewPager) findViewById(R.id.vp_image);
        tvPosition = (TextView) findViewById (R.id.tv_position);
        // Example: position 0 in a list of 3 URLs shows "1 / 3".
        tvPosition.setText (String.format ("%d / %d", mPosition + 1, urlList.size ()));


        MyPagerAdapter adapter = new MyPagerAdapter();

        mViewPager.setAdapter(adapter);
        // The adapter must be attached first, or there are no pages to jump to.
        mViewPager.setCurrentItem(mPosition);
        // Keeps up to three pages on each side alive, so short swipes back and forth don't
        // re-inflate and reload those images.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener (new ViewPager.OnPageChangeListener () {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvPosition.setText (String.format ("%d / %d", position + 1, urlList.size ()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void windowDeploy() {
        window = getWindow(); // 得到对话框
        window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER; // 设置重力
        window.getDecorView().setPadding(0, 0, 0, 0);

        // 设置
        wl.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        wl.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        window.setAttributes(wl);
    }

    /**
     * Page count equals urlList.size(). Each page's inflated view serves as its own key object,
     * which is why isViewFromObject compares identity and destroyItem removes that view.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewPager viewPager = (ViewPager) container;
            View view = (View) object;
            viewPager.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // Inflated with no parent, so it must be added to the pager with addView below before
            // it is returned.
            View currentView = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_image_show_image, null);
            SimpleDraweeView image = (SimpleDraweeView) currentView.findViewById(R.id.sdv_image);
            image.setImageURI(Uri.parse(urlList.get(position)));

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        // Uses the final position captured for this page, so the reported URL
                        // matches the image pressed.
                        mListener.onImgLongClick(urlList.get(position), position);
                    }
                    // Returning true consumes the long press, so the tap handler does not also
                    // dismiss the dialog.
                    return true;
                }
            });
            view.addView(currentView);
            return currentView;
        }
    }
}
