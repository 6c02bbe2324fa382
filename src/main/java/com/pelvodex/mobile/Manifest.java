/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.pelvodex.mobile;

public final class Manifest {
  public static final class permission {
    public static final String mobile = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.qfen.mobile";
  }
}
