package com.renvonia.medical.service.login2;

/**
 * Login Service.
 */
public interface LoginService {

  /**
   * 是否已经登录
   */
  boolean isLoggedIn();

  /**
   * 获取用户手机号
   */
  String getPhone();

  /**
   * 获取用户鉴权token
   */
  String getToken();

  /**
   * 登录成功之后保存登录信息
   */
  void onLogin(String token, String phone);

  /**
   * 清除登录信息
   */
  void onLogout();

}
