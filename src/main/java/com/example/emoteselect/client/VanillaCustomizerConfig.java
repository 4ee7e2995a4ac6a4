/*
 * Holds the customizer settings: an on/off switch, a schema version and camera bobbing and
 * damage-tilt values. normalized() returns a fresh copy with all four floats kept within 0 to 2.
 */
package com.example.emoteselect.client;

final class VanillaCustomizerConfig {
	int schemaVersion = 1;
	boolean enabled;
	Camera camera = new Camera();

	static final class Camera {
		boolean bobbing = true;
		float strength = 1.0f;
		float horizontal = 1.0f;
		float vertical = 1.0f;
		boolean damageTilt = true;
		float damageTiltStrength = 1.0f;
	}

	VanillaCustomizerConfig normalized() {
		final VanillaCustomizerConfig copy = new VanillaCustomizerConfig();
		// Turns the feature off for any schemaVersion other than 1.
		copy.enabled = this.enabled && this.schemaVersion == 1;
		// A null camera falls back to the defaults.
		final Camera input = this.camera == null ? new Camera() : this.camera;
		copy.camera.bobbing = input.bobbing;
		copy.camera.strength = multiplier(input.strength);
		copy.camera.horizontal = multiplier(input.horizontal);
		copy.camera.vertical = multiplier(input.vertical);
		copy.camera.damageTilt = input.damageTilt;
		copy.camera.damageTiltStrength = multiplier(input.damageTiltStrength);
		return copy;
	}

	/**
	 * NaN or infinite gives 1.0. Finite values are clamped, so 3.5 gives 2.0 and -1 gives 0.
	 */
	private static float multiplier(final float value) {
		return Float.isFinite(value) ? Math.clamp(value, 0.0f, 2.0f) : 1.0f;
	}
}
