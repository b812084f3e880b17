/*
 * Runtime field annotation carrying an integer column index. RUNTIME retention keeps it readable
 * through reflection, and it may only be placed on fields.
 */
package com.lenovo.browser.core.sqlite;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ColumnIndex {
    int index();
}
