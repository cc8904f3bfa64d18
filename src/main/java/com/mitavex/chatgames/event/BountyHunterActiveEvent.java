/*
 * Holds the running state of one bounty hunter event: the target player, the event's time window,
 * when the next broadcast is due and the target's last tracked position. The target and the window
 * are fixed at construction. Only the broadcast time and the tracked location change, through
 * their setters, so callers can advance the schedule and refresh the position while the event
 * runs.
 */
package com.mitavex.chatgames.event;

import java.util.UUID;

public class BountyHunterActiveEvent implements ActiveServerEvent {
    private final UUID targetUuid;
    private final String targetName;
    private final long startedAtMillis;
    private final long endsAtMillis;
    /**
     * This is mutable, unlike the window bounds, so the broadcast schedule can be pushed forward
     * after each announcement.
     */
    private long nextBroadcastAtMillis;
    private String trackedWorld;
    private int trackedX;
    private int trackedY;
    private int trackedZ;

    public BountyHunterActiveEvent(UUID targetUuid, String targetName, long startedAtMillis, long endsAtMillis,
                                   long nextBroadcastAtMillis, String trackedWorld, int trackedX, int trackedY, int trackedZ) {
        this.targetUuid = targetUuid;
        this.targetName = targetName;
        this.startedAtMillis = startedAtMillis;
        this.endsAtMillis = endsAtMillis;
        this.nextBroadcastAtMillis = nextBroadcastAtMillis;
        this.trackedWorld = trackedWorld;
        this.trackedX = trackedX;
        this.trackedY = trackedY;
        this.trackedZ = trackedZ;
    }

    @Override
    public EventType type() {
        return EventType.BOUNTY_HUNTER;
    }

    @Override
    public long startedAtMillis() {
        return startedAtMillis;
    }

    @Override
    public long endsAtMillis() {
        return endsAtMillis;
    }

    public UUID getTargetUuid() {
        return targetUuid;
    }

    public String getTargetName() {
        return targetName;
    }

    public long getNextBroadcastAtMillis() {
        return nextBroadcastAtMillis;
    }

    public void setNextBroadcastAtMillis(long nextBroadcastAtMillis) {
        this.nextBroadcastAtMillis = nextBroadcastAtMillis;
    }

    public String getTrackedWorld() {
        return trackedWorld;
    }

    public int getTrackedX() {
        return trackedX;
    }

    public int getTrackedY() {
        return trackedY;
    }

    public int getTrackedZ() {
        return trackedZ;
    }

    /**
     * Replaces the world and all three coordinates together, so they always describe one position.
     */
    public void updateTrackedLocation(String trackedWorld, int trackedX, int trackedY, int trackedZ) {
        this.trackedWorld = trackedWorld;
        this.trackedX = trackedX;
        this.trackedY = trackedY;
        this.trackedZ = trackedZ;
    }
}
