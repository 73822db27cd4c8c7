/*
 * Carries a list of presentations through a parcel, together with optional recipe function info
 * and function state info. The two info objects travel as JsonParcelable wrappers, while each
 * presentation travels as its own PresentationParcelable. On the receiving side, getPresentations
 * rebuilds every presentation and attaches the decoded function and state to each
 * BasePresentation. getBasePresentations converts the list without attaching them. readFromParcel
 * and writeToParcel use the same order: the list, then the function info, then the function state
 * info.
 */
package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.recipe.common.presentation.RecipeFunction;
import com.draratro.csx.sagent.recipe.common.presentation.RecipeFunctionState;
import com.draratro.csx.sagent.recipe.common.presentation.implement.BasePresentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionInfo;
import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionStateInfo;

import java.util.ArrayList;
import java.util.List;

public final class PresentationListParcelable implements Parcelable {
    private List<PresentationParcelable> presentations;

    /**
     * Starts as an empty JsonParcelable so there is a non-null value to write even when no
     * function info was given; functionStateInfo starts the same way.
     */
    private JsonParcelable functionInfo = new JsonParcelable();

    private JsonParcelable functionStateInfo = new JsonParcelable();

    PresentationListParcelable(Parcel in) {
        readFromParcel(in);
    }

    public PresentationListParcelable(ArrayList<PresentationParcelable> presentations,
            RecipeFunctionInfo functionInfo,
            RecipeFunctionStateInfo functionStateInfo) {
        this.presentations = presentations;
        // A null argument keeps the empty default wrapper.
        if (functionInfo != null) {
            this.functionInfo = new JsonParcelable(functionInfo);
        }
        if (functionStateInfo != null) {
            this.functionStateInfo = new JsonParcelable(functionStateInfo);
        }
    }

    private RecipeFunctionInfo getFunctionInfo() {
        // Decodes only when the wrapper is valid and otherwise returns null; getFunctionStateInfo
        // works the same way.
        return this.functionInfo.valid() ? (RecipeFunctionInfo) this.functionInfo.getObject() : null;
    }

    private RecipeFunctionStateInfo getFunctionStateInfo() {
        return this.functionStateInfo.valid() ? (RecipeFunctionStateInfo) this.functionStateInfo.getObject() : null;
    }

    private void applyFunction(Presentation presentation, RecipeFunction function,
            RecipeFunctionState functionState) {
        // Presentations of any other type are returned unchanged.
        if (presentation instanceof BasePresentation) {
            BasePresentation basePresentation = (BasePresentation) presentation;
            basePresentation.setRecipeFunction(function);
            basePresentation.setRecipeFunctionState(functionState);
        }
    }

    private void readFromParcel(Parcel in) {
        presentations = in.createTypedArrayList(PresentationParcelable.CREATOR);
        // The JsonParcelable class loader is passed so the wrapper's class can be found when the
        // parcel is unpacked.
        functionInfo = (JsonParcelable) in.readParcelable(JsonParcelable.class.getClassLoader());
        functionStateInfo = (JsonParcelable) in.readParcelable(JsonParcelable.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PresentationListParcelable> CREATOR = new Parcelable.Creator<PresentationListParcelable>() {
        @Override
        public PresentationListParcelable createFromParcel(Parcel in) {
            return new PresentationListParcelable(in);
        }

        @Override
        public PresentationListParcelable[] newArray(int size) {
            return new PresentationListParcelable[size];
        }
    };

    public List<Presentation> getPresentations() {
        List<Presentation> presentationList = new ArrayList<Presentation>();
        // Both info objects are decoded once, before the loop, and then used for every
        // presentation.
        RecipeFunctionInfo functionInfo = getFunctionInfo();
        RecipeFunctionStateInfo functionStateInfo = getFunctionStateInfo();
        for (PresentationParcelable presentationParcelable : this.presentations) {
            Presentation presentation = presentationParcelable.getPresentation();
            // When either info is absent, null is set for that part.
            applyFunction(presentation,
                    functionInfo != null ? functionInfo.getObject() : null,
                    functionStateInfo != null ? functionStateInfo.getObject() : null);
            presentationList.add(presentation);
        }
        return presentationList;
    }

    public List<BasePresentation> getBasePresentations() {
        List<BasePresentation> basePresentationList = new ArrayList<BasePresentation>();
        for (PresentationParcelable presentationParcelable : this.presentations) {
            // Unlike getPresentations, this method attaches no function or state info.
            basePresentationList.add(presentationParcelable.toBasePresentation());
        }
        return basePresentationList;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(presentations);
        out.writeParcelable(functionInfo, flags);
        out.writeParcelable(functionStateInfo, flags);
    }
}
