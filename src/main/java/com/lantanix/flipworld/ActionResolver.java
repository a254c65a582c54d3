/*
 * Callbacks through which the game asks its platform host to show ads, wallpaper screens and
 * wrapper content.
 */
package com.lantanix.flipworld;

public interface ActionResolver {
    void AR_AD(String ad);

    void AR_LWP();
    void AR_LWPREQ();

    void AR_CROSSAD();
    void AR_CROSSAD2();

    void AR_WRAPPER();
}
