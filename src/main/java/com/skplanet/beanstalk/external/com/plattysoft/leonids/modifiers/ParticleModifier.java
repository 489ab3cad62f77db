package com.skplanet.beanstalk.external.com.plattysoft.leonids.modifiers;

import com.skplanet.beanstalk.external.com.plattysoft.leonids.Particle;

/**
 * Changes a particle on each update, after its motion step; miliseconds is the particle's age.
 */
public interface ParticleModifier {

	void apply(Particle particle, long miliseconds);
}
