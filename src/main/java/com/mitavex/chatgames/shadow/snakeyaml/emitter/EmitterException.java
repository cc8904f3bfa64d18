/*
 * Emitter-specific YAMLException subtype that carries only a message and has a fixed serial
 * version id.
 */
package com.mitavex.chatgames.shadow.snakeyaml.emitter;

import com.mitavex.chatgames.shadow.snakeyaml.error.YAMLException;

public class EmitterException extends YAMLException {
    private static final long serialVersionUID = -8280070025452995908L;

    public EmitterException(String msg) {
        super(msg);
    }
}
