/*
 * Lists the three kinds of comment: blank line, block and in-line.
 */
package com.mitavex.chatgames.shadow.snakeyaml.comments;

public enum CommentType {
    BLANK_LINE,
    BLOCK,
    IN_LINE
}
