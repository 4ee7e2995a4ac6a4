/*
 * Holds the Auto GG options as plain fields and converts them to AutoGgQueue.Settings, with
 * normalized building a corrected copy.
 */
package com.example.emoteselect.client;

import java.util.List;

final class AutoGgConfig {
    int schemaVersion = 1;
    boolean enabled;
    List<String> messages = List.of("GG");
    boolean random;
    int delayMs = 750;
    int cooldownMs = 3000;

    AutoGgConfig normalized() {
        // Messages, delay and cooldown are taken back from the Settings record, so whatever that
        // constructor does to them applies to the copy.
        AutoGgConfig copy = new AutoGgConfig();
        var settings = new AutoGgQueue.Settings(
            enabled,
            messages,
            random,
            delayMs,
            cooldownMs
        );
        // The feature stays enabled only for schema version 1; the copy keeps the default version
        // of 1.
        copy.enabled = enabled && schemaVersion == 1;
        // An empty message list falls back to a single "GG".
        copy.messages = settings.messages().isEmpty()
            ? List.of("GG")
            : settings.messages();
        copy.random = random;
        copy.delayMs = settings.delayMs();
        copy.cooldownMs = settings.cooldownMs();
        return copy;
    }

    AutoGgQueue.Settings settings() {
        return new AutoGgQueue.Settings(
            enabled,
            messages,
            random,
            delayMs,
            cooldownMs
        );
    }
}
