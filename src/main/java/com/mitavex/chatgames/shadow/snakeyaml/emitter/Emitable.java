/*
 * Takes emitter events one at a time, and emitting may throw IOException.
 */
package com.mitavex.chatgames.shadow.snakeyaml.emitter;

import com.mitavex.chatgames.shadow.snakeyaml.events.Event;

import java.io.IOException;

public interface Emitable {

    void emit(Event event) throws IOException;

}
