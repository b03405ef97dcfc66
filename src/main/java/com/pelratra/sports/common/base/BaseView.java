package com.pelratra.sports.common.base;

/**
 * What every screen contract's View extends.
 */
public interface BaseView {
}
