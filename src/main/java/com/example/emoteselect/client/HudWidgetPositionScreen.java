/*
 * Lets the user place one HUD widget by dragging a sample box and resize it with the wheel. init
 * loads the saved position and scale, using separate settings for the keystrokes widget, and adds
 * Done and Cancel. A primary click inside the box stores the grab offset, each drag moves the box
 * by it, and release ends the drag. Scrolling changes the scale in steps of one tenth, and moveTo
 * keeps the box on screen. The sizing and drawing hooks are protected so that a subclass can show
 * a different preview.
 */
package com.example.emoteselect.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Places one HUD widget freely: drag its sample box, turn the wheel to scale it (60 to 240 %).
 * Done saves the layout; Cancel or Escape keep the old one. Its callers give no parent, so it
 * returns to the screen that was open when it was made (the Mods panel).
 */
public class HudWidgetPositionScreen extends FeatureScreen {
    protected final UiWidget widget;
    protected int x;
    protected int y;
    protected float scale;
    /**
     * -1 means no drag is in progress; otherwise it holds the horizontal grab offset inside the
     * box.
     */
    private double grabX = -1;
    private double grabY;

    public HudWidgetPositionScreen(UiWidget widget) {
        super(Component.literal(ClientTranslations.get("hud_position.title", widget.label())), Minecraft.getInstance().gui.screen());
        this.widget = widget;
    }

    @Override
    protected void init() {
        // The keystrokes widget keeps its layout in its own preference fields rather than under
        // its id.
        if (widget == UiWidget.KEYSTROKES) {
            x = EmoteSelectPreferences.keystrokesX();
            y = EmoteSelectPreferences.keystrokesY();
            scale = EmoteSelectPreferences.keystrokesScale();
        } else {
            x = EmoteSelectPreferences.hudX(widget.id(), defaultX());
            // With nothing saved, the box starts 6 px from the top and at defaultX().
            y = EmoteSelectPreferences.hudY(widget.id(), 6);
            scale = EmoteSelectPreferences.hudScale(widget.id());
        }
        addRenderableWidget(FeaturePanel.button("common.done", width / 2 - 94, height - 28, 90, button -> save()));
        addRenderableWidget(FeaturePanel.button("common.cancel", width / 2 + 4, height - 28, 90, button -> onClose()));
    }

    protected int defaultX() {
        return 6;
    }

    protected int previewWidth() {
        // The potions preview is a fixed 72 units wide; other widgets use their sample text's
        // width plus 8 px, then scale; for example, 40 px text at 1.5 gives 72.
        return widget == UiWidget.POTIONS ? Math.round(72 * scale) : Math.round((font.width(TreeHudPreview.text(widget)) + 8) * scale);
    }

    protected int previewHeight() {
        return Math.round((widget == UiWidget.POTIONS ? 22 : 13) * scale);
    }

    protected void renderPreview(GuiGraphicsExtractor g) {
        if (widget == UiWidget.POTIONS) {
            TreeHudPreview.renderPotions(g, minecraft, x, y, scale);
            return;
        }
        g.fill(x, y, x + previewWidth(), y + previewHeight(), 0xDD05070D);
        // Pushing and popping keeps the translate and scale from reaching anything drawn later.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        // Drawn at (4, 3) inside the scaled space, so the padding scales along with the text.
        g.text(font, TreeHudPreview.text(widget), 4, 3, EmoteSelectPreferences.hudTextColor(widget.id()));
        g.pose().popMatrix();
    }

    private void save() {
        if (widget == UiWidget.KEYSTROKES) EmoteSelectPreferences.setKeystrokesLayout(x, y, scale);
        else EmoteSelectPreferences.setHudLayout(widget.id(), x, y, scale);
        onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);
        g.centeredText(font, title.getString(), width / 2, 8, 0xFFFFFFFF);
        g.centeredText(font, ClientTranslations.get("hud_position.hint"), width / 2, 20, 0xFF9AA8C7);
        g.centeredText(font, String.format(Locale.ROOT, "%d, %d  %d%%", x, y, Math.round(scale * 100)), width / 2, height - 42, 0xFFFFD166);
        renderPreview(g);
        // The outline turns to the highlight colour while the box is being dragged.
        g.outline(x - 1, y - 1, previewWidth() + 2, previewHeight() + 2, grabX >= 0 ? 0xFFFFD166 : 0xFF65C7FF);
        // Drawn last so that the Done and Cancel buttons sit over the preview.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The buttons get the click first, so Done works even where it overlaps the box.
        if (super.mouseClicked(event, doubleClick)) return true;
        if (event.button() == 0 && event.x() >= x && event.y() >= y && event.x() < x + previewWidth() && event.y() < y + previewHeight()) {
            // The offset keeps the point that was grabbed under the cursor while dragging.
            grabX = event.x() - x;
            grabY = event.y() - y;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // When no drag started on the box, the event goes to the default handling.
        if (grabX < 0) return super.mouseDragged(event, dragX, dragY);
        moveTo((int) Math.round(event.x() - grabX), (int) Math.round(event.y() - grabY));
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        grabX = -1;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Works in tenths: at 1.0, one notch up gives round(10 + 1) / 10 = 1.1; signum makes any
        // wheel delta exactly one step, and the result stays within 0.6 to 2.4.
        scale = Math.clamp(Math.round(scale * 10 + Math.signum(scrollY)) / 10.0F, 0.6F, 2.4F);
        // A larger box may now stick out past the screen edge, so the position is clamped again.
        moveTo(x, y);
        return true;
    }

    /** Keeps the whole box on screen. */
    private void moveTo(int newX, int newY) {
        // Math.max(0, ...) keeps the range valid when the box is wider or taller than the screen,
        // pinning it at 0.
        x = Math.clamp(newX, 0, Math.max(0, width - previewWidth()));
        y = Math.clamp(newY, 0, Math.max(0, height - previewHeight()));
    }
}
