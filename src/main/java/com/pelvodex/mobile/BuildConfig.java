package com.pelvodex.mobile;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
