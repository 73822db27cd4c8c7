package com.draratro.csx.sagent.util.component_config;

/**
 * The id of one component in a component configuration.
 */
public interface ComponentConfigItemId {

    /**
     * @return the name of the component
     */
    String getName();
}
