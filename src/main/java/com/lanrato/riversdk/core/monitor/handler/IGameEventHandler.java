/*
 * Reports a game-defined event as a name together with a single key and value.
 */
package com.lanrato.riversdk.core.monitor.handler;

public interface IGameEventHandler {

    void trackGameEvent(String eventName, String eventKey, String eventValue);
}
