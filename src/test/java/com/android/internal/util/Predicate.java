package com.android.internal.util;

/** Host stand-in: Fresco 0.9.0 needs this hidden interface, which android-all 15 no longer has. */
public interface Predicate<T> { boolean apply(T t); }
