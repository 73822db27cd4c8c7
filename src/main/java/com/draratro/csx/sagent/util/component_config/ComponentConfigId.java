package com.draratro.csx.sagent.util.component_config;

/**
 * The name of a component configuration, i.e. of the set of components (recipes) a client uses.
 */
public final class ComponentConfigId {

    private final String mName;

    private ComponentConfigId(String name) {
        mName = name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return mName;
    }

    /**
     * @param name a configuration name
     * @return the id of that name, or null if name is null
     */
    public static ComponentConfigId fromName(String name) {
        return name == null ? null : new ComponentConfigId(name);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ComponentConfigId) && mName.equals(((ComponentConfigId) o).mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    @Override
    public String toString() {
        return mName;
    }
}
