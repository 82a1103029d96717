/*
 * Stand-in for xUtils 2's @OnClick, written from the app's calls; the real library is not served by
 * any registry. ViewUtils.inject makes a click on any of the views with the ids value() call the
 * method so marked, with the clicked view.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
