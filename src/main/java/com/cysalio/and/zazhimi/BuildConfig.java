package com.cysalio.and.zazhimi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
