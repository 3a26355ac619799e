package com.elvalio.kit.targetzones;

/**
 * One heart-rate zone, min to max BPM.
 */
public class TargetHeartZone {

	private float minBPM;
	private float maxBPM;

	public TargetHeartZone(float minBPM, float maxBPM) {
		this.minBPM = minBPM;
		this.maxBPM = maxBPM;
	}

	public float getMinBPM() {
		return minBPM;
	}

	public float getMaxBPM() {
		return maxBPM;
	}
}
