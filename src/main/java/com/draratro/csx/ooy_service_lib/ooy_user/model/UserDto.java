/*
 * Holds one user row as a mutable bean. The no-argument constructor leaves the id 0 and the name
 * null; the other constructor fills both. The table generates the id.
 */
package com.draratro.csx.ooy_service_lib.ooy_user.model;

/**
 * One row of the user table: user_id and user_name.
 */
public class UserDto {
    private long userId;
    private String userName;

    public UserDto() {
    }

    public UserDto(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
