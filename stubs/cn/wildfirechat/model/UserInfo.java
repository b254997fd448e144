// Stand-in for the wildfirechat client's cn.wildfirechat.model.UserInfo (the client AAR is not served).
package cn.wildfirechat.model;

public class UserInfo {
    public String portrait;
}
