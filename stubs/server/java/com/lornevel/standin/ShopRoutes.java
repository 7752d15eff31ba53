// Stand-in server routes for courses, filters, cart, prices, coupons, scholarships, orders, reports and assessments; replaces the product backend's.
package com.lornevel.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.standin.StandInServer.Fail;
import com.lornevel.standin.StandInServer.Req;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lornevel.standin.StandInServer.failIf;
import static com.lornevel.standin.StandInServer.objects;
import static com.lornevel.standin.StandInServer.of;
import static com.lornevel.standin.StandInServer.page;

/**
 * Registers request handlers on the given server that read and change its in-memory JSON tables of
 * courses, carts, coupons, scholarships, orders, reports and assessments, and return the JSON
 * objects for each reply. Course filters and lists are built from the visible courses of a city.
 * The cart, confirm, coupon-check and order-creation handlers all price their input through quote,
 * which groups course rows by school and subtracts one coupon and any scholarships. createOrder
 * stores an order with status 1 and a deadline 30 minutes ahead, marks the coupon and scholarships
 * it used with status 2, and raises each course's sold count. Cancelling sets status 4 and
 * expireOrders sets status 6; both go through release to give back the coupons and scholarships
 * and lower the sold counts, while paid sets status 2 and rewards a pending inviter.
 */
final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(final StandInServer s) {
        // Reference data and filters, derived from the visible courses of the city (and course type).
        s.open("base/data/grade", r -> of("list", grades(s, null)));
        s.open("base/data/linkage/grade", r -> of("learningStage", s.arr("stages"), "primarySchool", grades(s, "小学"),
                "juniorMiddleSchool", grades(s, "初中"), "highSchool", grades(s, "高中")));
        s.open("base/gradeList", r -> of("list", options(s, r, "grades", "gradeId")));
        s.open("base/schoolList", r -> of("list", options(s, r, "schools", "schoolId")));
        s.open("base/subjectList", r -> of("list", options(s, r, "subjects", "subjectId")));
        StandInServer.Handler times = r -> of("seasonList", avail(s, r, "seasons", "seasonId", "periodCode", "periodIds"),
                "periodList", avail(s, r, "periods", "periodCode", "seasonId", "seasonIds"));
        s.open("base/season/period/list", times);
        s.open("base/season/period/list/season", times);
        s.open("base/season/period/list/period", times);

        // Courses.
        StandInServer.Handler search = r -> {
            List<JSONObject> out = new ArrayList<>();
            String[][] keys = {{"gradeId", "gradeId"}, {"schoolId", "schoolId"}, {"classSeasonId", "seasonId"}, {"period", "periodCode"},
                    {"subjectId", "subjectId"}, {"courseType", "courseType"}, {"cityCode", "cityCode"}};
            next:
            for (JSONObject c : s.list("courses")) {
                for (String[] k : keys) {
                    if (!r.s(k[0]).isEmpty() && !r.s(k[0]).equals(c.getString(k[1]))) {
                        continue next;
                    }
                }
                if (c.getIntValue("isShow") == 1 && c.getString("courseTitle").contains(r.s("courseTitle"))) {
                    out.add(view(s, c));
                }
            }
            return page(out, r, "list", false);
        };
        s.open("parent/courseList", search);
        s.open("parent/index/courseList", search);
        StandInServer.Handler detail = r -> {
            JSONObject user = r.user != null ? r.user : s.byKey("students", "userId", r.s("userId"));
            JSONObject c = course(s, r.s("courseId"));
            JSONObject v = withSeqs(s, c, user, r.s("accessType").equals("1"));
            int[] st = buyStatus(s, user, c);
            v.put("buyStatus", st[0]);
            v.put("orderNo", st[0] == 6 || st[0] == 7 ? s.arr("orders").getJSONObject(st[1]).getString("orderNo") : "");
            return of("shopCartCount", user == null ? 0 : cart(s, user).size(), "courseBean", v);
        };
        s.open("parent/courseDetail", detail);
        s.open("parent/courseDetail2", detail);
        s.auth("parent/personal/course/detail", r -> withSeqs(s, course(s, r.s("courseId")), r.me(), false));
        s.auth("parent/personal/course/list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject item : bought(s, r.me())) {
                out.add(view(s, s.course(item.getString("courseId"))));
            }
            return page(out, r, "list", false);
        });
        s.open("parent/teacher/recommend/courseList", r -> {
            List<JSONObject> out = new ArrayList<>();
            JSONArray ids = s.obj("recommends").getJSONArray(r.s("recommendId"));
            for (int n = 0; ids != null && n < ids.size(); n++) {
                out.add(view(s, s.course(ids.getString(n))));
            }
            return page(out, r, "list", false);
        });
        s.auth("parent/oto/course/appointment", r -> {
            course(s, r.s("courseId"));
            s.arr("bookings").add(of("userId", r.me().get("userId"), "courseId", r.s("courseId"), "time", StandInServer.now()));
            return of("status", 200, "message", "预约成功，稍后学管老师会联系您");
        });

        // Cart.
        s.auth("shopping/cart/list/userId", r -> {
            Map<String, JSONObject> schools = new LinkedHashMap<>();
            JSONArray expired = new JSONArray();
            for (JSONObject item : cart(s, r.me())) {
                JSONObject c = s.course(item.getString("courseId"));
                if (invalid(s, item)) {
                    expired.add(cartRow(s, item));
                    continue;
                }
                group(schools, school(s, c), cartRow(s, item));
            }
            return of("list", new JSONArray(new ArrayList<Object>(schools.values())), "expireList", expired);
        });
        s.auth("shopping/cart/add", r -> {
            JSONObject me = buyer(r);
            JSONObject c = course(s, r.s("courseId"));
            failIf(offline(c), "课程已下架");
            failIf(c.getIntValue("status") == 2 || remain(c) <= 0, "课程已报满");
            failIf(buyStatus(s, me, c)[0] == 5, "您已购买过该课程");
            JSONArray ids = r.p.getJSONArray("seqList") == null ? new JSONArray() : r.p.getJSONArray("seqList");
            for (Object id : ids) {
                JSONObject seq = seq(c, String.valueOf(id));
                failIf(seq == null || seq.getIntValue("status") != 1, "所选课次已开课或不存在");
            }
            s.arr("carts").removeAll(cartItems(s, me, c.getString("courseId")));
            s.arr("carts").add(of("userId", me.get("userId"), "courseId", c.get("courseId"), "seqIds", ids));
            return new JSONObject();
        });
        s.auth("shopping/cart/del", r -> {
            JSONArray ids = courseIds(r);
            for (int n = 0; n < ids.size(); n++) {
                s.arr("carts").removeAll(cartItems(s, r.me(), ids.getString(n)));
            }
            return new JSONObject();
        });
        s.auth("shopping/cart/remove/invalid", r -> {
            for (JSONObject item : cart(s, r.me())) {
                if (invalid(s, item)) {
                    s.arr("carts").remove(item);
                }
            }
            return new JSONObject();
        });
        s.auth("shopping/cart/replace/course", r -> {
            JSONObject c = course(s, r.s("courseId"));
            int removed = 0;
            for (JSONObject item : cart(s, r.me())) {
                if (clash(s, c, s.course(item.getString("courseId")))) {
                    s.arr("carts").remove(item);
                    removed++;
                }
            }
            s.arr("carts").removeAll(cartItems(s, r.me(), c.getString("courseId")));
            s.arr("carts").add(of("userId", r.me().get("userId"), "courseId", c.get("courseId"), "seqIds", new JSONArray()));
            return removed;
        });

        // Prices, coupons, scholarships.
        s.auth("erp/parent/shopping/cart/count", r -> { // the cart's 合计 is what is left to pay
            JSONObject q = quote(s, buyer(r), r.p, false);
            return q.fluentPut("totalAmount", q.get("orderAmount"));
        });
        s.auth("erp/parent/shopping/cart/confirm", r -> quote(s, buyer(r), r.p, true));
        s.auth("erp/parent/confirm/order/check/coupon", r -> {
            quote(s, r.me(), r.p, true);
            return 1;
        });
        s.auth("erp/parent/personal/coupon/list", r -> personal(s, r, "userCoupons"));
        s.auth("erp/parent/personal/scholarship/list", r -> personal(s, r, "scholarships"));
        s.open("erp/parent/course/coupon/list2", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : s.list("couponTemplates")) {
                if (!expired(t) && applies(t, r.s("courseId"))) {
                    JSONObject v = (JSONObject) t.clone();
                    boolean drawn = false;
                    for (JSONObject uc : s.list("userCoupons")) {
                        drawn |= mine(r, uc) && t.getString("couponId").equals(uc.getString("couponId"));
                    }
                    v.put("isDraw", drawn ? 1 : 0);
                    v.put("couponAmount", t.get("couponContent"));
                    out.add(v);
                }
            }
            return of("couponList", out);
        });
        s.auth("erp/parent/coupon/draw", r -> {
            JSONObject t = s.byKey("couponTemplates", "couponId", r.s("couponId"));
            failIf(t == null || expired(t), "优惠券已失效");
            for (JSONObject uc : s.list("userCoupons")) {
                failIf(mine(r, uc) && t.getString("couponId").equals(uc.getString("couponId")), "您已领取过该优惠券");
            }
            s.arr("userCoupons").add(of("userCouponId", "uc" + (s.arr("userCoupons").size() + 1) + s.digits(3),
                    "couponId", t.get("couponId"), "userId", r.me().get("userId"), "status", 1));
            return new JSONObject();
        });
        s.open("erp/parent/coupon/course/list", r -> {
            JSONObject t = s.byKey("couponTemplates", "couponId", r.s("couponId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.list("courses")) {
                if (t != null && c.getIntValue("isShow") == 1 && applies(t, c.getString("courseId"))) {
                    out.add(view(s, c));
                }
            }
            return page(out, r, "list", false);
        });
        s.auth("erp/parent/shopping/cart/course/coupon/list", r -> {
            Map<String, Integer> prices = new LinkedHashMap<>();
            JSONArray ids = courseIds(r);
            for (int n = 0; n < ids.size(); n++) {
                JSONObject c = course(s, ids.getString(n));
                List<JSONObject> items = cartItems(s, r.me(), ids.getString(n));
                prices.put(ids.getString(n), unit(c) * (items.isEmpty() ? openSeqs(c) : openCount(chosen(s, items.get(0)))));
            }
            JSONArray out = new JSONArray();
            for (JSONObject uc : s.list("userCoupons")) {
                int canUse = deduct(tpl(s, uc), prices) >= 0 ? 1 : 0;
                if (mine(r, uc) && status(s, uc) == 1 && wanted(r, canUse)) {
                    out.add(couponView(s, uc, canUse));
                }
            }
            return out;
        });
        s.auth("erp/parent/confirm/order/course/scholarship/list", r -> {
            List<JSONObject> courses = new ArrayList<>();
            JSONArray ids = courseIds(r);
            for (int n = 0; n < ids.size(); n++) {
                courses.add(course(s, ids.getString(n)));
            }
            JSONArray out = new JSONArray();
            for (JSONObject sch : s.list("scholarships")) {
                int canUse = fits(s, sch, courses) ? 1 : 0;
                if (mine(r, sch) && status(s, sch) == 1 && wanted(r, canUse)) {
                    out.add(couponView(s, sch, canUse));
                }
            }
            return out;
        });
        s.auth("erp/parent/get/friend/scholarship", r -> {
            int owned = 0;
            int toOwn = 0;
            for (JSONObject invite : objects(r.me().getJSONArray("invites"))) {
                owned += "1".equals(invite.getString("inviteStatus")) ? 1 : 0;
                toOwn += "0".equals(invite.getString("inviteStatus")) ? 1 : 0;
            }
            return of("studentStatus", r.me().get("studentStatus"), "inviteCode", r.me().get("inviteCode"), "owned", owned,
                    "toOwn", toOwn, "inviteStudentList", r.me().getJSONArray("invites"));
        });
        s.auth("erp/parent/received/friend/scholarship", r -> {
            JSONObject inviter = s.byKey("students", "inviteCode", r.s("invitedCode"));
            failIf(inviter == null || inviter == r.me(), "邀请码无效");
            failIf(!"NEW".equals(r.me().getString("studentStatus")), "仅新学员可领取好友奖学金");
            grant(s, r.me());
            r.me().put("studentStatus", "RECEIVED");
            r.me().put("invitedBy", inviter.getString("userId"));
            inviter.getJSONArray("invites").add(of("studentId", r.me().getLongValue("userId"), "studentName", r.me().get("name"),
                    "headPic", r.me().get("avatar"), "inviteStatus", "0"));
            return 1;
        });

        // Orders: created pending for 30 minutes; only markPaid makes one paid.
        s.auth("erp/parent/createOrder", r -> {
            JSONObject me = buyer(r);
            JSONObject q = quote(s, me, r.p, true);
            failIf(differs(r, "couponAmount", q) || differs(r, "discountAmount", q), "订单金额有变化，请重新确认");
            String orderNo = "O" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.digits(4);
            JSONArray items = new JSONArray();
            for (JSONObject group : objects(q.getJSONArray("list"))) {
                for (JSONObject row : objects(group.getJSONArray("courseList"))) {
                    JSONObject c = s.course(row.getString("courseId"));
                    failIf(offline(c) || remain(c) <= 0 || buyStatus(s, me, c)[0] == 5, 202, "课程“" + c.getString("courseTitle") + "”已无法购买");
                    List<JSONObject> inCart = cartItems(s, me, c.getString("courseId"));
                    JSONArray seqIds = new JSONArray();
                    for (JSONObject seq : objects(c.getJSONArray("seqs"))) {
                        if (seq.getIntValue("status") == 1 && (inCart.isEmpty() || chosen(s, inCart.get(0)).contains(seq))) {
                            seqIds.add(seq.get("seqId"));
                        }
                    }
                    items.add(of("courseId", c.get("courseId"), "courseCount", row.get("seqRemainCount"), "seqIds", seqIds,
                            "price", row.get("sumPrice"), "textBook", c.getIntValue("textBookAmount")));
                }
            }
            long now = System.currentTimeMillis();
            JSONObject order = of("orderNo", orderNo, "orderId", String.valueOf(s.arr("orders").size() + 1), "userId", me.get("userId"),
                    "status", 1, "createTime", StandInServer.now(), "payTime", "", "deadline", now + 30 * 60 * 1000L, "items", items,
                    "amount", q.getIntValue("amount"), "textBookAmount", q.getIntValue("totalTextBookAmount"),
                    "couponAmount", q.getIntValue("couponAmount"), "couponName", q.get("couponName"),
                    "scholarshipAmount", q.getIntValue("scholarshipAmount"), "actualAmount", q.getIntValue("orderAmount"),
                    "userCouponId", q.get("userCouponId"), "scholarshipIds", q.get("scholarshipIds"));
            s.arr("orders").add(order);
            JSONObject uc = s.byKey("userCoupons", "userCouponId", q.getString("userCouponId"));
            if (uc != null) {
                uc.put("status", 2);
                uc.put("orderNo", orderNo);
            }
            for (Object id : q.getJSONArray("scholarshipIds")) {
                s.byKey("scholarships", "userCouponId", id).fluentPut("status", 2).put("orderNo", orderNo);
            }
            for (JSONObject item : objects(items)) {
                s.arr("carts").removeAll(cartItems(s, me, item.getString("courseId")));
                JSONObject c = s.course(item.getString("courseId"));
                c.put("soldCount", c.getIntValue("soldCount") + 1);
            }
            notice(s, me, "订单待支付", "订单" + orderNo + "已提交，请在30分钟内完成支付", orderNo);
            return of("orderNo", orderNo, "orderId", order.get("orderId"), "actualAmount", q.getIntValue("orderAmount") * 100);
        });
        s.auth("parent/order/pay", r -> {
            JSONObject o = myOrder(s, r);
            o.put("payType", r.s("payType"));
            o.put("subPayType", r.s("subPayType"));
            return of("orderStatus", o.get("status"), "payInfo", of("orderInfo",
                    "orderNo=" + o.get("orderNo") + "&amount=" + o.getIntValue("actualAmount") * 100 + "&subPayType=" + r.s("subPayType")));
        });
        s.auth("parent/pay/third/access", r -> {
            myOrder(s, r).put("payWay", r.s("payWay"));
            return new JSONObject();
        });
        s.auth("parent/getOrderStatus/orderNo", r -> {
            JSONObject o = myOrder(s, r);
            return of("orderStatus", o.get("status"), "orderNo", o.get("orderNo"), "countdownSeconds", countdown(o));
        });
        s.auth("parent/cancel/order", r -> {
            JSONObject o = myOrder(s, r);
            failIf(o.getIntValue("status") != 1, "订单状态已变化，无法取消");
            o.put("status", 4);
            release(s, o);
            return new JSONObject();
        });
        s.auth("parent/orderList", r -> {
            int want = r.i("status", 0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : s.list("orders")) {
                int st = o.getIntValue("status");
                if (mine(r, o) && (want == 0 || want == st || want == 3 && (st == 4 || st == 6))) {
                    out.add(0, orderRow(s, o));
                }
            }
            return page(out, r, "list", false);
        });
        s.auth("parent/orderDetail", r -> {
            JSONObject o = myOrder(s, r);
            JSONObject v = orderRow(s, o);
            JSONArray courses = new JSONArray();
            for (JSONObject item : objects(o.getJSONArray("items"))) {
                courses.add(view(s, s.course(item.getString("courseId"))).fluentPut("actualAmount", String.valueOf(item.get("price")))
                        .fluentPut("seqRemainCount", item.get("courseCount")));
            }
            JSONObject sc = school(s, s.course(objects(o.getJSONArray("items")).get(0).getString("courseId")));
            v.putAll(of("textBookAmount", o.getString("textBookAmount"), "couponName", o.get("couponName"),
                    "couponAmount", o.getString("couponAmount"), "scholarshipAmount", o.getString("scholarshipAmount"),
                    "schoolId", sc.get("code"), "tel", sc.get("phone"), "subjectsDiscountAmount", 0,
                    "courseList", courses, "payInfo", new JSONArray()));
            return v;
        });

        // Study reports and ranking.
        s.auth("parent/study/report/type/list", r -> of("items", s.arr("reportTypes")));
        s.auth("parent/study/report/course/seq/list", r -> page(reportSeqs(s, r.me(), null), r, "items", false));
        s.auth("parent/study/report/course/seqs", r -> page(reportSeqs(s, r.me(), r.s("courseId")), r, "items", false));
        s.auth("parent/study/report/course/list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject item : bought(s, r.me())) {
                out.add(view(s, s.course(item.getString("courseId"))));
            }
            return page(out, r, "items", false);
        });
        s.auth("parent/seq/score/ranking2", r -> {
            String seqId = r.s("seqId");
            JSONObject c = course(s, seqId.length() > 2 ? seqId.substring(0, seqId.length() - 2) : "");
            List<JSONObject> rows = new ArrayList<>(s.list("ranking"));
            rows.sort((a, b) -> Integer.compare(b.getIntValue("totalScore"), a.getIntValue("totalScore")));
            JSONArray out = new JSONArray();
            for (JSONObject row : rows) {
                boolean me = mine(r, row);
                out.add(of("studentName", row.get("studentName"), "schoolName", row.get("schoolName"), "totalScore", row.get("totalScore"),
                        "headPic", row.get("headPic"), "ranking", out.size() + 1, "isMine", me, "mine", me));
            }
            return of("courseTitle", c.get("courseTitle"), "scoreRankingView", 1, "aiExerciseStatus", 0, "aiExerciseMessage", "",
                    "scoreRankingList", out);
        });
        s.auth("parent/weixin/share/log", r -> {
            s.arr("shares").add(r.p);
            return new JSONObject();
        });
        s.auth("parent/ranking/click/statistics", r -> {
            String key = r.s("type") + "|" + r.s("seqId");
            s.obj("clicks").put(key, s.obj("clicks").getIntValue(key) + 1);
            s.arr("seen").add(r.me().getString("userId") + "|" + r.s("seqId"));
            return new JSONObject();
        });

        // Entrance assessments (records come from the H5 exam, so only seeded here).
        s.auth("parent/assessment/record", r -> {
            Map<String, JSONObject> subjects = new LinkedHashMap<>();
            for (JSONObject a : records(s, r.me(), null)) {
                subjects.put(a.getString("subjectId"), of("subjectId", a.get("subjectId"), "subjectName", a.get("subjectName")));
            }
            return of("list", new JSONArray(new ArrayList<Object>(subjects.values())));
        });
        s.auth("parent/assessment/subject/record", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : records(s, r.me(), r.s("subjectId"))) {
                out.add(of("paperId", a.get("paperId"), "assessmentRecordId", a.get("assessmentRecordId"), "gradeName", a.get("gradeName"),
                        "subjectName", a.get("subjectName"), "assessmentTime", a.get("assessmentTime"), "status", a.get("status")));
            }
            return page(out, r, "list", true);
        });
        s.auth("parent/assessment/works/report", r -> {
            JSONObject a = s.byKey("assessments", "assessmentRecordId", r.s("assessmentRecordId"));
            failIf(a == null || !mine(r, a), "测评记录不存在");
            return of("stuCourseId", "", "year", a.get("year"), "courseType", a.get("courseType"), "classType", a.get("classType"),
                    "studentScore", a.get("studentScore"), "suggestion", a.get("suggestion"), "status", a.get("status"),
                    "classSeasonId", a.get("classSeasonId"), "gradeId", a.get("gradeId"), "subjectId", a.get("subjectId"),
                    "answerList", a.get("answerList"));
        });
        s.auth("parent/assessment/recommend/course", r -> {
            JSONObject a = s.byKey("assessments", "assessmentRecordId", r.s("assessmentRecordId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : visible(s, r)) {
                if (a != null && a.getString("subjectId").equals(c.getString("subjectId")) && a.getString("gradeId").equals(c.getString("gradeId"))
                        && a.getString("classSeasonId").equals(c.getString("seasonId"))) {
                    JSONObject v = view(s, c);
                    out.add(of("courseId", v.get("courseId"), "courseTitle", v.get("courseTitle"), "courseType", v.get("courseType"),
                            "remainAmount", v.get("remainAmount"), "afterDiscountAmout", v.get("afterDiscountAmout"),
                            "teacherList", v.get("teacherList"), "courseTime", v.get("periodStr") + " " + v.get("startTime") + "-" + v.get("endTime"),
                            "courseDate", v.get("startDate") + "~" + v.get("endDate"), "address", v.get("address")));
                }
            }
            return page(out, r, "courseList", true);
        });
        s.auth("parent/assessment/school/phone", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject sc : s.where("schools", "cityCode", city(s, r))) {
                out.add(of("name", sc.get("name"), "phone", sc.get("phone")));
            }
            return of("schoolList", out);
        });
        s.auth("parent/assessment/size", r -> {
            JSONObject paper = paper(s, r);
            return paper == null ? 0 : paper.getIntValue("size");
        });
        s.auth("parent/assessment/check", r -> {
            failIf(paper(s, r) == null, "课程季已过期");
            failIf(records(s, r.me(), r.s("subjectId")).size() >= 5, 203, "测评次数已用完");
            return new JSONObject();
        });
        s.auth("parent/course/student/assessment/check", r -> {
            JSONObject student = r.s("studentId").isEmpty() ? r.me() : s.byKey("students", "userId", r.s("studentId"));
            List<JSONObject> tries = records(s, student == null ? r.me() : student, r.s("subjectId"));
            int best = -1;
            for (JSONObject a : tries) {
                if (a.getString("gradeId").equals(r.s("gradeId")) && a.getString("classSeasonId").equals(r.s("seasonId"))
                        && a.getString("year").equals(r.s("year"))) {
                    best = Math.max(best, a.getIntValue("level"));
                }
            }
            failIf(best < 0, "请先完成入学能力测评");
            if (best < r.i("level", 0)) {
                throw tries.size() < 5 ? new Fail(202, "测评等级未达到该班级要求，请重新测评") : new Fail(203, "测评次数已用完，暂不能购买该课程");
            }
            return 1;
        });
    }

    /** Called through markPaid: the order is paid, its courses become the student's. */
    static void paid(StandInServer s, JSONObject o) {
        if (o == null || o.getIntValue("status") != 1) {
            throw new IllegalStateException("no pending order to mark paid");
        }
        o.put("status", 2);
        o.put("payTime", StandInServer.now());
        JSONObject acc = s.byKey("students", "userId", o.getString("userId"));
        acc.put("studentStatus", "OLD");
        JSONObject inviter = s.byKey("students", "userId", acc.getString("invitedBy"));
        for (JSONObject invite : inviter == null ? new ArrayList<JSONObject>() : objects(inviter.getJSONArray("invites"))) {
            if (acc.getString("userId").equals(invite.getString("studentId")) && "0".equals(invite.getString("inviteStatus"))) {
                invite.put("inviteStatus", "1");
                grant(s, inviter);
            }
        }
        notice(s, acc, "支付成功", "订单" + o.getString("orderNo") + "已支付", o.getString("orderNo"));
    }

    /** Pending orders past their 30 minutes become cancelled by timeout (6). */
    static void expireOrders(StandInServer s) {
        for (JSONObject o : s.list("orders")) {
            if (o.getIntValue("status") == 1 && o.getLongValue("deadline") < System.currentTimeMillis()) {
                o.put("status", 6);
                release(s, o);
            }
        }
    }

    // ---- helpers ----

    private static void release(StandInServer s, JSONObject o) {
        for (String table : new String[]{"userCoupons", "scholarships"}) {
            for (JSONObject c : s.list(table)) {
                if (o.getString("orderNo").equals(c.getString("orderNo"))) {
                    c.put("status", 1);
                    c.remove("orderNo");
                }
            }
        }
        for (JSONObject item : objects(o.getJSONArray("items"))) {
            JSONObject c = s.course(item.getString("courseId"));
            c.put("soldCount", c.getIntValue("soldCount") - 1);
        }
    }

    private static void notice(StandInServer s, JSONObject acc, String title, String content, String orderNo) {
        s.message(acc.get("userId"), 1007, 18, title, content, s.baseUrl() + "h5/order?orderNo=" + orderNo);
    }

    private static void grant(StandInServer s, JSONObject acc) {
        JSONObject sch = (JSONObject) s.obj("friendScholarship").clone();
        sch.putAll(of("userCouponId", "s" + (s.arr("scholarships").size() + 1) + s.digits(3), "userId", acc.get("userId"), "status", 1));
        s.arr("scholarships").add(sch);
    }

    /** CouponsBeans of the user's coupons or scholarships in one status (1 usable, 2 used, 0 expired). */
    private static JSONObject personal(StandInServer s, Req r, String table) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : s.where(table, "userId", r.me().get("userId"))) {
            if (status(s, o) == r.i("status", 1)) {
                out.add(couponView(s, o, status(s, o) == 1 ? 1 : 0));
            }
        }
        return page(out, r, "coupons", true);
    }

    private static boolean mine(Req r, JSONObject o) {
        return r.user != null && r.user.getString("userId").equals(o.getString("userId"));
    }

    /** Cart and order calls of an account flagged multi-account answer 207 with the loginNo to use. */
    private static JSONObject buyer(Req r) {
        failIf(r.me().containsKey("multiAccount"), 207, r.me().getString("multiAccount"));
        return r.me();
    }

    private static JSONObject myOrder(StandInServer s, Req r) {
        JSONObject o = s.order(r.s("orderNo"));
        failIf(o == null || !mine(r, o), "订单不存在");
        return o;
    }

    private static JSONObject course(StandInServer s, String id) {
        JSONObject c = s.course(id);
        failIf(c == null, "课程不存在");
        return c;
    }

    private static String city(StandInServer s, Req r) {
        return r.s("cityCode").isEmpty() ? s.arr("cities").getJSONObject(0).getString("code") : r.s("cityCode");
    }

    private static List<JSONObject> visible(StandInServer s, Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.list("courses")) {
            if (c.getIntValue("isShow") == 1 && city(s, r).equals(c.getString("cityCode"))
                    && (r.s("courseType").isEmpty() || r.s("courseType").equals(c.getString("courseType")))) {
                out.add(c);
            }
        }
        return out;
    }

    private static JSONArray options(StandInServer s, Req r, String table, String field) {
        List<JSONObject> visible = visible(s, r);
        JSONArray out = new JSONArray();
        for (JSONObject o : s.list(table)) {
            for (JSONObject c : visible) {
                if (o.getString("code").equals(c.getString(field))) {
                    out.add(of("id", o.get("code"), "name", o.get("name"), "code", o.getIntValue("code")));
                    break;
                }
            }
        }
        return out;
    }

    /** Each season (period) with status 1 when a visible course has it, within the picked periods (seasons) if any. */
    private static JSONArray avail(StandInServer s, Req r, String table, String field, String other, String picked) {
        List<String> ids = Arrays.asList(r.s(picked).split(","));
        List<JSONObject> visible = visible(s, r);
        JSONArray out = new JSONArray();
        for (JSONObject o : s.list(table)) {
            int on = 0;
            for (JSONObject c : visible) {
                on |= o.getString("code").equals(c.getString(field)) && (r.s(picked).isEmpty() || ids.contains(c.getString(other))) ? 1 : 0;
            }
            out.add(of("code", o.getIntValue("code"), "name", o.get("name"), "status", on));
        }
        return out;
    }

    private static JSONArray grades(StandInServer s, String stage) {
        JSONArray out = new JSONArray();
        for (JSONObject g : s.list("grades")) {
            if (stage == null || stage.equals(g.getString("stage"))) {
                out.add(of("code", g.get("code"), "name", g.get("name")));
            }
        }
        return out;
    }

    private static JSONObject school(StandInServer s, JSONObject c) {
        return s.byKey("schools", "code", c.getString("schoolId"));
    }

    private static JSONObject teacher(StandInServer s, JSONObject c, int type) {
        for (Object id : c.getJSONArray("teacherIds")) {
            JSONObject t = s.byKey("teachers", "userId", id);
            if (t.getIntValue("type") == type) {
                return t;
            }
        }
        return new JSONObject();
    }

    private static JSONObject seq(JSONObject c, String seqId) {
        for (JSONObject seq : objects(c.getJSONArray("seqs"))) {
            if (seq.getString("seqId").equals(seqId)) {
                return seq;
            }
        }
        return null;
    }

    private static int openCount(List<JSONObject> seqs) {
        int n = 0;
        for (JSONObject seq : seqs) {
            n += seq.getIntValue("status") == 1 ? 1 : 0;
        }
        return n;
    }

    private static int openSeqs(JSONObject c) {
        return openCount(objects(c.getJSONArray("seqs")));
    }

    private static boolean offline(JSONObject c) {
        return c.getIntValue("isShow") == 0 || c.getIntValue("status") == 3 || c.getIntValue("status") == 4;
    }

    private static int remain(JSONObject c) {
        return c.getIntValue("maxOrderCount") - c.getIntValue("soldCount");
    }

    private static int unit(JSONObject c) {
        return c.getIntValue("discountPrice") > 0 ? c.getIntValue("discountPrice") : c.getIntValue("unitPrice");
    }

    /** A course as CourseBean / CourseDetailBean.CourseBean read it (the list fields and the detail fields). */
    static JSONObject view(StandInServer s, JSONObject c) {
        JSONObject sc = school(s, c);
        JSONObject main = teacher(s, c, 2);
        JSONObject tutor = teacher(s, c, 1);
        List<JSONObject> seqs = objects(c.getJSONArray("seqs"));
        JSONObject first = seqs.get(0);
        int total = seqs.size();
        int left = openSeqs(c);
        int price = c.getIntValue("unitPrice");
        JSONArray teachers = new JSONArray();
        for (Object id : c.getJSONArray("teacherIds")) {
            teachers.add(s.byKey("teachers", "userId", id));
        }
        boolean hasCoupon = false;
        for (JSONObject t : s.list("couponTemplates")) {
            hasCoupon |= !expired(t) && applies(t, c.getString("courseId"));
        }
        int hours = (Integer.parseInt(c.getString("endTime").substring(0, 2)) - Integer.parseInt(c.getString("startTime").substring(0, 2))) * total;
        JSONObject v = of("courseId", c.get("courseId"), "courseTitle", c.get("courseTitle"), "courseType", c.get("courseType"),
                "schoolId", c.get("schoolId"), "schoolName", sc.get("name"), "areaName", sc.get("areaName"), "schoolPhone", sc.get("phone"),
                "gradeId", c.get("gradeId"), "gradeName", s.nameOf("grades", c.getString("gradeId")),
                "subjectId", c.get("subjectId"), "subjectName", s.nameOf("subjects", c.getString("subjectId")),
                "seasonId", c.get("seasonId"), "seasonName", s.nameOf("seasons", c.getString("seasonId")),
                "teacherId", main.get("userId"), "teacherName", main.get("name"), "teacherHeadPic", main.get("avatar"),
                "tutorId", tutor.get("userId"), "tutorName", tutor.get("name"), "tutorHeadPic", tutor.get("avatar"), "teacherList", teachers,
                "seqTotalCount", total, "seqRemainCount", left, "seqRemainStr", label(seqs),
                "unitPrice", price, "sumPrice", price * total, "remainAmount", price * left, "textBookAmount", c.getIntValue("textBookAmount"),
                "startDate", first.get("courseDate"), "endDate", seqs.get(total - 1).get("courseDate"), "courseDate", first.get("courseDate"),
                "startTime", c.get("startTime"), "endTime", c.get("endTime"),
                "period", new JSONArray(Arrays.<Object>asList(s.nameOf("periods", c.getString("periodCode")))),
                "periodStr", first.get("courseWeekDay"),
                "address", sc.get("address"), "classRoomId", sc.get("code"), "classRoomAddress", sc.get("address"),
                "lat", sc.get("lat"), "lng", sc.get("lng"), "status", c.get("status"), "isShow", c.get("isShow"),
                "maxOrderCount", c.get("maxOrderCount"), "orderCount", c.get("soldCount"), "remainOrderCount", Math.max(0, remain(c)),
                "totalHour", hours, "purchaseType", c.get("purchaseType"), "assessment", c.get("assessment"), "level", c.get("level"),
                "year", c.get("year"), "isShare", c.get("isShare"), "introduce1", "", "introduce2", "", "introduce3", c.get("introduce3"),
                "discountsPic", hasCoupon ? new JSONArray(Arrays.<Object>asList(s.baseUrl() + "static/coupon_tag.png")) : new JSONArray(), "customerServicePhone", s.db.get("customerServicePhone"), "hasCoupon", hasCoupon);
        if (c.getIntValue("discountPrice") > 0) {
            v.put("discountPrice", c.getIntValue("discountPrice"));
            v.put("afterDiscountAmout", c.getIntValue("discountPrice") * left);
            v.put("discountAmount", (price - c.getIntValue("discountPrice")) * left);
        }
        return v;
    }

    /** The detail view with its sessions; check=1 marks the sessions already in the cart. */
    private static JSONObject withSeqs(StandInServer s, JSONObject c, JSONObject user, boolean fromCart) {
        JSONObject v = view(s, c);
        List<JSONObject> inCart = user == null ? new ArrayList<JSONObject>() : cartItems(s, user, c.getString("courseId"));
        JSONArray out = new JSONArray();
        for (JSONObject seq : objects(c.getJSONArray("seqs"))) {
            boolean checked = fromCart && !inCart.isEmpty() && chosen(s, inCart.get(0)).contains(seq);
            out.add(of("check", checked ? 1 : 0, "courseTitle", c.get("courseTitle"), "courseDate", seq.get("courseDate"),
                    "startTime", seq.get("startTime"), "endTime", seq.get("endTime"), "status", seq.get("status"),
                    "remainCount", String.valueOf(Math.max(0, remain(c))), "seqId", seq.get("seqId"), "seq", seq.get("seq"),
                    "courseWeekDay", seq.get("courseWeekDay")));
        }
        v.put("seqList", out);
        return v;
    }

    private static String label(List<JSONObject> seqs) {
        List<String> open = new ArrayList<>();
        for (JSONObject seq : seqs) {
            if (seq.getIntValue("status") == 1) {
                open.add(seq.getString("seq"));
            }
        }
        return open.isEmpty() ? "" : "第" + String.join("、", open) + "讲";
    }

    /** Adds a course row to its school's group (CartSchoolBean / OrderConfirmBean.ListBean). */
    private static void group(Map<String, JSONObject> groups, JSONObject sc, JSONObject row) {
        groups.computeIfAbsent(sc.getString("code"), k -> of("schoolId", k, "schoolName", sc.get("name"), "areaName", sc.get("areaName"),
                "courseList", new JSONArray())).getJSONArray("courseList").add(row);
    }

    private static List<JSONObject> cart(StandInServer s, JSONObject user) {
        return s.where("carts", "userId", user.get("userId"));
    }

    private static List<JSONObject> cartItems(StandInServer s, JSONObject user, String courseId) {
        List<JSONObject> out = cart(s, user);
        out.removeIf(item -> !item.getString("courseId").equals(courseId));
        return out;
    }

    /** The sessions a cart item or order item holds: its seqIds, or the whole course when empty. */
    private static List<JSONObject> chosen(StandInServer s, JSONObject item) {
        JSONObject c = s.course(item.getString("courseId"));
        JSONArray ids = item.getJSONArray("seqIds");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject seq : objects(c.getJSONArray("seqs"))) {
            if (ids == null || ids.isEmpty() || ids.contains(seq.get("seqId"))) {
                out.add(seq);
            }
        }
        return out;
    }

    private static boolean invalid(StandInServer s, JSONObject item) {
        JSONObject c = s.course(item.getString("courseId"));
        return offline(c) || c.getIntValue("status") == 2 || remain(c) <= 0 || openCount(chosen(s, item)) == 0;
    }

    private static JSONObject cartRow(StandInServer s, JSONObject item) {
        JSONObject c = s.course(item.getString("courseId"));
        List<JSONObject> chosen = chosen(s, item);
        int left = openCount(chosen);
        JSONObject v = view(s, c);
        v.putAll(of("seqRemainCount", left, "seqRemainStr", label(chosen), "remainAmount", c.getIntValue("unitPrice") * left,
                "hasInvalidSeq", left < chosen.size(), "checked", 0));
        if (c.getIntValue("discountPrice") > 0) {
            v.put("afterDiscountAmout", c.getIntValue("discountPrice") * left);
        }
        return v;
    }

    /** Same main teacher at the same weekly slot of the same season. */
    private static boolean clash(StandInServer s, JSONObject a, JSONObject b) {
        String[] keys = {"seasonId", "year", "startTime"};
        for (String k : keys) {
            if (!a.getString(k).equals(b.getString(k))) {
                return false;
            }
        }
        return a != b && String.valueOf(teacher(s, a, 2).get("userId")).equals(String.valueOf(teacher(s, b, 2).get("userId")))
                && view(s, a).getString("periodStr").equals(view(s, b).getString("periodStr"));
    }

    /** Order items of the account's paid orders: its courses. */
    private static List<JSONObject> bought(StandInServer s, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : s.where("orders", "userId", user.get("userId"))) {
            out.addAll(o.getIntValue("status") == 2 ? objects(o.getJSONArray("items")) : new ArrayList<JSONObject>());
        }
        return out;
    }

    /** {buyStatus, index of the pending order for 6/7}: 5 bought, 6/7 pending order, 3 in cart, 2 cart clash, 4 bought clash, 1 buyable. */
    private static int[] buyStatus(StandInServer s, JSONObject user, JSONObject c) {
        if (user == null) {
            return new int[]{1, -1};
        }
        for (JSONObject item : bought(s, user)) {
            if (item.getString("courseId").equals(c.getString("courseId"))) {
                return new int[]{5, -1};
            }
        }
        String[] same = {"subjectId", "gradeId", "seasonId", "year", "courseType"};
        for (int n = 0; n < s.arr("orders").size(); n++) {
            JSONObject o = s.arr("orders").getJSONObject(n);
            if (o.getIntValue("status") != 1 || !user.getString("userId").equals(o.getString("userId"))) {
                continue;
            }
            for (JSONObject item : objects(o.getJSONArray("items"))) {
                JSONObject other = s.course(item.getString("courseId"));
                if (other == c) {
                    return new int[]{6, n};
                }
                boolean sibling = true;
                for (String k : same) {
                    sibling &= other.getString(k).equals(c.getString(k));
                }
                if (sibling) {
                    return new int[]{7, n};
                }
            }
        }
        if (!cartItems(s, user, c.getString("courseId")).isEmpty()) {
            return new int[]{3, -1};
        }
        for (JSONObject item : cart(s, user)) {
            if (clash(s, c, s.course(item.getString("courseId")))) {
                return new int[]{2, -1};
            }
        }
        for (JSONObject item : bought(s, user)) {
            if (clash(s, c, s.course(item.getString("courseId")))) {
                return new int[]{4, -1};
            }
        }
        return new int[]{1, -1};
    }

    static JSONObject tpl(StandInServer s, JSONObject uc) {
        return s.byKey("couponTemplates", "couponId", uc.getString("couponId"));
    }

    private static boolean expired(JSONObject o) {
        return o.getString("endDate").compareTo(StandInServer.today()) < 0;
    }

    /** 1 usable, 2 used (or held by a pending order), 0 expired. */
    private static int status(StandInServer s, JSONObject o) {
        return o.getIntValue("status") == 1 && expired(o.containsKey("couponId") ? tpl(s, o) : o) ? 0 : o.getIntValue("status");
    }

    private static boolean applies(JSONObject tpl, String courseId) {
        return tpl.getJSONArray("courseIds").isEmpty() || tpl.getJSONArray("courseIds").contains(courseId);
    }

    /** What the coupon takes off these course prices, or -1 when it cannot be used on them. */
    private static int deduct(JSONObject tpl, Map<String, Integer> prices) {
        int base = 0;
        for (Map.Entry<String, Integer> e : prices.entrySet()) {
            base += applies(tpl, e.getKey()) ? e.getValue() : 0;
        }
        if (base <= 0 || base < tpl.getIntValue("orderMinAmount") || expired(tpl)) {
            return -1;
        }
        int max = tpl.getIntValue("maxDeductionAmount");
        if (tpl.getIntValue("couponType") == 2) {
            int off = (int) Math.round(base * (10 - tpl.getDoubleValue("couponContent")) / 10);
            return max > 0 ? Math.min(off, max) : off;
        }
        return Math.min(tpl.getIntValue("couponContent"), base);
    }

    /** A user coupon (merged with its template) or a scholarship as CouponBean. */
    private static JSONObject couponView(StandInServer s, JSONObject uc, int canUse) {
        JSONObject t = uc.containsKey("couponId") ? tpl(s, uc) : uc;
        JSONObject v = (JSONObject) t.clone();
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(t.getString("endDate")));
        v.putAll(of("userCouponId", uc.get("userCouponId"), "couponStatus", status(s, uc), "canUse", canUse, "isDraw", 1,
                "willInvalid", days >= 0 && days <= 7 ? 1 : 0, "couponAmount", t.get("couponContent")));
        return v;
    }

    /** A scholarship fits a course set when it is usable and some course is outside its excluded branches. */
    private static boolean fits(StandInServer s, JSONObject sch, List<JSONObject> courses) {
        if (status(s, sch) != 1) {
            return false;
        }
        for (JSONObject c : courses) {
            boolean excluded = false;
            for (JSONObject b : objects(sch.getJSONArray("excludeBranchList"))) {
                excluded |= b.getString("branchName").equals(school(s, c).getString("name"));
            }
            if (!excluded) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray courseIds(Req r) {
        return r.p.getJSONArray("courseIds") == null ? new JSONArray() : r.p.getJSONArray("courseIds");
    }

    /** type 1 asks for the usable ones, 0 for the others; absent for all. */
    private static boolean wanted(Req r, int canUse) {
        return r.i("type", canUse) == canUse;
    }

    private static boolean differs(Req r, String key, JSONObject q) {
        return !r.s(key).isEmpty() && Double.parseDouble(r.s(key)) != q.getDoubleValue(key);
    }

    /** OrderConfirmBean for a course list, chosen coupon and (when asked) scholarships. */
    private static JSONObject quote(StandInServer s, JSONObject me, JSONObject p, boolean withScholarships) {
        List<JSONObject> lines = objects(p.getJSONArray("courseList"));
        failIf(lines.isEmpty(), "请选择课程");
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        Map<String, Integer> prices = new LinkedHashMap<>();
        List<JSONObject> courses = new ArrayList<>();
        int total = 0;
        int books = 0;
        String protocol = "";
        for (JSONObject line : lines) {
            JSONObject c = s.course(line.getString("courseId"));
            failIf(c == null, 202, "课程不存在");
            protocol = c.containsKey("protocolUrl") ? c.getString("protocolUrl") : protocol;
            int n = line.getIntValue("courseCount") > 0 ? line.getIntValue("courseCount") : openSeqs(c);
            int price = unit(c) * n;
            total += price + c.getIntValue("textBookAmount");
            books += c.getIntValue("textBookAmount");
            prices.put(c.getString("courseId"), price);
            courses.add(c);
            group(groups, school(s, c), view(s, c).fluentPut("seqRemainCount", n).fluentPut("sumPrice", price)
                    .fluentPut("remainAmount", c.getIntValue("unitPrice") * n));
        }
        String ucId = p.getString("userCouponId") == null ? "" : p.getString("userCouponId");
        JSONObject uc = ucId.isEmpty() || "-1".equals(ucId) || "0".equals(ucId) ? null : s.byKey("userCoupons", "userCouponId", ucId);
        int coupon = 0;
        if (uc != null || !ucId.isEmpty() && !"-1".equals(ucId) && !"0".equals(ucId)) {
            failIf(uc == null || !me.getString("userId").equals(uc.getString("userId")) || status(s, uc) != 1 || (coupon = deduct(tpl(s, uc), prices)) < 0, "该优惠券不可用");
        }
        JSONArray used = new JSONArray();
        JSONArray usedIds = new JSONArray();
        int schol = 0;
        if (withScholarships) {
            List<JSONObject> picked = new ArrayList<>();
            int perCourse = 0;
            if ("Y".equals(p.getString("autoMatchScholarship"))) {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject sch : s.list("scholarships")) {
                    if (me.getString("userId").equals(sch.getString("userId")) && fits(s, sch, courses)) {
                        mine.add(sch);
                    }
                }
                mine.sort((a, b) -> Integer.compare(b.getIntValue("couponContent"), a.getIntValue("couponContent")));
                for (JSONObject sch : mine) {
                    if (sch.getIntValue("couponType") != 4 || perCourse++ < courses.size()) {
                        picked.add(sch);
                    }
                }
            } else {
                for (JSONObject e : objects(p.getJSONArray("scholarshipList"))) {
                    JSONObject sch = s.byKey("scholarships", "userCouponId", e.getString("userCouponId"));
                    failIf(sch == null || !me.getString("userId").equals(sch.getString("userId")) || !fits(s, sch, courses), "奖学金不可用");
                    failIf(sch.getIntValue("couponType") == 4 && ++perCourse > courses.size(), "每门课程仅可使用一张奖学金");
                    picked.add(sch);
                }
            }
            for (JSONObject sch : picked) {
                int amount = Math.min(sch.getIntValue("couponContent"), total - books - coupon - schol);
                if (amount > 0) {
                    schol += amount;
                    used.add(of("userCouponId", sch.get("userCouponId"), "amount", String.valueOf(amount)));
                    usedIds.add(sch.get("userCouponId"));
                }
            }
        }
        int discount = coupon + schol;
        return of("totalAmount", String.valueOf(total), "amount", total, "totalDiscountAmount", discount,
                "discountAmount", String.valueOf(schol), "couponAmount", String.valueOf(coupon),
                "orderAmount", String.valueOf(Math.max(0, total - discount)), "couponId", uc == null ? "" : ucId,
                "couponName", uc == null ? "" : tpl(s, uc).get("couponName"), "userCouponId", uc == null ? "" : ucId,
                "protocolStatus", protocol.isEmpty() ? 0 : 1, "protocolUrl", protocol, "list", new JSONArray(new ArrayList<Object>(groups.values())),
                "scholarshipIds", usedIds, "scholarshipAmount", String.valueOf(schol), "totalTextBookAmount", books,
                "subjectsDiscountAmount", 0, "subjectsDiscountCouponId", 0, "scholarshipList", used);
    }

    private static int countdown(JSONObject o) {
        return o.getIntValue("status") == 1 ? (int) Math.max(0, (o.getLongValue("deadline") - System.currentTimeMillis()) / 1000) : 0;
    }

    private static JSONObject orderRow(StandInServer s, JSONObject o) {
        JSONArray titles = new JSONArray();
        for (JSONObject item : objects(o.getJSONArray("items"))) {
            titles.add(s.course(item.getString("courseId")).get("courseTitle"));
        }
        return of("orderId", o.get("orderId"), "orderNo", o.get("orderNo"), "amount", o.getString("amount"),
                "actualAmount", o.getString("actualAmount"),
                "discountAmount", String.valueOf(o.getIntValue("couponAmount") + o.getIntValue("scholarshipAmount")),
                "status", o.get("status"), "payTime", o.get("payTime"), "createTime", o.get("createTime"), "classTitle", titles,
                "countdownSeconds", countdown(o));
    }

    /** Report rows: each started session of the student's courses, newest first. */
    private static List<JSONObject> reportSeqs(StandInServer s, JSONObject me, String courseId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : bought(s, me)) {
            JSONObject c = s.course(item.getString("courseId"));
            if (courseId != null && !courseId.equals(c.getString("courseId"))) {
                continue;
            }
            JSONObject v = view(s, c);
            for (JSONObject seq : chosen(s, item)) {
                if (seq.getIntValue("status") == 1) {
                    continue;
                }
                boolean seen = s.arr("seen").contains(me.getString("userId") + "|" + seq.getString("seqId"));
                out.add(0, of("seqId", seq.getLongValue("seqId"), "seq", seq.get("seq"), "courseId", c.get("courseId"),
                        "courseTitle", c.get("courseTitle"), "seqTitle", "第" + seq.get("seq") + "讲", "courseDate", seq.get("courseDate"),
                        "startTime", seq.get("startTime"), "endTime", seq.get("endTime"), "isNew", seen ? 0 : 1, "studyReport", 1,
                        "scoreRanking", 1, "courseType", c.get("courseType"), "teacherList", v.get("teacherList"),
                        "teacherName", v.get("teacherName"), "teacherHeadPic", v.get("teacherHeadPic"), "tutorName", v.get("tutorName"),
                        "tutorHeadPic", v.get("tutorHeadPic"), "studentId", me.get("userId"), "iconType", 3));
            }
        }
        return out;
    }

    private static List<JSONObject> records(StandInServer s, JSONObject me, String subjectId) {
        List<JSONObject> out = s.where("assessments", "userId", me.get("userId"));
        out.removeIf(a -> subjectId != null && !subjectId.equals(a.getString("subjectId")));
        return out;
    }

    private static JSONObject paper(StandInServer s, Req r) {
        for (JSONObject p : s.list("papers")) {
            if (p.getString("courseType").equals(r.s("courseType")) && p.getString("seasonId").equals(r.s("classSeasonId"))
                    && p.getString("subjectId").equals(r.s("subjectId")) && p.getString("gradeId").equals(r.s("gradeId"))
                    && p.getString("year").equals(r.s("year"))) {
                return p;
            }
        }
        return null;
    }
}
