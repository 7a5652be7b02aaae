package com.eltator.gamesdk.internal.annotation;

/**
 * 标记将要移除的接口
 */
public @interface Removal {
}
