package com.norvezo.common.base;

/**
 * Marker interface for views attached to a {@link BasePresenter}.
 */
public interface MvpView {
}
