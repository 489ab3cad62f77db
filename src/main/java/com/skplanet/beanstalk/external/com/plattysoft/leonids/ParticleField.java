/*
 * A view that renders the particle lists of registered particle systems: each onDraw asks every
 * system to update, draws its particles in list order, and requests another frame while any system
 * reports it is animating.
 */
package com.skplanet.beanstalk.external.com.plattysoft.leonids;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class ParticleField extends View {

	/**
	 * Holds one ParticleSystemInfo per addParticles call; the particle lists are kept by
	 * reference, so later changes to them show on the next draw.
	 */
	private ArrayList particleSystems;

	public ParticleField(Context context) {
		super(context);
		particleSystems = new ArrayList();
	}
	
	public ParticleField(Context context, AttributeSet attrs) {
		super(context, attrs);
		particleSystems = new ArrayList();
    }
	
	public ParticleField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		particleSystems = new ArrayList();
	}

	public void addParticles(ParticleSystem ps, ArrayList particles) {
		ParticleSystemInfo info = new ParticleSystemInfo();
		info.particles = particles;
		info.system = ps;
		particleSystems.add(info);
	}
	
	public void clearParticles(ParticleSystem ps) {
		ParticleSystemInfo toRemove = null;
		Iterator it = particleSystems.iterator();
		while (it.hasNext()) {
			ParticleSystemInfo psi = (ParticleSystemInfo) it.next();
			if (psi.system == ps) {
				toRemove = psi;
			}
		}
		// Removed after the loop rather than through the iterator; if a system was added more than
		// once, only its last entry is removed per call.
		if (toRemove != null) {
			particleSystems.remove(toRemove);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Iterator it = particleSystems.iterator();
		// By default we are not animating
		boolean animating = false;
		while (it.hasNext()) {
			ParticleSystemInfo psi = (ParticleSystemInfo) it.next();
			// Read before updateParticles, so the state from before this frame's update decides
			// whether to redraw.
			animating |= psi.system.isAnimating();
			psi.system.updateParticles();
			// Render particles
	        Iterator it2 = psi.particles.iterator();
	        while (it2.hasNext()) {
	        	Particle p = (Particle) it2.next();
	        	p.draw(canvas);
	        }
		}
		if (animating) {
			postInvalidate();
		}
	}
	
	/**
	 * For internal use only
	 */
	static class ParticleSystemInfo {
		ParticleSystem system;
		ArrayList particles;
	}
}
