/*
 * Declares getters for the horizontal and vertical pixel offsets.
 */
package com.lantanix.lwp;

public interface Resolver {
    float getxPixelOffset();
    float getyPixelOffset();
}
