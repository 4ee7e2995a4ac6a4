/*
 * Shows a small centred panel for one friend: a status line and four stacked buttons, drawn in the
 * menu theme each frame. Rendering and clicking both place rows through left(), top() and
 * buttonY(), so the drawn boxes and the hit areas stay the same. A click on a row runs the action
 * at that index in ACTIONS. Every way out goes through onClose, which opens the Friends tab
 * instead of returning to whatever screen came before.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The actions on one friend: chat, ask for their location, remove from friends, back (to the
 * emote menu's Friends tab, where it is opened).
 */
public class FriendActionScreen extends Screen {
    private static final int WIDTH = 220;
    private static final int HEIGHT = 164;
    /**
     * The order matters: mouseClicked switches on the index, and rendering gives index 2 (remove)
     * a distinct outline colour.
     */
    private static final String[] ACTIONS = {"friends.action.chat", "friends.action.location", "friends.action.remove", "common.back"};
    private final String playerName;
    /**
     * Empty until a location request is sent from this screen; once set, it stays for as long as
     * this instance is open.
     */
    private String status = "";

    public FriendActionScreen(String playerName) {
        super(Component.literal(playerName));
        this.playerName = playerName;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private int left() { return (this.width - WIDTH) / 2; }
    private int top() { return (this.height - HEIGHT) / 2; }
    /**
     * Rows are 20 px high and 26 px apart, starting 48 px below the top; for example, index 3
     * starts at top + 126 and ends at top + 146, inside the 164 px panel.
     */
    private int buttonY(int index) { return top() + 48 + index * 26; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        int left = left();
        int top = top();
        graphics.fillGradient(left, top, left + WIDTH, top + HEIGHT, theme.panelTop(), theme.panelBottom());
        graphics.outline(left, top, WIDTH, HEIGHT, theme.accent());
        graphics.text(this.font, playerName, left + 10, top + 10, theme.text());
        String location = EmoteSelectPreferences.sharedLocation(playerName);
        // Priority: the status set by a click, then the friend's shared location, then whether
        // they are online or offline.
        String detail = !status.isEmpty() ? status : !location.isEmpty() ? location
                : ClientTranslations.get(FriendChatScreen.online(playerName) ? "chat.online" : "chat.offline");
        graphics.text(this.font, detail, left + 10, top + 24, 0xFF96A5C2);
        for (int i = 0; i < ACTIONS.length; i++) {
            int y = buttonY(i);
            // Uses the same rectangle as the fill below, so the hover colour matches the clickable
            // area.
            boolean hovered = inside(mouseX, mouseY, left + 10, y, WIDTH - 20, 20);
            graphics.fill(left + 10, y, left + WIDTH - 10, y + 20, hovered ? 0x5565C7FF : 0x55131B2A);
            graphics.outline(left + 10, y, WIDTH - 20, 20, i == 2 ? 0xFFFF8A5C : theme.accent());
            graphics.centeredText(this.font, ClientTranslations.get(ACTIONS[i]), left + WIDTH / 2, y + 6, theme.text());
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the primary button is handled here; other buttons go to the default handling.
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }
        for (int i = 0; i < ACTIONS.length; i++) {
            // A click in the 6 px gap between rows hits nothing and falls through to return false.
            if (inside(event.x(), event.y(), left() + 10, buttonY(i), WIDTH - 20, 20)) {
                switch (i) {
                    case 0 -> Minecraft.getInstance().gui.setScreen(new FriendChatScreen(playerName));
                    case 1 -> {
                        EmoteSelectClient.requestLocation(playerName);
                        // The reply is not awaited here; the line only confirms that the request
                        // went out.
                        status = ClientTranslations.get("friends.location_requested");
                    }
                    case 2 -> {
                        EmoteSelectPreferences.removeFriend(playerName);
                        // Closing after removal brings back the Friends tab, so the removed friend
                        // is no longer shown.
                        onClose();
                    }
                    default -> onClose();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClose() {
        // Does not call the inherited close, so Back and remove both end up on the Friends tab
        // rather than on the previous screen.
        EmoteSelectClient.openFriendsTab();
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds: x + width and y + height are already outside.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
