// Stand-in server routes for accounts, SMS codes, sessions, messages and site content; replaces the product backend's.
package com.lornevel.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.standin.StandInServer.Fail;
import com.lornevel.standin.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;

import static com.lornevel.standin.StandInServer.failIf;
import static com.lornevel.standin.StandInServer.of;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(final StandInServer s) {
        // SMS codes: one per phone and purpose, the latest also kept per phone for tests.
        s.open("sms/register", r -> sms(s, phone(r), "register"));
        s.open("sms/password/forgot", r -> {
            JSONObject acc = s.byKey("students", "loginNo", r.s("loginNo"));
            failIf(acc == null || !acc.getBooleanValue("linked") || !phone(r).equals(acc.getString("phone")), "学员ID与手机号不匹配");
            return sms(s, phone(r), "forgot");
        });
        s.open("sms/cellphone/bind", r -> {
            inUse(s, r, phone(r));
            return sms(s, phone(r), "bind");
        });
        s.open("sms/validate/code", r -> {
            String type = r.s("type");
            failIf("5".equals(type) && r.user != null && !phone(r).equals(r.user.getString("phone")), "请输入当前绑定的手机号");
            if ("4".equals(type)) {
                inUse(s, r, phone(r));
            }
            sms(s, phone(r), type);
            return new JSONObject();
        });
        s.auth("parent/account/check/verifyCode", r -> {
            check(s, phone(r), r.s("type"), r.s("verifyCode"));
            return new JSONObject();
        });
        s.auth("parent/account/check/change/phone", r -> {
            inUse(s, r, phone(r));
            return new JSONObject();
        });

        // Registration: phone and code first, then the profile that creates the student account.
        s.open("parent/register/cellphone", r -> {
            check(s, phone(r), "register", r.s("verifyCode"));
            failIf(kids(s, phone(r)).size() >= 5, "该手机号绑定学员已达上限");
            String regCode = s.digits(8);
            s.arr("registrations").add(of("regCode", regCode, "phone", phone(r), "password", r.s("password")));
            return of("regCode", regCode);
        });
        s.open("parent/register/profile", r -> {
            JSONObject reg = s.byKey("registrations", "regCode", r.s("regCode"));
            failIf(reg == null || !phone(r).equals(reg.getString("phone")), "注册信息已失效，请重新注册");
            s.arr("registrations").remove(reg);
            JSONObject acc = student(s, phone(r), r.s("studentName"), r.s("grade"), r.i("gender", 1),
                    r.i("contactsRelation", 4), reg.getString("password"));
            return profile(s, acc, null);
        });

        // Logins: each issues a new token; the account's older tokens then answer 8014.
        s.open("parent/login", r -> {
            JSONObject acc = s.byKey("students", "loginNo", r.s("loginNo"));
            failIf(acc == null || !acc.getBooleanValue("linked") || !r.s("password").equalsIgnoreCase(acc.getString("passwordMd5")), "学员ID或密码错误");
            return profile(s, acc, login(s, acc));
        });
        s.open("parent/account/verification/login", r -> {
            String phone = phone(r);
            String type = r.s("type");
            if ("1".equals(type)) {
                check(s, phone, "1", r.s("verifyCode"));
                List<JSONObject> kids = kids(s, phone);
                if (kids.isEmpty()) {
                    return of("user", of("isNewUser", 1, "phone", phone, "children", new JSONArray()), "children", new JSONArray());
                }
                JSONObject last = s.byKey("students", "userId", s.obj("lastLogin").getString(phone));
                JSONObject acc = last != null && kids.contains(last) ? last : kids.get(0);
                return profile(s, acc, login(s, acc));
            }
            JSONObject acc = s.byKey("students", "userId", r.s("userId"));
            if ("2".equals(type)) {
                failIf(acc == null || !r.s("userId").equals(s.obj("pendingLogin").remove(phone)), "请使用验证码登录");
                return profile(s, acc, login(s, acc));
            }
            failIf(!"3".equals(type), "不支持的登录方式");
            JSONObject me = r.me();
            failIf(acc == null || !me.getString("phone").equals(acc.getString("phone")), "学员不存在");
            if (!acc.getBooleanValue("linked")) {
                JSONObject p = profile(s, me, null);
                p.getJSONObject("user").getJSONArray("children").getJSONObject(0).put("isRefresh", true);
                return p;
            }
            return profile(s, acc, login(s, acc));
        });
        s.auth("parent/logout", r -> {
            for (String token : new ArrayList<>(s.obj("sessions").keySet())) {
                if (r.me().getString("userId").equals(s.obj("sessions").getJSONObject(token).getString("userId"))) {
                    s.obj("sessions").remove(token);
                }
            }
            return new JSONObject();
        });
        s.auth("parent/login/check", r -> 1);
        s.open("parent/password/reset", r -> {
            check(s, phone(r), "forgot", r.s("verifyCode"));
            JSONObject acc = s.byKey("students", "loginNo", r.s("loginNo"));
            failIf(acc == null || !phone(r).equals(acc.getString("phone")), "学员ID与手机号不匹配");
            acc.put("passwordMd5", r.s("password"));
            return new JSONObject();
        });
        s.auth("parent/account/modify/password", r -> {
            check(s, r.me().getString("phone"), "5", r.s("verifyCode"));
            JSONObject acc = myStudent(s, r);
            acc.put("passwordMd5", r.s("password"));
            return new JSONObject();
        });

        // Children of the guardian phone: create, re-link, remove, list.
        s.open("parent/account/no/login/profile", r -> {
            JSONObject made = create(s, r, phone(r));
            if (made.getIntValue("code") == 1) {
                s.obj("pendingLogin").put(phone(r), made.getString("userId"));
            }
            return made;
        });
        s.auth("parent/account/profile", r -> create(s, r, r.me().getString("phone")));
        s.auth("parent/account/student/add", r -> {
            JSONObject acc = myStudent(s, r);
            failIf(kids(s, acc.getString("phone")).size() >= 5, "该手机号绑定学员已达上限");
            acc.put("linked", true);
            return new JSONObject();
        });
        s.auth("parent/account/delete/student", r -> {
            JSONObject acc = myStudent(s, r);
            failIf(acc == r.me(), "当前登录的学员不能删除");
            acc.put("linked", false);
            return new JSONObject();
        });
        s.auth("parent/account/student/list", r -> of("children", children(s, r.me(), null)));
        s.auth("parent/account/remove/student/list", r -> {
            JSONArray removed = new JSONArray();
            for (JSONObject acc : s.where("students", "phone", r.me().get("phone"))) {
                if (!acc.getBooleanValue("linked")) {
                    removed.add(child(s, acc, false, null));
                }
            }
            return of("children", removed);
        });

        // Profile and phone.
        s.auth("parent/profile", r -> {
            if (r.get) {
                return profile(s, r.me(), null).getJSONObject("user");
            }
            for (String key : new String[]{"gender", "grade", "avatar"}) {
                if (!r.s(key).isEmpty()) {
                    r.me().put(key, "gender".equals(key) ? (Object) r.i(key, 1) : r.s(key));
                }
            }
            return new JSONObject();
        });
        s.auth("parent/cellphone", r -> {
            check(s, phone(r), "bind", r.s("verifyCode"));
            r.me().put("phone", phone(r));
            r.me().put("contactsRelation", r.i("contactsRelation", 4));
            return new JSONObject();
        });
        s.auth("parent/account/change/phone", r -> {
            check(s, phone(r), "4", r.s("verifyCode"));
            String old = r.me().getString("phone");
            for (JSONObject acc : s.where("students", "phone", old)) {
                acc.put("phone", phone(r));
            }
            return profile(s, r.me(), r.s("token").isEmpty() ? tokenOf(s, r.me()) : r.s("token"));
        });

        // Messages: 1005 study updates, 1007 notices; listing marks them read.
        s.auth("messages/messageId", r -> {
            List<JSONObject> mine = s.where("messages", "userId", r.me().get("userId"));
            mine.removeIf(m -> !r.s("messageId").equals(m.getString("channel")));
            mine.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
            JSONObject page = StandInServer.page(mine, r, "items", true);
            JSONArray items = new JSONArray();
            for (JSONObject m : StandInServer.objects(page.getJSONArray("items"))) {
                m.put("read", true);
                String time = m.getString("time");
                items.add(of("messageId", m.get("messageId"), "userId", m.get("userId"), "orgId", 1, "iconType", m.get("iconType"),
                        "linkUrl", m.get("linkUrl"), "messageTitle", m.get("messageTitle"), "messageContent", m.get("messageContent"),
                        "messageDate", time.substring(0, 10), "messageTime", time.substring(11, 16), "detailId", m.get("messageId"),
                        "remark", m.get("remark")));
            }
            page.put("items", items);
            page.put("total", mine.size());
            return page;
        });
        s.auth("messages/new", r -> unread(s, r.me(), r.s("messageId")));

        // Site content.
        s.open("base/city/list", r -> s.arr("cities"));
        s.open("parent/index/banner", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject b : s.where("banners", "city", r.s("city").isEmpty() ? "110000" : r.s("city"))) {
                out.add(of("id", b.get("id"), "picUrl", b.get("picUrl"), "linkUrl", b.get("linkUrl")));
            }
            return out;
        });
        s.open("parent/index/banner/clicks/ratio", r -> {
            JSONObject b = s.byKey("banners", "id", r.s("id"));
            failIf(b == null, "广告不存在");
            b.put("clicks", b.getIntValue("clicks") + 1);
            return new JSONObject();
        });
        s.open("base/coursetype", r -> new JSONArray(new ArrayList<Object>(
                s.where("courseTypes", "cityCode", r.s("city").isEmpty() ? "110000" : r.s("city")))));
        s.open("system/app", r -> {
            JSONObject app = (JSONObject) s.obj("app").clone();
            app.put("update", newer(app.getString("versionName"), r.s("appVersion")) ? 1 : 0);
            return app;
        });
        s.open("common/AliyunStsToken", r -> {
            JSONObject sts = (JSONObject) s.obj("sts").clone();
            sts.put("currentTimeFormat", StandInServer.now());
            return sts;
        });
        s.auth("parent/get/scholarship/rule/pic", r -> s.arr("scholarshipRules"));
        s.open("devices", r -> {
            s.obj("devices").put(r.user == null ? "" : r.user.getString("userId"), r.s("registrationId"));
            return new JSONObject();
        });
        s.open("feedbacks/login", r -> {
            s.arr("feedbacks").add(of("content", r.s("content"), "feedbackType", r.s("feedbackType"), "phone", r.s("phone"),
                    "userId", r.user == null ? "" : r.user.getString("userId"), "time", StandInServer.now()));
            return new JSONObject();
        });
    }

    // ---- helpers ----

    static String phone(Req r) {
        return r.s("phone");
    }

    /** Whether version a (dotted numbers) is above version b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int n = 0; n < Math.max(x.length, y.length); n++) {
            int d = (n < x.length ? Integer.parseInt(x[n]) : 0) - (n < y.length && y[n].matches("\\d+") ? Integer.parseInt(y[n]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static JSONObject sms(StandInServer s, String phone, String purpose) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(201, "请输入正确的手机号");
        }
        String code = s.digits(6);
        s.obj("sms").put(phone + "|" + purpose, code);
        s.obj("lastSms").put(phone, code);
        // The code is only printed to standard output, where the backend this stands in for texts
        // it to the phone.
        System.out.println("SMS " + phone + " " + code);
        return new JSONObject();
    }

    /** The student of the request's userId, which must be on the caller's phone. */
    private static JSONObject myStudent(StandInServer s, Req r) {
        JSONObject acc = s.byKey("students", "userId", r.s("userId"));
        failIf(acc == null || !r.me().getString("phone").equals(acc.getString("phone")), "学员不存在");
        return acc;
    }

    private static void check(StandInServer s, String phone, String purpose, String code) {
        failIf(code.isEmpty() || !code.equals(s.obj("sms").getString(phone + "|" + purpose)), "验证码错误");
    }

    /** A phone that already has students belongs to another guardian. */
    private static void inUse(StandInServer s, Req r, String phone) {
        failIf(s.byKey("students", "phone", phone) != null && (r.user == null || !phone.equals(r.user.getString("phone"))), "该手机号已被其他账号绑定");
    }

    static List<JSONObject> kids(StandInServer s, String phone) {
        List<JSONObject> out = s.where("students", "phone", phone);
        out.removeIf(acc -> !acc.getBooleanValue("linked"));
        return out;
    }

    private static JSONObject student(StandInServer s, String phone, String name, String grade, int gender, int relation, String pwdMd5) {
        int userId = 20000;
        int loginNo = 100000;
        for (JSONObject acc : s.list("students")) {
            userId = Math.max(userId, acc.getIntValue("userId"));
            loginNo = Math.max(loginNo, acc.getIntValue("loginNo"));
        }
        JSONObject acc = of("userId", String.valueOf(userId + 1), "loginNo", String.valueOf(loginNo + 1), "name", name,
                "gender", gender, "grade", grade, "phone", phone, "passwordMd5", pwdMd5, "contactsRelation", relation,
                "linked", true, "avatar", "", "inviteCode", "IV" + (loginNo + 1), "studentStatus", "NEW", "invites", new JSONArray());
        s.arr("students").add(acc);
        return acc;
    }

    /** Creates a student for the phone; its password goes out by SMS. code 1 done, 2 limit reached, 3 already there. */
    private static JSONObject create(StandInServer s, Req r, String phone) {
        List<JSONObject> kids = kids(s, phone);
        if (kids.size() >= 5) {
            return of("code", 2, "info", "每个手机号最多绑定5个学员", "phone", phone);
        }
        for (JSONObject acc : kids) {
            if (acc.getString("name").equals(r.s("studentName"))) {
                return of("code", 3, "info", "该学员已存在，请直接登录", "phone", phone, "userId", acc.getLongValue("userId"));
            }
        }
        String password = s.digits(6);
        JSONObject acc = student(s, phone, r.s("studentName"), r.s("grade"), 1, 4, StandInServer.md5(password));
        System.out.println("PASSWORD " + phone + " " + acc.getString("loginNo") + " " + password);
        return of("code", 1, "info", "", "phone", phone, "userId", acc.getLongValue("userId"));
    }

    private static String login(StandInServer s, JSONObject acc) {
        for (Object session : s.obj("sessions").values()) {
            if (acc.getString("userId").equals(((JSONObject) session).getString("userId"))) {
                ((JSONObject) session).put("valid", false);
            }
        }
        String token = StandInServer.md5(acc.getString("userId") + System.nanoTime() + s.random.nextLong());
        s.obj("sessions").put(token, of("userId", acc.getString("userId"), "valid", true));
        s.obj("lastLogin").put(acc.getString("phone"), acc.getString("userId"));
        return token;
    }

    private static String tokenOf(StandInServer s, JSONObject acc) {
        for (String token : s.obj("sessions").keySet()) {
            JSONObject session = s.obj("sessions").getJSONObject(token);
            if (session.getBooleanValue("valid") && acc.getString("userId").equals(session.getString("userId"))) {
                return token;
            }
        }
        return null;
    }

    private static int unread(StandInServer s, JSONObject acc, String channel) {
        int n = 0;
        for (JSONObject m : s.where("messages", "userId", acc.get("userId"))) {
            n += !m.getBooleanValue("read") && (channel == null || channel.equals(m.getString("channel"))) ? 1 : 0;
        }
        return n;
    }

    private static JSONObject child(StandInServer s, JSONObject acc, boolean current, String token) {
        return of("name", acc.get("name"), "nickname", acc.get("name"), "userId", acc.getLongValue("userId"), "gender", acc.get("gender"),
                "avatar", acc.get("avatar"), "loginNo", acc.get("loginNo"), "messageCount", unread(s, acc, null),
                "studentRelationStatus", 1, "phone", acc.get("phone"), "token", token, "type", 2, "erpId", acc.getIntValue("userId"),
                "loginStatus", current ? 1 : 0, "removeLoginMessage", "", "platform", 1, "isRefresh", false,
                "contactsRelation", acc.get("contactsRelation"), "gradeName", s.nameOf("grades", acc.getString("grade")),
                "grade", acc.get("grade"));
    }

    /** The phone's linked students, the given account first. */
    private static JSONArray children(StandInServer s, JSONObject acc, String token) {
        JSONArray out = new JSONArray();
        out.add(child(s, acc, true, token));
        for (JSONObject other : kids(s, acc.getString("phone"))) {
            if (other != acc) {
                out.add(child(s, other, false, null));
            }
        }
        return out;
    }

    /** UserProfileBean: token, the account as user (with children, current first) and the children again. */
    static JSONObject profile(StandInServer s, JSONObject acc, String token) {
        JSONObject user = of("type", 2, "name", acc.get("name"), "nickname", acc.get("name"), "userId", acc.getString("userId"),
                "gender", acc.get("gender"), "avatar", acc.get("avatar"), "loginNo", acc.get("loginNo"),
                "messageCount", unread(s, acc, null), "newMessages", unread(s, acc, null), "phone", acc.get("phone"),
                "firstLogin", 0, "platform", 1, "isNewUser", 0, "children", children(s, acc, token));
        return of("token", token, "user", user, "children", children(s, acc, token));
    }
}
