/*
 * Lets the player define rectangular areas by attacking two blocks, and hands the result to the
 * editor screen. It also previews an area's title or outline, and on every client tick works out
 * which stored area the player stands in, showing titles, playing sounds and sending a visit
 * packet on change. All state sits in static fields shared by the block-attack callback and
 * tick(). register() must be called once and tick() every client tick. tick() runs selection
 * cancel, preview expiry and membership in that order.
 */
package com.example.emoteselect.client;

import com.example.emoteselect.network.TreeAreaVisitPayload;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;

public final class TreeAreaManager {
    /**
     * Non-null while corner picking is active; holds the draft being edited, the first corner and
     * the expected next click.
     */
    private static Selection selection;
    /**
     * The area the player was last found inside, compared by id rather than identity.
     */
    private static TreeArea currentArea;

    /**
     * Compared by reference, so a fresh level object counts as a change even when the dimension
     * string is the same.
     */
    private static Object trackedLevel;

    private static String trackedDimension = "";

    /**
     * Game time of the last area change. On a level change it is set 4 ticks ahead so membership
     * checks wait for the new world to settle.
     */
    private static long lastAreaSwitchTick;

    private static TreeArea.Draft previewDraft;

    private static ScreenReturn returnAfterPreview;

    /**
     * Game time at which the active preview ends; 0 means no preview is running.
     */
    private static long previewUntilTick;

    private static long nextParticleTick;

    /**
     * Previous key state, so cancelling triggers on the press edge rather than on every tick the
     * key is held.
     */
    private static boolean escapeWasDown;

    private TreeAreaManager() {
    }

    public static void register() {
        // While selecting, FAIL cancels the attack so the clicked block is not mined; PASS leaves
        // normal attack handling untouched.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            if (world.isClientSide() && handleBlockSelection(pos)) {
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });
    }

    public static void tick(Minecraft client) {
        // Without a player or level, selection and area tracking are cleared so nothing carries
        // over into the next world. Preview fields are left as they are.
        if (client.player == null || client.level == null) {
            currentArea = null;
            trackedLevel = null;
            trackedDimension = "";
            selection = null;
            escapeWasDown = false;
            return;
        }
        tickSelectionCancel(client);
        tickPreview(client);
        tickMembership(client);
    }

    public static void startNewSelection() {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) {
            return;
        }
        // The screen is closed so the next block attack is treated as the first corner.
        selection = new Selection(null, null, 0, 0, SelectionStep.NEW_FIRST);
        client.gui.setScreen(null);
    }

    /**
     * Redefines one corner of an existing draft; positionOne picks which corner the click
     * replaces, and the other corner is kept.
     */
    public static void redefine(TreeArea.Draft draft, TreeArea original, boolean positionOne) {
        selection = new Selection(draft, original, 0, 0,
                positionOne ? SelectionStep.POSITION_ONE : SelectionStep.POSITION_TWO);
        Minecraft.getInstance().gui.setScreen(null);
    }

    public static boolean selecting() {
        return selection != null;
    }

    /**
     * Returns the second-corner hint for NEW_SECOND and POSITION_TWO, and the first-corner hint
     * otherwise. Returns an empty string when not selecting.
     */
    public static String selectionHint() {
        if (selection == null) {
            return "";
        }
        return ClientTranslations.get(
                selection.step() == SelectionStep.NEW_SECOND
                        || selection.step() == SelectionStep.POSITION_TWO
                        ? "areas.select_pos_2"
                        : "areas.select_pos_1"
        );
    }

    public static void previewTitle(TreeArea.Draft draft, boolean exit, ScreenReturn returnScreen) {
        if (draft == null) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        TreeArea area = draft.area();
        TreeAreaTitleRenderer.show(area, exit, returnScreen);
        playSound(area);
        returnAfterPreview = returnScreen;
        // The preview lasts 95 ticks, after which tickPreview reopens returnScreen. Without a
        // level this is 0, so the screen is never restored.
        previewUntilTick = client.level == null ? 0L : client.level.getGameTime() + 90L + 5L;
        client.gui.setScreen(null);
    }

    public static void previewArea(TreeArea.Draft draft, ScreenReturn returnScreen) {
        if (draft == null) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        previewDraft = draft;
        returnAfterPreview = returnScreen;
        // Shows the outline for 160 ticks. Resetting nextParticleTick to 0 makes the first outline
        // appear on the very next tick.
        previewUntilTick = client.level == null ? 0L : client.level.getGameTime() + 160L;
        nextParticleTick = 0L;
        client.gui.setScreen(null);
    }

    public static void previewSound(TreeArea.Draft draft) {
        if (draft != null) {
            playSound(draft.area());
        }
    }

    /**
     * Refuses drafts that overlap a stored area, showing an error and returning false; otherwise
     * stores the area and returns true.
     */
    public static boolean save(TreeArea.Draft draft) {
        if (draft == null) {
            return false;
        }
        TreeArea area = draft.area();
        if (TreeAreaStorage.overlaps(area)) {
            TreeAreaTitleRenderer.showError();
            return false;
        }
        TreeAreaStorage.save(area);
        return true;
    }

    public static void delete(TreeArea area) {
        if (area == null) {
            return;
        }
        TreeAreaStorage.delete(area.id());
        // Clearing the current area here stops the next membership tick from showing an exit title
        // for an area that no longer exists.
        if (currentArea != null && currentArea.id().equals(area.id())) {
            currentArea = null;
        }
    }

    /**
     * Returns true when the attack was consumed by selection. A missing level abandons the
     * selection but still consumes the click.
     */
    private static boolean handleBlockSelection(BlockPos pos) {
        if (selection == null || pos == null) {
            return false;
        }
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            selection = null;
            return true;
        }
        if (selection.step() == SelectionStep.NEW_FIRST) {
            // The first click of a new area only records its X/Z and waits for the second click.
            selection = new Selection(selection.draft(), selection.original(),
                    pos.getX(), pos.getZ(), SelectionStep.NEW_SECOND);
            return true;
        }
        TreeArea.Draft draft = selection.draft();
        TreeArea original = selection.original();
        // Defaults for a brand-new area. Control falls through to the shared code below, which
        // overwrites these bounds with ordered min/max values.
        if (draft == null) {
            draft = new TreeArea.Draft(
                    UUID.randomUUID().toString(),
                    EmoteSelectPreferences.worldScope(),
                    client.level.dimension().identifier().toString(),
                    ClientTranslations.get("areas.new_area"),
                    selection.x(),
                    pos.getX() + 1,
                    selection.z(),
                    pos.getZ() + 1,
                    ClientTranslations.get("areas.new_area"),
                    "",
                    0xFFFFFFFF,
                    0xFFB8C7E6,
                    TreeArea.Style.TREE,
                    TreeArea.Animation.FADE,
                    "",
                    false,
                    ClientTranslations.get("areas.default_exit_title"),
                    "",
                    0xFFFFFFFF,
                    0xFFB8C7E6
            );
        } else if (selection.step() == SelectionStep.POSITION_ONE) {
            draft.scope = EmoteSelectPreferences.worldScope();
            draft.dimension = client.level.dimension().identifier().toString();
            // maxX/maxZ are exclusive, so 1 is subtracted to recover the kept corner's block.
            // Example: maxX 11 gives otherX 10; clicking x 3 then gives minX 3 and maxX 11.
            int otherX = draft.maxX - 1;
            int otherZ = draft.maxZ - 1;
            draft.minX = Math.min(pos.getX(), otherX);
            draft.maxX = Math.max(pos.getX(), otherX) + 1;
            draft.minZ = Math.min(pos.getZ(), otherZ);
            draft.maxZ = Math.max(pos.getZ(), otherZ) + 1;
            selection = null;
            client.gui.setScreen(new TreeAreaEditorScreen(new TreeAreasScreen(), draft, original));
            return true;
        } else if (selection.step() == SelectionStep.POSITION_TWO) {
            draft.scope = EmoteSelectPreferences.worldScope();
            draft.dimension = client.level.dimension().identifier().toString();
            // minX/minZ are already inclusive block coordinates, so the kept corner is used
            // unchanged.
            int otherX = draft.minX;
            int otherZ = draft.minZ;
            draft.minX = Math.min(otherX, pos.getX());
            draft.maxX = Math.max(otherX, pos.getX()) + 1;
            draft.minZ = Math.min(otherZ, pos.getZ());
            draft.maxZ = Math.max(otherZ, pos.getZ()) + 1;
            selection = null;
            client.gui.setScreen(new TreeAreaEditorScreen(new TreeAreasScreen(), draft, original));
            return true;
        }
        draft.scope = EmoteSelectPreferences.worldScope();
        draft.dimension = client.level.dimension().identifier().toString();
        // Corners are ordered and max gets +1 so both clicked blocks are inside. Example: clicks
        // at x 5 and x 2 give minX 2 and maxX 6.
        draft.minX = Math.min(selection.x(), pos.getX());
        draft.maxX = Math.max(selection.x(), pos.getX()) + 1;
        draft.minZ = Math.min(selection.z(), pos.getZ());
        draft.maxZ = Math.max(selection.z(), pos.getZ()) + 1;
        selection = null;
        // A new area opens the editor with a null original, unlike the redefinition paths.
        client.gui.setScreen(new TreeAreaEditorScreen(new TreeAreasScreen(), draft, null));
        return true;
    }

    /**
     * Leaving into no area shows the exit title only when the area has exits enabled. Moving
     * straight from one area into another shows only the new area's title.
     */
    private static void tickMembership(Minecraft client) {
        String dimension = client.level.dimension().identifier().toString();
        if (trackedLevel != client.level || !trackedDimension.equals(dimension)) {
            trackedLevel = client.level;
            trackedDimension = dimension;
            currentArea = null;
            lastAreaSwitchTick = client.level.getGameTime() + 4L;
        }
        long now = client.level.getGameTime();
        if (now < lastAreaSwitchTick) {
            return;
        }
        TreeArea next = areaAt(client.player.getX(), client.player.getZ(), dimension);
        if (sameArea(currentArea, next)) {
            return;
        }
        TreeArea previous = currentArea;
        currentArea = next;
        lastAreaSwitchTick = now;
        if (next != null) {
            TreeAreaTitleRenderer.show(next, false, null);
            broadcastVisit(next);
            playSound(next);
        } else if (previous != null && previous.exitEnabled()) {
            TreeAreaTitleRenderer.show(previous, true, null);
        }
    }

    private static void broadcastVisit(TreeArea area) {
        Minecraft client = Minecraft.getInstance();
        // canSend is false when the server has not registered this payload type, and then nothing
        // is sent.
        if (area != null && client.player != null && ClientPlayNetworking.canSend(TreeAreaVisitPayload.TYPE)) {
            ClientPlayNetworking.send(new TreeAreaVisitPayload(
                    0,
                    client.player.getName().getString(),
                    area.id(),
                    area.name()
            ));
        }
    }

    private static void tickSelectionCancel(Minecraft client) {
        if (selection == null) {
            escapeWasDown = false;
            return;
        }
        // Key 256 is polled directly because the attack callback gives no key events while no
        // screen is open.
        boolean escapeDown = TreeMinecraftCompat.isKeyDown(256);
        if (escapeDown && !escapeWasDown) {
            selection = null;
        }
        escapeWasDown = escapeDown;
    }

    /**
     * Returns the first stored area containing the point, in storage order, or null when none
     * does.
     */
    private static TreeArea areaAt(double x, double z, String dimension) {
        List<TreeArea> areas = TreeAreaStorage.areas(EmoteSelectPreferences.worldScope(), dimension);
        for (TreeArea area : areas) {
            if (area.contains(x, z)) {
                return area;
            }
        }
        return null;
    }

    private static boolean sameArea(TreeArea a, TreeArea b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.id().equals(b.id());
    }

    /**
     * While a draft preview runs, the outline is redrawn every 5 ticks. On expiry all preview
     * state is cleared, and the return screen reopens only if no other screen has been opened
     * meanwhile.
     */
    private static void tickPreview(Minecraft client) {
        if (previewUntilTick <= 0L || client.level == null) {
            return;
        }
        long now = client.level.getGameTime();
        if (previewDraft != null && now >= nextParticleTick) {
            spawnOutline(client, previewDraft.area());
            nextParticleTick = now + 5L;
        }
        if (now >= previewUntilTick) {
            ScreenReturn screen = returnAfterPreview;
            previewDraft = null;
            returnAfterPreview = null;
            previewUntilTick = 0L;
            if (screen != null && client.gui.screen() == null) {
                client.gui.setScreen(screen.screen());
            }
        }
    }

    private static void spawnOutline(Minecraft client, TreeArea area) {
        if (area == null || client.level == null || client.player == null) {
            return;
        }
        // Spacing keeps roughly 96 points per edge pass. Example: a 200 by 100 area has perimeter
        // 600, so 600/96 = 6.25 rounds up to 7; areas with a perimeter up to 96 use spacing 1.
        int perimeter = Math.max(1, (area.maxX() - area.minX()) * 2 + (area.maxZ() - area.minZ()) * 2);
        int spacing = Math.max(1, (int) Math.ceil(perimeter / 96.0));
        double y = client.player.getY() + 0.15;
        // Loops run up to the exclusive max, so particles mark the outer edge of the last block,
        // at the player's height plus 0.15.
        for (int x = area.minX(); x <= area.maxX(); x += spacing) {
            particle(client, x, y, area.minZ());
            particle(client, x, y, area.maxZ());
        }
        for (int z = area.minZ(); z <= area.maxZ(); z += spacing) {
            particle(client, area.minX(), y, z);
            particle(client, area.maxX(), y, z);
        }
    }

    private static void particle(Minecraft client, double x, double y, double z) {
        // The only motion given is a slight upward drift of 0.03.
        client.level.addParticle(ParticleTypes.END_ROD, x, y, z, 0.0, 0.03, 0.0);
    }

    private static void playSound(TreeArea area) {
        Minecraft client = Minecraft.getInstance();
        // Missing, blank, unparseable or unregistered sound ids are skipped silently.
        if (client.player == null || area == null || area.soundId() == null || area.soundId().isBlank()) {
            return;
        }
        Identifier id = Identifier.tryParse(area.soundId());
        if (id == null) {
            return;
        }
        SoundEvent event = BuiltInRegistries.SOUND_EVENT.getValue(id);
        if (event != null) {
            client.player.playSound(event, 1.0F, 1.0F);
        }
    }

    /**
     * The NEW_ steps build a fresh area from two clicks; the POSITION_ steps replace one corner of
     * an existing draft with a single click.
     */
    private enum SelectionStep {
        NEW_FIRST,
        NEW_SECOND,
        POSITION_ONE,
        POSITION_TWO
    }

    /**
     * x and z hold the first corner and are only meaningful in the NEW_SECOND step.
     */
    private record Selection(TreeArea.Draft draft, TreeArea original, int x, int z, SelectionStep step) {
    }

    public record ScreenReturn(Screen screen) {
    }
}
