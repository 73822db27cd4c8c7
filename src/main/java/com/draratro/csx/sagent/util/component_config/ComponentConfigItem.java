package com.draratro.csx.sagent.util.component_config;

/**
 * One component of a component configuration, with the versions of its interfaces.
 */
public final class ComponentConfigItem {

    private final ComponentConfigItemType mType;

    private final ComponentConfigItemId mId;

    private final Integer mSupportVersion;

    private final Integer mPresentationVersion;

    private final Integer mReverseInvokerVersion;

    /**
     * Constructor.
     *
     * @param type the kind of component
     * @param id the component
     * @param supportVersion the supported version, or null if none
     * @param presentationVersion the presentation version, or null if none
     * @param reverseInvokerVersion the reverse invoker version, or null if none
     */
    public ComponentConfigItem(ComponentConfigItemType type, ComponentConfigItemId id, Integer supportVersion,
            Integer presentationVersion, Integer reverseInvokerVersion) {
        mType = type;
        mId = id;
        mSupportVersion = supportVersion;
        mPresentationVersion = presentationVersion;
        mReverseInvokerVersion = reverseInvokerVersion;
    }

    public ComponentConfigItemType getType() {
        return mType;
    }

    public ComponentConfigItemId getId() {
        return mId;
    }

    public Integer getSupportVersion() {
        return mSupportVersion;
    }

    public Integer getPresentationVersion() {
        return mPresentationVersion;
    }

    public Integer getReverseInvokerVersion() {
        return mReverseInvokerVersion;
    }
}
