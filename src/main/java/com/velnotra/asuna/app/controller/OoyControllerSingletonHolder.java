/*
 * Keeps one process-wide OoyController in a volatile WeakReference, so the holder never keeps the
 * controller alive. getOoyController returns null when no controller was set or it has been
 * garbage-collected.
 */
package com.velnotra.asuna.app.controller;

import java.lang.ref.WeakReference;

public abstract class OoyControllerSingletonHolder {
    private static volatile WeakReference<OoyController> sOoySAgentController = null;

    public static OoyController getOoyController() {
        return (sOoySAgentController == null) ? null : sOoySAgentController.get();
    }

    public static void setOoyController(OoyController ooySAgentController) {
        sOoySAgentController = new WeakReference<>(ooySAgentController);
    }
}
