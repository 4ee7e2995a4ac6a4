// Stand-in for the game's signed-in user: name, profile id and the session's access token.
package net.minecraft.client;

import java.util.UUID;

public record User(String name, UUID profileId, String accessToken) {
    /** A user signed in with a fresh session token. */
    public User(String name, UUID profileId) {
        this(name, profileId, UUID.randomUUID().toString());
    }

    public String getName() {
        return name;
    }

    public UUID getProfileId() {
        return profileId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
