package com.a.a.h.b;

/** Stand-in for the image loader's target: the size it asks for, and a(T, transition) that receives the result. */
public abstract class c<T> {
    public final int width;
    public final int height;

    public c(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void a(T resource, com.a.a.h.a.c transition);
}
