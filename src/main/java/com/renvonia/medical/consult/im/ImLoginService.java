/*
 * Defines login, logout and status checks for two message servers, plus an unread-message count.
 */
package com.renvonia.medical.consult.im;

public interface ImLoginService {

    // im服务器登出
    void loginOutImServer();

    void loginRyServer();

    void loginOutRyServer();

    int queryUnReadMessageCount();

    boolean isLoginIm();

    void loginImServer();

    boolean isLoginRyServer();


}
