// Stand-in for Chromium's org.chromium.base (part of the second web engine, a renderer): the build annotation that keeps a member in the main dex.
package org.chromium.base.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MainDex {
}
