package unnamed;

import android.net.wifi.SupplicantState;

/**
 * Reads the supplicant's states for the connect pages.
 */
public class SupplicantStateUtil {

    /**
     * Whether the supplicant is in the middle of joining a network (from authentication to the
     * key handshakes).
     */
    public static boolean isConnecting(SupplicantState state) {
        if (state == null) {
            return false;
        }
        switch (state) {
            case AUTHENTICATING:
            case ASSOCIATING:
            case ASSOCIATED:
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
                return true;
            default:
                return false;
        }
    }
}
