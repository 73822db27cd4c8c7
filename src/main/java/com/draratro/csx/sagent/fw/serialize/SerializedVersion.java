package com.draratro.csx.sagent.fw.serialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The serialized-form version of a class. Data written with another version is rejected when read.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SerializedVersion {
    /**
     * @return the version
     */
    int value();
}
