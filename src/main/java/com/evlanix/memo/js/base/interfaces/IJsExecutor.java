/*
 * Runs a named function from a script string and returns its result as text.
 */
package com.evlanix.memo.js.base.interfaces;

public interface IJsExecutor {
    public String callJsFunction(String jsString, String functionName, Object... params) throws Exception;
}
