/*
 * Static helpers for the parent app. They turn numeric status, gender and relation codes into
 * display text, and they build report and quiz page addresses from the host chosen by getBaseUrl
 * plus the current user's token. openLinkUrl sends link types to the matching screen, using
 * parseUrlParams to pull query values from a link and rebuild a report address. Other helpers
 * format durations and prices, pick course tag icons, change tab margins by reflection, check or
 * mask phone numbers, and read the cached grade lists from preferences.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.LogoutMessage;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.RecomCourseActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.SignInPicActivity;
import com.lornevel.parentxstudy.parentlibs.widgets.IconSpan;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @Description: app相关工具类
 */
public class AppUtils {

    /**
     * 根据支付状态获取文字描述
     */
    public static String getPayStatusText(int payStatus) {

        // Any code not listed below keeps this default, including 0 and negative values. Codes 4
        // and 6 share the cancelled text.
        String text = "未知";

        if (payStatus == 1) {
            text = "待支付";
        } else if (payStatus == 2) {
            text = "支付完成";
        } else if (payStatus == 3) {
            text = "支付失败";
        } else if (payStatus == 4 || payStatus == 6) {
            text = "已取消";
        } else if (payStatus == 5) {
            text = "已支付待确认";
        } else if (payStatus == 11) {
            text = "已退费";
        }

        return text;
    }

    /**
     * 根据性别获取文字描述
     */
    public static String getGenderText(int genderType) {

        // Any gender code other than 1 or 2 keeps this prompt text, so an unset value reads as an
        // invitation to set it.
        String text = "点击设置";

        if (genderType == 1) {
            text = "男";
        } else if (genderType == 2) {
            text = "女";
        }

        return text;
    }

    /**
     * 根据用户角色关系获取文字描述
     */
    public static String getRelationText(int relationType) {
        // Only codes 2 and 3 have their own text. Every other code, including 1, falls back to
        // this one.
        String text = "其他";
        if (relationType == 2) {
            text = "母亲";
        } else if (relationType == 3) {
            text = "父亲";
        }
        return text;
    }

    /**
     * Splits the query on '&' and then each pair on '='. Example: "a?x=1&y=&z=2" gives {x=1, z=2},
     * because "y=" splits to a single element and is skipped. A later duplicate key overwrites an
     * earlier one. Values are not percent-decoded, and a value that itself contains '=' is cut at
     * that sign.
     */
    public static Map<String, String> parseUrlParams(String url) {

        Map<String, String> mapRequest = new HashMap<String, String>();

        // When there is no '?', indexOf returns -1, so the substring starts at 0 and the whole
        // string is parsed as the query.
        String strUrlParam = url.substring(url.indexOf('?') + 1, url.length());

        String[] arrSplit = strUrlParam.split("&");

        for (int i = 0; i < arrSplit.length; i++) {

            //按照"="分割参数
            String[] arrSplitEqual = arrSplit[i].split("=");

            //跳过没有值的参数
            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            }
        }
        return mapRequest;
    }

    public static String getBaseUrl() {
        // Environments 3 and 5 share one host; any other value, including 0, falls back to the
        // last host. A configured base URL comes first.
        String configured = AppConfig.getBaseUrl();
        if (configured != null) {
            // Only one trailing slash is removed, so callers can append paths that start with '/'
            // without getting a double slash.
            return configured.replaceAll("/$", "");
        } else if (AppConfig.environment == 1) {
            return "https://web.release.example";
        } else if (AppConfig.environment == 2) {
            return "https://web.preview.example";
        } else if (AppConfig.environment == 3 || AppConfig.environment == 5) {
            return "https://web.dev.example";
        }
        return "https://web.sandbox.example";
    }

    /**
     * The type picks the screen. Type 9 opens the recommended-course screen with recommendId.
     * Types 3, 10, 11 and 12 open a lesson report, type 4 an end-of-course report, and type 8 the
     * sign-in picture screen with the raw link. Any other type does nothing. Report addresses copy
     * values parsed from linkUrl, and a missing key is appended as the text "null" by
     * StringBuilder.
     */
    public static void openLinkUrl(Context context, int type, String linkUrl, String title, boolean isH5) {
        LogUtil.error("linkUrl=" + linkUrl);
        Map<String, String> reqMap = AppUtils.parseUrlParams(linkUrl);

        if (type == 9) {
            RecomCourseActivity.launch(context, title, reqMap.get("recommendId"));
        } else if (type == 3 || type == 4 || type == 10 || type == 11 || type == 12) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(getBaseUrl());
            String reportTitle = "";
            // Only type 4 reaches the else branch.
            if (type == 3 || type == 10 || type == 11 || type == 12) {
                urlBuilder.append("/parents/lessonreport");
                urlBuilder.append("?stuCourseId=").append(reqMap.get("stuCourseId"));
                urlBuilder.append("&seq=").append(reqMap.get("seq"));
                urlBuilder.append("&studentId=").append(reqMap.get("studentId"));
                reportTitle = "课堂报告";
            } else {
                urlBuilder.append("/parents/lessonendreport");
                urlBuilder.append("?courseId=").append(reqMap.get("courseId"));
                urlBuilder.append("&studentId=").append(reqMap.get("studentId"));
                reportTitle = "结课报告";

            }

            urlBuilder.append("&token=").append(UserInfo.getInstance().getToken());
            // Every type that reaches this branch is 3 or higher, so iconType is always appended
            // here.
            if (type > 0) {
                urlBuilder.append("&iconType=").append(type);
            }

            //日志中只输出不含参数的地址，避免泄露token
            LogUtil.error("url=" + urlBuilder.substring(0, urlBuilder.indexOf("?")));

            WebViewActivity.launch(context, reportTitle, urlBuilder.toString(), isH5);
        } else if (type == 8) {
            SignInPicActivity.launch(context, linkUrl);
        }
    }

    /**
     * Builds the same lesson-report address as openLinkUrl's report branch, but from CourseBean
     * fields. item.courseId fills the stuCourseId parameter. iconType is added only when it is
     * positive, and seqTitle is passed on to the web screen along with the fixed title.
     */
    public static void openLessonReport(Context context, CourseBean item) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getBaseUrl());
        urlBuilder.append("/parents/lessonreport");
        urlBuilder.append("?stuCourseId=").append(item.courseId);
        urlBuilder.append("&seq=").append(item.seq);
        urlBuilder.append("&studentId=").append(item.studentId);
        urlBuilder.append("&token=").append(UserInfo.getInstance().getToken());
        if (item.iconType > 0) {
            urlBuilder.append("&iconType=").append(item.iconType);
        }

        //日志中只输出不含参数的地址，避免泄露token
        LogUtil.error("url=" + urlBuilder.substring(0, urlBuilder.indexOf("?")));

        WebViewActivity.launchWithTitle(context, "课堂报告", urlBuilder.toString(), item.seqTitle);
    }

    /**
     * Accepts exactly eleven ASCII digits with a leading 1. Spaces, a country prefix, or ten or
     * twelve digits fail the match.
     */
    public static boolean isPhoneNumber(String phone) {
        String reg = "^1[0-9]{10}$";
        return Pattern.compile(reg).matcher(phone).matches();
    }

    /**
     * Example: 125 gives "2分5秒", 45 gives "45秒", and 120 gives "2分0秒". The minute part is left out
     * below one minute, but seconds are always shown. Minutes are never folded into hours.
     */
    public static String formatDuration(int totalSeconds) {

        int minuteInt = totalSeconds / 60;
        int secondInt = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (minuteInt > 0) {
            sb.append(minuteInt).append("分");
        }
        sb.append(secondInt).append("秒");

        return sb.toString();
    }

    /**
     * Shows a two-button dialog that names loginNo. Only the positive button does anything; the
     * negative one just dismisses the dialog. The activity must still be alive, because it is the
     * dialog's context and the click handler finishes it.
     */
    public static void showMultiAccountDialog(final Activity activity, final String loginNo) {
        String msgStr = String.format("您好，系统检测您有多个账号，目前您使用的账号仅能查看，不能报班。请用账号“%1$s\"登录后进行报班，初始密码为手机号后六位。", loginNo);
        new AlertDialog.Builder(activity)
                .setMessage(msgStr).setPositiveButton("去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The suggested account is saved before exit() so the login screen can offer it.
                // The logout event is posted after the login screen is launched, and the activity
                // is finished last. It may be the main screen (cart tab), so logging in leads home.
                UserInfo.getInstance().saveLoginAccount(loginNo);
                UserInfo.getInstance().exit();
                NewLoginActivity.launch(activity, true);
                EventBus.getDefault().post(new LogoutMessage());
                activity.finish();
            }
        }).setNegativeButton("知道了", null).create().show();
    }

    /**
     * isSpecialCourseType is checked first, so types 3, 4, 8 and 9 get ico_tag1v1. Type 2 gets
     * ico_tagmini, type 0 ico_tagpeiying, and any other value, including negatives, gets
     * ico_tagshuangshi.
     */
    private static int getCourseTagIcon(int type) {

        int resId = R.drawable.ico_tagpeiying;

        if (isSpecialCourseType(type)) {
            resId = R.drawable.ico_tag1v1;

        } else if (type == 2) {
            resId = R.drawable.ico_tagmini;
        } else if (type == 0) {
            resId = R.drawable.ico_tagpeiying;
        } else {
            resId = R.drawable.ico_tagshuangshi;
        }
        return resId;
    }

    /**
     * 根据课程类型获取Icon的SpannableString
     */
    public static SpannableString createTagSpan(Context context, String typeText, int type) {

        // The first character is only a placeholder. The span at range [0,1) draws the icon over
        // it, and the space keeps a gap before typeText.
        SpannableString ss = new SpannableString("图 " + typeText);

        IconSpan span = new IconSpan(context, getCourseTagIcon(type));
        ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Used by getCourseTagIcon. Returns true for exactly 3, 4, 8 and 9.
     */
    public static boolean isSpecialCourseType(int type) {
        return type == 3 || type == 4 || type == 8 || type == 9;
    }

    /**
     * Reads TabLayout's private mTabStrip field by reflection. Each tab view gets zero padding,
     * wrap-content width and the given left and right margins. If the field lookup throws
     * NoSuchFieldException, the stack trace is printed and no tab is changed.
     */
    public static void setTabStripPadding(TabLayout tabLayout, int leftDip, int rightDip) {

        try {
            Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);
            LinearLayout mTabLayout = null;
            try {
                mTabLayout = (LinearLayout) mTabStrip.get(tabLayout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // The dp value is scaled by the system display density. For example, 8 dip at density
            // 3.0 gives 24 px, and the int cast drops any fraction.
            int leftPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                    Resources.getSystem().getDisplayMetrics());
            int rightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                    Resources.getSystem().getDisplayMetrics());

            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                View tabView = mTabLayout.getChildAt(i);

                tabView.setPadding(0, 0, 0, 0);

                // A fresh LayoutParams replaces each tab's existing one, so any weight or gravity
                // the tab had before is dropped.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = leftPx;
                layoutParams.rightMargin = rightPx;
                tabView.setLayoutParams(layoutParams);

                tabView.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or unparseable price text counts as 0, and the text always gets a leading "-¥" in the
     * caller's DecimalFormat. With isParam true, the color is always color_ff7400. Otherwise a
     * zero price is shown in color_999999 and any other price in color_ff7400.
     */
    public static void setPriceText(Context context, TextView tv, String price,DecimalFormat decimalFormat,boolean isParam) {
        double priceDouble = 0;
        if (!TextUtils.isEmpty(price)) {

            try {
                priceDouble = Double.parseDouble(price);
            } catch (Exception e) {

            }
        }

        // With a DecimalFormat of "0.00", "12.5" shows as "-¥12.50" and "abc" shows as "-¥0.00".
        String priceText = "-¥" + decimalFormat.format(priceDouble);


        tv.setText(priceText);

        if (isParam) {
            tv.setTextColor(context.getResources().getColor(R.color.color_ff7400));
        } else {

            // Exact comparison with 0 works here, because an empty or failed parse leaves the
            // literal 0 in place.
            if (priceDouble == 0) {
                tv.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else {

                tv.setTextColor(context.getResources().getColor(R.color.color_ff7400));
            }
        }

    }

    /**
     * The quiz-page builders share the base host and add the current token and appType 4. They
     * append parameters in a fixed order without URL encoding, so null arguments appear as the
     * text "null".
     */
    public static String buildTestInstructionUrl(String classSeasonId, String gradeId, String subjectId,String year,int courseType) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getBaseUrl()+"/topicparents/testInstruction");
        urlBuilder.append("?classSeasonId=").append(classSeasonId);
        urlBuilder.append("&gradeId=").append(gradeId);
        urlBuilder.append("&subjectId=").append(subjectId);
        urlBuilder.append("&year=").append(year);
        urlBuilder.append("&courseType=").append(courseType);
        urlBuilder.append("&token=").append(UserInfo.getInstance().getToken());
        urlBuilder.append("&appType=").append("4");
        return urlBuilder.toString();
    }

    /**
     * Same path as buildTopicListByPaperUrl, but this one is keyed by season, grade, subject and
     * student course instead of an assessment record. size is passed through unchanged.
     */
    public static String buildTopicListUrl(String classSeasonId, String gradeId, String subjectId, String stuCourseId,int isAnalysis,String paperId,String year,int size,int courseType) {
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(getBaseUrl()+"/topicparents/topiclist");
        urlBuilder.append("?classSeasonId=").append(classSeasonId);
        urlBuilder.append("&gradeId=").append(gradeId);
        urlBuilder.append("&subjectId=").append(subjectId);
        urlBuilder.append("&stuCourseId=").append(stuCourseId);
        urlBuilder.append("&isAnalysis=").append(isAnalysis);
        urlBuilder.append("&paperId=").append(paperId);
        urlBuilder.append("&token=").append(UserInfo.getInstance().getToken());
        urlBuilder.append("&appType=").append("4");
        urlBuilder.append("&courseType=").append(courseType);
        urlBuilder.append("&year=").append(year);
        urlBuilder.append("&size=").append(size);
        return urlBuilder.toString();
    }

    /**
     * Addresses the topic list by paper, topic and assessment record. assRecordId is sent under
     * the parameter name assessmentRecordId.
     */
    public static String buildTopicListByPaperUrl(int isAnalysis,String paperId, String topicId, String assRecordId) {
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(getBaseUrl()+"/topicparents/topiclist");
        urlBuilder.append("?isAnalysis=").append(isAnalysis);
        urlBuilder.append("&paperId=").append(paperId);
        urlBuilder.append("&assessmentRecordId=").append(assRecordId);
        urlBuilder.append("&token=").append(UserInfo.getInstance().getToken());
        urlBuilder.append("&appType=").append("4");
        urlBuilder.append("&topicId=").append(topicId);
        return urlBuilder.toString();
    }

    /**
     * Matches buildTestInstructionUrl's parameters except that year is left out.
     */
    public static String buildResultInstructionUrl(String classSeasonId, String gradeId, String subjectId,int courseType) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getBaseUrl()+"/topicparents/resultInstruction");
        urlBuilder.append("?classSeasonId=").append(classSeasonId);
        urlBuilder.append("&gradeId=").append(gradeId);
        urlBuilder.append("&subjectId=").append(subjectId);
        urlBuilder.append("&courseType=").append(courseType);
        urlBuilder.append("&token=").append(UserInfo.getInstance().getToken());
        urlBuilder.append("&appType=").append("4");
        return urlBuilder.toString();
    }

    /**
     * Returns true only if every char falls in one of the listed CJK or punctuation blocks, and
     * the loop stops at the first char outside them. ASCII letters, digits and spaces give false.
     * An empty string also gives false, because the flag starts false and the loop never runs.
     * Surrogate-pair halves fall outside the listed blocks, so they give false as well.
     */
    public static boolean isChineseText(String text) {
        boolean flag = false;
        char[] chars = text.toCharArray();
        for (char ch : chars) {
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
            if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
                    || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                flag = true;
            } else {
                flag = false;
            }
            if (!flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * Appends to the caller's gradeLists, without clearing it, the primary, junior-middle and high
     * school lists in that order, skipping null or empty ones. Calling it twice on the same list
     * therefore duplicates entries, and a skipped stage shifts the later indexes. Returns the
     * learning-stage names, or an empty list when nothing is cached under sp_grade_list.
     */
    public static List<String> loadGradeLists(List<List<GradeBean.Grade>> gradeLists) {

        List<String> gradeStages = new ArrayList<String>();
        String gradeJson = PreferenceUtils.getString("sp_grade_list");
        if (!TextUtils.isEmpty(gradeJson)) {
            GradeBean gradeBean = JSON.parseObject(gradeJson, GradeBean.class);
            gradeStages = gradeBean.getLearningStage();
            List<GradeBean.Grade> grades1 = gradeBean.getPrimarySchool();

            List<GradeBean.Grade> grades2 = gradeBean.getJuniorMiddleSchool();

            List<GradeBean.Grade> grades3 = gradeBean.getHighSchool();

            if (grades1 != null && grades1.size() > 0) {
                gradeLists.add(grades1);
            }
            if (grades2 != null && grades2.size() > 0) {
                gradeLists.add(grades2);
            }
            if (grades3 != null && grades3.size() > 0) {
                gradeLists.add(grades3);
            }
        }
        return gradeStages;
    }

    /**
     * Keeps the first three characters and everything from index 7 onward, with four asterisks in
     * between. For an 11-digit number this hides digits four to seven. Null or empty input returns
     * null, not an empty string.
     */
    public static String maskPhone(String phone) {

        if(TextUtils.isEmpty(phone)){
            return null;
        }
        return phone.substring(0,3)+"****"+phone.substring(7);
    }

    /**
     * Keeps the normal sans-serif typeface and thickens the glyphs by stroking their outlines with
     * strokeWidth pixels. The change is made on the view's own Paint, so it stays until that Paint
     * is reset.
     */
    public static void applyBoldStyle(TextView tv,float strokeWidth){
        tv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tv.getPaint().setStrokeWidth(strokeWidth);
    }
}
