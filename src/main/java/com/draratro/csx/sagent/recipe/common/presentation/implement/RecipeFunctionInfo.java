package com.draratro.csx.sagent.recipe.common.presentation.implement;

import com.draratro.csx.sagent.recipe.common.presentation.RecipeFunction;

/**
 * A {@link RecipeFunction} enum constant in a serializable form: its class name and constant name.
 */
public final class RecipeFunctionInfo {

    private String mClassName;

    private String mName;

    /**
     * Constructor.
     *
     * @param function the function, an enum constant
     */
    public RecipeFunctionInfo(RecipeFunction function) {
        Enum<?> constant = (Enum<?>) function;
        mClassName = constant.getDeclaringClass().getName();
        mName = constant.name();
    }

    /**
     * @return the function, or null if its class cannot be found
     */
    public RecipeFunction getObject() {
        return (RecipeFunction) EnumInfo.toEnum(mClassName, mName);
    }
}
