package com.mellerel.openapi;

/**
 * Receives every module result that goes to the game: the module, the action and the result.
 */
public interface OnMelleRelListener {
    void onMelleRel(String module, String action, String result);
}
