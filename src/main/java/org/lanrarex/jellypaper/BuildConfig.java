package org.lanrarex.jellypaper;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
