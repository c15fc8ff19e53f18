/*
 * Stand-in for the ad SDK's base class ISA, which a class in com.velberia.voa.king extends: empty, no ads.
 */
package com.qihoo360.iad.joke;

public class ISA {
}
