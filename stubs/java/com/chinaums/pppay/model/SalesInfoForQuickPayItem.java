// Stand-in for the Chinaums pay SDK's SalesInfoForQuickPayItem (missing from the tree): a card's discount, in fen.
package com.chinaums.pppay.model;

public class SalesInfoForQuickPayItem {
    public String discountAmt;
}
