package com.example.emoteselect.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.EntityType;

/**
 * The chat tabs (saved with the preferences), the selected one, and the lines each has collected
 * since the game started. The All tab is always first and can't be moved or deleted. While a tab
 * other than All is selected, the chat shows that tab's lines instead of the game's.
 */
public final class AdvancedChatManager {
    private static final int MAX_LINES = 100;
    private static final long SHOWN_MILLIS = 10_000L;
    private static final int[] COLORS = {0xFF65C7FF, 0xFF75F0A6, 0xFFFFD166, 0xFFFF6868, 0xFFC38CFF};

    private AdvancedChatManager() {
    }

    /** The live list, All first. */
    public static List<AdvancedChatTab> tabs() {
        List<AdvancedChatTab> tabs = EmoteSelectPreferences.chatTabs();
        if (tabs.isEmpty() || !tabs.get(0).isAll()) {
            tabs.removeIf(AdvancedChatTab::isAll);
            tabs.add(0, new AdvancedChatTab(ClientTranslations.get("advanced_chats.all"), 0xFFFFFFFF, true));
        }
        return tabs;
    }

    public static int selectedIndex() {
        return Math.clamp(EmoteSelectPreferences.chatTab(), 0, tabs().size() - 1);
    }

    public static void select(int index) {
        EmoteSelectPreferences.setChatTab(Math.clamp(index, 0, tabs().size() - 1));
    }

    /** Adds a tab with no rules at the end. */
    public static AdvancedChatTab createTab() {
        List<AdvancedChatTab> tabs = tabs();
        AdvancedChatTab tab = new AdvancedChatTab(ClientTranslations.get("advanced_chats.tab_name", tabs.size()),
                COLORS[tabs.size() % COLORS.length], false);
        tabs.add(tab);
        save();
        return tab;
    }

    /** Moves a tab one place up (-1) or down (+1) below All; the same tab stays selected. */
    public static void move(AdvancedChatTab tab, int delta) {
        List<AdvancedChatTab> tabs = tabs();
        int from = tabs.indexOf(tab);
        int to = from + delta;
        if (tab.isAll() || from < 0 || to < 1 || to >= tabs.size()) return;
        AdvancedChatTab selected = tabs.get(selectedIndex());
        Collections.swap(tabs, from, to);
        EmoteSelectPreferences.setChatTab(tabs.indexOf(selected));
    }

    /** Deleting the selected tab selects All. */
    public static void deleteTab(AdvancedChatTab tab) {
        if (tab.isAll()) return;
        AdvancedChatTab selected = tabs().get(selectedIndex());
        tabs().remove(tab);
        EmoteSelectPreferences.setChatTab(Math.max(0, tabs().indexOf(selected)));
    }

    static void save() {
        EmoteSelectPreferences.chatTabsChanged();
    }

    /** Files a chat line into All and into every tab with a rule the line contains. */
    public static void route(Component message) {
        String text = message.getString().toLowerCase(Locale.ROOT);
        long now = System.currentTimeMillis();
        for (AdvancedChatTab tab : tabs()) {
            if (tab.isAll() || tab.rules != null && tab.rules.stream()
                    .anyMatch(rule -> rule != null && !rule.isBlank() && text.contains(rule.toLowerCase(Locale.ROOT)))) {
                tab.lines.add(new AdvancedChatTab.Line(message, now));
                if (tab.lines.size() > MAX_LINES) tab.lines.remove(0);
            }
        }
    }

    /**
     * Draws the selected tab's lines where the chat is, the newest at the bottom: those of the last
     * 10 s, or the last 20 with the tab's name while the chat is open. All is left to the game
     * unless chat heads are on. Returns whether it drew, so the game's lines are skipped.
     */
    public static boolean renderChat(GuiGraphicsExtractor g, Font font, boolean open) {
        AdvancedChatTab tab = tabs().get(selectedIndex());
        boolean heads = ChatHeadsIntegration.enabled();
        if (tab.isAll() && !heads) return false;
        long now = System.currentTimeMillis();
        int y = g.guiHeight() - 40;
        for (int i = tab.lines.size() - 1, shown = 0; i >= 0 && shown < (open ? 20 : 10); i--, shown++) {
            AdvancedChatTab.Line line = tab.lines.get(i);
            if (!open && now - line.millis() > SHOWN_MILLIS) break;
            y -= 9;
            g.fill(0, y, 324, y + 9, 0x80000000);
            PlayerInfo sender = heads ? playerInfo(sender(line.message())) : null;
            if (sender != null) PlayerFaceRenderer.draw(g, sender.getSkin(), 4, y, 8);
            g.text(font, line.message().getString(), sender != null ? 14 : 4, y + 1, 0xFFFFFFFF);
        }
        if (open) g.text(font, tab.name, 4, y - 11, tab.color);
        return true;
    }

    /** The first player named with a show-entity hover in the message or its parts, or null. */
    private static UUID sender(Component message) {
        if (message.getStyle().getHoverEvent() instanceof HoverEvent.ShowEntity show && show.entity().type == EntityType.PLAYER) {
            return show.entity().uuid;
        }
        List<Object> parts = new ArrayList<>(message.getSiblings());
        if (message.getContents() instanceof TranslatableContents translatable) parts.addAll(0, Arrays.asList(translatable.getArgs()));
        for (Object part : parts) {
            UUID found = part instanceof Component component ? sender(component) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static PlayerInfo playerInfo(UUID uuid) {
        var connection = Minecraft.getInstance().getConnection();
        return uuid == null || connection == null ? null : connection.getPlayerInfo(uuid);
    }
}
