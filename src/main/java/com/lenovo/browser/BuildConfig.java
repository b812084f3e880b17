package com.lenovo.browser;

public final class BuildConfig {
}
