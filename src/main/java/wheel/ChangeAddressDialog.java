/*
 * Shows a bottom sheet of two number-picker wheels for choosing a province and then one of its
 * cities. The constructor reads the city asset into two parallel lists, mProvinces and mCities,
 * whose indexes match the province wheel's values. fill loads a wheel's labels. The province
 * wheel's change listener and setAddress both refill the city wheel from mCities at the chosen
 * index. onClick reads both wheels back through the same lists, so the lists must be loaded before
 * the wheels are filled.
 */
package wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with two wheels, province and city, filled from assets/city.json
 * ([{"name": province, "city": [city, ...]}, ...]). Turning the province wheel refills the city
 * wheel. "确定" reports the pair to the OnAddressCListener and closes the dialog.
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {

	private static final String CITY_ASSET = "city.json";

	/**
	 * Parallel to mProvinces: entry i holds the cities of province i, and both lists grow together
	 * in loadAddress.
	 */
	private final List<String> mProvinces = new ArrayList<String>();
	private final List<String[]> mCities = new ArrayList<String[]>();

	private NumberPicker npProvince;
	private NumberPicker npCity;

	private OnAddressCListener mListener;

	/**
	 * Told the chosen province and city when the user confirms.
	 */
	public interface OnAddressCListener {
		void onClick(String province, String city);
	}

	public ChangeAddressDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_change_address);
		setCanceledOnTouchOutside(true);
		windowDeploy();
		// Must run before the wheels are filled. If the asset fails to load, both lists stay empty
		// and the province wheel shows one blank entry.
		loadAddress(context);

		npProvince = (NumberPicker) findViewById(R.id.np_address_province);
		npCity = (NumberPicker) findViewById(R.id.np_address_city);
		// Keeps the pickers' child views from taking focus, so values are chosen only by turning
		// the wheel.
		npProvince.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		npCity.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		findViewById(R.id.tv_address_cancel).setOnClickListener(this);
		findViewById(R.id.tv_address_sure).setOnClickListener(this);

		fill(npProvince, mProvinces.toArray(new String[mProvinces.size()]));
		if (!mProvinces.isEmpty()) {
			fill(npCity, mCities.get(0));
		}
		npProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// newVal is the province index, which matches mCities because both are indexed
				// from 0.
				fill(npCity, mCities.get(newVal));
			}
		});
	}

	private void windowDeploy() {
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
	}

	private void loadAddress(Context context) {
		try {
			InputStream is = context.getAssets().open(CITY_ASSET);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			JSONArray provinces = new JSONArray(bos.toString("UTF-8"));
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				JSONArray cities = province.getJSONArray("city");
				String[] names = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					names[j] = cities.getString(j);
				}
				// Both entries are added only after the province's cities have parsed, so a JSON
				// error partway leaves the lists equal in length, holding the provinces read so
				// far.
				mProvinces.add(province.getString("name"));
				mCities.add(names);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts values on the wheel and turns it to the first one.
	 */
	private static void fill(NumberPicker picker, String[] values) {
		// The old labels must go before the range shrinks, or the picker indexes past them.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// An empty list still gives the range 0..0, shown as one blank label; 3 cities give 0..2.
		picker.setMaxValue(Math.max(0, values.length - 1));
		picker.setDisplayedValues(values.length > 0 ? values : new String[]{""});
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
	}

	/**
	 * Turns the wheels to province and city; a name not in the list leaves its wheel on the
	 * first entry.
	 */
	public void setAddress(String province, String city) {
		int p = mProvinces.indexOf(province);
		if (p < 0) {
			return;
		}
		// Setting the value in code does not fire the change listener, so the city wheel is
		// refilled by hand below.
		npProvince.setValue(p);
		String[] cities = mCities.get(p);
		fill(npCity, cities);
		for (int i = 0; i < cities.length; i++) {
			if (cities[i].equals(city)) {
				npCity.setValue(i);
				break;
			}
		}
	}

	public void setAddresskListener(OnAddressCListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_address_sure:
				if (mListener != null && !mProvinces.isEmpty()) {
					int p = npProvince.getValue();
					String[] cities = mCities.get(p);
					// A province with no cities reports an empty city name instead of reading the
					// blank placeholder label.
					String city = cities.length > 0 ? cities[npCity.getValue()] : "";
					mListener.onClick(mProvinces.get(p), city);
				}
				// Closes the dialog even when there is no listener or nothing was loaded.
				dismiss();
				break;
			case R.id.tv_address_cancel:
				dismiss();
				break;
		}
	}
}
