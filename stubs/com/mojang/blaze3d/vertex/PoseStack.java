// Stand-in for the game's pose stack: a stack of 4x4 matrices that translate, scale and rotate.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;
import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Keeps only pose matrices, without the normal matrix that the game's PoseStack carries beside
 * each pose.
 */
public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Matrix4f());
    }

    public void pushPose() {
        poses.push(new Matrix4f(poses.peek()));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        poses.peek().translate(x, y, z);
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    /** A copy of the current pose. */
    public Matrix4f pose() {
        return new Matrix4f(poses.peek());
    }

    public void scale(float x, float y, float z) {
        poses.peek().scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        poses.peek().rotate(rotation);
    }

    public void rotateDegrees(Axis axis, float degrees) {
        float radians = (float) Math.toRadians(degrees);
        switch (axis) {
            case XP -> poses.peek().rotateX(radians);
            case XN -> poses.peek().rotateX(-radians);
            case YP -> poses.peek().rotateY(radians);
            case YN -> poses.peek().rotateY(-radians);
            case ZP -> poses.peek().rotateZ(radians);
            case ZN -> poses.peek().rotateZ(-radians);
        }
    }
}
