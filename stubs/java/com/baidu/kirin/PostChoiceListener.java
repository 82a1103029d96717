/*
 * Stand-in for Baidu kirin's PostChoiceListener, written from the app's calls; the real SDK is not
 * served by any registry. The app implements it; the update-check stand-in never calls it.
 */
package com.baidu.kirin;

import org.json.JSONObject;

public interface PostChoiceListener {

    void PostUpdateChoiceResponse(JSONObject jsonObject);
}
