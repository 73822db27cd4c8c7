package com.draratro.csx.sagent.recipe.common.presentation.implement;

import com.draratro.csx.sagent.recipe.common.presentation.RecipeFunctionState;

/**
 * A {@link RecipeFunctionState} enum constant in a serializable form: its class name and constant name.
 */
public final class RecipeFunctionStateInfo {

    private String mClassName;

    private String mName;

    /**
     * Constructor.
     *
     * @param functionState the function state, an enum constant
     */
    public RecipeFunctionStateInfo(RecipeFunctionState functionState) {
        Enum<?> constant = (Enum<?>) functionState;
        mClassName = constant.getDeclaringClass().getName();
        mName = constant.name();
    }

    /**
     * @return the function state, or null if its class cannot be found
     */
    public RecipeFunctionState getObject() {
        return (RecipeFunctionState) EnumInfo.toEnum(mClassName, mName);
    }
}
