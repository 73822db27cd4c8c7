package com.draratro.csx.sagent.recipe.common.api.event;

import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

/**
 * Builds event type strings.
 */
public final class EventTypes {

    private EventTypes() {
    }

    /**
     * Builds the type string of an event of a component, "&lt;component name&gt;.&lt;suffix&gt;",
     * for example "ooyevent.REMINDER".
     *
     * @param id the component
     * @param suffix the event name within the component
     * @return the event type string
     */
    public static String typeOf(ComponentConfigItemId id, String suffix) {
        return id.getName() + "." + suffix;
    }
}
