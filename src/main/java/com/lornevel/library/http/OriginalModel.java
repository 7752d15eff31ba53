/*
 * Response envelope: status code, data kept as raw JSON text, message and encryption flag.
 */
package com.lornevel.library.http;

import java.io.Serializable;

public class OriginalModel implements Serializable {

    public static final int SUCCESS_CODE = 200;

    public int status;
    public String data;
    public String message;
    public boolean isEncrypt;

}
