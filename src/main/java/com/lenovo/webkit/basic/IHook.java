/*
 * One-method callback that hands a single value of type T to done.
 */
package com.lenovo.webkit.basic;

public interface IHook<T> {
    void done(T object);
}
