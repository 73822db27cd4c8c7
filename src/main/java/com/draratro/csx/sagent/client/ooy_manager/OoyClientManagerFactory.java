package com.draratro.csx.sagent.client.ooy_manager;

import com.velnotra.asuna.app.controller.OoyController;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the client manager of a package. A client manager registers itself here when it is created.
 */
public final class OoyClientManagerFactory {
    private static final Map<String, OoyClientManager> sManagers = new HashMap<>();

    private OoyClientManagerFactory() {
    }

    static synchronized void register(String packageName, OoyClientManager manager) {
        sManagers.put(packageName, manager);
    }

    public static synchronized OoyController getClientManager(String packageName) {
        return sManagers.get(packageName);
    }
}
