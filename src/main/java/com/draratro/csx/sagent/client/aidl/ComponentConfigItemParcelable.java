/*
 * Carries a ComponentConfigItem through a parcel as ints and a name, and rebuilds it in
 * getComponentConfigItem. The type is stored as its int value and the id as its name. Each
 * optional version is stored as an int, with -1 meaning absent. readFromParcel and writeToParcel
 * use the same field order.
 */
package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.recipe.common.api.component_config.RecipeComponentConfigItemId;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItemType;

final class ComponentConfigItemParcelable implements Parcelable {
    private int type;

    private String mName;

    /**
     * -1 stands for a null version, and presentationVersion and reverseInvokerVersion follow the
     * same rule.
     */
    private int supportVersion;

    private int presentationVersion;

    private int reverseInvokerVersion;

    private ComponentConfigItemParcelable(Parcel in) {
        readFromParcel(in);
    }

    public ComponentConfigItemParcelable(ComponentConfigItem componentConfigItem) {
        this.type = componentConfigItem.getType().getValue();
        this.mName = componentConfigItem.getId().getName();
        Integer support = componentConfigItem.getSupportVersion();
        // A null support version is stored as -1 and any other version as its int value, so a real
        // version of -1 reads back as null.
        this.supportVersion = (support == null ? -1 : support.intValue());
        Integer presentation = componentConfigItem.getPresentationVersion();
        this.presentationVersion = (presentation == null ? -1 : presentation.intValue());
        Integer reverse = componentConfigItem.getReverseInvokerVersion();
        this.reverseInvokerVersion = (reverse == null ? -1 : reverse.intValue());
    }

    private void readFromParcel(Parcel in) {
        type = in.readInt();
        mName = in.readString();
        supportVersion = in.readInt();
        presentationVersion = in.readInt();
        reverseInvokerVersion = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ComponentConfigItemParcelable> CREATOR = new Parcelable.Creator<ComponentConfigItemParcelable>() {
        @Override
        public ComponentConfigItemParcelable createFromParcel(Parcel in) {
            return new ComponentConfigItemParcelable(in);
        }

        @Override
        public ComponentConfigItemParcelable[] newArray(int size) {
            return new ComponentConfigItemParcelable[size];
        }
    };

    public ComponentConfigItem getComponentConfigItem() {
        // Returns null when the stored int matches no ComponentConfigItemType.
        ComponentConfigItemType valType = ComponentConfigItemType.fromInt(type);
        if (valType == null) {
            return null;
        }
        // The name is looked up in RecipeComponentConfigItemId, and a name it does not know makes
        // the whole result null.
        ComponentConfigItemId valName = RecipeComponentConfigItemId.fromName(mName);
        if (valName == null) {
            return null;
        }
        // Turns -1 back into null, so a stored presentationVersion of -1 and supportVersion of 3
        // give null and 3.
        Integer valSupportVersion = supportVersion == -1 ? null : supportVersion;
        Integer valPresentationVersion = presentationVersion == -1 ? null : presentationVersion;
        Integer valReverserInvokerVersion = reverseInvokerVersion == -1 ? null : reverseInvokerVersion;
        ComponentConfigItem componentConfigItem = new ComponentConfigItem(
            valType,
            valName,
            valSupportVersion,
            valPresentationVersion,
            valReverserInvokerVersion);
        return componentConfigItem;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match readFromParcel.
        out.writeInt(type);
        out.writeString(mName);
        out.writeInt(supportVersion);
        out.writeInt(presentationVersion);
        out.writeInt(reverseInvokerVersion);
    }
}
