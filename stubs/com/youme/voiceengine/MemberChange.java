/*
 * Stand-in for the voice engine's MemberChange (com.youme.voiceengine), which can't be had: the app
 * names it only as a callback parameter type, so it holds nothing.
 */
package com.youme.voiceengine;

public class MemberChange {
}
