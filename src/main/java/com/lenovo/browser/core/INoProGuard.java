package com.lenovo.browser.core;

/** Marks the classes whose names and members must stay as written (they are reached by name). */
public interface INoProGuard {
}
