/*
 * Holds the status value -1 that callbacks report on failure.
 */
package com.elvano.bcore.module.social;

public class YoumiCode {
    public static final int FAILURE = -1;

}
