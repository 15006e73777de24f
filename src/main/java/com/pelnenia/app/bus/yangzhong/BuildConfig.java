package com.pelnenia.app.bus.yangzhong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
