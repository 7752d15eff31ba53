/*
 * Holds a user, a token and a list of children, and UserBean holds its own children list too. All
 * three classes are Serializable, so the profile and its nested beans can be serialized together.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class UserProfileBean implements Serializable {
    public UserBean user;
    public String token;
    /**
     * This top-level children list and UserBean.children are separate fields, and nothing here
     * copies one into the other.
     */
    public List<UserBean.ChildrenBean> children;

    public static class UserBean implements Serializable {

        /**
         * type : 2
         * userId : 34
         * gender : 2
         */

        public int type;
        public String name;
        public String nickname;
        /**
         * UserBean keeps userId as a String, 34 in the sample, while ChildrenBean keeps it as a
         * long.
         */
        public String userId;
        public int gender;
        public String avatar;
        public String loginNo;
        public int messageCount;
        public int newMessages;
        public String phone;
        public int firstLogin;
        public int platform;
        public int isNewUser;

        public List<ChildrenBean> children;

        public static class ChildrenBean implements Serializable {
            public String name;
            public String nickname;
            public long userId;
            public int gender;
            public String avatar;
            public String loginNo;
            public int messageCount;
            public int studentRelationStatus;
            public String phone;
            /**
             * Each child carries its own token, separate from the profile-level token.
             */
            public String token;
            public int type;
            public int erpId;
            public int loginStatus;
            public String removeLoginMessage;
            public int platform;
            public boolean isRefresh;
            public int contactsRelation;
            public String gradeName;
            public String grade;
        }
    }
}
