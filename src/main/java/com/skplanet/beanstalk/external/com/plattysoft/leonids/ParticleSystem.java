package com.skplanet.beanstalk.external.com.plattysoft.leonids;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;

import com.skplanet.beanstalk.external.com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.Random;

/**
 * A pool of particles emitted into a ParticleField from an edge or corner of the parent view.
 * Each particle takes its scale, rotation, speed, alpha and position adjustment at random from the
 * ranges set here; speeds are in pixels per millisecond, rotation speeds in degrees per second.
 * The field calls updateParticles on each frame: it emits what the rate asks for since emission
 * began, moves the active particles, and returns the expired ones to the pool.
 */
public class ParticleSystem {

	private View parentView;
	private long timeToLive;
	private ArrayList particles = new ArrayList();
	private ArrayList activeParticles = new ArrayList();
	private ArrayList modifiers = new ArrayList();
	private ArrayList activeModifiers;
	private Random random = new Random();

	private float minScale = 1, maxScale = 1;
	private int minInitialRotation, maxInitialRotation;
	private float minRotationSpeed, maxRotationSpeed;
	private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
	private int minAlpha = 255, maxAlpha = 255;
	private int minOffsetX, maxOffsetX, minOffsetY, maxOffsetY;
	private int imageGravity = Gravity.CENTER;
	private long fadeOutMilis;

	private ParticleField field;
	private float particlesPerSecond;
	private int emitterXMin, emitterXMax, emitterYMin, emitterYMax;
	private long emitStartMilis;
	private int emittedCount;
	private boolean emitting;

	public ParticleSystem(View parentView, int maxParticles, Drawable drawable, long timeToLive) {
		this.parentView = parentView;
		this.timeToLive = timeToLive;
		for (int i = 0; i < maxParticles; i++) {
			particles.add(createParticle(drawable));
		}
	}

	/**
	 * Each particle takes one of the drawables at random.
	 */
	public ParticleSystem(View parentView, int maxParticles, ArrayList drawables, long timeToLive) {
		this.parentView = parentView;
		this.timeToLive = timeToLive;
		for (int i = 0; i < maxParticles; i++) {
			particles.add(createParticle((Drawable) drawables.get(random.nextInt(drawables.size()))));
		}
	}

	private static Particle createParticle(Drawable drawable) {
		if (drawable instanceof AnimationDrawable) {
			return new AnimatedParticle((AnimationDrawable) drawable);
		}
		return new Particle(((BitmapDrawable) drawable).getBitmap());
	}

	public ParticleSystem setScaleRange(float minScale, float maxScale) {
		this.minScale = minScale;
		this.maxScale = maxScale;
		return this;
	}

	public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
		minInitialRotation = minAngle;
		maxInitialRotation = maxAngle;
		return this;
	}

	public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
		this.minRotationSpeed = minRotationSpeed;
		this.maxRotationSpeed = maxRotationSpeed;
		return this;
	}

	public ParticleSystem setSpeedByComponentsRange(float minSpeedX, float maxSpeedX, float minSpeedY, float maxSpeedY) {
		this.minSpeedX = minSpeedX;
		this.maxSpeedX = maxSpeedX;
		this.minSpeedY = minSpeedY;
		this.maxSpeedY = maxSpeedY;
		return this;
	}

	public ParticleSystem setAlphaRange(int minAlpha, int maxAlpha) {
		this.minAlpha = minAlpha;
		this.maxAlpha = maxAlpha;
		return this;
	}

	public ParticleSystem setInitialPositionAdjustmentRange(int minX, int maxX, int minY, int maxY) {
		minOffsetX = minX;
		maxOffsetX = maxX;
		minOffsetY = minY;
		maxOffsetY = maxY;
		return this;
	}

	public ParticleSystem setImageGravity(int gravity) {
		imageGravity = gravity;
		return this;
	}

	/**
	 * Over the last miliseconds of its life a particle fades from its initial alpha to 0.
	 */
	public ParticleSystem setFadeOut(long miliseconds) {
		fadeOutMilis = miliseconds;
		return this;
	}

	public ParticleSystem addModifier(ParticleModifier modifier) {
		modifiers.add(modifier);
		return this;
	}

	/**
	 * Emits particlesPerSecond from the parent view's edge that gravity names, or from its
	 * corner when gravity names two edges; an axis without gravity spans the whole view. The first
	 * particle leaves at once.
	 */
	public void emitWithGravity(ParticleField field, int gravity, float particlesPerSecond) {
		int width = parentView.getWidth();
		int height = parentView.getHeight();
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT: emitterXMin = emitterXMax = 0; break;
		case Gravity.RIGHT: emitterXMin = emitterXMax = width; break;
		case Gravity.CENTER_HORIZONTAL: emitterXMin = emitterXMax = width / 2; break;
		default: emitterXMin = 0; emitterXMax = width;
		}
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP: emitterYMin = emitterYMax = 0; break;
		case Gravity.BOTTOM: emitterYMin = emitterYMax = height; break;
		case Gravity.CENTER_VERTICAL: emitterYMin = emitterYMax = height / 2; break;
		default: emitterYMin = 0; emitterYMax = height;
		}

		activeModifiers = new ArrayList(modifiers);
		if (fadeOutMilis > 0) {
			activeModifiers.add(new ParticleModifier() {
				@Override
				public void apply(Particle particle, long miliseconds) {
					long left = timeToLive - miliseconds;
					if (left < fadeOutMilis) {
						particle.setAlpha((int) (particle.getInitialAlpha() * left / fadeOutMilis));
					}
				}
			});
		}

		this.particlesPerSecond = particlesPerSecond;
		this.field = field;
		emitStartMilis = SystemClock.uptimeMillis();
		emittedCount = 0;
		emitting = true;
		field.clearParticles(this);
		field.addParticles(this, activeParticles);
		field.postInvalidate();
	}

	public void cancel() {
		emitting = false;
		particles.addAll(activeParticles);
		activeParticles.clear();
		if (field != null) {
			field.clearParticles(this);
		}
	}

	boolean isAnimating() {
		return emitting;
	}

	void updateParticles() {
		if (!emitting) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		int due = (int) ((now - emitStartMilis) * particlesPerSecond / 1000) + 1;
		while (emittedCount < due && !particles.isEmpty()) {
			activateParticle(now);
			emittedCount++;
		}
		// a full pool skips what it could not emit
		emittedCount = Math.max(emittedCount, due);

		for (int i = activeParticles.size() - 1; i >= 0; i--) {
			Particle p = (Particle) activeParticles.get(i);
			if (!p.update(now)) {
				activeParticles.remove(i);
				particles.add(p);
			}
		}
	}

	private void activateParticle(long now) {
		Particle p = (Particle) particles.remove(0);
		p.init();
		p.setScale(randomIn(minScale, maxScale));
		p.setInitialRotation(minInitialRotation + random.nextInt(maxInitialRotation - minInitialRotation + 1));
		p.setRotationSpeed(randomIn(minRotationSpeed, maxRotationSpeed));
		p.setSpeedX(randomIn(minSpeedX, maxSpeedX));
		p.setSpeedY(randomIn(minSpeedY, maxSpeedY));
		int alpha = minAlpha + random.nextInt(maxAlpha - minAlpha + 1);
		p.setInitialAlpha(alpha);
		p.setAlpha(alpha);
		p.setImageGravity(imageGravity);
		p.setInitialPositionAdjustment(minOffsetX + random.nextInt(maxOffsetX - minOffsetX + 1),
				minOffsetY + random.nextInt(maxOffsetY - minOffsetY + 1));
		p.configure(timeToLive, randomIn(emitterXMin, emitterXMax), randomIn(emitterYMin, emitterYMax));
		p.activate(now, activeModifiers);
		activeParticles.add(p);
	}

	private float randomIn(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}
}
