/*
 * Checks the signed-in account's region code against "EG" and "AE"; with no account signed in, the
 * answer is false.
 */
package com.branoro.air.ui.region;

import com.branoro.api.model.UserInfo;
import com.branoro.cons.UserInfoHelper;

public class RegionHelper {

    /**
     * @return whether the signed-in account is of Egypt or the United Arab Emirates
     */
    public static boolean ifUserIsEgyptOrUAERegion() {
        UserInfo user = UserInfoHelper.getUserInfo();
        return user != null && ("EG".equals(user.getRegion()) || "AE".equals(user.getRegion()));
    }
}
