/*
 * Publishes the camera settings as one immutable record that update replaces whole, so readers
 * never see a partly updated set. It starts disabled with neutral factors.
 */
package com.example.emoteselect.client;

public final class VanillaCustomizerRuntime {
	public record Camera(boolean enabled, float horizontal, float vertical, float damageTilt) {
	}

	private static volatile Camera camera = new Camera(false, 1, 1, 1);

	private VanillaCustomizerRuntime() {
	}

	static void update(final VanillaCustomizerConfig config) {
		final VanillaCustomizerConfig value = config.normalized();
		final VanillaCustomizerConfig.Camera input = value.camera;
		// With bobbing off both axes become 0; otherwise strength 0.5 and horizontal 2 give 1.0.
		final float bobbing = input.bobbing ? input.strength : 0f;
		camera = new Camera(
			value.enabled,
			bobbing * input.horizontal,
			bobbing * input.vertical,
			input.damageTilt ? input.damageTiltStrength : 0f
		);
	}

	public static Camera camera() {
		return camera;
	}
}
