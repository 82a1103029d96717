/*
 * Stand-in for Baidu kirin's KirinCheckState, written from the app's calls; the real SDK is not served
 * by any registry. The outcome of StatUpdateAgent.checkUpdate.
 */
package com.baidu.kirin.objects;

public enum KirinCheckState {
    ALREADY_UP_TO_DATE, ERROR_CHECK_VERSION, NEWER_VERSION_FOUND
}
