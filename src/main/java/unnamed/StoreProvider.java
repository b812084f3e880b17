/*
 * Factory that PrefValue calls lazily to build its shared PrefStore, again after reset.
 */
package unnamed;

public interface StoreProvider {
    PrefStore createStore();
}
