/*
 * Builds a mini program message and sends it to a WeChat chat session through the WeChat open SDK.
 * Callers set the SDK handle, type, link, title, description and course id through the setters,
 * then call share(). wxApi must be set first, because share() calls it straight away. Type 1
 * shares a lesson report built from the link's query and the stored user, type 2 shares a course
 * page by course id, and any other type sends empty addresses.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;

import java.util.Map;

public class WxMiniProgramShare {
    private Context context;

    private IWXAPI wxApi;
    /**
     * Picks the branch in share(). It defaults to 0, which leaves both the web and mini program
     * addresses empty.
     */
    private int type;
    private String linkUrl;
    private String title;
    private String description;
    private String courseId;

    public WxMiniProgramShare(Context context) {
        this.context = context;
    }

    public void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void share() {

        //检查设备是否已安装微信

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "设备未安装微信客户端", Toast.LENGTH_LONG).show();
        } else {
            //将url转为小程序url
            String webpageUrl = "";
            String miniPathUrl = "";
            StringBuilder webPathBuilder = new StringBuilder();
            StringBuilder miniPathBuilder = new StringBuilder();
            // With no stored user the student name is empty.
            String studentName = UserInfo.getInstance().getUserInfo() == null ? "" : UserInfo.getInstance().getUserInfo().name;

            switch (type) {
                case 1:
                    //课堂报告
                    Map<String, String> reqMap = AppUtils.parseUrlParams(linkUrl);
                    // The web address and the mini program path carry the same stuCourseId and seq
                    // from linkUrl, plus the login number and student name. All values are
                    // appended without URL encoding.
                    webPathBuilder.append(AppUtils.getBaseUrl()).append("/parents/lessonreport?")
                            .append("mp=1")
                            .append("&stuCourseId=").append(reqMap.get("stuCourseId"))
                            .append("&seq=").append(reqMap.get("seq"))
                            .append("&loginNo=").append(UserInfo.getInstance().getLoginNo())
                            .append("&studentName=").append(studentName);

                    miniPathBuilder.append("/src/pages/report/report_info/report_info?")
                            .append("stuCourseId=").append(reqMap.get("stuCourseId"))
                            .append("&seq=").append(reqMap.get("seq"))
                            .append("&loginNo=").append(UserInfo.getInstance().getLoginNo())
                            .append("&studentName=").append(studentName);
                    break;
                case 2:
                    //课程详情
                    webPathBuilder.append(AppUtils.getBaseUrl())
                            .append("/parents/lessonreport?")
                            .append("mp=1");
                    miniPathBuilder.append("/src/pages/course/course_info/course_info?")
                            .append("courseId=").append(courseId);

                    break;
                default:

                    break;
            }
            webpageUrl = webPathBuilder.toString();
            miniPathUrl = miniPathBuilder.toString();
            LogUtil.errorWithTag("WXMiniProgramShare", "webpageUrl->" + webpageUrl);
            LogUtil.errorWithTag("WXMiniProgramShare", "miniPathUrl->" + miniPathUrl);
            WXMiniProgramObject miniProg = new WXMiniProgramObject();
            miniProg.webpageUrl = webpageUrl;
            miniProg.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProg.userName = "YOUR_MINIPROGRAM_USERNAME";
            miniProg.path = miniPathUrl;

            WXMediaMessage msg = new WXMediaMessage(miniProg);
            // Type 1 puts the student name into the string resource's format and uses its own
            // thumbnail drawable. Other types use the caller's title and ico share_histudy.
            msg.title = type == 1 ? String.format(context.getResources().getString(R.string.miniprogram_share_text), studentName) : title;
            msg.description = description;
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), type == 1 ? R.drawable.share_miniprogram_pic : R.drawable.share_histudy);
            // The decoded drawable is halved in each dimension, so 400x300 becomes 200x150. The
            // full-size original is recycled right away because only the scaled copy is used.
            // ImageUtils.compressBitmap then produces the thumbnail bytes.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
            bmp.recycle();
            msg.thumbData = ImageUtils.compressBitmap(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "miniProgram" followed by the current time in milliseconds, so
            // requests made in different milliseconds get different ids.
            req.transaction = buildTransaction("miniProgram");
            req.message = msg;
            // WXSceneSession sends the message to a chat session, not to the timeline or
            // favorites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }

    /**
     * A null prefix gives just the millisecond timestamp.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
