/*
 * Stand-in for xUtils 2's @Column, written from the app's beans; the real library is not served by any
 * registry. Names the table column a bean field is stored in by DbUtils.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String column() default "";
}
