/*
 * Holds a teacher's gender, user ID, names, avatar and type as public fields, and toString prints
 * all six, quoting the string ones.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class TeacherBean implements Serializable{

    /**
     * gender : 1
     * userId : 101
     * name : xxx
     * nickname : xxx
     * avatar : xxx
     * type : 5
     */

    public int gender;
    /**
     * userId is a long, 101 in the sample, while gender and type are bare ints with no constants
     * defined here.
     */
    public long userId;
    public String name;
    public String nickname;
    public String avatar;
    public int type;

    @Override
    public String toString() {
        return "TeacherBean{" +
                "gender=" + gender +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", type=" + type +
                '}';
    }
}
