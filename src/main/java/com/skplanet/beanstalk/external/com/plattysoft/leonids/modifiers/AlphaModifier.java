package com.skplanet.beanstalk.external.com.plattysoft.leonids.modifiers;

import com.skplanet.beanstalk.external.com.plattysoft.leonids.Particle;

/**
 * Moves the alpha from initialValue to finalValue between the ages startMilis and endMilis; before
 * it the alpha is initialValue, after it finalValue. (0, 255, 0, 500) at age 250 gives 127.
 */
public class AlphaModifier implements ParticleModifier {

	private int initialValue;
	private int finalValue;
	private long startMilis;
	private long endMilis;

	public AlphaModifier(int initialValue, int finalValue, long startMilis, long endMilis) {
		this.initialValue = initialValue;
		this.finalValue = finalValue;
		this.startMilis = startMilis;
		this.endMilis = endMilis;
	}

	@Override
	public void apply(Particle particle, long miliseconds) {
		if (miliseconds < startMilis) {
			particle.setAlpha(initialValue);
		} else if (miliseconds > endMilis) {
			particle.setAlpha(finalValue);
		} else {
			float interpolated = (float) (miliseconds - startMilis) / (endMilis - startMilis);
			particle.setAlpha((int) (initialValue + (finalValue - initialValue) * interpolated));
		}
	}
}
