package com.lansarix.noicebird;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
