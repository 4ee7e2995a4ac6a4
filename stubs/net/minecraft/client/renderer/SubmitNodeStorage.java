// Stand-in for the game's store of what is submitted for one frame of the world: keeps each text
// with where its pose puts it (relative to the camera), its offset there, and the colour the game's
// font would draw it in.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Vector3f;

public class SubmitNodeStorage implements SubmitNodeCollector {
    public record Text(String text, Vector3f at, float x, float y, boolean dropShadow, Font.DisplayMode displayMode, int light, int color,
            int backgroundColor, int outlineColor) {
    }

    public final List<Text> texts = new ArrayList<>();

    /** As the game's font: a colour in the text's style replaces the colour given, which keeps only its alpha. */
    @Override
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode displayMode, int light, int color, int backgroundColor, int outlineColor) {
        Integer styled = text.style().color();
        int drawn = styled == null ? color : color & 0xFF000000 | styled & 0xFFFFFF;
        texts.add(new Text(text.text(), poseStack.pose().getTranslation(new Vector3f()), x, y, dropShadow,
                displayMode, light, drawn, backgroundColor, outlineColor));
    }
}
