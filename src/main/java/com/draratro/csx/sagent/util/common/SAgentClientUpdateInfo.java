package com.draratro.csx.sagent.util.common;

/**
 * The answer to a client update check: whether this app version may still be used.
 */
public class SAgentClientUpdateInfo {

    public enum ClientCompatibility {
        /** up to date, or no update needed */
        COMPATIBLE,
        /** a newer version exists; updating is recommended */
        UPDATE_RECOMMENDED,
        /** this version can no longer be used; updating is required */
        UPDATE_REQUIRED,
    }

    private ClientCompatibility clientCompatibility;

    public SAgentClientUpdateInfo() {
    }

    public SAgentClientUpdateInfo(ClientCompatibility clientCompatibility) {
        this.clientCompatibility = clientCompatibility;
    }

    public ClientCompatibility getClientCompatibility() {
        return clientCompatibility;
    }
}
