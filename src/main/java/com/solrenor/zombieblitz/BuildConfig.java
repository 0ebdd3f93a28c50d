package com.solrenor.zombieblitz;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
