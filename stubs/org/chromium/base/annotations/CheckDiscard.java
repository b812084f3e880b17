// Stand-in for Chromium's org.chromium.base (part of the second web engine, a renderer): the build annotation that checks a class is stripped from release builds.
package org.chromium.base.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface CheckDiscard {
    String value();
}
