/*
 * Carries three strings: a bucket name, a host URL and a token. It has no logic.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class QiniuTokenBean {

    public String bucketName;
    public String hostUrl;
    public String token;
}
