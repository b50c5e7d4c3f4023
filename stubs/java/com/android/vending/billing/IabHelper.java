/*
 * Stand-in for the billing helper (stubs/, not the real billing library): it answers unpaid. It
 * never reports a purchase and handles no activity result.
 */
package com.android.vending.billing;

import android.content.Intent;

public class IabHelper {

    public void flagEndAsync() {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The real helper returns true for its own purchase request code; this stub returns false
        // for every code.
        return false;
    }
}
