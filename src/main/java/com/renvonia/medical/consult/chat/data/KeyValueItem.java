/*
 * Plain pair of strings holding one entry of user information.
 */
package com.renvonia.medical.consult.chat.data;

/**
 * 七鱼用户信息里的一项
 */
public class KeyValueItem {
    public String key;
    public String value;
}
