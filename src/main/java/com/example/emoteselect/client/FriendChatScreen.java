/*
 * Draws a two-column private chat that is rebuilt from the current state every frame. The left
 * column holds the friends sorted by name, with an online dot for each. The right column shows the
 * chosen friend's conversation wrapped to the column width, with the input field under it.
 * Rendering stores maxChatScroll so that mouseScrolled can limit scrolling to what the last frame
 * could show. Typing needs both a chosen friend and focus; clicking a friend row sets both, and
 * clicking the input field sets only focus. The requests count at the top links to the emote
 * menu's Friends tab.
 */
package com.example.emoteselect.client;

import com.example.emoteselect.network.ChatEventPayload;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Private chat: the friends on the left with their online state, the conversation with the chosen
 * friend on the right and a text field under it (Enter sends). Also drawn inside the hub's
 * content area, so it lays out from init(w, h), takes local mouse positions and needs no tick.
 */
public class FriendChatScreen extends Screen {
    private static final int PAD = 8;
    private static final int LIST_WIDTH = 120;
    private static final int ROW_HEIGHT = 20;
    private static final int LINE_HEIGHT = 11;
    /**
     * Checked against length(), so it counts UTF-16 units; a character outside the basic plane
     * counts as two.
     */
    private static final int MAX_MESSAGE = 200;
    private final MenuScroll friendScroller = new MenuScroll();
    private final MenuScroll chatScroller = new MenuScroll();
    /**
     * Null until a friend is chosen; while null, the right side shows only a prompt and no keys
     * are taken.
     */
    private String friend;
    private String message = "";
    private boolean focused;
    /** Friend rows scrolled off the top, and conversation lines scrolled back from the newest. */
    private int friendScroll;
    private int chatScroll;
    /**
     * Written during rendering; until a frame has drawn a conversation it is 0, so scrolling back
     * does nothing.
     */
    private int maxChatScroll;

    public FriendChatScreen() {
        this(null);
    }

    public FriendChatScreen(String friend) {
        super(Component.literal(ClientTranslations.get("chat.title")));
        this.friend = friend;
        // Opening with a name puts the cursor in the field right away.
        this.focused = friend != null;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private static List<String> friends() {
        // Both rendering and clicking call this, so row indices agree between what is drawn and
        // what is clicked.
        return EmoteSelectPreferences.friends().stream().sorted(String.CASE_INSENSITIVE_ORDER).toList();
    }

    private static String requestsLabel() {
        // The count adds pending friend requests and pending location requests together.
        return ClientTranslations.get("chat.requests",
                EmoteSelectClient.incomingFriendRequests().size() + EmoteSelectClient.incomingLocationRequests().size());
    }

    static boolean online(String name) {
        Minecraft client = Minecraft.getInstance();
        // Online means a player with that name, in any case, is in the loaded level; with no level
        // everyone counts as offline.
        return client.level != null && client.level.players().stream().anyMatch(player -> player.getName().getString().equalsIgnoreCase(name));
    }

    private int chatX() { return PAD + LIST_WIDTH + PAD; }
    private int inputY() { return this.height - PAD - 18; }
    /**
     * For example, a height of 200 gives (200 - 24 - 8) / 20 = 8 rows; never fewer than 1.
     */
    private int visibleRows() { return Math.max(1, (this.height - 24 - PAD) / ROW_HEIGHT); }
    /**
     * For example, a height of 200 puts the input at y 174, which gives (174 - 4 - 24) / 11 = 13
     * lines.
     */
    private int visibleLines() { return Math.max(1, (inputY() - 4 - 24) / LINE_HEIGHT); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        graphics.fillGradient(0, 0, this.width, this.height, theme.panelTop(), theme.panelBottom());
        graphics.text(this.font, ClientTranslations.get("chat.friends"), PAD, PAD, theme.accent());
        String requests = requestsLabel();
        // Right-aligned to the list column's edge.
        graphics.text(this.font, requests, PAD + LIST_WIDTH - this.font.width(requests), PAD, theme.warmAccent());
        List<String> friends = friends();
        if (friends.isEmpty()) {
            graphics.text(this.font, ClientTranslations.get("chat.no_friends"), PAD, 24, 0xFF96A5C2);
        }
        for (int i = friendScroll; i < Math.min(friends.size(), friendScroll + visibleRows()); i++) {
            String name = friends.get(i);
            int y = 24 + (i - friendScroll) * ROW_HEIGHT;
            boolean online = online(name);
            // The chosen friend stays highlighted even when the mouse is elsewhere.
            if (name.equalsIgnoreCase(friend) || inside(mouseX, mouseY, PAD, y, LIST_WIDTH, ROW_HEIGHT - 2)) {
                graphics.fill(PAD, y, PAD + LIST_WIDTH, y + ROW_HEIGHT - 2, 0x5565C7FF);
            }
            graphics.fill(PAD + 4, y + 7, PAD + 8, y + 11, online ? 0xFF75F0A6 : 0xFF5A6478);
            // The name is cut to leave room for the status dot on its left.
            graphics.text(this.font, this.font.plainSubstrByWidth(name, LIST_WIDTH - 16), PAD + 12, y + 5, online ? theme.text() : 0xFF96A5C2);
        }

        int x = chatX();
        int right = this.width - PAD;
        if (friend == null) {
            graphics.text(this.font, ClientTranslations.get("chat.choose_friend"), x, 24, 0xFF96A5C2);
            // With no friend chosen, neither the conversation nor the input field is drawn.
            return;
        }
        graphics.text(this.font, friend + " - " + ClientTranslations.get(online(friend) ? "chat.online" : "chat.offline"), x, PAD, theme.accent());
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (ChatEventPayload entry : EmoteSelectClient.conversation(friend)) {
            // Lines this side sent use the accent colour; received lines use the text colour.
            int color = "outgoing".equals(entry.direction()) ? theme.accent() : theme.text();
            List<String> texts = new ArrayList<>();
            if (!entry.message().isEmpty()) texts.add(entry.message());
            // A message and a screenshot in one entry become separate paragraphs, each prefixed
            // with the sender's name.
            if (!entry.screenshotName().isEmpty()) texts.add(ClientTranslations.get("chat.screenshot", entry.screenshotName()));
            for (String text : texts) {
                // colors grows alongside lines, so index i of each belongs to the same wrapped
                // line.
                for (FormattedCharSequence line : this.font.split(Component.literal(entry.senderName() + ": " + text), right - x)) {
                    lines.add(line);
                    colors.add(color);
                }
            }
        }
        // For example, 30 wrapped lines with 13 visible allow scrolling back 17 lines.
        maxChatScroll = Math.max(0, lines.size() - visibleLines());
        // Clamped again in case the conversation got shorter or the screen taller since the last
        // scroll.
        chatScroll = Math.min(chatScroll, maxChatScroll);
        int end = lines.size() - chatScroll;
        int start = Math.max(0, end - visibleLines());
        for (int i = start; i < end; i++) {
            graphics.text(this.font, lines.get(i), x, 24 + (i - start) * LINE_HEIGHT, colors.get(i));
        }
        int inputY = inputY();
        graphics.fill(x, inputY, right, inputY + 18, 0xCC0B101C);
        graphics.outline(x, inputY, right - x, 18, focused ? theme.accent() : 0xFF4B5875);
        // The hint appears only while the field is empty and unfocused; when focused, a trailing
        // underscore acts as the cursor.
        String shown = message.isEmpty() && !focused ? ClientTranslations.get("chat.type_hint") : message + (focused ? "_" : "");
        // The end of a long message stays in view.
        int chars = Math.max(1, (right - x - 10) / Math.max(1, this.font.width("w")));
        graphics.text(this.font, shown.length() > chars ? shown.substring(shown.length() - chars) : shown, x + 5, inputY + 5,
                message.isEmpty() && !focused ? 0xFF96A5C2 : theme.text());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }
        // The requests link opens the emote menu's Friends tab, where requests are answered.
        int requestsWidth = this.font.width(requestsLabel());
        // Matches where the label is drawn: right-aligned, starting 2 px above its text, 12 px
        // high.
        if (inside(event.x(), event.y(), PAD + LIST_WIDTH - requestsWidth, PAD - 2, requestsWidth, 12)) {
            EmoteSelectClient.openFriendsTab();
            return true;
        }
        List<String> friends = friends();
        for (int i = friendScroll; i < Math.min(friends.size(), friendScroll + visibleRows()); i++) {
            if (inside(event.x(), event.y(), PAD, 24 + (i - friendScroll) * ROW_HEIGHT, LIST_WIDTH, ROW_HEIGHT - 2)) {
                friend = friends.get(i);
                focused = true;
                // A newly chosen conversation starts at its newest lines.
                chatScroll = 0;
                return true;
            }
        }
        // Any other click focuses the field only when it lands on the field; a click elsewhere
        // removes focus and reports the click as unhandled.
        focused = friend != null && inside(event.x(), event.y(), chatX(), inputY(), this.width - PAD - chatX(), 18);
        return focused;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Without focus on a chosen friend, keys go to the default handling.
        if (focused && friend != null) {
            // 257: Enter sends; 259: Backspace deletes the last character.
            if (event.key() == 257) {
                EmoteSelectClient.sendChat(friend, message);
                message = "";
                // After sending, the view jumps back to the newest lines.
                chatScroll = 0;
                return true;
            }
            if (event.key() == 259) {
                // Removes the last code point, so a surrogate pair goes out whole.
                if (!message.isEmpty()) message = message.substring(0, message.offsetByCodePoints(message.length(), -1));
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Returning false leaves the character for other handlers.
        if (!focused || friend == null || !event.isAllowedChatCharacter()) {
            return false;
        }
        // Past the limit, characters are swallowed but still reported as handled.
        if (message.length() < MAX_MESSAGE) message += event.codepointAsString();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (mouseX < chatX()) {
            // Left of the chat column the wheel scrolls the friend list, up to the number of
            // friends minus the visible rows.
            friendScroll = friendScroller.scroll(friendScroll, vertical, ROW_HEIGHT, Math.max(0, friends().size() - visibleRows()));
        } else {
            // Scrolling up goes back in the conversation, as far as the last frame showed lines.
            chatScroll = chatScroller.scroll(chatScroll, -vertical, LINE_HEIGHT, maxChatScroll);
        }
        return true;
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds: the right and bottom edges are excluded.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
