// Stand-in for the native live SDK's event callback (com.eventhandle), which no registry serves: only the members this app calls.
package com.eventhandle;

/**
 * Receives the live player's events: handle, event id, two numbers and two strings of the event,
 * and one extra object.
 */
public interface NTSmartEventCallbackV2 {
    void onNTSmartEventCallbackV2(long handle, int id, long param1, long param2, String param3, String param4, Object param5);
}
