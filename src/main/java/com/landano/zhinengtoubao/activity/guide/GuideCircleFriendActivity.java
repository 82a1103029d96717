/*
 * Stacks four guide images of a size given in dip through the intent extras, centered in a
 * container. Opening the screen stores true under "CircleFriendActivity" in shared preferences.
 * Tapping the top image removes it to reveal the next; tapping the bottom one rebuilds the whole
 * stack. Tapping the container outside the images finishes the screen.
 */
package com.landano.zhinengtoubao.activity.guide;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.myapp.MyAppManager;

public class GuideCircleFriendActivity extends BaseActivity {
	
	private SharedPreferences preferences;
	private String preferencesKey = "CircleFriendActivity";
	
	private RelativeLayout flContainer;
	private int[] imgRes;
	private int imgWidth;
	private int imgHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// The 230 x 320 dip defaults apply only when there are no extras. With extras, a missing
		// key makes getFloat return 0.
		float widthDip = 230f;
		float heightDip = 320f;
		if (bundle != null) {
			widthDip = bundle.getFloat("widthDip");
			heightDip = bundle.getFloat("heightDip");
		}
		setContentView(R.layout.activity_circle_friend_guide);
		preferences = MyAppManager.getMyApp().getSharedPre(this);
		// The flag is written as soon as the screen opens, whether or not the images are viewed.
		preferences.edit().putBoolean(preferencesKey, true).apply();
		flContainer = (RelativeLayout) findViewById(R.id.fl_guide_container);
		// the width and height of the images to be shown in phone
		float scale = this.getResources().getDisplayMetrics().density;
		// Converts dip to pixels with rounding: at density 2.0, 230 dip gives 460.5, which becomes
		// 460 px.
		imgWidth = (int) (widthDip * scale + 0.5f);
		imgHeight = (int) (heightDip * scale + 0.5f);

		// Added in reverse order, because the last child added is drawn on top; guide_1 at index 3
		// is seen first.
		imgRes = new int[4];
		imgRes[0] = R.drawable.circle_friend_guide_4;
		imgRes[1] = R.drawable.circle_friend_guide_3;
		imgRes[2] = R.drawable.circle_friend_guide_2;
		imgRes[3] = R.drawable.circle_friend_guide_1;
		addGuideImage();
		
		flContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void addGuideImage() {
		if (imgRes.length > 0) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			for(int i=0; i< imgRes.length; i++) {
				final int finalI = i;
				final ImageView guideImage = new ImageView(this);
				guideImage.setLayoutParams(params);
				guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
				guideImage.setImageResource(imgRes[i]);
				guideImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 最后一张引导图片
						if (finalI == 0) {
							flContainer.removeAllViews();
							addGuideImage();
						} else {
							flContainer.removeView(guideImage);
						}
					}
				});
				flContainer.addView(guideImage);
			}
		}
	}
	
}
