package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.BasePresentation;

/**
 * One presentation carried between C/S devices as its class name and JSON data.
 * The recipe function and state of a {@link BasePresentation} are not carried (see
 * {@link PresentationListParcelable}).
 */
public final class PresentationParcelable implements Parcelable {

    /**
     * The presentation as JSON.
     */
    private JsonParcelable presentation;

    /**
     * Instantiates a new PresentationParcelable with the presentation.
     *
     * @param presentation the presentation
     */
    public PresentationParcelable(Presentation presentation) {
        this.presentation = new JsonParcelable(presentation);
    }

    /**
     * Instantiates a new PresentationParcelable with the Parcelable object.
     *
     * @param in the Parcelable in
     */
    private PresentationParcelable(Parcel in) {
        presentation = JsonParcelable.CREATOR.createFromParcel(in);
    }

    /**
     * The Constant CREATOR.
     */
    public static final Parcelable.Creator<PresentationParcelable> CREATOR = new Parcelable.Creator<PresentationParcelable>() {
        @Override
        public PresentationParcelable[] newArray(int size) {
            return new PresentationParcelable[size];
        }

        @Override
        public PresentationParcelable createFromParcel(Parcel in) {
            return new PresentationParcelable(in);
        }
    };

    /**
     * Gets the presentation, rebuilt from its JSON data.
     *
     * @return the presentation, or null if it cannot be rebuilt
     */
    public Presentation getPresentation() {
        Object object = presentation.getObject();
        return (object instanceof Presentation) ? (Presentation) object : null;
    }

    /**
     * Gets the presentation as a {@link BasePresentation}.
     *
     * @return the presentation, or null if it cannot be rebuilt or is not a BasePresentation
     */
    public BasePresentation toBasePresentation() {
        Presentation p = getPresentation();
        return (p instanceof BasePresentation) ? (BasePresentation) p : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        presentation.writeToParcel(dest, flags);
    }
}
