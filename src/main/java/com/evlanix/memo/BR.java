/*
 * Integer ids for named properties; _all is 0 and the rest follow in order.
 */
package com.evlanix.memo;

public class BR {
    public static final int _all = 0;
    public static final int appUpdateStatusInfo = 1;
    public static final int operationHandler = 2;
    
}
