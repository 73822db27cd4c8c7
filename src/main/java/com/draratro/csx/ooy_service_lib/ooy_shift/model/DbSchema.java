package com.draratro.csx.ooy_service_lib.ooy_shift.model;

/**
 * Table and column names of the shift table (created by DatabaseHelper).
 */
public enum DbSchema {
    SHIFT_TABLE("shift"),
    QUERY_PARAMS("shift_id"),
    SHIFT_NAME("shift_name");

    private final String name;

    DbSchema(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
