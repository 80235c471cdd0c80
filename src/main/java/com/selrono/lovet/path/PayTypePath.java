/*
 * Declares two string constants that identify pay types.
 */
package com.selrono.lovet.path;

public interface PayTypePath {
    String DEFAULT_PAY = "defaultPay";

    String FIRST_PAY_BAG = "FirstPayBag";

}
