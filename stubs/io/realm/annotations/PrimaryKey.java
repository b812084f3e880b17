/*
 * Stand-in for Realm's @PrimaryKey (Realm's runtime cannot load its native library here): the
 * field that identifies a stored object; storing an object with a known key replaces the old one.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
