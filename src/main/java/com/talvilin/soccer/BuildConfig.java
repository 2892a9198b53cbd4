package com.talvilin.soccer;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
