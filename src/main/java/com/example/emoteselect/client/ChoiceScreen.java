/*
 * Subclasses add their buttons in addButtons, which init calls after clearing the list; init then
 * adds a Back button that runs onClose. Each button stores its offset below the panel top, a label
 * supplier, a selected test and an action. The label and the selected test are read again on every
 * frame, so a button shows any state its own or another action changed. Drawing and clicking use
 * the same hit box from inside, so the highlighted button is the one a left click runs. Clicks on
 * no button pass on to the base Screen.
 */
package com.example.emoteselect.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A small centred panel with a title, a hint line and a column of buttons (added in init), the
 * selected one outlined in gold. Back and Escape return to the parent.
 */
abstract class ChoiceScreen extends Screen {
    /**
     * The panel's size in pixels; left() and top() centre it on the screen.
     */
    static final int WIDTH = 220;
    static final int HEIGHT = 170;
    private final Screen parent;
    private final String hint;
    private final List<Button> buttons = new ArrayList<>();

    /**
     * y is measured from top(), not from the screen's top edge.
     */
    private record Button(int y, Supplier<String> label, BooleanSupplier selected, Runnable action) {
    }

    ChoiceScreen(Screen parent, String title, String hint) {
        super(Component.literal(title));
        this.parent = parent;
        this.hint = hint;
    }

    /**
     * Integer division centres the panel; a 400-pixel-wide screen gives (400 - 220) / 2 = 90.
     */
    int left() { return (this.width - WIDTH) / 2; }
    int top() { return (this.height - HEIGHT) / 2; }

    @Override
    protected void init() {
        // init can run more than once for one screen, as on a resize, so clearing first keeps each
        // button from being added twice.
        buttons.clear();
        addButtons();
        // The Back button sits 142 pixels below the top and ends at 162, 8 pixels above the
        // panel's bottom; subclass buttons need to stay clear of that band.
        button(HEIGHT - 28, () -> ClientTranslations.get("common.back"), () -> false, this::onClose);
    }

    abstract void addButtons();

    /** A full-width button at y pixels below the panel's top. */
    void button(int y, Supplier<String> label, BooleanSupplier selected, Runnable action) {
        buttons.add(new Button(y, label, selected, action));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        int x = left();
        int y = top();
        graphics.fillGradient(x, y, x + WIDTH, y + HEIGHT, theme.panelTop(), theme.panelBottom());
        graphics.outline(x, y, WIDTH, HEIGHT, theme.accent());
        graphics.centeredText(this.font, this.title.getString(), x + WIDTH / 2, y + 10, theme.text());
        graphics.centeredText(this.font, hint, x + WIDTH / 2, y + 24, 0xFF96A5C2);
        // The base class draws the registered widgets first, so the buttons below are painted over
        // them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (Button button : buttons) {
            boolean hovered = inside(mouseX, mouseY, button.y());
            graphics.fill(x + 10, y + button.y(), x + WIDTH - 10, y + button.y() + 20, hovered ? 0x5565C7FF : 0x55131B2A);
            graphics.outline(x + 10, y + button.y(), WIDTH - 20, 20, button.selected().getAsBoolean() ? theme.warmAccent() : theme.accent());
            graphics.centeredText(this.font, button.label().get(), x + WIDTH / 2, y + button.y() + 6, theme.text());
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            for (Button button : buttons) {
                if (inside(event.x(), event.y(), button.y())) {
                    // The first hit in the order the buttons were added runs, and the search stops
                    // there.
                    button.action().run();
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * The hit box is inset 10 pixels on each side, so 200 wide, and 20 tall; the right and bottom
     * edges are excluded.
     */
    private boolean inside(double mouseX, double mouseY, int buttonY) {
        return mouseX >= left() + 10 && mouseX < left() + WIDTH - 10 && mouseY >= top() + buttonY && mouseY < top() + buttonY + 20;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Escape reaches this through Screen's own close handling, and the Back button calls it
        // directly.
        Minecraft.getInstance().gui.setScreen(parent);
    }
}
