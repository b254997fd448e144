// Stand-in for the Qiyu (NetEase) customer-service SDK's session source (not served): where a consultation comes from and how it is routed.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;
    public long staffId;
    public long groupId;
    public long robotId;
    public long shuntTemplateId;
    public long faqGroupId;
    public long robotWelcomeMsgId;
    public boolean robotFirst;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
