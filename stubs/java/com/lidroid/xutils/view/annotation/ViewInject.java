/*
 * Stand-in for xUtils 2's @ViewInject, written from the app's calls; the real library is not served by
 * any registry. ViewUtils.inject fills a field so marked with the view whose id is value().
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value();
}
