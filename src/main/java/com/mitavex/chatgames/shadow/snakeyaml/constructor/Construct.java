/*
 * Builds an object from a node, and a second step receives both the node and that object.
 */
package com.mitavex.chatgames.shadow.snakeyaml.constructor;

import com.mitavex.chatgames.shadow.snakeyaml.nodes.Node;

public interface Construct {

    Object construct(Node node);

    void construct2ndStep(Node node, Object object);
}
