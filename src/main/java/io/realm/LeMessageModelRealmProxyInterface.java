package io.realm;

/**
 * Accessor contract for every persisted field of the message model; the realmGet$/realmSet$ naming
 * follows Realm's proxy convention, so renaming a method breaks the generated proxy that
 * implements this interface.
 */
public interface LeMessageModelRealmProxyInterface {
    public boolean realmGet$read();
    public void realmSet$read(boolean value);
    public int realmGet$priority();
    public void realmSet$priority(int value);
    public String realmGet$body();
    public void realmSet$body(String value);
    public boolean realmGet$deleted();
    public void realmSet$deleted(boolean value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$version();
    public void realmSet$version(int value);
    public String realmGet$subject();
    public void realmSet$subject(String value);
     /**
      * Each getter pairs with a setter of the same field type; adding a field requires both
      * methods here.
      */
     public String realmGet$sender();
    public void realmSet$sender(String value);
    public String realmGet$receiver();
    public void realmSet$receiver(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$author();
    public void realmSet$author(String value);
}
