/*
 * Drives the emote menu and its sub-screens by calling the open screen's input handlers at fixed
 * coordinates. It then checks what players wear in ClientEmoteState, what EmoteSelectPreferences
 * stores, and which payloads reach joined players' inboxes. textsHovering renders the current
 * screen into a fresh 640 by 360 extractor with the mouse at a given point, which reads both
 * tooltips and card labels. Other players join through Main commands. Because emote state and
 * preferences are static and shared, each test toggles what it wore off again and resets the
 * preferences it changed.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.emoteselect.EmoteType;
import com.example.emoteselect.network.EmoteSyncPayload;
import com.example.emoteselect.network.FriendEventPayload;
import com.example.emoteselect.network.LocationEventPayload;
import com.example.emoteselect.network.NametagCustomizationPayload;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import org.junit.jupiter.api.Test;

/**
 * The emote menu in the 640 x 360 window: tabs at x 124 (y 44 + 30 per tab), the panel at 230,34,
 * the search box at 370,48, cards from 242,110 (116 on cosmetics) every 84 x 60.
 */
class EmoteMenuTest {
    private final Minecraft client = Main.boot();
    /**
     * The client player's entity id, read once, is what outgoing EmoteSyncPayloads and state
     * lookups use.
     */
    private final int me = client.player.getId();

    private List<CustomPacketPayload> inbox(String name) {
        List<CustomPacketPayload> inbox = Main.server().getPlayerList().getPlayerByName(name).inbox;
        // The copy is taken before clear, so the returned list keeps the drained payloads.
        List<CustomPacketPayload> out = List.copyOf(inbox);
        inbox.clear();
        return out;
    }

    /**
     * Re-read on every call, because a click can replace or close the screen; after the menu
     * closes, the helpers would fail on null.
     */
    private Screen screen() {
        return client.gui.screen();
    }

    private void click(int x, int y) {
        // Button 0 with no modifiers, not a double click.
        screen().mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false);
    }

    private void type(String text) {
        // Each code point is sent as its own event, so "ü" arrives as a single character.
        text.codePoints().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
    }

    private void press(int key) {
        // Passes the same value as both key and scancode, with no modifiers.
        screen().keyPressed(new KeyEvent(key, key, 0));
    }

    private List<String> textsHovering(int x, int y) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(640, 360);
        // The mouse position decides which tooltip is drawn; (0, 0) reads the screen without
        // hovering a card.
        screen().extractRenderState(graphics, x, y, 0.0F);
        return graphics.texts();
    }

    private boolean worn(int entity, EmoteType cosmetic) {
        return ClientEmoteState.isRealCosmeticActive(entity, cosmetic, client.level.getGameTime());
    }

    private void openMenu() {
        // Closing first means the menu key opens the menu from plain gameplay.
        client.gui.setScreen(null);
        Main.handle("key menu");
        assertInstanceOf(EmoteSelectScreen.class, screen());
    }

    @Test
    void menuKeyTabsUmlautSearchAndFavouritesFirst() {
        openMenu();
        // Tabs start at y 44 and are 30 apart, so y 170 falls in the fifth tab (164 to 194).
        click(150, 170);
        assertTrue(textsHovering(0, 0).contains("Click an emote to play it"));
        click(150, 50);
        click(350, 100);
        // 380,55 is inside the search box that starts at 370,48.
        click(380, 55);
        type("flügel");
        // 270,140 hovers the first card; "flügel" matches the engel_fluegel name via its ü.
        assertTrue(textsHovering(270, 140).contains("Angel Wings"), "ü finds engel_fluegel");
        "flügel".chars().forEach(c -> press(259));
        press(256);
        assertInstanceOf(EmoteSelectScreen.class, screen(), "Escape leaves the search");
        click(260, 100);
        // x 354 lies in the second card column (326 to 410).
        assertTrue(textsHovering(354, 140).contains("Straw Hat"), "second of Astronaut Helmet, Straw Hat");
        // A click near the second card's top-left corner marks it as a favourite.
        click(332, 122);
        assertTrue(EmoteSelectPreferences.isFavorite(EmoteType.STROHHUT));
        assertTrue(textsHovering(270, 140).contains("Straw Hat"), "the favourite sorts first");
        // Toggling again removes the favourite so other tests see the default order.
        EmoteSelectPreferences.toggleFavorite(EmoteType.STROHHUT);
    }

    @Test
    void anEmoteReachesEveryPlayerAndEndsAfterItsDuration() {
        Main.handle("join Emo");
        openMenu();
        click(150, 170);
        // 440,195 is the third column (410 to 494) of the second card row, where Wave sits.
        click(440, 195);
        assertNull(screen(), "a played emote closes the menu");
        assertTrue(inbox("Emo").contains(new EmoteSyncPayload(me, "wave")));
        assertEquals(EmoteType.WAVE, ClientEmoteState.get(me, client.level.getGameTime()).type());
        Main.handle("as Emo emote_request clap");
        int emo = Main.server().getPlayerList().getPlayerByName("Emo").getId();
        assertEquals(EmoteType.CLAP, ClientEmoteState.get(emo, client.level.getGameTime()).type());
        // After exactly the default duration the wave still plays; one tick later it is gone.
        Main.tick(EmoteSettings.DEFAULT_DURATION_TICKS);
        assertEquals(EmoteType.WAVE, ClientEmoteState.get(me, client.level.getGameTime()).type());
        Main.tick(1);
        assertNull(ClientEmoteState.get(me, client.level.getGameTime()));

        // Wave, then Bow while Wave plays, then Bow again stops it for everyone.
        for (int x : new int[] {440, 270, 270}) {
            openMenu();
            click(150, 170);
            click(x, x == 440 ? 195 : 140);
        }
        assertEquals(new EmoteSyncPayload(me, ""), inbox("Emo").getLast());
        assertNull(ClientEmoteState.get(me, client.level.getGameTime()));
    }

    @Test
    void cosmeticsAurasAndParticlesToggleOneOfAGroupAndLateJoinersSeeThem() {
        // STROHHUT appears twice so its second send takes it off; angel wings replace lava wings
        // and the wither aura replaces blaze, as the next two assertions check.
        List<EmoteType> wear = List.of(EmoteType.STROHHUT, EmoteType.LAVA_WINGS, EmoteType.ENGEL_FLUEGEL,
                EmoteType.AURA_BLAZE, EmoteType.AURA_WITHER, EmoteType.PARTICLE_HEART, EmoteType.STROHHUT);
        wear.forEach(EmoteSelectClient::sendFromMenu);
        assertFalse(worn(me, EmoteType.STROHHUT) || worn(me, EmoteType.LAVA_WINGS) || worn(me, EmoteType.AURA_BLAZE));
        assertTrue(worn(me, EmoteType.ENGEL_FLUEGEL) && worn(me, EmoteType.AURA_WITHER) && worn(me, EmoteType.PARTICLE_HEART));
        Main.tick(1000);
        assertTrue(worn(me, EmoteType.AURA_WITHER), "cosmetics do not expire");

        Main.handle("join Late");
        // A player who joins later receives the worn cosmetics; the ids are sorted because their
        // arrival order is not fixed.
        assertEquals(List.of("aura_wither", "engel_fluegel", "particle_heart"), inbox("Late").stream()
                .filter(payload -> payload instanceof EmoteSyncPayload sync && sync.entityId() == me)
                .map(payload -> ((EmoteSyncPayload) payload).emoteId()).sorted().toList());
        // Sending each worn cosmetic again takes it off.
        List.of(EmoteType.ENGEL_FLUEGEL, EmoteType.AURA_WITHER, EmoteType.PARTICLE_HEART).forEach(EmoteSelectClient::sendFromMenu);
        assertTrue(ClientEmoteState.getCosmetics(me, client.level.getGameTime()).isEmpty());

        Main.handle("as Late emote_request strohhut");
        int late = Main.server().getPlayerList().getPlayerByName("Late").getId();
        assertTrue(worn(late, EmoteType.STROHHUT));
        AvatarRenderState state = new AvatarRenderState();
        state.id = late;
        // Inside withPreviewCosmetic the state is captured as a preview; capturing it again
        // outside must clear that flag.
        ClientEmoteState.withPreviewCosmetic(late, EmoteType.AURA_BLAZE, 0L, () -> ClientEmoteState.capturePreview(state));
        ClientEmoteState.capturePreview(state);
        assertFalse(ClientEmoteState.isPreview(state), "a render state extracted again outside the preview shows the real cosmetics");
        Main.tick(1);
        // After Late leaves, one tick is enough for the client to drop Late's cosmetics.
        Main.handle("leave Late");
        Main.tick(1);
        assertTrue(ClientEmoteState.getCosmetics(late, client.level.getGameTime()).isEmpty(), "a player who left is forgotten");
    }

    @Test
    void aCompanionPetAndTheTurtleAndDuckScreens() {
        openMenu();
        // The second tab (y 74 to 104), then its first card, opens pet selection.
        click(150, 80);
        click(270, 140);
        assertInstanceOf(TreePetSelectionScreen.class, screen());
        // 300,150 focuses the name field, and each click at 300,180 toggles the pet: on after the
        // first, off after the second.
        click(300, 150);
        type("Foxy");
        click(300, 180);
        assertTrue(EmoteSelectPreferences.petEnabled());
        assertEquals(List.of("fox", "Foxy"), List.of(EmoteSelectPreferences.petId(), EmoteSelectPreferences.petName()));
        click(300, 180);
        assertFalse(EmoteSelectPreferences.petEnabled());
        // Resets the pet to empty values.
        EmoteSelectPreferences.setPet(false, "", "");

        click(300, 240);
        click(150, 50);
        click(300, 100);
        click(360, 200);
        assertInstanceOf(TurtleShoulderScreen.class, screen());
        // This choice stores RIGHT, puts the turtle on, and returns to the menu.
        click(300, 180);
        assertEquals("RIGHT", EmoteSelectPreferences.turtleShoulder());
        assertTrue(worn(me, EmoteType.SCHILDKROETEN_PET));
        assertInstanceOf(EmoteSelectScreen.class, screen());
        click(360, 140);
        assertInstanceOf(DuckPetTextureScreen.class, screen());
        click(300, 180);
        assertTrue(worn(me, EmoteType.DUCK_PET_YELLOW));
        // Takes both pets off and sets the shoulder to LEFT.
        List.of(EmoteType.SCHILDKROETEN_PET, EmoteType.DUCK_PET_YELLOW).forEach(EmoteSelectClient::sendFromMenu);
        EmoteSelectPreferences.setTurtleShoulder("LEFT");
    }

    @Test
    void nametagStyleModifiersAndStudioReachTheOthers() {
        Main.handle("join Nam");
        // NAMETAG_FIRE replaces NAMETAG_GOLD, and the two modifiers stack, while spin stays off.
        List.of(EmoteType.NAMETAG_GOLD, EmoteType.NAMETAG_FIRE, EmoteType.NAMETAG_MOD_WAVE, EmoteType.NAMETAG_FLIPPING)
                .forEach(EmoteSelectClient::sendFromMenu);
        assertFalse(worn(me, EmoteType.NAMETAG_GOLD));
        NametagEffectRenderer.Modifiers modifiers = NametagEffectRenderer.activeModifiers(me, client.level.getGameTime());
        assertTrue(modifiers.wave() && modifiers.flipping() && !modifiers.spin());
        // The other player is told to remove the replaced style through a "stop:" prefixed id.
        assertTrue(inbox("Nam").contains(new EmoteSyncPayload(me, "stop:nametag_gold")));

        openMenu();
        click(150, 140);
        click(380, 75);
        assertInstanceOf(NametagStudioScreen.class, screen());
        click(160, 170);
        click(460, 125);
        click(423, 170);
        click(385, 245);
        Main.tick(1);
        // After a tick, the studio choices go out as a single customization payload.
        assertEquals(List.of(new NametagCustomizationPayload(me, "sword", "RIGHT", "glass", 1150, 1000)), inbox("Nam"));
        click(170, 287);
        // Typing "tntx" and one key 259 leaves "tnt", and 256 leaves the search; the "q" typed
        // afterwards is not taken by the field, and the studio stays open.
        type("tntx");
        press(259);
        press(256);
        type("q");
        assertInstanceOf(NametagStudioScreen.class, screen());
        assertTrue(textsHovering(0, 0).contains("tnt"), "Backspace, then Escape leaves the icon search");
        client.gui.setScreen(null);
        // The command passes 0 as the entity, yet the client stores the customization under Nam's
        // real id.
        Main.handle("as Nam nametag_customization 0 totem LEFT none 1000 2000");
        int nam = Main.server().getPlayerList().getPlayerByName("Nam").getId();
        assertEquals("totem", EmoteSelectClient.nametagCustomization(nam).icon());

        // Takes the nametag styles off and resets every studio preference the test changed.
        List.of(EmoteType.NAMETAG_FIRE, EmoteType.NAMETAG_MOD_WAVE, EmoteType.NAMETAG_FLIPPING).forEach(EmoteSelectClient::sendFromMenu);
        EmoteSelectPreferences.setNametagIcon("none");
        EmoteSelectPreferences.setNametagIconPosition("ABOVE");
        EmoteSelectPreferences.setNametagFrame("none");
        EmoteSelectPreferences.setNametagScale(1.0F);
        Main.handle("leave Nam");
    }

    @Test
    void theAfkEmotePlaysAfterTheIdleStretchAndStopsOnInput() {
        Main.handle("join Afk");
        openMenu();
        // The sixth tab (y 194 to 224), then the card at 360,140, makes SIT the AFK emote.
        click(150, 200);
        click(360, 140);
        assertTrue(EmoteSelectPreferences.isAfkEmote(EmoteType.SIT));
        press(256);
        // Teleporting counts as movement and restarts the idle countdown, which begins at 05:00.
        Main.handle("tp 3 64 3");
        Main.tick(1);
        assertEquals("05:00", EmoteSelectClient.afkCountdownText(client));
        // 22 ticks after the teleport the text shows 04:59.
        Main.tick(21);
        assertEquals("04:59", EmoteSelectClient.afkCountdownText(client));
        inbox("Afk");
        // After 1 + 21 + 5978 = 6000 ticks nothing has been sent; the next tick sends sit.
        Main.tick(5978);
        assertEquals(List.of(), inbox("Afk"));
        Main.tick(1);
        assertEquals(List.of(new EmoteSyncPayload(me, "sit")), inbox("Afk"));
        assertEquals("00:00", EmoteSelectClient.afkCountdownText(client));
        // Moving again stops the AFK emote, which is sent as an empty id.
        Main.handle("tp 4 64 3");
        Main.tick(1);
        assertEquals(List.of(new EmoteSyncPayload(me, "")), inbox("Afk"));
        EmoteSelectPreferences.setAfkEmote(null);
    }

    @Test
    void particlesAndTheArrowTrailSpawnAtTheirChosenSize() {
        openMenu();
        // The seventh tab (y 224), an option at 426,75, then the first card wears the
        // angry-villager particle, spawned at scale 1.75.
        click(150, 230);
        click(426, 75);
        click(270, 140);
        assertTrue(worn(me, EmoteType.PARTICLE_ANGRY));
        client.particleEngine.particles.clear();
        Main.tick(1);
        assertTrue(client.particleEngine.particles.stream().anyMatch(p -> p.type == ParticleTypes.ANGRY_VILLAGER && p.scale == 1.75F));
        // Clicking the same card again takes the particle off.
        click(270, 140);

        // Scrolling the tab list brings the tab at y 240 into reach.
        screen().mouseScrolled(150, 100, 0, -1);
        click(150, 240);
        click(370, 75);
        click(270, 140);
        assertEquals(EmoteType.PARTICLE_ANGRY, EmoteSelectPreferences.arrowTrailParticle());
        AbstractArrow arrow = new AbstractArrow(client.level, client.player);
        arrow.setPos(5, 70, 5);
        client.level.entities.add(arrow);
        client.particleEngine.particles.clear();
        Main.tick(1);
        Particle particle = client.particleEngine.particles.getLast();
        // The trail particle uses the 0.5 trail scale and spawns at the arrow's x of 5.0.
        assertEquals(List.of(ParticleTypes.ANGRY_VILLAGER, 0.5F, 5.0), List.of(particle.type, particle.scale, particle.x));
        client.level.entities.remove(arrow);
        // Resets the trail particle and both scales to their defaults.
        EmoteSelectPreferences.setArrowTrailParticle(null);
        EmoteSelectPreferences.setParticleScale(1.0F);
        EmoteSelectPreferences.setArrowTrailScale(1.0F);
    }

    @Test
    void friendsTabAnswersRequestsAddsByNameAndOpensActionsAndChat() {
        List.of("Fq1", "Fq2", "Fq3", "Fq4").forEach(name -> Main.handle("join " + name));
        // Draining the inboxes removes what each player received on joining.
        List.of("Fq1", "Fq2", "Fq3", "Fq4").forEach(this::inbox);
        Main.handle("as Fq1 friend_request request Player");
        Main.handle("as Fq2 friend_request request Player");
        Main.handle("as Fq3 location_request request Player \"\"");
        // Requests come first, each answered on the first card: a click accepts, its "x" corner declines.
        client.gui.setScreen(new FriendChatScreen());
        click(120, 10);
        click(260, 150);
        // Fq1's card was accepted and removed, so Fq2 is now on the first card, and its x corner
        // declines it.
        click(306, 122);
        double x = client.player.getX(), y = client.player.getY(), z = client.player.getZ();
        // The location answer floors the coordinates: 10.7 gives 10 and -2.5 gives -3.
        client.player.setPos(10.7, 64.0, -2.5);
        click(260, 150);
        client.player.setPos(x, y, z);
        assertEquals(List.of(new FriendEventPayload("accepted", "Player")), inbox("Fq1"));
        assertEquals(List.of(new FriendEventPayload("declined", "Player")), inbox("Fq2"));
        assertEquals(List.of(new LocationEventPayload("accepted", "Player", "X: 10 Y: 64 Z: -3")), inbox("Fq3"));

        // Key 257 on the still empty name field must send no request.
        click(355, 55);
        press(257);
        click(380, 55);
        type("Fq4");
        press(257);
        // Only the request for the typed name "Fq4" reaches that player.
        assertEquals(List.of(new FriendEventPayload("incoming", "Player")), inbox("Fq4"), "an empty name sent nothing");
        Main.handle("as Fq4 friend_request accept Player");
        assertTrue(EmoteSelectPreferences.isFriend("Fq4"), "our request accepted");
        // The first friend card opens the action screen.
        click(270, 140);
        assertInstanceOf(FriendActionScreen.class, screen());
        EmoteSelectClient.openFriendsTab();
        click(150, 80);
        assertInstanceOf(FriendChatScreen.class, screen());
        // Fq1 became a friend by being accepted, and Fq4 by accepting our request.
        List.of("Fq1", "Fq4").forEach(EmoteSelectPreferences::removeFriend);
        client.gui.setScreen(null);
    }
}
