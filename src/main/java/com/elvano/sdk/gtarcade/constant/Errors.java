package com.elvano.sdk.gtarcade.constant;

/**
 * Failure codes the SDK gives the game.
 */
public final class Errors {
    /**
     * The server refused the request, sent no usable data, or could not be reached.
     */
    public static final int DATA = -3;

    private Errors() {
    }
}
