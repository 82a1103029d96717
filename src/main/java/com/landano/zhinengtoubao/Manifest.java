/*
 * Exposes the app's JPush message permission name as a compile-time constant.
 */
package com.landano.zhinengtoubao;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.landano.zhinengtoubao.permission.JPUSH_MESSAGE";
  }
}
