package com.ralbelix.ykyungou;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
