// Stand-in for the Qiyu (NetEase) customer-service SDK's session source (not served): the routing fields the app sets; no session reads them here.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public long staffId;
    public long groupId;
    public long robotId;
    public long shuntTemplateId;
    public long faqGroupId;
    public long robotWelcomeMsgId;
    public boolean robotFirst;

    public ConsultSource(String uri, String title, String custom) {
    }
}
