package com.dralatix.core.networking;

/**
 * The domains the app trusts for web content and secure downloads. Bound by
 * TrustedDomainBaseModule; no caller of the first commit asks it anything yet.
 */
public class NetworkTrustedDomainManager {

    public NetworkTrustedDomainManager() {
    }
}
