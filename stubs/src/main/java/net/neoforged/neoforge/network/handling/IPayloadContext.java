// Stand-in for NeoForge's IPayloadContext: lets a payload handler run work on the game thread.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadContext {
    void enqueueWork(Runnable task);
}
