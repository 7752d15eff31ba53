// Stand-in for the Chinaums pay SDK's second session holder (missing from the tree): the user system id of the signed-in SDK user, "" while none is.
package com.chinaums.pppay.app;

public class AppSession2 {
    private static String usrSysId = "";

    public static String getUsrSysId() {
        return usrSysId;
    }
}
