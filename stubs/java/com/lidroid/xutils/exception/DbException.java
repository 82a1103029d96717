/*
 * Stand-in for xUtils 2's DbException, written from the app's calls; the real library is not served
 * by any registry. Thrown by DbUtils when SQLite or the reflection on a bean fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
