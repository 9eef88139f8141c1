/*
 * Stand-in for the Unity engine's Java side (com.unity3d.player.UnityPlayer), which can't be had.
 * UnitySendMessage hands a message to a game object's method in the engine; here it prints the
 * object, the method and the message on standard output.
 */
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
