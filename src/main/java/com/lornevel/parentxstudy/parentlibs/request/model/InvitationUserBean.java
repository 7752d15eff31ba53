/*
 * Carries one invited student's id, name, head picture and invite status, and lets it pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, the long id first and then the three strings, or values land in the
 * wrong fields.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InvitationUserBean implements Parcelable {
    private long studentId; // 学生id
    private String studentName; // 被邀请人学生姓名
    private String headPic; // 头像地址
    private String inviteStatus; // 邀请状态 0:邀请中 1:已学习

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getInviteStatus() {
        return inviteStatus;
    }

    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the protected constructor; a new field has to be added at the same
        // position in both.
        dest.writeLong(this.studentId);
        dest.writeString(this.studentName);
        dest.writeString(this.headPic);
        dest.writeString(this.inviteStatus);
    }

    public InvitationUserBean() {
    }

    protected InvitationUserBean(Parcel in) {
        this.studentId = in.readLong();
        this.studentName = in.readString();
        this.headPic = in.readString();
        this.inviteStatus = in.readString();
    }

    /**
     * Android finds CREATOR by this exact name to rebuild instances; newArray only allocates,
     * leaving each slot null.
     */
    public static final Parcelable.Creator<InvitationUserBean> CREATOR = new Parcelable.Creator<InvitationUserBean>() {
        @Override
        public InvitationUserBean createFromParcel(Parcel source) {
            return new InvitationUserBean(source);
        }

        @Override
        public InvitationUserBean[] newArray(int size) {
            return new InvitationUserBean[size];
        }
    };

    @Override
    public String toString() {
        return "InvitationUserBean{" +
                "studentId=" + studentId +
                ", studentName='" + studentName + '\'' +
                ", headPic='" + headPic + '\'' +
                ", inviteStatus='" + inviteStatus + '\'' +
                '}';
    }
}
