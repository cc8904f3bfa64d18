/*
 * The shared view of a running event: its type and its start and end times in milliseconds.
 */
package com.mitavex.chatgames.event;

public interface ActiveServerEvent {

    EventType type();

    long startedAtMillis();

    long endsAtMillis();
}
