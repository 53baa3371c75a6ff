/*
 * Gives a method the chance to hand its call to a patch. The caller checks isSupported and, when
 * it is true, uses result instead of running its own body.
 */
package com.calvalio.cobbler.patch;

import com.base.autopathbase.ChangeQuickRedirect;

/**
 * Runs a method's patch when one is set and takes the call; the result says whether it did.
 */
public class PatchProxy {

    public static class Result {
        public boolean isSupported;
        public Object result;
    }

    public static Result proxy(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic,
                               int methodNumber, Class[] paramTypes, Class returnType) {
        Result result = new Result();
        // accessDispatch runs only after isSupport agrees. A null redirect leaves isSupported
        // false and result null.
        if (redirect != null && redirect.isSupport(methodNumber, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodNumber, args);
        }
        return result;
    }
}
