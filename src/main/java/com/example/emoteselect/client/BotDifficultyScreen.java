/*
 * Shows a small centered panel with easy, medium and hard bot buttons, and opens the matching bot
 * game for the game it was built with. Battleships opens BattleshipsBotScreen; every other game
 * opens BotBattleScreen with that game. Both receive this screen's parent rather than this screen.
 * The "<" label, Escape and E all return to the parent, or to a new GameSelectScreen when there is
 * none.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class BotDifficultyScreen extends Screen {
    private static final int WIDTH = 236;
    private static final int HEIGHT = 150;
    private final FriendBattleManager.BattleGame game;
    private final Screen parent;

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    public BotDifficultyScreen(FriendBattleManager.BattleGame game) {
        // A null parent makes every back path open a new GameSelectScreen.
        this(game, null);
    }

    public BotDifficultyScreen(FriendBattleManager.BattleGame game, Screen parent) {
        super(Component.literal(ClientTranslations.get("games.bot_difficulty")));
        this.game = game;
        this.parent = parent;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.extractTransparentBackground(graphics);
        int left = (this.width - WIDTH) / 2;
        int top = (this.height - HEIGHT) / 2;
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        // A translucent rectangle offset by 5 and 6 pixels sits behind the panel as a drop shadow.
        graphics.fill(left + 5, top + 6, left + WIDTH + 5, top + HEIGHT + 6, 0x99000000);
        graphics.fillGradient(left, top, left + WIDTH, top + HEIGHT, theme.panelTop(), theme.panelBottom());
        graphics.outline(left, top, WIDTH, HEIGHT, theme.accent());
        // The "<" is drawn as text, not as a button; mouseClicked() treats a 14x18 box around it
        // as the back control.
        graphics.text(this.font, "<", left + 10, top + 14, 0xFF65C7FF);
        graphics.text(this.font, ClientTranslations.get("games.bot_difficulty"), left + 25, top + 13, -1);
        drawButton(graphics, left + 18, top + 44, 200, ClientTranslations.get("games.easy"), mouseX, mouseY, 0xFF75F0A6);
        drawButton(graphics, left + 18, top + 72, 200, ClientTranslations.get("games.medium"), mouseX, mouseY, 0xFFFFD166);
        drawButton(graphics, left + 18, top + 100, 200, ClientTranslations.get("games.hard"), mouseX, mouseY, 0xFFFF6868);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }

        int left = (this.width - WIDTH) / 2;
        int top = (this.height - HEIGHT) / 2;
        if (inside(event.x(), event.y(), left + 8, top + 8, 14, 18)) {
            Minecraft.getInstance().gui.setScreen(this.parent == null ? new GameSelectScreen() : this.parent);
            return true;
        }
        // These three hit boxes match the button rectangles drawn in extractRenderState(); the
        // drawing and the click checks must change together.
        if (inside(event.x(), event.y(), left + 18, top + 44, 200, 18)) {
            return start(BotDifficulty.EASY);
        }
        if (inside(event.x(), event.y(), left + 18, top + 72, 200, 18)) {
            return start(BotDifficulty.MEDIUM);
        }
        if (inside(event.x(), event.y(), left + 18, top + 100, 200, 18)) {
            return start(BotDifficulty.HARD);
        }
        // Button-0 clicks on empty panel space are consumed and never reach the superclass.
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Keys 256 (Escape) and 69 (E) both go back, like the "<" label.
        if (event.key() == 256 || event.key() == 69) {
            Minecraft.getInstance().gui.setScreen(this.parent == null ? new GameSelectScreen() : this.parent);
            return true;
        }
        return super.keyPressed(event);
    }

    private boolean start(BotDifficulty difficulty) {
        // The game is compared by identity to the BATTLESHIPS constant, and only that game gets
        // its own screen.
        if (this.game == FriendBattleManager.BattleGame.BATTLESHIPS) {
            Minecraft.getInstance().gui.setScreen(new BattleshipsBotScreen(difficulty, this.parent));
            return true;
        }
        // Passing this.parent rather than this means the difficulty screen is not the parent of
        // the game screen.
        Minecraft.getInstance().gui.setScreen(new BotBattleScreen(this.game, difficulty, this.parent));
        return true;
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int width, String text, int mouseX, int mouseY, int accent) {
        boolean hovered = inside(mouseX, mouseY, x, y, width, 18);
        graphics.fill(x, y, x + width, y + 18, hovered ? 0xEE263246 : 0xCC171C29);
        // The per-button accent color is used only for the outline when the button is not hovered.
        graphics.outline(x, y, width, 18, hovered ? -1 : accent);
        graphics.centeredText(this.font, text, x + width / 2, y + 5, -1);
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /**
     * Each constant's translation key matches the label drawn on its button, so label() gives the
     * same text the player clicked.
     */
    public enum BotDifficulty {
        EASY("games.easy"),
        MEDIUM("games.medium"),
        HARD("games.hard");

        private final String translationKey;

        BotDifficulty(String translationKey) {
            this.translationKey = translationKey;
        }

        public String label() {
            return ClientTranslations.get(this.translationKey);
        }
    }
}
