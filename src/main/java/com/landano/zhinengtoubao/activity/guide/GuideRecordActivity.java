/*
 * Shows two full-screen guide images stacked in a FrameLayout, the top one first. Tapping the top
 * image removes it; tapping the remaining one finishes the screen and stores true under
 * "ChampionAudioRecordActivity" in shared preferences. The cancel icon finishes without storing
 * the flag.
 */
package com.landano.zhinengtoubao.activity.guide;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.myapp.MyAppManager;

/**
 * 语音识比对，录音的引导说明界面
 */
public class GuideRecordActivity extends BaseActivity {
	
	private SharedPreferences preferences;
	private String preferencesKey = "ChampionAudioRecordActivity";
	
	private FrameLayout flContainer;
	private ImageView cancel;
	private int[] imgRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		preferences = MyAppManager.getMyApp().getSharedPre(this);
		flContainer = (FrameLayout) findViewById(R.id.fl_guide_container);
		cancel = (ImageView) findViewById(R.id.iv_guide_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Reverse order puts guide_1, the last one added, on top, so it is seen first.
		imgRes = new int[2];
		imgRes[0] = R.drawable.champion_record_guide_2;
		imgRes[1] = R.drawable.champion_record_guide_1;
		addGuideImage();
		
	}
	
	public void addGuideImage() {
		if (imgRes.length > 0) {
			// Each image fills the container, so only the top one is visible.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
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
							finish();
							preferences.edit().putBoolean(preferencesKey, true).apply();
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
