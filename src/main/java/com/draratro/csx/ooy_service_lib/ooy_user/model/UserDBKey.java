package com.draratro.csx.ooy_service_lib.ooy_user.model;

/**
 * Table and column names of the user table (created by DatabaseHelper).
 */
public enum UserDBKey {
    USER_TABLE("user"),
    QUERY_PARAMS("user_id"),
    USER_NAME("user_name");

    private final String value;

    UserDBKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
