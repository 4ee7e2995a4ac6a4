/*
 * Edits a TreeArea.Draft in place. Text boxes write each keystroke into the draft, while the
 * coloured buttons are plain records that this screen draws and hit-tests itself. Their labels and
 * colours are suppliers read every frame, so a cycled value shows at once. Save, delete, corner
 * picking and previews are handed to TreeAreaManager with the draft. Save returns to the parent
 * only when the manager accepts the draft, and otherwise leaves an overlap message on screen.
 */
package com.example.emoteselect.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Edits an area draft: text fields on the left, colour, style, animation and exit switches on the
 * right, then corner re-picking, previews, and save, delete (existing areas only) and back. A
 * null original means a new area. Buttons act on mouse button 0; text fields take focus on click.
 */
public final class TreeAreaEditorScreen extends Screen {
    private static final int WIDTH = 400;
    private static final int HEIGHT = 300;
    /**
     * Index i is both the row of field() and the key suffix for that row's label in
     * extractRenderState, so the order must match the field calls 0 to 5 in init.
     */
    private static final String[] FIELDS = {"name", "title", "subtitle", "sound", "exit_title", "exit_subtitle"};
    /**
     * The cycle that the colour buttons step through, in this order, wrapping from red back to
     * white.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFFB8C7E6, 0xFFFFD166, 0xFF75F0A6, 0xFF65C7FF, 0xFFFF6868};

    private final Screen parent;
    private final TreeArea.Draft draft;
    private final TreeArea original;
    /**
     * Filled by init through add(). These are not registered widgets, so mouseClicked and
     * extractRenderState walk this list themselves.
     */
    private final List<Button> buttons = new ArrayList<>();
    /**
     * Holds the message shown above the bottom buttons. It is emptied before every button action.
     */
    private String status = "";

    /**
     * Every button is 18 px high. That height is fixed both in the drawing code and in inside().
     */
    private record Button(int x, int y, int w, Supplier<String> label, IntSupplier color, Runnable action) {
    }

    public TreeAreaEditorScreen(Screen parent, TreeArea.Draft draft, TreeArea original) {
        super(Component.literal(ClientTranslations.get("areas.editor_title")));
        this.parent = parent;
        this.draft = draft;
        this.original = original;
    }

    @Override
    protected void init() {
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        // The boxes are rebuilt from the draft's current values each time init runs, so typed text
        // survives a resize. The responders keep the draft current for every later button action.
        field(x, y, 0, draft.name, 32, value -> draft.name = value);
        field(x, y, 1, draft.title, 64, value -> draft.title = value);
        field(x, y, 2, draft.subtitle, 64, value -> draft.subtitle = value);
        field(x, y, 3, draft.soundId, 128, value -> draft.soundId = value);
        field(x, y, 4, draft.exitTitle, 64, value -> draft.exitTitle = value);
        field(x, y, 5, draft.exitSubtitle, 64, value -> draft.exitSubtitle = value);
        // Without this clear, each new init would add a second copy of every button on top of the
        // first.
        buttons.clear();
        // The right column starts at 262 px, past the text boxes, which end at x + 100 + 150 =
        // 250.
        int right = x + 262;
        // The label is drawn in the colour it sets, so the button itself previews that colour.
        add(right, y + 44, 120, () -> colorLabel("title"), () -> draft.titleColor, () -> draft.titleColor = next(draft.titleColor));
        add(right, y + 66, 120, () -> colorLabel("subtitle"), () -> draft.subtitleColor, () -> draft.subtitleColor = next(draft.subtitleColor));
        // A colour of -1 is 0xFFFFFFFF, plain white text. The modulo wraps the last style back to
        // the first, so PLAIN goes to TREE.
        add(right, y + 88, 120, () -> ClientTranslations.get("areas.style", ClientTranslations.get("areas.style." + lower(draft.style))),
                () -> -1, () -> draft.style = TreeArea.Style.values()[(draft.style.ordinal() + 1) % TreeArea.Style.values().length]);
        add(right, y + 110, 120, () -> ClientTranslations.get("areas.animation", ClientTranslations.get("areas.animation." + lower(draft.animation))),
                () -> -1, () -> draft.animation = TreeArea.Animation.values()[(draft.animation.ordinal() + 1) % TreeArea.Animation.values().length]);
        add(right, y + 132, 120, () -> ClientTranslations.get("areas.exit", ClientTranslations.get(draft.exitEnabled ? "common.on" : "common.off")),
                () -> -1, () -> draft.exitEnabled = !draft.exitEnabled);
        // True picks corner 1 and false picks corner 2. Original is passed along with the draft,
        // and it is null for a new area.
        add(x + 18, y + 184, 116, () -> ClientTranslations.get("areas.corner_1"), () -> -1, () -> TreeAreaManager.redefine(draft, original, true));
        add(x + 140, y + 184, 116, () -> ClientTranslations.get("areas.corner_2"), () -> -1, () -> TreeAreaManager.redefine(draft, original, false));
        add(right, y + 184, 120, () -> ClientTranslations.get("areas.preview_sound"), () -> -1, () -> TreeAreaManager.previewSound(draft));
        // TreeAreaTitleRenderer.show treats a non-null ScreenReturn as a preview and does not send
        // the title to the server.
        add(x + 18, y + 208, 116, () -> ClientTranslations.get("areas.preview_title"), () -> -1,
                () -> TreeAreaManager.previewTitle(draft, false, new TreeAreaManager.ScreenReturn(this)));
        add(x + 140, y + 208, 116, () -> ClientTranslations.get("areas.preview_exit"), () -> -1,
                () -> TreeAreaManager.previewTitle(draft, true, new TreeAreaManager.ScreenReturn(this)));
        add(right, y + 208, 120, () -> ClientTranslations.get("areas.preview_area"), () -> -1,
                () -> TreeAreaManager.previewArea(draft, new TreeAreaManager.ScreenReturn(this)));
        add(x + 18, y + HEIGHT - 28, 88, () -> ClientTranslations.get("areas.save"), () -> 0xFF75F0A6, this::save);
        // Delete exists only for an area that is already stored. A new area has nothing to remove.
        if (original != null) {
            add(x + 112, y + HEIGHT - 28, 88, () -> ClientTranslations.get("areas.delete"), () -> 0xFFFF6868, () -> {
                TreeAreaManager.delete(original);
                Minecraft.getInstance().gui.setScreen(parent);
            });
        }
        add(x + WIDTH - 106, y + HEIGHT - 28, 88, () -> ClientTranslations.get("common.back"), () -> -1, this::onClose);
    }

    /** Text field row i: label on the left, a 150 px box at x + 100, rows 22 px apart from y + 44. */
    private void field(int x, int y, int i, String value, int maxLength, Consumer<String> responder) {
        EditBox box = new EditBox(this.font, x + 100, y + 44 + i * 22, 150, 16, Component.literal(ClientTranslations.get("areas.field." + FIELDS[i])));
        box.setMaxLength(maxLength);
        // A null draft string shows as an empty box, and the responder then writes only what the
        // user types.
        box.setValue(value == null ? "" : value);
        box.setResponder(responder);
        addRenderableWidget(box);
    }

    private void add(int x, int y, int w, Supplier<String> label, IntSupplier color, Runnable action) {
        buttons.add(new Button(x, y, w, label, color, action));
    }

    /**
     * On failure the screen stays open with its edits intact, and the overlap message shows until
     * the next button click.
     */
    private void save() {
        if (TreeAreaManager.save(draft)) {
            Minecraft.getInstance().gui.setScreen(parent);
        } else {
            status = ClientTranslations.get("areas.overlap");
        }
    }

    private static String colorLabel(String field) {
        return ClientTranslations.get("common.color_title", ClientTranslations.get("areas.field." + field));
    }

    /**
     * Returns the colour after the given one. For example, 0xFFFFD166 (index 2) gives 0xFF75F0A6
     * (index 3). A colour not in COLORS restarts the cycle at white.
     */
    private static int next(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                return COLORS[(i + 1) % COLORS.length];
            }
        }
        return COLORS[0];
    }

    private static String lower(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;
        MenuTheme t = EmoteSelectPreferences.menuTheme();
        g.fillGradient(x, y, x + WIDTH, y + HEIGHT, t.panelTop(), t.panelBottom());
        g.outline(x, y, WIDTH, HEIGHT, t.accent());
        g.text(this.font, ClientTranslations.get("areas.editor_title"), x + 18, y + 12, t.text());
        // The max bounds are exclusive, so one is taken off to show the last block inside. minX 0
        // with maxX 10 is shown as 9.
        g.text(this.font, ClientTranslations.get("areas.corners", draft.minX, draft.minZ, draft.maxX - 1, draft.maxZ - 1),
                x + 18, y + 26, 0xFF9AA8C7);
        for (int i = 0; i < FIELDS.length; i++) {
            g.text(this.font, ClientTranslations.get("areas.field." + FIELDS[i]), x + 18, y + 48 + i * 22, 0xFF9AA8C7);
        }
        // The edit boxes are drawn after the panel and labels but before the custom buttons.
        super.extractRenderState(g, mx, my, pt);
        for (Button button : buttons) {
            boolean hover = inside(mx, my, button);
            g.fill(button.x(), button.y(), button.x() + button.w(), button.y() + 18, hover ? 0xEE263246 : 0xCC171C29);
            g.outline(button.x(), button.y(), button.w(), 18, hover ? 0xFFFFFFFF : t.accent());
            g.centeredText(this.font, button.label().get(), button.x() + button.w() / 2, button.y() + 5, button.color().getAsInt());
        }
        if (!status.isEmpty()) {
            g.text(this.font, status, x + 18, y + HEIGHT - 46, 0xFFFF6868);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        // Only the left button reaches the custom buttons. Other buttons, and clicks that miss
        // every custom button, go to super so the edit boxes can take focus.
        if (e.button() == 0) {
            for (Button button : buttons) {
                if (inside(e.x(), e.y(), button)) {
                    // Cleared before the action runs, so a save that fails again sets a fresh
                    // message.
                    status = "";
                    button.action().run();
                    return true;
                }
            }
        }
        return super.mouseClicked(e, doubleClick);
    }

    /**
     * Returning false keeps a single-player game running while the editor is open.
     */
    @Override public boolean isPauseScreen() { return false; }
    @Override public void onClose() { Minecraft.getInstance().gui.setScreen(parent); }

    /**
     * The rectangle is half-open, so the far edge belongs to the next button down or across and
     * not to this one.
     */
    private static boolean inside(double x, double y, Button button) {
        return x >= button.x() && y >= button.y() && x < button.x() + button.w() && y < button.y() + 18;
    }
}
