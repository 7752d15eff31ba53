package com.lornevel.parentxstudy.parentlibs.a;

/**
 * Declares no fields; an instance conveys meaning only through its type.
 */
public class TeacherInfo {
}
