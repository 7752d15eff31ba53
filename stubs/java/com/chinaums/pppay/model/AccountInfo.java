// Stand-in for the Chinaums pay SDK's account model (missing from the tree): "0" as seedStatus means the pay seed can be downloaded.
package com.chinaums.pppay.model;

public class AccountInfo {
    public String seedStatus;
}
