/*
 * Turns the class and constant names kept by RecipeFunctionInfo and RecipeFunctionStateInfo back
 * into the enum constant.
 */
package com.draratro.csx.sagent.recipe.common.presentation.implement;

/**
 * Looks up an enum constant by class name and constant name.
 */
final class EnumInfo {

    private EnumInfo() {
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    static Object toEnum(String className, String name) {
        if (className == null || name == null) {
            return null;
        }
        try {
            Class clazz = Class.forName(className, true, EnumInfo.class.getClassLoader());
            // An unknown constant name throws IllegalArgumentException, which is not caught here,
            // unlike a missing class.
            return Enum.valueOf(clazz, name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
