/*
 * A read-only holder of the user's id and country code; with no setters, its fields are filled
 * only by reflection.
 */
package com.branoro.api.model;

/**
 * The signed-in user, as the cloud's account gives it.
 */
public class UserInfo {
    private String id;
    /**
     * The account's country code, such as "US" or "EG".
     */
    private String region;

    public String getId() {
        return id;
    }

    public String getRegion() {
        return region;
    }
}
