/*
 * Wraps a SecurityState and reports which of four states it holds, using reference comparison. A
 * null state makes every query return false.
 */
package com.lenovo.webkit;

import com.lenovo.webkit.utils.SecurityState;

public class LeSecurityState {

    SecurityState mSecurityState;

    /**
     * Private, so every instance is created with a state.
     */
    private LeSecurityState() {
    }

    public LeSecurityState(SecurityState securityState) {
        mSecurityState = securityState;
    }

    public boolean isBadCertificate() {
        return mSecurityState == SecurityState.SECURITY_STATE_BAD_CERTIFICATE;
    }

    public boolean isMixed() {
        return mSecurityState == SecurityState.SECURITY_STATE_MIXED;
    }

    public boolean isNotSecure() {
        return mSecurityState == SecurityState.SECURITY_STATE_NOT_SECURE;
    }

    public boolean isSecure() {
        return mSecurityState == SecurityState.SECURITY_STATE_SECURE;
    }
}
