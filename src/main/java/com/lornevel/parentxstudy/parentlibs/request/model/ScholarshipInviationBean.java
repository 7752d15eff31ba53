/*
 * Holds a student's invitation state: a status string, an invite code, two int counts and a list
 * of invited users, reached through getters and setters. It implements Parcelable so it can be
 * written to an Android Parcel and rebuilt from one. writeToParcel writes the fields in a fixed
 * order, and the protected Parcel constructor, invoked through CREATOR, reads them back in that
 * same order.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScholarshipInviationBean implements Parcelable {

    /**
     * studentStatus : A
     * inviteCode : xxxxxxxxxx
     * owned : xxxx
     * toOwn : xxxx
     * inviteStudentList : [{"studentName":"xx","scholarship":"xxxx","status":"xxx","failureReason":"xxxx"},{"studentName":"xx","scholarship":"xxxx","status":"xxx","failureReason":"xxxx"},{"studentName":"xx","scholarship":"xxxx","status":"xxx","failureReason":"xxxx"}]
     */

    private String studentStatus;
    private String inviteCode;
    private int owned;
    private int toOwn;
    private List<InvitationUserBean> inviteStudentList;

    public String getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getToOwn() {
        return toOwn;
    }

    public void setToOwn(int toOwn) {
        this.toOwn = toOwn;
    }

    public List<InvitationUserBean> getInviteStudentList() {
        return inviteStudentList;
    }

    public void setInviteStudentList(List<InvitationUserBean> inviteStudentList) {
        this.inviteStudentList = inviteStudentList;
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is studentStatus, inviteCode, owned, toOwn, then the list, and it
        // must match the read order in the Parcel constructor exactly; swapping two writes would
        // hand each value to the wrong field.
        dest.writeString(this.studentStatus);
        dest.writeString(this.inviteCode);
        dest.writeInt(this.owned);
        dest.writeInt(this.toOwn);
        // writeTypedList writes each element through its own writeToParcel; for a null list it
        // writes a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.inviteStudentList);
    }

    /**
     * Leaves every field at its default: null strings and list, and zero counts.
     */
    public ScholarshipInviationBean() {
    }

    protected ScholarshipInviationBean(Parcel in) {
        this.studentStatus = in.readString();
        this.inviteCode = in.readString();
        this.owned = in.readInt();
        this.toOwn = in.readInt();
        // Rebuilds each element with InvitationUserBean.CREATOR, so that type must supply a
        // matching Parcelable creator.
        this.inviteStudentList = in.createTypedArrayList(InvitationUserBean.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field to rebuild the bean from a Parcel and to allocate
     * typed arrays of it.
     */
    public static final Parcelable.Creator<ScholarshipInviationBean> CREATOR = new Parcelable.Creator<ScholarshipInviationBean>() {
        @Override
        public ScholarshipInviationBean createFromParcel(Parcel source) {
            return new ScholarshipInviationBean(source);
        }

        @Override
        public ScholarshipInviationBean[] newArray(int size) {
            return new ScholarshipInviationBean[size];
        }
    };

    @Override
    public String toString() {
        return "ScholarshipInviationBean{" +
                "studentStatus='" + studentStatus + '\'' +
                ", inviteCode='" + inviteCode + '\'' +
                ", owned='" + owned + '\'' +
                ", toOwn='" + toOwn + '\'' +
                ", inviteStudentList=" + inviteStudentList +
                '}';
    }
}
