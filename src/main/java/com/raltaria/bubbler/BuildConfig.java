package com.raltaria.bubbler;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
