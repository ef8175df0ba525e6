package com.quaviro.iman360Mini_649;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
