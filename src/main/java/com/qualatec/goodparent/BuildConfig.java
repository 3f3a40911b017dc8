package com.qualatec.goodparent;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
