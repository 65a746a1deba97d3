// Stand-in for the Unity Android player (com.unity3d.player.UnityPlayer): prints what the Unity game receives.
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only prints; Unity would deliver the message to that GameObject's method.
        System.out.println("[unity] " + gameObject + " " + methodName + " " + message);
    }
}
