/*
 * Gives the signed-in user, which is null until Content.userInfo is set.
 */
package com.branoro.cons;

import com.branoro.api.model.UserInfo;

public class UserInfoHelper {

    /**
     * @return the signed-in user, the same as {@link Content#userInfo}
     */
    public static UserInfo getUserInfo() {
        return Content.userInfo;
    }
}
