// Stand-in for Chromium's org.chromium.base (part of the second web engine, a renderer): the hook through which tests put their own natives in place.
package org.chromium.base;

public interface JniStaticTestMocker<T> {
    void setInstanceForTesting(T instance);
}
