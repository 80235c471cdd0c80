/*
 * Presenter contract made of a start hook and a stop hook.
 */
package com.selrono.base.base;

public interface BasePresenter {

    void start();
    void stop();
}
