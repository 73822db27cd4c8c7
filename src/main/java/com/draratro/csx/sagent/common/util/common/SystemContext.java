package com.draratro.csx.sagent.common.util.common;

/**
 * The platform context handed to platform independent code.
 * Each platform provides its own subclass.
 */
public abstract class SystemContext {

    /**
     * Constructor.
     */
    protected SystemContext() {
    }
}
