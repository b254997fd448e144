/*
 * Contract for handing a user's id, phone and nickname to a consumer.
 */
package com.renvonia.medical.consult.userinfo;

public interface UserInfoSetter {
    void setUserInfo(String userId, String phone, String nickname);
}
