package com.evtatra.wifi.res;

import com.evtatra.wifi.R;

/**
 * Keys of the view tags of the connect pages (ids, as View.setTag(int, Object) needs).
 */
public final class TagRes {

    public static final int key_status = R.id.key_status;
    public static final int key_try_other = R.id.key_try_other;
}
