package com.draratro.csx.sagent.fw.b;

/**
 * Argument checks of the serialization framework.
 */
public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    /**
     * Checks an argument condition.
     *
     * @param expression the condition
     * @throws IllegalArgumentException if expression is false
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Checks that a reference is not null.
     *
     * @param reference the reference
     * @param name the name of the reference, used in the message
     * @return reference
     * @throws NullPointerException if reference is null
     */
    public static <T> T checkNotNull(T reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return reference;
    }
}
