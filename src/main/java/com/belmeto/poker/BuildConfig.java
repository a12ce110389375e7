package com.belmeto.poker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
