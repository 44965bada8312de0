package com.evlanix.memo.js.base.impl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.memo.js.base.interfaces.IJsExecutor;
import com.evlanix.memo.utils.L;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * One shared IJsExecutor for all callers.
 */
public class JsExecutor {
    private static IJsExecutor singleton = new JsExecutorDefaultImpl();
    public static IJsExecutor getInstance(){
        return singleton;
    }


    /***
     * 使用rhino的默认实现
     */
    private static class JsExecutorDefaultImpl implements IJsExecutor{
        private static final String TAG = JsExecutorDefaultImpl.class.getCanonicalName();
        /**
         * Each call enters a fresh Rhino context and scope, evaluates the whole script, then calls
         * one top-level function, so nothing carries over between calls. Context.toString turns a
         * JS array into a comma-joined string.
         */
        public String callJsFunction(String jsString, String functionName, Object... params) throws Exception{
            try {
                Context cx = Context.enter();
                // optimization level -1: run scripts in interpreted mode
                cx.setOptimizationLevel(-1);
                //Initialize the standard objects (ObJect, Function, etc) This must be done before scripts can be executed.
                Scriptable scope = cx.initStandardObjects();

                //Now we're ready to evaluate scripts. To evaluate a script contained in a Java string, cal cx.evaluteString
                cx.evaluateString(scope, jsString, "JavaScript", 1, null);
                //get function
                Object fObj = scope.get(functionName, scope);
                // Both an undefined name and a non-function value end here.
                if (!(fObj instanceof Function)) {
                    throw new RuntimeException("function \"" + functionName + "\" is not exit!");
                } else {
                    Function f = (Function) fObj;
                    Object result = f.call(cx, scope, scope, params);
                    return Context.toString(result);
                }
            } catch (Exception e) {
                L.d(TAG,"callJsFunction failed:" + e.getMessage());
                ThrowableExtension.printStackTrace(e);
                // Logged and then rethrown, so the caller still sees the failure.
                throw e;
            } finally {
                // exit pairs with enter and must run on every path, or the context stays bound to
                // this thread.
                Context.exit();
            }
        }
    }
}
