/*
 * Stand-in for xUtils 2's @Id, written from the app's beans; the real library is not served by any
 * registry. Marks the primary key field of a bean DbUtils stores; column() names its column (the field
 * name when empty). An int/long id that is 0 is given by SQLite (autoincrement).
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    String column() default "";
}
