package com.landano.zhinengtoubao.alipay;

import android.text.TextUtils;

/**
 * The result string PayTask.pay returns, "resultStatus={9000};memo={...};result={...}", split
 * into its three parts, in any order. A part missing from the string stays null.
 */
public class PayResult {
	private static final String[] KEYS = {"resultStatus", "memo", "result"};

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * The text between "key={" and the "}" that closes it: the last "}" before the next
	 * ";otherKey={" or the end. Values may hold braces themselves (a JSON result).
	 */
	private static String getValue(String raw, String key) {
		String open = key + "={";
		int start = -1;
		int from = 0;
		while (from <= raw.length()) {
			int i = raw.indexOf(open, from);
			if (i < 0) {
				break;
			}
			if (i == 0 || raw.charAt(i - 1) == ';') {
				start = i + open.length();
				break;
			}
			from = i + 1;
		}
		if (start < 0) {
			return null;
		}
		int stop = raw.length();
		for (String other : KEYS) {
			int next = raw.indexOf(";" + other + "={", start);
			if (next >= 0 && next < stop) {
				stop = next;
			}
		}
		int close = raw.lastIndexOf('}', stop - 1);
		if (close < start) {
			return null;
		}
		return raw.substring(start, close);
	}

	/**
	 * "9000" paid, "8000" being confirmed, anything else failed or cancelled.
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
