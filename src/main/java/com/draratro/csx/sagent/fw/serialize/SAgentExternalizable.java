package com.draratro.csx.sagent.fw.serialize;

import java.lang.reflect.Type;

/**
 * An object that writes and reads its own contents, as a sequence of values.
 * The values are read back in the order they were written.
 */
public interface SAgentExternalizable {

    /**
     * Restores the contents of this object.
     *
     * @param in the source of the values
     * @throws ClassNotFoundException if the class of a value cannot be found
     */
    void readFrom(SAgentObjectInput in) throws ClassNotFoundException;

    /**
     * Writes the contents of this object.
     *
     * @param out the destination of the values
     */
    void writeTo(SAgentObjectOutput out);

    /**
     * The source of the values of an {@link SAgentExternalizable}.
     */
    interface SAgentObjectInput {
        /**
         * Reads the next value.
         *
         * @param type the type of the value
         * @return the value
         * @throws ClassNotFoundException if the class of the value cannot be found
         */
        <R> R read(Type type) throws ClassNotFoundException;
    }

    /**
     * The destination of the values of an {@link SAgentExternalizable}.
     */
    interface SAgentObjectOutput {
        /**
         * Writes the next value.
         *
         * @param value the value, may be null
         * @param type the type of the value
         */
        void write(Object value, Type type);
    }
}
