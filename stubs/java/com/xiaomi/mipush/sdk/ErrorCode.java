// Stand-in for the Xiaomi push SDK's ErrorCode (SDK not served): result code of a successful command.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
