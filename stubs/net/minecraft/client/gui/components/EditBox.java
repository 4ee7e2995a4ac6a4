// Stand-in for the game's text field: typed characters append, Backspace (259) deletes the last one,
// each change goes to the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private boolean bordered = true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public EditBox(Font font, int width, int height, Component message) {
        this(font, 0, 0, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        String next = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (!next.equals(this.value)) {
            this.value = next;
            if (responder != null) {
                responder.accept(next);
            }
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value.substring(0, maxLength));
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    /**
     * The flag is ignored, and text always goes through the shadowed text overload; the game's
     * field uses this flag to choose whether its text is shadowed.
     */
    public void setTextShadow(boolean shadow) {
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void insertText(String text) {
        setValue(value + text);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace is handled; the game's field also handles Delete, the arrow keys, Home,
        // End and the clipboard keys, and it edits at its cursor rather than at the end.
        if (!isFocused() || event.key() != 259 || value.isEmpty()) {
            return false;
        }
        setValue(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !event.isAllowedChatCharacter()) {
            return false;
        }
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.outline(getX(), getY(), width, height, isFocused() ? -1 : 0xFFA0A0A0);
        }
        String shown = value.isEmpty() && hint != null && !isFocused() ? hint.getString() : value;
        graphics.text(font, font.plainSubstrByWidth(shown, width - 8), getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0);
    }
}
