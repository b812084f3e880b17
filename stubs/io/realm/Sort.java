/*
 * Stand-in for Realm's Sort (Realm's runtime cannot load its native library here).
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
