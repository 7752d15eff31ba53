/*
 * Holds one int statusCode, set in the constructor and readable directly or through getStatusCode.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class StatusCodeHolder {

    public int statusCode;

    /**
     * 获取状态吗
     * @return state
     */
    public int getStatusCode(){
        return statusCode;
    }
    public StatusCodeHolder(int statusCode){
        this.statusCode = statusCode;
    }
}
