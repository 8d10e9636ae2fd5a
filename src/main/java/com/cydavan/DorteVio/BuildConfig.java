package com.cydavan.DorteVio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
