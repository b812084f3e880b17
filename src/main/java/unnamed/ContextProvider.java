package unnamed;

import android.content.Context;

import com.lenovo.browser.provider.LeBrowserProvider;

public class ContextProvider {
    /**
     * Context comes from the provider instance returned by LeBrowserProvider.getInstance().
     */
    public Context getContext() {
        return LeBrowserProvider.getInstance().getContext();
    }
}
