/*
 * Wraps one invite code; the field is public and also has a getter and setter, and both touch that
 * same field.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class ReceivedScholarshipRequest  implements Serializable {

    /**
     * invitedCode : 123456
     */

    public String invitedCode;

    public String getInvitedCode() {
        return invitedCode;
    }

    public void setInvitedCode(String invitedCode) {
        this.invitedCode = invitedCode;
    }
}
