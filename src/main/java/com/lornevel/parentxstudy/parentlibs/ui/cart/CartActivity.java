/*
 * Hosts the cart screen: it inflates activity_cart, creates a CartFragment with newInstance(true)
 * and adds it to the R.id.layout container in one fragment transaction.
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.os.Bundle;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;

public class CartActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        CartFragment cartFragment = (CartFragment) CartFragment.newInstance(true);
        getSupportFragmentManager().beginTransaction().add(R.id.layout, cartFragment).commit();
    }
}
