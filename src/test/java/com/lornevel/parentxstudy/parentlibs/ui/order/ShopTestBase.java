package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderCreateBean;
import com.lornevel.parentxstudy.parentlibs.ui.cart.CartActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shopping as student 100001: the cart screen, requests another device makes, and view lookups by text. */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class ShopTestBase extends AppTestBase {
    /**
     * Successes and errors both go into answers, so await() returns either the DTO or a "code:msg"
     * string. A caller that casts, as orderElsewhere does, fails with a ClassCastException when
     * the request fails.
     */
    protected <T> StatusCallback<T> status() {
        return new StatusCallback<T>() {
            @Override
            public void onSuccess(T dto) {
                answers.add(dto);
            }

            @Override
            public void onError(int code, String msg) {
                answers.add(code + ":" + msg);
            }
        };
    }

    protected static ParentRequest api() {
        return ParentRequest.getInstance();
    }

    /** Logs in, then puts these courses in the student's cart. */
    protected void login(String loginNo, String... cartCourseIds) {
        login(loginNo);
        for (String id : cartCourseIds) {
            // Each add is awaited, so adds happen in order and every answer is used up before the
            // next request.
            api().addToCart(id, null, this.<String>status());
            await();
        }
    }

    /** Orders the course from elsewhere (e.g. another phone), with these scholarships; returns its orderNo. */
    protected String orderElsewhere(String courseId, String... scholarshipIds) {
        // Orders through the API, not the UI, so screens that are already open see the order only
        // after they reload.
        NewOrderCreateRequest.RequestCourseBean course = new NewOrderCreateRequest.RequestCourseBean();
        course.setCourseId(courseId);
        List<NewOrderCreateRequest.RequestScholarshipBean> scholarships = new ArrayList<>();
        for (String id : scholarshipIds) {
            NewOrderCreateRequest.RequestScholarshipBean s = new NewOrderCreateRequest.RequestScholarshipBean();
            s.setUserCouponId(id);
            scholarships.add(s);
        }
        api().createOrder(Collections.singletonList(course), "", scholarships, null, null, null, this.<OrderCreateBean>status());
        return ((OrderCreateBean) await()).orderNo;
    }

    protected JSONArray state(String name) {
        return JSON.parseArray(server.state(name));
    }

    /** The logged-in student's cart on the server. */
    protected List<String> cartCourses() {
        List<String> ids = new ArrayList<>();
        for (JSONObject item : state("carts").toJavaList(JSONObject.class)) {
            // The server's carts hold every user's items, so only the logged-in student's are
            // kept.
            if (item.getString("userId").equals(UserInfo.getInstance().getUserId())) {
                ids.add(item.getString("courseId"));
            }
        }
        return ids;
    }

    /** The cart (its first school 中关村校区 shown) with these courses ticked, waiting for each price. */
    protected CartActivity cartWith(String... courseTitles) {
        CartActivity cart = open(CartActivity.class, new Intent());
        // The school name shows once the cart has loaded.
        waitFor(() -> find(cart.getWindow().getDecorView(), "中关村校区") != null);
        for (String title : courseTitles) {
            String before = price(cart);
            tap(row(cart.getWindow().getDecorView(), title).findViewById(R.id.iv_status));
            // Each tick must change the bottom total. A tick that leaves the price unchanged would
            // never satisfy this wait.
            waitFor(() -> !price(cart).equals(before));
        }
        return cart;
    }

    /** The order confirmation the cart's checkout opens for these courses. */
    protected OrderConfirmActivity confirm(String... courseTitles) {
        CartActivity cart = cartWith(courseTitles);
        cart.findViewById(R.id.tv_confirm_order).performClick();
        // Checkout opens the confirm screen only after its own request, so wait for the started
        // intent.
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        return next(cart, OrderConfirmActivity.class);
    }

    /** A view of the cart fragment (the screen's own title bar has views of the same ids). */
    protected static View in(Activity cart, int id) {
        return cart.findViewById(R.id.layout).findViewById(id);
    }

    /** The cart's total in its bottom bar (rows have a view of the same id). */
    protected static String price(Activity cart) {
        return ((TextView) cart.findViewById(R.id.layout_bottom).findViewById(R.id.tv_after_discount_amount)).getText().toString();
    }

    /** The first shown TextView whose text starts with the given text, or null (AppTestBase.find matches all of it). */
    public static TextView find(View root, String text) {
        // Prefix match on shown views only, searched depth-first. The first match in tree order
        // wins.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        for (int n = 0; root instanceof ViewGroup && n < ((ViewGroup) root).getChildCount(); n++) {
            TextView found = find(((ViewGroup) root).getChildAt(n), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's or ListView's child) that shows the text. */
    protected static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        // Climbs to the list's direct child. If the text is not inside a RecyclerView or ListView,
        // the climb runs past the top view and the cast fails.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView || v.getParent() instanceof android.widget.ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A tap, then the screen redraws. */
    protected static void tap(View v) {
        v.performClick();
        // Running pending main-looper work lets the click's effects show before the next
        // assertion.
        waitFor(() -> true);
    }

    /** Waits for an alert and returns its message. */
    protected static String alert() {
        waitFor(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void press(int whichButton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(whichButton).performClick();
        waitFor(() -> true);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
