package com.example.qyapp;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
