// Stand-in for the app's backend server (not available): the consult chat room's endpoints (room detail, join, close, record and prescription state, RongCloud login and call records, consult doctors and group, evaluation) and the H5 pages they link to, installed into BackendServer.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat room of an inquiry made by inquiry/operate/init (ConsultRoutes). Its IM group id is the
 * inquiryNo. The inquiry's owner is "user" in it; the doctors of talk.json are "doctor": the first
 * attends every inquiry, the others can be invited for a group consultation. A doctor logs in with
 * the phone number given for him in talk.json; IM (RongCloud) user ids are the app user id for
 * patients and the doctorId for doctors.
 * inquiry/talk/detail?inquiryNo= -> TalkDetailBean for the logged-in member (a TREATING inquiry past
 * its end time becomes FINISH);
 * inquiry/talk/join {inquiryNo} -> marks the member joined;
 * inquiry/talk/close {inquiryNo} -> the doctor ends the inquiry (FINISH), answers {jumpUrl} of the
 * medical record page;
 * inquiry/talk/mrPrescrState?inquiryNo= -> {inquiryMr{status, jumpUrl}, inquiryPrescr{status, jumpUrl}};
 * inquiry/talk/jumpInfo?inquiryNo= -> {jumpUrl} of the group consultation page;
 * inquiry/talk/doctorList?inquiryNo= -> the doctors a doctor may still invite;
 * inquiry/talk/createGroup {inquiryNo, doctorIds "a,b"} -> adds them, answers {otherUserIds};
 * inquiry/mr/save {inquiryNo, diagnose} and inquiry/prescr/submit {inquiryNo, drugs}: what the
 * record and prescription pages post (doctor only; a prescription needs a finished record);
 * im/ry/login -> {token, userId, userName} of the logged-in user; im/ry/userInfo?userId= -> {userId, userName};
 * im/ry/callFinish {communiType, connectTime, endTime, inquiryNo, status} -> keeps the call record and
 * posts its card (10006) to the group;
 * inquiry/evaluation/info?inquiryNo= -> the attending doctor and the 5 star descriptions with tags;
 * inquiry/evaluation/submit {inquiryNo, reviewInfo, reviewStar 1-5, reviewTags} -> the owner's one
 * evaluation, answers {summary, star, detailJumpUrl};
 * page/inquiry/{mr|prescription|doctor|consult|evaluation}?inquiryNo= -> the H5 pages (HTML).
 * Messages go through ImRoutes: a room opened the first time gets the inquiry card (10000, from the
 * owner) and the attending doctor's card (10003); closing posts the tip "问诊已结束" (11000) and the
 * evaluation card (10004) to the user; an evaluation posts its result (11001). The read mark the
 * app reports (im/message/read) is ImRoutes' own endpoint.
 */
public final class TalkRoutes {

    static final String PAGE_PATH = "/page/inquiry/";

    private final BackendServer server;
    /** The server's IM state; ImRoutes is installed before these routes. */
    private final ImRoutes im;
    private final JSONObject data;
    /** Room state by inquiryNo: joined, consultDoctors, mr, prescr, evaluation, calls. */
    private final Map<String, JSONObject> rooms = new HashMap<>();
    /** IM user id by RongCloud token. */
    private final Map<String, String> ryTokens = new HashMap<>();

    private TalkRoutes(BackendServer server) {
        this.server = server;
        this.im = ImRoutes.of(server);
        this.data = BackendServer.loadJson("talk.json");
    }

    public static void install(BackendServer s) {
        TalkRoutes routes = new TalkRoutes(s);
        s.route("/inquiry/talk/detail", routes::detail);
        s.route("/inquiry/talk/join", routes::join);
        s.route("/inquiry/talk/close", routes::close);
        s.route("/inquiry/talk/mrPrescrState", routes::mrPrescrState);
        s.route("/inquiry/talk/jumpInfo", routes::jumpInfo);
        s.route("/inquiry/talk/doctorList", routes::doctorList);
        s.route("/inquiry/talk/createGroup", routes::createGroup);
        s.route("/inquiry/mr/save", routes::saveMr);
        s.route("/inquiry/prescr/submit", routes::submitPrescr);
        s.route("/im/ry/login", routes::ryLogin);
        s.route("/im/ry/userInfo", routes::ryUserInfo);
        s.route("/im/ry/callFinish", routes::callFinish);
        s.route("/inquiry/evaluation/info", routes::evaluationInfo);
        s.route("/inquiry/evaluation/submit", routes::evaluationSubmit);
        s.route(PAGE_PATH, routes::page);
    }

    // ---------------------------------------------------------------- members

    /** The doctor logged in with this app user id (by his phone number), or null. */
    private JSONObject doctorOfUser(String userId) {
        String cell = server.cellOf(userId);
        for (int i = 0; cell != null && i < doctors().size(); i++) {
            if (cell.equals(doctors().getJSONObject(i).getString("cell"))) {
                return doctors().getJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray doctors() {
        return data.getJSONArray("doctors");
    }

    private JSONObject doctor(String doctorId) {
        for (int i = 0; i < doctors().size(); i++) {
            if (doctors().getJSONObject(i).getString("doctorId").equals(doctorId)) {
                return doctors().getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject attending() {
        return doctors().getJSONObject(0);
    }

    /** The IM user id of an app user: the doctorId for a doctor, else the user id. */
    private String imIdOf(String userId) {
        JSONObject doctor = doctorOfUser(userId);
        return doctor != null ? doctor.getString("doctorId") : userId;
    }

    private String nameOfIm(String imId) {
        JSONObject doctor = doctor(imId);
        if (doctor != null) {
            return doctor.getString("doctorName");
        }
        String cell = server.cellOf(imId);
        return cell == null ? null : "用户" + cell.substring(cell.length() - 4);
    }

    private String image(JSONObject doctor) {
        return doctor.getString("doctorImage").replace("{{baseUrl}}", server.baseUrl());
    }

    private JSONObject room(String inquiryNo) {
        JSONObject room = rooms.get(inquiryNo);
        if (room == null) {
            room = new JSONObject(true);
            room.put("joined", new JSONArray());
            room.put("consultDoctors", new JSONArray());
            room.put("calls", new JSONArray());
            rooms.put(inquiryNo, room);
            openRoom(ConsultRoutes.inquiry(server, inquiryNo));
        }
        return room;
    }

    /** A new room: the inquiry card from the owner and the attending doctor's card to the user. */
    private void openRoom(JSONObject inquiry) {
        if (inquiry == null) {
            return;
        }
        String inquiryNo = inquiry.getString("inquiryNo");
        for (JSONObject message : im.messages(inquiryNo)) {
            if (message.getIntValue("type") == 10000) {
                return;
            }
        }
        // 医生在 IM 中的名字和头像
        for (int i = 0; i < doctors().size(); i++) {
            JSONObject doctor = doctors().getJSONObject(i);
            im.putUser(doctor.getString("doctorId"), doctor.getString("doctorName"), image(doctor));
        }
        im.post(inquiryNo, inquiry.getString("userId"), 10000, detailOf(inquiry, "user").toJSONString(), null);
        JSONObject doctor = attending();
        JSONObject card = new JSONObject(true);
        card.put("doctorImage", image(doctor));
        for (String key : Arrays.asList("doctorName", "doctorTitleStr", "specialty", "tags")) {
            card.put(key, doctor.get(key));
        }
        card.put("jumpUrl", pageUrl("doctor", inquiryNo));
        im.post(inquiryNo, doctor.getString("doctorId"), 10003, card.toJSONString(), toUser(inquiry));
    }

    /** The extra of a message meant for the inquiry's user. */
    private static String toUser(JSONObject inquiry) {
        JSONObject extra = new JSONObject(true);
        extra.put("toUserId", inquiry.getString("userId"));
        extra.put("toUserRole", "user");
        return extra.toJSONString();
    }

    private void post(JSONObject inquiry, String senderId, int type, String content, String extra) {
        im.post(inquiry.getString("inquiryNo"), senderId, type, content, extra);
    }

    /** "user" for the owner, "doctor" for the attending or an invited doctor, else null. */
    private String roleIn(JSONObject inquiry, String userId) {
        if (userId.equals(inquiry.getString("userId"))) {
            return "user";
        }
        JSONObject doctor = doctorOfUser(userId);
        if (doctor == null) {
            return null;
        }
        String id = doctor.getString("doctorId");
        boolean member = id.equals(attending().getString("doctorId"))
                || room(inquiry.getString("inquiryNo")).getJSONArray("consultDoctors").contains(id);
        return member ? "doctor" : null;
    }

    /** A request's inquiry and the caller's role in it. */
    private static final class Access {
        JSONObject inquiry;
        String userId;
        String role;
    }

    /** The caller's access to the request's inquiry; without it, answers the failure (status 200) instead. */
    private Access access(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = new Access();
        a.userId = server.requireUser(request);
        a.inquiry = ConsultRoutes.inquiry(server, request.param("inquiryNo"));
        if (a.inquiry == null) {
            throw BackendServer.refusal("INQUIRY_NOT_FOUND", "问诊不存在");
        }
        a.role = roleIn(a.inquiry, a.userId);
        // 问诊时间已到 (also when the caller has no access, as before)
        if ("TREATING".equals(a.inquiry.getString("inquiryStatus"))
                && System.currentTimeMillis() >= a.inquiry.getLongValue("consultEndTime")) {
            a.inquiry.put("inquiryStatus", "FINISH");
        }
        if (a.role == null) {
            throw BackendServer.refusal("INQUIRY_NO_ACCESS", "无权查看该问诊");
        }
        return a;
    }

    private String pageUrl(String name, String inquiryNo) {
        return server.baseUrl() + PAGE_PATH.substring(1) + name + "?inquiryNo=" + inquiryNo;
    }

    // ---------------------------------------------------------------- room

    private String detail(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        return BackendServer.ok(detailOf(a.inquiry, a.role));
    }

    private JSONObject detailOf(JSONObject inquiry, String role) {
        String inquiryNo = inquiry.getString("inquiryNo");
        JSONObject room = room(inquiryNo);
        JSONObject bean = new JSONObject(true);
        bean.put("groupId", inquiryNo);
        bean.put("userRole", role);
        bean.put("anotherUserId", "user".equals(role) ? attending().getString("doctorId") : inquiry.getString("userId"));
        bean.put("jumpUrl", pageUrl("mr", inquiryNo));
        JSONObject mr = room.getJSONObject("mr");
        bean.put("diagnose", mr == null ? null : mr.getString("diagnose"));
        bean.put("issueTime", mr == null ? null : mr.getString("issueTime"));
        bean.put("inquiryResponse", inquiryResponse(inquiry, room));
        return bean;
    }

    private JSONObject inquiryResponse(JSONObject inquiry, JSONObject room) {
        String inquiryNo = inquiry.getString("inquiryNo");
        JSONObject response = new JSONObject(true);
        JSONObject family = new JSONObject(true);
        family.put("userName", nameOfIm(inquiry.getString("userId")));
        response.put("inquiryFamilyInfo", family);
        JSONObject doctorInfo = new JSONObject(true);
        doctorInfo.put("doctorName", attending().getString("doctorName"));
        response.put("inquiryDoctorInfo", doctorInfo);
        for (String key : Arrays.asList("illnessDesc", "inquiryType", "pastHistory", "inquiryStatus", "consultEndTime")) {
            response.put(key, inquiry.get(key));
        }
        response.put("currentTime", System.currentTimeMillis());
        JSONObject evaluation = room.getJSONObject("evaluation");
        response.put("userSummary", evaluation != null);
        response.put("evaluationScore", evaluation == null ? 0 : evaluation.getIntValue("star"));
        response.put("evaluationDetailUrl", evaluation == null ? null : pageUrl("evaluation", inquiryNo));
        List<JSONObject> media = new ArrayList<>();
        JSONArray list = inquiry.getJSONArray("inquiryMediaList");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject m = new JSONObject(true);
            m.put("mediaType", list.getJSONObject(i).getString("mediaType"));
            m.put("mediaUrl", ConsultRoutes.fileUrl(server, inquiry.getString("userId"), list.getJSONObject(i).getString("imageKey")));
            media.add(m);
        }
        response.put("inquiryMediaList", media);
        return response;
    }

    private String join(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        JSONArray joined = room(a.inquiry.getString("inquiryNo")).getJSONArray("joined");
        String imId = imIdOf(a.userId);
        if (!joined.contains(imId)) {
            joined.add(imId);
        }
        im.join(a.inquiry.getString("inquiryNo"), a.userId);
        return BackendServer.ok(null);
    }

    private String close(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        if (!"doctor".equals(a.role)) {
            return BackendServer.fail("INQUIRY_CLOSE_DENIED", "只有医生可以结束问诊");
        }
        if (!"TREATING".equals(a.inquiry.getString("inquiryStatus"))) {
            return BackendServer.fail("INQUIRY_FINISHED", "问诊已结束");
        }
        a.inquiry.put("inquiryStatus", "FINISH");
        String doctorId = imIdOf(a.userId);
        post(a.inquiry, doctorId, 11000, "问诊已结束", null);
        JSONObject evaluation = new JSONObject(true);
        evaluation.put("summary", false);
        evaluation.put("star", 0);
        evaluation.put("jumpUrl", null);
        post(a.inquiry, doctorId, 10004, evaluation.toJSONString(), toUser(a.inquiry));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("jumpUrl", pageUrl("mr", a.inquiry.getString("inquiryNo")));
        return BackendServer.ok(answer);
    }

    private String mrPrescrState(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        String inquiryNo = a.inquiry.getString("inquiryNo");
        JSONObject room = room(inquiryNo);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("inquiryMr", state(room.getJSONObject("mr"), pageUrl("mr", inquiryNo)));
        answer.put("inquiryPrescr", state(room.getJSONObject("prescr"), pageUrl("prescription", inquiryNo)));
        return BackendServer.ok(answer);
    }

    private static JSONObject state(JSONObject saved, String jumpUrl) {
        JSONObject state = new JSONObject(true);
        state.put("status", saved == null ? null : saved.getString("status"));
        state.put("jumpUrl", jumpUrl);
        return state;
    }

    private String jumpInfo(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("jumpUrl", pageUrl("consult", a.inquiry.getString("inquiryNo")));
        return BackendServer.ok(answer);
    }

    private String doctorList(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        if (!"doctor".equals(a.role)) {
            return BackendServer.fail("INQUIRY_CONSULT_DENIED", "只有医生可以发起会诊");
        }
        JSONArray invited = room(a.inquiry.getString("inquiryNo")).getJSONArray("consultDoctors");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 1; i < doctors().size(); i++) {
            JSONObject doctor = doctors().getJSONObject(i);
            if (!invited.contains(doctor.getString("doctorId"))) {
                JSONObject item = (JSONObject) doctor.clone();
                item.remove("cell");
                item.put("doctorImage", image(doctor));
                list.add(item);
            }
        }
        return BackendServer.ok(list);
    }

    private String createGroup(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        if (!"doctor".equals(a.role)) {
            return BackendServer.fail("INQUIRY_CONSULT_DENIED", "只有医生可以发起会诊");
        }
        String ids = request.param("doctorIds");
        if (ids == null || ids.trim().isEmpty()) {
            return BackendServer.fail("CONSULT_DOCTOR_REQUIRED", "请选择会诊医生");
        }
        JSONArray invited = room(a.inquiry.getString("inquiryNo")).getJSONArray("consultDoctors");
        for (String id : ids.split(",")) {
            JSONObject doctor = doctor(id.trim());
            if (doctor == null || doctor == attending()) {
                return BackendServer.fail("CONSULT_DOCTOR_INVALID", "会诊医生不存在");
            }
        }
        for (String id : ids.split(",")) {
            if (!invited.contains(id.trim())) {
                invited.add(id.trim());
                im.join(a.inquiry.getString("inquiryNo"), id.trim());
            }
        }
        String self = imIdOf(a.userId);
        List<String> others = new ArrayList<>();
        others.add(a.inquiry.getString("userId"));
        others.add(attending().getString("doctorId"));
        for (Object id : invited) {
            others.add((String) id);
        }
        others.remove(self);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("otherUserIds", others);
        return BackendServer.ok(answer);
    }

    private String saveMr(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        if (!"doctor".equals(a.role)) {
            return BackendServer.fail("INQUIRY_MR_DENIED", "只有医生可以填写病历");
        }
        String diagnose = request.param("diagnose");
        if (diagnose == null || diagnose.trim().isEmpty()) {
            return BackendServer.fail("INQUIRY_MR_DIAGNOSE", "请填写诊断");
        }
        JSONObject mr = new JSONObject(true);
        mr.put("status", "FINISH");
        mr.put("diagnose", diagnose.trim());
        mr.put("issueTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        room(a.inquiry.getString("inquiryNo")).put("mr", mr);
        return BackendServer.ok(null);
    }

    private String submitPrescr(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        if (!"doctor".equals(a.role)) {
            return BackendServer.fail("INQUIRY_PRESCR_DENIED", "只有医生可以开具处方");
        }
        JSONObject room = room(a.inquiry.getString("inquiryNo"));
        if (room.getJSONObject("mr") == null) {
            return BackendServer.fail("INQUIRY_MR_REQUIRED", "需要先填写病历，才能开具处方");
        }
        String drugs = request.param("drugs");
        if (drugs == null || drugs.trim().isEmpty()) {
            return BackendServer.fail("INQUIRY_PRESCR_EMPTY", "请填写处方药品");
        }
        JSONObject prescr = new JSONObject(true);
        // 医生提交后待签名
        prescr.put("status", "SUBMIT_SIGN");
        prescr.put("drugs", drugs.trim());
        room.put("prescr", prescr);
        return BackendServer.ok(null);
    }

    // ---------------------------------------------------------------- IM (RongCloud)

    private String ryLogin(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        String imId = imIdOf(userId);
        String token = imId + "|" + BackendServer.newToken();
        ryTokens.put(token, imId);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("token", token);
        answer.put("userId", imId);
        answer.put("userName", nameOfIm(imId));
        return BackendServer.ok(answer);
    }

    private String ryUserInfo(BackendServer.Request request) throws BackendServer.Refusal {
        server.requireUser(request);
        String imId = request.param("userId");
        String name = imId == null ? null : nameOfIm(imId);
        if (name == null) {
            return BackendServer.fail("IM_USER_NOT_FOUND", "用户不存在");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("userId", imId);
        answer.put("userName", name);
        return BackendServer.ok(answer);
    }

    private String callFinish(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        JSONObject call = new JSONObject(true);
        call.put("callerUserId", imIdOf(a.userId));
        for (String key : Arrays.asList("communiType", "connectTime", "endTime", "status")) {
            call.put(key, request.param(key));
        }
        room(a.inquiry.getString("inquiryNo")).getJSONArray("calls").add(call);
        long connectTime = BackendServer.parseLong(request.param("connectTime"));
        long endTime = BackendServer.parseLong(request.param("endTime"));
        JSONObject card = new JSONObject(true);
        card.put("connectTime", connectTime);
        card.put("endTime", endTime);
        // 融云 CallMediaType: 1 语音, 2 视频
        card.put("audioOnly", "1".equals(request.param("communiType")));
        // 1: 未接通, 只显示原因; 2: 已接通, 显示时长
        card.put("status", connectTime > 0 ? 2 : 1);
        card.put("reason", connectTime > 0 ? "通话时长" : "未接通");
        JSONObject extra = new JSONObject(true);
        boolean byUser = "user".equals(a.role);
        extra.put("toUserId", byUser ? attending().getString("doctorId") : a.inquiry.getString("userId"));
        extra.put("toUserRole", byUser ? "doctor" : "user");
        post(a.inquiry, imIdOf(a.userId), 10006, card.toJSONString(), extra.toJSONString());
        return BackendServer.ok(null);
    }

    // ---------------------------------------------------------------- evaluation

    private String evaluationInfo(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        JSONObject doctor = attending();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("doctorImage", image(doctor));
        answer.put("doctorName", doctor.getString("doctorName"));
        answer.put("doctorTitle", doctor.getString("doctorTitleStr"));
        answer.put("selectionList", data.getJSONArray("evaluation"));
        return BackendServer.ok(answer);
    }

    private String evaluationSubmit(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        if (!"user".equals(a.role)) {
            return BackendServer.fail("EVALUATION_DENIED", "只有问诊用户可以评价");
        }
        JSONObject room = room(a.inquiry.getString("inquiryNo"));
        if (room.getJSONObject("evaluation") != null) {
            return BackendServer.fail("EVALUATION_DONE", "您已评价过");
        }
        int star = request.json != null ? request.json.getIntValue("reviewStar") : Integer.parseInt(request.param("reviewStar"));
        JSONArray selections = data.getJSONArray("evaluation");
        if (star < 1 || star > selections.size()) {
            return BackendServer.fail("EVALUATION_STAR_INVALID", "请选择评分");
        }
        Object rawTags = request.json != null ? request.json.get("reviewTags") : request.param("reviewTags");
        JSONArray tags = rawTags == null ? new JSONArray()
                : rawTags instanceof String ? JSON.parseArray((String) rawTags) : JSON.parseArray(JSON.toJSONString(rawTags));
        List<String> allowed = selections.getJSONObject(star - 1).getJSONArray("scoreEntityList").toJavaList(String.class);
        for (Object tag : tags) {
            if (!allowed.contains(tag)) {
                return BackendServer.fail("EVALUATION_TAG_INVALID", "评价标签不存在");
            }
        }
        JSONObject evaluation = new JSONObject(true);
        evaluation.put("star", star);
        evaluation.put("reviewInfo", request.param("reviewInfo") == null ? "" : request.param("reviewInfo"));
        evaluation.put("reviewTags", tags);
        room.put("evaluation", evaluation);
        post(a.inquiry, a.userId, 11001, "用户已评价", null);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("summary", true);
        answer.put("star", star);
        answer.put("detailJumpUrl", pageUrl("evaluation", a.inquiry.getString("inquiryNo")));
        return BackendServer.ok(answer);
    }

    // ---------------------------------------------------------------- H5 pages

    /** page/inquiry/{mr|prescription|doctor|consult|evaluation}?inquiryNo=: plain HTML from the room's state. */
    private String page(BackendServer.Request request) throws BackendServer.Refusal {
        Access a = access(request);
        String name = request.path.substring(PAGE_PATH.length());
        String inquiryNo = a.inquiry.getString("inquiryNo");
        JSONObject room = room(inquiryNo);
        StringBuilder body = new StringBuilder();
        switch (name) {
            case "mr":
                JSONObject mr = room.getJSONObject("mr");
                body.append("<h3>病历</h3><p>").append(html(a.inquiry.getString("illnessDesc"))).append("</p>");
                if (mr != null) {
                    body.append("<p>诊断: ").append(html(mr.getString("diagnose"))).append("</p>");
                } else if ("doctor".equals(a.role)) {
                    body.append(form("/inquiry/mr/save", inquiryNo, "diagnose", "诊断"));
                }
                break;
            case "prescription":
                JSONObject prescr = room.getJSONObject("prescr");
                body.append("<h3>处方</h3>");
                if (prescr != null) {
                    body.append("<p>").append(html(prescr.getString("drugs"))).append(" (")
                            .append(prescr.getString("status")).append(")</p>");
                } else if ("doctor".equals(a.role)) {
                    body.append(form("/inquiry/prescr/submit", inquiryNo, "drugs", "药品"));
                }
                break;
            case "doctor":
                JSONObject doctor = attending();
                body.append("<h3>").append(html(doctor.getString("doctorName"))).append(" ")
                        .append(html(doctor.getString("doctorTitleStr"))).append("</h3><p>")
                        .append(html(doctor.getJSONObject("clinic").getString("clinicName"))).append("</p><p>")
                        .append(html(doctor.getString("specialty"))).append("</p>");
                break;
            case "consult":
                body.append("<h3>会诊</h3><ul>");
                for (Object id : room.getJSONArray("consultDoctors")) {
                    body.append("<li>").append(html(nameOfIm((String) id))).append("</li>");
                }
                body.append("</ul>");
                break;
            case "evaluation":
                JSONObject evaluation = room.getJSONObject("evaluation");
                body.append("<h3>评价</h3>");
                if (evaluation != null) {
                    body.append("<p>").append(evaluation.getIntValue("star")).append("星 ")
                            .append(html(String.join(" ", evaluation.getJSONArray("reviewTags").toJavaList(String.class))))
                            .append("</p><p>").append(html(evaluation.getString("reviewInfo"))).append("</p>");
                }
                break;
            default:
                return null;
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><p>" + inquiryNo + "</p>" + body + "</body></html>";
    }

    private String form(String action, String inquiryNo, String field, String label) {
        return "<form method=\"post\" action=\"" + server.baseUrl() + action.substring(1) + "\">"
                + "<input type=\"hidden\" name=\"inquiryNo\" value=\"" + html(inquiryNo) + "\">"
                + label + " <input name=\"" + field + "\"><button type=\"submit\">提交</button></form>";
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
