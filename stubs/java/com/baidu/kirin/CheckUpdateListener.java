/*
 * Stand-in for Baidu kirin's CheckUpdateListener, written from the app's calls; the real SDK is not
 * served by any registry. Receives the outcome of StatUpdateAgent.checkUpdate.
 */
package com.baidu.kirin;

import com.baidu.kirin.objects.KirinCheckState;

import java.util.HashMap;

public interface CheckUpdateListener {

    void checkUpdateResponse(KirinCheckState state, HashMap<String, String> dataContainer);
}
