/*
 * Keeps the latest event HUD payload on the client in volatile statics that the render code reads.
 * set also tracks how long the current round is. The length is the largest remaining-seconds value
 * seen for the same round, so remainingFraction can show progress. clear resets both values.
 */
package com.mitavex.chatgames.client;

import com.mitavex.chatgames.network.EventHudPayload;

import java.util.Objects;

public final class EventHudState {
    // Client-side copy of the latest event HUD payload.
    private static volatile EventHudPayload current = EventHudPayload.inactive();
    private static volatile int roundSeconds;

    private EventHudState() {
    }

    public static EventHudPayload get() {
        return current;
    }

    public static void set(EventHudPayload payload) {
        EventHudPayload previous = current;
        // Two payloads belong to the same round only if both are active and have the same mode,
        // title and objective.
        boolean sameRound = previous.active()
                && payload.active()
                && Objects.equals(previous.mode(), payload.mode())
                && Objects.equals(previous.title(), payload.title())
                && Objects.equals(previous.objective(), payload.objective());
        // Example: within a round, 60 then 45 keeps the length at 60, so the fraction is 0.75. A
        // higher value or a new round resets the length.
        if (!sameRound || payload.remainingSeconds() > roundSeconds) {
            roundSeconds = payload.remainingSeconds();
        }
        current = payload;
    }

    // Fraction of the round still remaining, or 0 when no round length is known.
    public static float remainingFraction() {
        int duration = roundSeconds;
        if (duration <= 0) {
            return 0.0F;
        }
        return Math.max(0.0F, Math.min(1.0F, (float) current.remainingSeconds() / duration));
    }

    public static void clear() {
        current = EventHudPayload.inactive();
        roundSeconds = 0;
    }
}
