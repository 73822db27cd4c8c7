package com.draratro.csx.sagent.fw.serialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name under which a field is serialized, instead of the field name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SAgentSerializedName {
    /**
     * @return the serialized name; an empty name means the field name
     */
    String name();
}
