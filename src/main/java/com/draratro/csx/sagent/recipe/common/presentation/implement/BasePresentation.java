package com.draratro.csx.sagent.recipe.common.presentation.implement;

import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.recipe.common.presentation.RecipeFunction;
import com.draratro.csx.sagent.recipe.common.presentation.RecipeFunctionState;

/**
 * Base class of the presentations, carrying the recipe function and state that produced them.
 * <p>
 * The function and state are not serialized with the presentation (they are transient); they
 * travel separately as {@link RecipeFunctionInfo} and {@link RecipeFunctionStateInfo} and are set
 * again on the receiving side.
 */
public abstract class BasePresentation implements Presentation {

    private transient RecipeFunction mRecipeFunction;

    private transient RecipeFunctionState mRecipeFunctionState;

    public RecipeFunction getRecipeFunction() {
        return mRecipeFunction;
    }

    public void setRecipeFunction(RecipeFunction recipeFunction) {
        mRecipeFunction = recipeFunction;
    }

    public RecipeFunctionState getRecipeFunctionState() {
        return mRecipeFunctionState;
    }

    public void setRecipeFunctionState(RecipeFunctionState recipeFunctionState) {
        mRecipeFunctionState = recipeFunctionState;
    }
}
