/*
 * Holds one shift row as a mutable bean. The no-argument constructor leaves the id 0 and the name
 * null; the other constructor fills both. The table generates the id.
 */
package com.draratro.csx.ooy_service_lib.ooy_shift.model;

/**
 * One row of the shift table: shift_id and shift_name.
 */
public class ShiftDto {
    private long shiftId;
    private String shiftName;

    public ShiftDto() {
    }

    public ShiftDto(long shiftId, String shiftName) {
        this.shiftId = shiftId;
        this.shiftName = shiftName;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }
}
