/*
 * Generic callback that receives a single result of type T through complete.
 */
package com.sz.china.typhoon.logical.interfaces;

public interface CancelableResultListener<T> {

    void complete(T result);

}
