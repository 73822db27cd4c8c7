package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.util.component_config.ComponentConfigId;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A component configuration: its id and its items.
 */
public final class ComponentConfigParcelable implements Parcelable {

    private String componentConfigName;

    private List<ComponentConfigItemParcelable> items = new ArrayList<ComponentConfigItemParcelable>();

    /**
     * Instantiates an empty ComponentConfigParcelable.
     */
    public ComponentConfigParcelable() {}

    /**
     * Instantiates a new ComponentConfigParcelable.
     *
     * @param componentConfigId the configuration id
     * @param items the items
     */
    public ComponentConfigParcelable(ComponentConfigId componentConfigId, List<ComponentConfigItem> items) {
        setComponentConfig(componentConfigId, items);
    }

    private ComponentConfigParcelable(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read from Parcelable.
     *
     * @param in the Parcelable
     */
    protected void readFromParcel(Parcel in) {
        componentConfigName = in.readString();
        items = in.createTypedArrayList(ComponentConfigItemParcelable.CREATOR);
    }

    public static final Parcelable.Creator<ComponentConfigParcelable> CREATOR = new Parcelable.Creator<ComponentConfigParcelable>() {
        @Override
        public ComponentConfigParcelable[] newArray(int size) {
            return new ComponentConfigParcelable[size];
        }

        @Override
        public ComponentConfigParcelable createFromParcel(Parcel in) {
            return new ComponentConfigParcelable(in);
        }
    };

    /**
     * Sets the configuration.
     *
     * @param componentConfigId the configuration id
     * @param items the items
     */
    public void setComponentConfig(ComponentConfigId componentConfigId, List<ComponentConfigItem> items) {
        componentConfigName = componentConfigId == null ? null : componentConfigId.getName();
        this.items = new ArrayList<ComponentConfigItemParcelable>();
        for (ComponentConfigItem item : items) {
            this.items.add(new ComponentConfigItemParcelable(item));
        }
    }

    /**
     * @return the configuration id, or null if none
     */
    public ComponentConfigId getComponentConfigId() {
        return ComponentConfigId.fromName(componentConfigName);
    }

    /**
     * @return the items; items whose type or id is unknown here are left out
     */
    public List<ComponentConfigItem> getComponentConfigItems() {
        List<ComponentConfigItem> result = new ArrayList<ComponentConfigItem>();
        for (ComponentConfigItemParcelable item : items) {
            ComponentConfigItem configItem = item.getComponentConfigItem();
            if (configItem != null) {
                result.add(configItem);
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(componentConfigName);
        dest.writeTypedList(items);
    }
}
