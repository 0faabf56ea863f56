package cn.norrozo.mircocomment;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
