package com.draratro.csx.sagent.recipe.common.api.component_config;

import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

/**
 * The ids of the recipes in a component configuration.
 */
public enum RecipeComponentConfigItemId implements ComponentConfigItemId {
    /** The ooyevent recipe. */
    OOYEVENT("ooyevent");

    private final String mName;

    private RecipeComponentConfigItemId(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * @param name a recipe name
     * @return the id with that name, or null if there is none
     */
    public static RecipeComponentConfigItemId fromName(String name) {
        for (RecipeComponentConfigItemId id : values()) {
            if (id.mName.equals(name)) {
                return id;
            }
        }
        return null;
    }
}
