/*
 * Plain holder for a list of ChildrenBean entries, each with an id, display fields and a login
 * marker, plus two booleans that the screen flips. Every field has a matching getter and setter,
 * and nothing is checked or derived.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * Student accounts of one guardian phone. editor and confirm are client-side list states and are
 * not sent by the server.
 */
public class ChildInfoBean {

    /**
     * No initializer, so it stays null until setChildren runs; check it before iterating.
     */
    private List<ChildrenBean> children;

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public static class ChildrenBean {
        /**
         * A long here, while AddCartBean and OrderDelRequest carry user ids as strings, so convert
         * when passing one on.
         */
        private long userId;
        private String name;
        private String avatar;
        private String gradeName;
        private String loginNo;
        /**
         * An int, not a boolean: test it against 1, because a missing value defaults to 0.
         */
        private int loginStatus; // 1:当前登录学员 0:未登录
        /**
         * Both flags default to false for each new entry because nothing sets them at
         * construction; they are reset only through their setters.
         */
        private boolean editor;  // 编辑状态
        private boolean confirm; // 删除确认状态

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getLoginNo() {
            return loginNo;
        }

        public void setLoginNo(String loginNo) {
            this.loginNo = loginNo;
        }

        public int getLoginStatus() {
            return loginStatus;
        }

        public void setLoginStatus(int loginStatus) {
            this.loginStatus = loginStatus;
        }

        public boolean isEditor() {
            return editor;
        }

        public void setEditor(boolean editor) {
            this.editor = editor;
        }

        public boolean isConfirm() {
            return confirm;
        }

        public void setConfirm(boolean confirm) {
            this.confirm = confirm;
        }
    }
}
