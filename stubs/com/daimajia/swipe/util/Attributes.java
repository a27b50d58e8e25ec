// Stand-in for the daimajia swipe library's Attributes (com.daimajia.swipe.util): how many rows of
// a swipe adapter may be open at once.
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        /** Opening a row closes the one open before. */
        Single,
        /** Any number of rows stay open. */
        Multiple
    }
}
