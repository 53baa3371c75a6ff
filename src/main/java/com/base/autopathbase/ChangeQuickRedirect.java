/*
 * Lets a patch take a numbered method's call: isSupport decides for the given arguments, then
 * accessDispatch supplies the result.
 */
package com.base.autopathbase;

/**
 * A patch that may take over a method, named by its number.
 */
public interface ChangeQuickRedirect {
    boolean isSupport(int methodNumber, Object[] args);

    Object accessDispatch(int methodNumber, Object[] args);
}
