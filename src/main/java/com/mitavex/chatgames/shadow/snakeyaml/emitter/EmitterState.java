/*
 * Package-private single-method state whose expect call may throw IOException.
 */
package com.mitavex.chatgames.shadow.snakeyaml.emitter;

import java.io.IOException;

interface EmitterState {
    void expect() throws IOException;
}
