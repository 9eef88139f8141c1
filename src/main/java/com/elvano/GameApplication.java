package com.elvano;

import com.mellerel.openapi.MelleRelApplication;

/**
 * Adds nothing of its own; all application behaviour comes from MelleRelApplication.
 */
public class GameApplication extends MelleRelApplication {

}
