package com.a.a.h.a;

/** Stand-in for the image loader's transition, handed to a target with its bitmap; this one has none. */
public interface c {
}
