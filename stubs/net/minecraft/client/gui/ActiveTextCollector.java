// Stand-in for the game's collector of clickable text areas, with its default drawing parameters.
package net.minecraft.client.gui;

import org.joml.Matrix3x2f;

public class ActiveTextCollector {
    private Parameters defaults = new Parameters(new Matrix3x2f());

    public Parameters defaultParameters() {
        return defaults;
    }

    public void defaultParameters(Parameters parameters) {
        defaults = parameters;
    }

    public record Parameters(Matrix3x2f pose) {
        public Parameters withPose(Matrix3x2f next) {
            return new Parameters(next);
        }
    }
}
