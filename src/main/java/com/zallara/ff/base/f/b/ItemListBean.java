/*
 * Models a JSON list of name/code entries together with a selected index, plus a coded result type
 * built on WebResult2.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;
import com.zallara.ff.base.web.biz.viewmodel.WebResult2;

import java.util.ArrayList;

/**
 * 形如  {"items": [{"name","code"},  {},{}]}
 */
public class ItemListBean {
    @JSONField(name = "items")
    public ArrayList<NamedCodeBean> items = new ArrayList<>();

    ///选中项下标， 默认选择0项
    @JSONField(name = "selected")
    public int selected = 0;

    /**
     * One list entry: a name and a code, both strings that stay null when their keys are missing.
     */
    public static class NamedCodeBean {
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "code")
        public String code;
    }

    public static class CodedItemBean extends WebResult2{
        @JSONField(name = "code")
        public String code;

        /**
         * Declaring the two-argument constructor removes Java's implicit default one, so this
         * empty constructor keeps new CodedItemBean() possible.
         */
        public CodedItemBean() {

        }

        /**
         * Passes resultCode to the WebResult2 constructor and stores code alongside it.
         */
        public CodedItemBean(int resultCode, String code) {
            super(resultCode);
            this.code = code;
        }
    }
}
