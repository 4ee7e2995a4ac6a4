/*
 * Draws floating name-and-distance labels in the world for saved waypoints in the player's current
 * dimension. submit runs once per frame. It gets the dimension's waypoints from a short-lived
 * static cache, skips any farther than MAX_DISTANCE from the player, and passes each remaining one
 * to submitScaledLabel with a camera-relative position. Labels grow with distance so far markers
 * stay readable.
 */
package com.example.emoteselect.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.Vec3;

public final class WaypointWorldRenderer {

	private static final int FULL_BRIGHT = 0x00F000F0;
	private static final double MAX_DISTANCE = 2048.0;
	private static final float BASE_SCALE = 0.025f;
	private static final float MAX_SCALE_MULTIPLIER = 100.0f;
	/**
	 * The cached list is reused while the dimension and the total waypoint count are unchanged and
	 * it is younger than this. An edit that keeps the count the same shows up only once the cache
	 * expires.
	 */
	private static final long WAYPOINT_LIST_CACHE_MILLIS = 500L;
	private static String cachedDimension = "";
	private static int cachedWaypointCount = -1;
	private static long cachedWaypointListMillis;
	private static List<EmoteSelectPreferences.Waypoint> cachedWaypoints = List.of();

	private WaypointWorldRenderer() {
	}

	public static void submit(PoseStack poseStack, LevelRenderState levelRenderState,
							  SubmitNodeCollector collector) {
		Minecraft client = Minecraft.getInstance();
		// Nothing is drawn while any screen is open, or before a player, a level and a camera
		// state exist.
		if (client.player == null || client.level == null || client.gui.screen() != null
				|| levelRenderState.cameraRenderState == null) {
			return;
		}
		CameraRenderState camera = levelRenderState.cameraRenderState;

		String dimension = client.level.dimension().identifier().toString();
		for (EmoteSelectPreferences.Waypoint waypoint : waypointsForDimension(dimension)) {
			// Distance runs from the player, not the camera, to the block centre. It is used both
			// as the cutoff and as the number shown in the label.
			double distance = Math.sqrt(client.player.distanceToSqr(
					waypoint.x() + 0.5,
					waypoint.y() + 0.5,
					waypoint.z() + 0.5));
			if (distance > MAX_DISTANCE) {
				continue;
			}
			// Camera-relative position, floating 1.35 blocks above the block's base.
			Vec3 marker = new Vec3(
					waypoint.x() + 0.5 - camera.pos.x(),
					waypoint.y() + 1.35 - camera.pos.y(),
					waypoint.z() + 0.5 - camera.pos.z());
			submitScaledLabel(poseStack, collector, camera, marker, waypoint, distance);
		}
	}

	private static List<EmoteSelectPreferences.Waypoint> waypointsForDimension(String dimension) {
		List<EmoteSelectPreferences.Waypoint> waypoints = EmoteSelectPreferences.waypoints();
		long now = System.currentTimeMillis();
		if (dimension.equals(cachedDimension)
				&& cachedWaypointCount == waypoints.size()
				&& now - cachedWaypointListMillis < WAYPOINT_LIST_CACHE_MILLIS) {
			return cachedWaypoints;
		}
		List<EmoteSelectPreferences.Waypoint> filtered = new ArrayList<>();
		for (EmoteSelectPreferences.Waypoint waypoint : waypoints) {
			if (waypoint.dimension().equals(dimension)) {
				filtered.add(waypoint);
			}
		}
		cachedDimension = dimension;
		cachedWaypointCount = waypoints.size();
		cachedWaypointListMillis = now;
		cachedWaypoints = List.copyOf(filtered);
		return cachedWaypoints;
	}

	private static void submitScaledLabel(PoseStack poseStack, SubmitNodeCollector collector,
							  CameraRenderState camera, Vec3 marker,
							  EmoteSelectPreferences.Waypoint waypoint, double distance) {
		Minecraft client = Minecraft.getInstance();
		String text = "◆ " + WaypointLabels.displayName(waypoint) + " " + Math.round(distance) + "m";
		FormattedCharSequence sequence = FormattedCharSequence.forward(text, Style.EMPTY);
		float width = client.font.width(text);
		float scale = BASE_SCALE * scaleMultiplier(distance);

		poseStack.pushPose();
		poseStack.translate(marker.x, marker.y, marker.z);
		TreePoseCompat.rotate(poseStack, camera.orientation);
		// The negative y scale flips the text upright, since text coordinates grow downward.
		poseStack.scale(scale, -scale, scale);
		// This first pass draws the text in black, one unit right and down and with no background,
		// as a hard shadow behind the coloured pass.
		collector.submitText(poseStack, -width / 2.0f + 1.0f, 1.0f, sequence, false,
				Font.DisplayMode.SEE_THROUGH, FULL_BRIGHT, 0xFF000000, 0, 0);
		collector.submitText(poseStack, -width / 2.0f, 0.0f, sequence, true,
				Font.DisplayMode.SEE_THROUGH, FULL_BRIGHT, waypoint.color(), 0x55000000, 0);
		poseStack.popPose();
	}

	/**
	 * Example: 24 blocks or nearer gives 1. At 120 blocks it gives 1 + 96 / 48 = 3, so the scale
	 * is 0.075. At the 2048 cutoff it is about 43.2.
	 */
	private static float scaleMultiplier(double distance) {
		if (distance <= 24.0) {
			return 1.0f;
		}
		return Math.min(MAX_SCALE_MULTIPLIER, 1.0f + (float) ((distance - 24.0) / 48.0));
	}
}
