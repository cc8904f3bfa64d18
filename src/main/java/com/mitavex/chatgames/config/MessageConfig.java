/*
 * Turns a parsed messages YAML map into key-to-template strings and looks them up with a
 * caller-given fallback. The bundled English defaults are parsed from YAML text and go through the
 * same fromMap path as a user's file.
 */
package com.mitavex.chatgames.config;

import com.mitavex.chatgames.shadow.snakeyaml.LoaderOptions;
import com.mitavex.chatgames.shadow.snakeyaml.Yaml;
import com.mitavex.chatgames.shadow.snakeyaml.constructor.SafeConstructor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The broadcast templates of one messages file, by key.
 */
public class MessageConfig {
    private final Map<String, String> messages;

    public MessageConfig(Map<String, String> messages) {
        this.messages = messages;
    }

    public static MessageConfig fromMap(Map<String, Object> root) {
        Map<String, String> messages = new LinkedHashMap<>();
        // Every value becomes its String.valueOf text, so a number keeps its digits and a null
        // value becomes the text "null". LinkedHashMap keeps the file's key order.
        root.forEach((key, value) -> messages.put(key, String.valueOf(value)));
        return new MessageConfig(messages);
    }

    /** The bundled English templates. */
    public static MessageConfig defaults() {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(DefaultYamlFactory.defaultEnglishMessagesYaml());
        // The cast assumes the bundled text's top level is a mapping.
        return fromMap((Map<String, Object>) loaded);
    }

    public String get(String key, String fallback) {
        // The fallback is used only for an absent key; a key present with any text wins.
        return messages.getOrDefault(key, fallback);
    }
}
