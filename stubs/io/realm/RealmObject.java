/*
 * Stand-in for Realm's RealmObject (Realm's runtime cannot load its native library here): the base
 * of stored model classes. The stand-in stores their fields (see Realm).
 */
package io.realm;

public abstract class RealmObject {
}
