/*
 * Keeps the signed-in token and phone in memory. They are loaded from the account cache when the
 * singleton is first built and written back to it on login. Login and logout each post a bus event
 * so that other components can react.
 */
package com.renvonia.medical.service.login2;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.BusEvent;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.cache.CacheManager;

public class LoginManager implements LoginService {

  private static final String KEY_LOGIN_TOKEN = "cache_key_login_token";
  private static final String KEY_PHONE = "cache_key_phone";

  /**
   * volatile makes the double-checked lock in getInstance publish a fully built instance to other
   * threads.
   */
  private static volatile LoginManager INSTANCE;

  private String token;
  private String phone;

  private LoginManager() {
    token = CacheManager.accountCache.get(KEY_LOGIN_TOKEN);
    phone = CacheManager.accountCache.get(KEY_PHONE);
  }

  public static LoginManager getInstance() {
    if (INSTANCE == null) {
      synchronized (LoginManager.class) {
        if (INSTANCE == null) {
          INSTANCE = new LoginManager();
        }
      }
    }
    return INSTANCE;
  }

  @Override
  public boolean isLoggedIn() {
    return StringUtils.isNotEmpty(token);
  }

  @Override
  public String getPhone() {
    return phone;
  }

  @Override
  public String getToken() {
    return token;
  }

  @Override
  public void onLogin(String token, String phone) {
    // A null or empty token changes nothing and posts no event, so the earlier login state stays.
    if (StringUtils.isNotEmpty(token)) {
      this.token = token;
      this.phone = phone;
      CacheManager.accountCache.put(KEY_LOGIN_TOKEN, this.token);
      CacheManager.accountCache.put(KEY_PHONE, this.phone);

      // 发送登录成功事件
      EventBusUtil.post(new BusEvent("event_user_login"));
    }
  }

  @Override
  public void onLogout() {
    token = null;
    phone = null;
    // The fields are cleared before the caches and before the event is posted, so listeners
    // querying this instance see isLoggedIn false.
    CacheManager.clearSessionCaches();

    // 发送退出登录事件
    EventBusUtil.post(new BusEvent("event_user_logout"));
  }

}
