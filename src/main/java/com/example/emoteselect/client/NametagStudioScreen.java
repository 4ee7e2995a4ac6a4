/*
 * Lets the player customize a nametag with a live preview at the top. The player picks an icon
 * from a searchable, scrollable grid, chooses where the icon sits, sets the name and icon scale
 * with two sliders, and picks a frame. Rendering and input handling each recompute the same
 * centered panel origin and fixed offsets, so each hit rectangle in mouseClicked must stay in step
 * with its drawn counterpart. Every choice is written straight to EmoteSelectPreferences and read
 * back on the next frame. The screen itself holds only transient state: search text, grid scroll,
 * search focus and slider drag flags.
 */
package com.example.emoteselect.client;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class NametagStudioScreen extends Screen {
    /**
     * Panel size and header height; the panel is centered and every control sits at a fixed offset
     * from its top-left corner.
     */
    private static final int PANEL_WIDTH = 370;
    private static final int PANEL_HEIGHT = 252;
    private static final int HEADER_HEIGHT = 42;
    /**
     * A grid cell is SLOT pixels square with SLOT_GAP between cells, so the cell pitch is 35 and
     * four columns span 4*30+3*5 = 135 pixels.
     */
    private static final int SLOT = 30;
    private static final int SLOT_GAP = 5;
    /**
     * The grid shows ICON_COLUMNS*ICON_ROWS = 12 icons at a time, and the arrows scroll by one row
     * of ICON_COLUMNS.
     */
    private static final int ICON_COLUMNS = 4;
    private static final int ICON_ROWS = 3;
    private static final int ICON_ARROW_SIZE = 18;
    /**
     * Width of the options column, which is also the track length of both sliders, so each pixel
     * of travel maps to 1/132 of a slider's range.
     */
    private static final int RIGHT_WIDTH = 132;
    /**
     * Screen shown again by the Back button and by onClose.
     */
    private final Screen parent;
    /**
     * Set when a press lands on a slider track and cleared on any mouse release, so a drag keeps
     * updating the value even after the pointer leaves the track.
     */
    private boolean draggingScale;
    private boolean draggingIconScale;
    /**
     * Each primary click recomputes this from whether the click hit the search field.
     */
    private boolean iconSearchFocused;
    /**
     * Search text, capped at 28 characters by charTyped.
     */
    private String iconSearch = "";
    /**
     * Index in the filtered icon list of the top-left visible slot; reset to 0 whenever the search
     * text changes and clamped to 0..maxIconScroll before use.
     */
    private int iconScroll;

    public NametagStudioScreen(Screen parent) {
        super(Component.literal(ClientTranslations.get("nametag.studio.title")));
        this.parent = parent;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
        // The same centering math appears in mouseClicked and mouseDragged, so the hit areas line
        // up with what is drawn here.
        int x = (width - PANEL_WIDTH) / 2;
        int y = (height - PANEL_HEIGHT) / 2;

        // The shadow is drawn first and offset by 4,5, so the panel painted over it leaves only
        // its lower-right edges showing.
        graphics.fill(x + 4, y + 5, x + PANEL_WIDTH + 4, y + PANEL_HEIGHT + 5, 0x99000000);
        graphics.fillGradient(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xF0070A12, 0xF0182034);
        graphics.outline(x, y, PANEL_WIDTH, PANEL_HEIGHT, 0xFF65C7FF);
        graphics.fill(x, y, x + PANEL_WIDTH, y + HEADER_HEIGHT, 0xEE1A2438);
        graphics.fill(x, y + HEADER_HEIGHT - 2, x + PANEL_WIDTH, y + HEADER_HEIGHT, 0xFF65C7FF);
        // The Back button rectangle (x+10, y+12, 54 wide, 18 high) matches the first hit test in
        // mouseClicked.
        drawButton(graphics, x + 10, y + 12, 54, ClientTranslations.get("common.back"), mouseX, mouseY, 0xFF65C7FF);
        graphics.centeredText(font, ClientTranslations.get("nametag.studio.title"), x + PANEL_WIDTH / 2, y + 14, 0xFFFFFFFF);

        drawPreview(graphics, x + 16, y + 52);
        drawIconGrid(graphics, x + 16, y + 105, mouseX, mouseY);
        drawIconSearch(graphics, x + 16, y + 226, mouseX, mouseY);
        drawOptions(graphics, x + PANEL_WIDTH - RIGHT_WIDTH - 16, y + 52, mouseX, mouseY);
    }

    private void drawPreview(GuiGraphicsExtractor graphics, int x, int y) {
        // With no local player, the translated preview label stands in for the name.
        String name = Minecraft.getInstance().player == null ? ClientTranslations.get("nametag.preview") : Minecraft.getInstance().player.getName().getString();
        graphics.text(font, ClientTranslations.get("nametag.preview"), x, y, 0xFFB8C7E6);
        // Icon positions below are relative to the left edge and the 205 px width of this box.
        int boxW = 205;
        graphics.fill(x, y + 12, x + boxW, y + 42, 0xAA0A0D14);
        graphics.outline(x, y + 12, boxW, 30, 0x884B5875);
        drawNametagPreviewLine(graphics, name, x + boxW / 2, y + 23);

        NametagCustomization.Icon icon = NametagCustomization.icon(EmoteSelectPreferences.nametagIcon());
        // The icon is drawn only when the stored id resolves to an icon.
        if (icon != null) {
            String position = EmoteSelectPreferences.nametagIconPosition();
            int ix;
            // LEFT and RIGHT sit 12 px inside the box edges: boxW-28 leaves the 16 px item ending
            // 12 px from the right. ABOVE and any unrecognized value use boxW/2-8, which centers
            // the item.
            switch (position) {
                case "LEFT": {
                    ix = x + 12;
                    break;
                }
                case "RIGHT": {
                    ix = x + boxW - 28;
                    break;
                }
                default: {
                    ix = x + boxW / 2 - 8;
                    break;
                }
            }
            // ABOVE raises the icon to y+5, above the name line drawn at y+23; every other
            // position uses y+19, level with the name.
            int iy = "ABOVE".equals(position) ? y + 5 : y + 19;
            drawScaledIcon(graphics, icon, ix, iy, EmoteSelectPreferences.nametagIconScale());
        }
    }

    private void drawNametagPreviewLine(GuiGraphicsExtractor graphics, String name, int centerX, int y) {
        NametagCustomization.Frame frame = NametagCustomization.frame(EmoteSelectPreferences.nametagFrame());
        // The preview clamps the stored scale to 0.65..1.0 while the slider can store 0.55..1.75,
        // so a stored 1.5 previews at 1.0 and 0.55 previews at 0.65.
        float scale = Math.min(1.0f, Math.max(0.65f, EmoteSelectPreferences.nametagScale()));
        int nameWidth = font.width(name);
        // total must equal the width laid out below. With a frame, that is "[" + 4 gap + 20 item +
        // name + 4 gap + 20 item + "]", which is both bracket widths + name + 48, written as 32 +
        // 16.
        int total = frame == null ? nameWidth : font.width("[") + font.width("]") + nameWidth + 32 + 16;
        graphics.pose().pushMatrix();
        // Translating left by half the scaled total, before scaling, centers the line on centerX;
        // drawing then uses unscaled local coordinates starting at 0.
        graphics.pose().translate(centerX - total * scale / 2.0f, y);
        graphics.pose().scale(scale, scale);
        int x = 0;
        if (frame != null) {
            // Text drawn at y 4 sits roughly mid-height against the 16 px items drawn at y 0.
            graphics.text(font, "[", x, 4, 0xFFFFFFFF);
            x += font.width("[") + 4;
            graphics.item(frame.stack(), x, 0);
            x += 20;
        }
        // The name is cut to 98 px with an ellipsis.
        graphics.text(font, trim(name, 98), x, 4, 0xFFFFFFFF);
        x += nameWidth + 4;
        if (frame != null) {
            graphics.item(frame.stack(), x, 0);
            x += 20;
            graphics.text(font, "]", x, 4, 0xFFFFFFFF);
        }
        graphics.pose().popMatrix();
    }

    private void drawIconGrid(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        graphics.text(font, ClientTranslations.get("nametag.icons"), x, y - 12, 0xFFFFD166);
        List<NametagCustomization.Icon> icons = filteredIcons();
        // Storing the clamped value keeps the scroll valid after the filtered list shrinks.
        iconScroll = clampedIconScroll();
        int visibleSlots = ICON_COLUMNS * ICON_ROWS;
        int gridWidth = ICON_COLUMNS * SLOT + (ICON_COLUMNS - 1) * SLOT_GAP;
        for (int i = 0; i < visibleSlots; ++i) {
            int col = i % ICON_COLUMNS;
            int row = i / ICON_COLUMNS;
            int sx = x + col * (SLOT + SLOT_GAP);
            int sy = y + row * (SLOT + SLOT_GAP);
            int iconIndex = iconScroll + i;
            // Slots past the end of the filtered list draw as empty cells.
            NametagCustomization.Icon icon = iconIndex < icons.size() ? icons.get(iconIndex) : null;
            boolean active = icon != null && EmoteSelectPreferences.nametagIcon().equals(icon.id());
            boolean hovered = inside(mouseX, mouseY, sx, sy, SLOT, SLOT);
            graphics.fill(sx, sy, sx + SLOT, sy + SLOT, hovered ? 0xEE263246 : 0xCC171C29);
            // The selected icon's highlight outline takes precedence over the hover outline.
            graphics.outline(sx, sy, SLOT, SLOT, active ? 0xFFFFD166 : hovered ? 0xFFFFFFFF : 0x884B5875);
            if (icon != null) {
                // (SLOT-16)/2 = 7 centers the 16 px item in the 30 px cell.
                drawIcon(graphics, icon, sx + (SLOT - 16) / 2, sy + (SLOT - 16) / 2);
            }
        }

        // The range label and arrows appear only when more icons exist than the 12 slots. For
        // example, 30 icons with scroll 4 show "5-16/30", and the down arrow stays active until
        // the scroll reaches 18.
        if (icons.size() > visibleSlots) {
            int from = iconScroll + 1;
            int to = Math.min(iconScroll + visibleSlots, icons.size());
            String range = from + "-" + to + "/" + icons.size();
            graphics.text(font, range, x, y + 3 * (SLOT + SLOT_GAP) + 2, 0xFFB8C7E6);
            // arrowX is x + 135 + 10; mouseClicked repeats this with a literal gridWidth of 135
            // and hit-tests the arrows at the same y+11 and y+58.
            int arrowX = x + gridWidth + 10;
            drawIconArrow(graphics, arrowX, y + 11, "^", iconScroll > 0, mouseX, mouseY);
            drawIconArrow(graphics, arrowX, y + 58, "v", iconScroll < maxIconScroll(), mouseX, mouseY);
        }
    }

    private void drawIconSearch(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        // The field is 135 wide and 18 high, matching searchW in mouseClicked.
        int width = 135;
        boolean hovered = inside(mouseX, mouseY, x, y, width, 18);
        int outline = this.iconSearchFocused ? 0xFFFFFFFF : (hovered ? 0xFF8BA4D6 : 0x774B5875);
        graphics.fill(x, y, x + width, y + 18, 0xAA0B101A);
        graphics.outline(x, y, width, 18, outline);
        // The placeholder is drawn in a dimmer color while the search is empty.
        String text = this.iconSearch.isEmpty() ? ClientTranslations.get("common.search") : this.iconSearch;
        graphics.text(this.font, this.trim(text, width - 14), x + 7, y + 5, this.iconSearch.isEmpty() ? 0xFF6F7B93 : 0xFFFFFFFF);
        // currentTimeMillis()/350 changes parity every 350 ms, so the cursor shows for 350 ms,
        // then hides for 350 ms.
        if (this.iconSearchFocused && System.currentTimeMillis() / 350L % 2L == 0L) {
            int cursorX = x + 7 + this.font.width(this.trim(this.iconSearch, width - 16));
            graphics.fill(cursorX, y + 4, cursorX + 1, y + 14, 0xFFFFFFFF);
        }
    }

    private void drawOptions(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        graphics.text(font, ClientTranslations.get("nametag.position"), x, y, 0xFFFFD166);
        // A position button takes the highlight accent when it matches the stored position; the
        // three 42 px buttons sit at offsets 0, 45 and 90, the same as in mouseClicked.
        drawButton(graphics, x, y + 14, 42, ClientTranslations.get("nametag.position.left"), mouseX, mouseY, "LEFT".equals(EmoteSelectPreferences.nametagIconPosition()) ? 0xFFFFD166 : 0xFF65C7FF);
        drawButton(graphics, x + 45, y + 14, 42, ClientTranslations.get("nametag.position.above"), mouseX, mouseY, "ABOVE".equals(EmoteSelectPreferences.nametagIconPosition()) ? 0xFFFFD166 : 0xFF65C7FF);
        drawButton(graphics, x + 90, y + 14, 42, ClientTranslations.get("nametag.position.right"), mouseX, mouseY, "RIGHT".equals(EmoteSelectPreferences.nametagIconPosition()) ? 0xFFFFD166 : 0xFF65C7FF);
        // The label rounds the stored scale, so 1.15 shows as "115%".
        int percent = Math.round(EmoteSelectPreferences.nametagScale() * 100.0f);
        graphics.text(font, ClientTranslations.get("nametag.scale", percent + "%"), x, y + 45, 0xFFB8C7E6);
        this.drawScaleSlider(graphics, x, y + 61, mouseX, mouseY);
        int iconPercent = Math.round(EmoteSelectPreferences.nametagIconScale() * 100.0f);
        graphics.text(font, ClientTranslations.get("nametag.icon_scale", iconPercent + "%"), x, y + 83, 0xFFB8C7E6);
        this.drawIconScaleSlider(graphics, x, y + 99, mouseX, mouseY);
        graphics.text(font, ClientTranslations.get("nametag.frames"), x, y + 118, 0xFFFFD166);
        List<NametagCustomization.Frame> frames = NametagCustomization.frames();
        for (int i = 0; i < frames.size(); ++i) {
            NametagCustomization.Frame frame = frames.get(i);
            // Frames wrap after 5 per row on a 23 px pitch with 20 px cells; frame 7 lands at
            // column 2, row 1, which is x+46, y+155.
            int fx = x + i % 5 * 23;
            int fy = y + 132 + i / 5 * 23;
            boolean active = EmoteSelectPreferences.nametagFrame().equals(frame.id());
            boolean hovered = inside(mouseX, mouseY, fx, fy, 20, 20);
            graphics.fill(fx, fy, fx + 20, fy + 20, hovered ? 0xEE263246 : 0xCC171C29);
            graphics.outline(fx, fy, 20, 20, active ? 0xFFFFD166 : 0xFF65C7FF);
            graphics.item(frame.stack(), fx + 2, fy + 2);
        }
    }

    private void drawScaleSlider(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        int w = RIGHT_WIDTH;
        float scale = EmoteSelectPreferences.nametagScale();
        // The knob position inverts updateScale at (scale-0.55)/1.2 of the 132 px track, so a
        // scale of 1.0 lands at round(49.5) = 50 px.
        int knob = x + Math.round((scale - 0.55f) / 1.2f * w);
        // The hover band starts 3 px above the track.
        boolean hovered = inside(mouseX, mouseY, x, y - 3, w, 14);
        graphics.fill(x, y + 4, x + w, y + 8, 0xAA0A0D14);
        graphics.outline(x, y + 2, w, 8, hovered || draggingScale ? 0xFFFFFFFF : 0xFF65C7FF);
        // The filled part of the track runs from its left edge to the knob.
        graphics.fill(x, y + 4, knob, y + 8, 0xFF65C7FF);
        graphics.fill(knob - 3, y, knob + 3, y + 12, 0xFFFFD166);
    }

    private void drawIconScaleSlider(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        int w = RIGHT_WIDTH;
        float scale = EmoteSelectPreferences.nametagIconScale();
        // Same mapping for the 0.5..3.0 range; a scale of 1.0 gives 0.2*132 = 26.4, drawn at 26
        // px.
        int knob = x + Math.round((scale - 0.5f) / 2.5f * w);
        boolean hovered = inside(mouseX, mouseY, x, y - 3, w, 14);
        graphics.fill(x, y + 4, x + w, y + 8, 0xAA0A0D14);
        graphics.outline(x, y + 2, w, 8, hovered || draggingIconScale ? 0xFFFFFFFF : 0xFF65C7FF);
        graphics.fill(x, y + 4, knob, y + 8, 0xFF65C7FF);
        graphics.fill(knob - 3, y, knob + 3, y + 12, 0xFFFFD166);
    }

    private void drawIcon(GuiGraphicsExtractor graphics, NametagCustomization.Icon icon, int x, int y) {
        graphics.item(icon.stack(), x, y);
    }

    private void drawScaledIcon(GuiGraphicsExtractor graphics, NametagCustomization.Icon icon, int x, int y, float scale) {
        // Translating to the item's center before scaling makes the 16 px item grow or shrink
        // around its center rather than its top-left corner, which is why it is then drawn at
        // -8,-8.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x + 8.0f, y + 8.0f);
        graphics.pose().scale(scale, scale);
        graphics.item(icon.stack(), -8, -8);
        graphics.pose().popMatrix();
    }

    private void drawIconArrow(GuiGraphicsExtractor graphics, int x, int y, String text, boolean active, int mouseX, int mouseY) {
        // Inactive arrows never show hover and are drawn dimmer.
        boolean hovered = active && inside(mouseX, mouseY, x, y, ICON_ARROW_SIZE, ICON_ARROW_SIZE);
        int fill = active ? (hovered ? 0xEE2B6BFF : 0xCC171C29) : 0x66171C29;
        int outline = active ? 0xFF65C7FF : 0x554B5875;
        graphics.fill(x, y, x + ICON_ARROW_SIZE, y + ICON_ARROW_SIZE, fill);
        graphics.outline(x, y, ICON_ARROW_SIZE, ICON_ARROW_SIZE, outline);
        graphics.centeredText(font, text, x + ICON_ARROW_SIZE / 2, y + 6, active ? 0xFFFFFFFF : 0xFF5C667A);
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int width, String text, int mouseX, int mouseY, int accent) {
        boolean hovered = inside(mouseX, mouseY, x, y, width, 18);
        graphics.fill(x, y, x + width, y + 18, hovered ? 0xEE263246 : 0xCC171C29);
        graphics.outline(x, y, width, 18, hovered ? 0xFFFFFFFF : accent);
        // The label is trimmed to width-8, leaving about 4 px on each side.
        graphics.centeredText(font, trim(text, width - 8), x + width / 2, y + 5, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the primary button interacts with the studio controls
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }
        // Same centered origin as extractRenderState; every hit rectangle below is an offset from
        // it.
        int x = (width - PANEL_WIDTH) / 2;
        int y = (height - PANEL_HEIGHT) / 2;
        double mx = event.x();
        double my = event.y();

        if (inside(mx, my, x + 10, y + 12, 54, 18)) {
            Minecraft.getInstance().gui.setScreen(parent);
            return true;
        }

        int gx = x + 16;
        int gy = y + 105;
        int searchY = y + 226;
        int searchW = 135;
        // Any primary click that misses the field drops its focus, so typing no longer goes to the
        // search after a click elsewhere; a click on the field is consumed.
        this.iconSearchFocused = inside(mx, my, gx, searchY, searchW, 18);
        if (this.iconSearchFocused) {
            return true;
        }
        List<NametagCustomization.Icon> icons = filteredIcons();
        // 135 equals the grid width computed in drawIconGrid.
        int gridWidth = 135;
        int arrowX = gx + gridWidth + 10;
        // The arrows are hit-tested even when hidden or inactive; clamping to 0..maxIconScroll
        // turns such clicks into no-ops, so up at scroll 0 stays at 0.
        if (inside(mx, my, arrowX, gy + 11, ICON_ARROW_SIZE, ICON_ARROW_SIZE)) {
            iconScroll = Mth.clamp(iconScroll - ICON_COLUMNS, 0, maxIconScroll());
            return true;
        }
        if (inside(mx, my, arrowX, gy + 58, ICON_ARROW_SIZE, ICON_ARROW_SIZE)) {
            // The scroll moves one row of 4 icons; with a max of 18, down from 16 stops at 18
            // rather than 20.
            iconScroll = Mth.clamp(iconScroll + ICON_COLUMNS, 0, maxIconScroll());
            return true;
        }
        for (int i = 0; i < ICON_COLUMNS * ICON_ROWS; ++i) {
            int sx = gx + i % ICON_COLUMNS * (SLOT + SLOT_GAP);
            int sy = gy + i / ICON_COLUMNS * (SLOT + SLOT_GAP);
            if (!inside(mx, my, sx, sy, SLOT, SLOT)) continue;
            // Using the clamped scroll makes the index match the icon drawn in this slot.
            int iconIndex = clampedIconScroll() + i;
            // A click on an empty slot is consumed without changing anything.
            if (iconIndex >= icons.size()) {
                return true;
            }
            String id = icons.get(iconIndex).id();
            // Clicking the already selected icon stores "none", which deselects it.
            EmoteSelectPreferences.setNametagIcon(EmoteSelectPreferences.nametagIcon().equals(id) ? "none" : id);
            return true;
        }

        // ox is the left edge of the options column, the same x that drawOptions receives.
        int ox = x + PANEL_WIDTH - RIGHT_WIDTH - 16;
        int oy = y + 52;
        if (inside(mx, my, ox, oy + 14, 42, 18)) {
            EmoteSelectPreferences.setNametagIconPosition("LEFT");
            return true;
        }
        if (inside(mx, my, ox + 45, oy + 14, 42, 18)) {
            EmoteSelectPreferences.setNametagIconPosition("ABOVE");
            return true;
        }
        if (inside(mx, my, ox + 90, oy + 14, 42, 18)) {
            EmoteSelectPreferences.setNametagIconPosition("RIGHT");
            return true;
        }
        // The slider hit bands are 16 px high and start 3 px above each track, which drawOptions
        // places at oy+61 and oy+99. A press starts a drag and sets the value at once.
        if (inside(mx, my, ox, oy + 58, RIGHT_WIDTH, 16)) {
            this.draggingScale = true;
            this.updateScale(mx, ox);
            return true;
        }
        if (inside(mx, my, ox, oy + 96, RIGHT_WIDTH, 16)) {
            this.draggingIconScale = true;
            this.updateIconScale(mx, ox);
            return true;
        }
        // Frame cells use the same 5-per-row, 23 px layout as drawOptions; clicking the selected
        // frame stores "none".
        List<NametagCustomization.Frame> frames = NametagCustomization.frames();
        for (int i = 0; i < frames.size(); ++i) {
            int fx = ox + i % 5 * 23;
            int fy = oy + 132 + i / 5 * 23;
            if (!inside(mx, my, fx, fy, 20, 20)) continue;
            String id = frames.get(i).id();
            EmoteSelectPreferences.setNametagFrame(EmoteSelectPreferences.nametagFrame().equals(id) ? "none" : id);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // The column x is recomputed from width rather than stored. At most one flag is set,
        // because a press on one slider returns before the other is tested.
        if (draggingScale) {
            this.updateScale(event.x(), (width - PANEL_WIDTH) / 2 + PANEL_WIDTH - RIGHT_WIDTH - 16);
            return true;
        }
        if (draggingIconScale) {
            this.updateIconScale(event.x(), (width - PANEL_WIDTH) / 2 + PANEL_WIDTH - RIGHT_WIDTH - 16);
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the field is focused, Escape and Enter only drop focus and are consumed, so they
        // never reach Screen's handling. Backspace on an empty search and all other keys go to
        // super.
        if (this.iconSearchFocused) {
            // 259: backspace
            if (event.key() == 259 && !this.iconSearch.isEmpty()) {
                this.iconSearch = this.iconSearch.substring(0, this.iconSearch.length() - 1);
                this.iconScroll = 0;
                return true;
            }
            // 256: escape, 257: enter
            if (event.key() == 256 || event.key() == 257) {
                this.iconSearchFocused = false;
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (this.iconSearchFocused && NametagStudioScreen.isAllowedInput(event)) {
            // At the 28-character limit, further characters are still consumed but not appended;
            // each accepted character moves the scroll back to the top of the new results.
            if (this.iconSearch.length() < 28) {
                this.iconSearch = this.iconSearch + event.codepointAsString();
                this.iconScroll = 0;
            }
            return true;
        }
        return super.charTyped(event);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Both drags end on the release of any button.
        this.draggingScale = false;
        this.draggingIconScale = false;
        return super.mouseReleased(event);
    }

    private void updateScale(double mouseX, int x) {
        // t is the fraction of the 132 px track left of the pointer, clamped to 0..1. For example,
        // 66 px in gives 0.5 and a scale of 0.55 + 0.6 = 1.15; positions past either end pin to
        // 0.55 or 1.75.
        float t = (float)Math.max(0.0, Math.min(1.0, (mouseX - x) / RIGHT_WIDTH));
        EmoteSelectPreferences.setNametagScale(0.55f + t * 1.2f);
    }

    private void updateIconScale(double mouseX, int x) {
        // Same mapping onto 0.5..3.0, so the track midpoint gives 1.75.
        float t = (float)Math.max(0.0, Math.min(1.0, (mouseX - x) / RIGHT_WIDTH));
        EmoteSelectPreferences.setNametagIconScale(0.5f + t * 2.5f);
    }

    private int clampedIconScroll() {
        return Mth.clamp(this.iconScroll, 0, this.maxIconScroll());
    }

    private int maxIconScroll() {
        // The highest top index that still leaves a full last page: 30 filtered icons give 18, and
        // 10 give 0.
        return Math.max(0, this.filteredIcons().size() - ICON_COLUMNS * ICON_ROWS);
    }

    private List<NametagCustomization.Icon> filteredIcons() {
        // The needle is trimmed and lowercased with Locale.ROOT, so whitespace-only input shows
        // every icon. An icon matches when its id, item id or label contains the needle, ignoring
        // case.
        String needle = this.iconSearch.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return NametagCustomization.icons();
        }
        return NametagCustomization.icons().stream().filter(icon -> icon.id().toLowerCase(Locale.ROOT).contains(needle)
                || icon.itemId().toLowerCase(Locale.ROOT).contains(needle)
                || icon.label().toLowerCase(Locale.ROOT).contains(needle)).toList();
    }

    private static boolean isAllowedInput(CharacterEvent event) {
        // Accepts whatever the chat filter allows, plus the listed extra letters.
        return event.isAllowedChatCharacter()
                || "äöüÄÖÜß".contains(event.codepointAsString());
    }

    private String trim(String text, int maxWidth) {
        // Text that fits is returned unchanged; otherwise it is cut so that the prefix plus "..."
        // fits within maxWidth.
        return this.font.width(text) <= maxWidth ? text : this.font.plainSubstrByWidth(text, maxWidth - this.font.width("...")) + "...";
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // The left and top edges count as inside and the right and bottom edges do not, so
        // rectangles that touch never both claim a point.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Closing shows the parent again, the same as the Back button.
        Minecraft.getInstance().gui.setScreen(this.parent);
    }
}
