package audio.codec;

public final class Waveform {
	// Loader that supplies the frame timing
	public AudioLoader loader;
	// The digested sample data.
	public float[] samples;
	// Smoothed sample data used for drawing
	public float[] smoothed;
	// The desired waveform width in pixels
	public int widthPixels;
	// Current amount of zoom (0 is placeholder for no waveform zoom)
	public int zoomLevel;
	// Length of the smoothed data scaled by pixelsPerSecond()
	public int scaledLength;

	public final boolean canZoomIn() {
		return hasData() && zoomLevel > 0;
	}

	public final boolean canZoomOut() {
		return hasData() && zoomLevel < 5;
	}

	public final float secondsAt(int pixels) {
		return 1 * Math.max(0, Math.min(pixels, scaledLength)) * 1.0f / pixelsPerSecond();
	}

	public final float pixelsPerSecond() {
		// Zoom 0 and 1 both double nothing and once respectively: 0 gives x1, 1 gives x2, and 3
		// gives x8, about 114.29 pixels per second.
		return 14.285714f * (zoomLevel > 0 ? 2 << (zoomLevel - 1) : 1);
	}

	public final int secondsToPixels(float seconds) {
		return (int) (seconds * 1 / 1.0 * pixelsPerSecond());
	}

	public final boolean hasData() {
		return loader != null && smoothed != null;
	}

	public final void rebuildWaveform() {
		smoothed = null;
		scaledLength = 0;

		if (samples == null || loader == null) {
			return;
		}

		float pixelsPerSecond = pixelsPerSecond();
		int limit = (int) (widthPixels / pixelsPerSecond);
		float[] resampled = new float[limit];

		float mPerSamp = loader.samplesPerFrame * 1000f / loader.sampleRate;
		int j = 0;
		for (int i = 0; i < samples.length; i++) {
			int index = (int) ((i + 1) * mPerSamp / pixelsPerSecond);
			// Indices past the output are dropped. Slots no sample lands on stay 0.
			if (index >= resampled.length) {
				break;
			}
			resampled[index] = samples[j++];
		}
		for (int i = 0; i < limit; i++) {
			float value = resampled[i];
			// Smoothing runs in place, so each point averages with an already-smoothed left
			// neighbour. The ends use two points.
			if (i == 0 && i + 1 < limit) {
				resampled[i] = (value + resampled[i + 1]) / 2;
			} else if (i > 0 && i + 1 < limit) {
				resampled[i] = (resampled[i - 1] + value + resampled[i + 1]) / 3;
			} else if (i == limit - 1 && i - 1 >= 0) {
				resampled[i] = (resampled[i - 1] + value) / 2;
			}
			// A NaN, for example from a zero sample rate, is drawn as 0.
			if (Float.isNaN(resampled[i])) {
				resampled[i] = 0.0f;
			}
		}
		smoothed = resampled;
		scaledLength = (int) (smoothed.length * pixelsPerSecond());
		return;
	}
}
