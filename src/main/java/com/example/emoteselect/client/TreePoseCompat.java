/*
 * Wraps the two pose-stack rotations, one by axis and degrees and one by a quaternion, so callers
 * rotate poses through these methods.
 */
package com.example.emoteselect.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import org.joml.Quaternionf;

/**
 * Pose rotations kept in one place.
 */
public final class TreePoseCompat {
    private TreePoseCompat() {
    }

    public static void rotateDegrees(PoseStack pose, Axis axis, float degrees) {
        pose.rotateDegrees(axis, degrees);
    }

    public static void rotate(PoseStack pose, Quaternionf rotation) {
        pose.mulPose(rotation);
    }
}
