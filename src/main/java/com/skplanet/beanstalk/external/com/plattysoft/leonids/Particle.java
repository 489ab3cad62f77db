/*
 * Models one particle whose position, rotation, scale and alpha are functions of the time since it
 * started, and draws its bitmap through a cached matrix. Callers set the image and gravity, call
 * configure to place it at an emitter and activate to give it a start time and modifier list, both
 * before update runs each frame ahead of draw. The needsRedraw flag records whether draw must
 * rebuild the matrix and paint alpha.
 */
package com.skplanet.beanstalk.external.com.plattysoft.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Gravity;

import com.skplanet.beanstalk.external.com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.List;

public class Particle {

    private List modifiers;
    private Bitmap image;

    private long timeToLive;
    private long startingMilisecond;
    private float currentX, currentY;
    private float accelerationX, accelerationY;
    private float speedX = 0, speedY = 0;
    private float scale = 1; 
    private int alpha = 255;
    private int initialAlpha = 255;
    private float currentRotation;
    private float initialRotation = 0;
    private float rotationSpeed = 0;
    private int halfWidth, halfHeight;
    private float initialOffsetX = 0, initialOffsetY = 0;
    private float startX, startY;
    private int imageGravity = Gravity.CENTER;
    private Matrix matrix;
    private Paint paint;
    private boolean needsRedraw;

	/**
	 * Leaves image null, so a subclass must set one before configure reads its size.
	 */
	protected Particle() {		
    	matrix = new Matrix();
    	paint = new Paint();
	}
    
    public Particle(Bitmap bitmap) {
    	this();
    	image = bitmap;
	}

    /**
     * Resets only scale and alpha; position, speed, rotation and timing keep their last values.
     */
    public void init() {
    	scale = 1;
    	alpha = 255;
    }
    
    public boolean update(long miliseconds) {
    	long lifeMiliseconds = miliseconds - startingMilisecond;
    	// Returning false tells the caller the particle's life is over; its fields are left as
    	// they were.
    	if (lifeMiliseconds > timeToLive) {
    		return false;
    	}
    	// Position
    	currentX = startX + speedX * lifeMiliseconds + accelerationX * lifeMiliseconds * lifeMiliseconds;
    	currentY = startY + speedY * lifeMiliseconds + accelerationY * lifeMiliseconds * lifeMiliseconds;
    	// Rotation
    	currentRotation = initialRotation + ((rotationSpeed * lifeMiliseconds) / 1000); // Degrees / second
    	// Modifiers run after the built-in motion, so they can override it; the list must have
    	// been supplied by activate, or size() throws.
    	for (int i=0;i<modifiers.size();i++) {
    		ParticleModifier modifier = (ParticleModifier) modifiers.get(i);
    		modifier.apply(this, lifeMiliseconds);
    	}
    	needsRedraw = true;
    	return true;
    }

    public void draw(Canvas c) {
    	if (needsRedraw) {
            matrix.reset();
            // Rotate around its center
            matrix.postRotate(currentRotation, halfWidth, halfHeight);
            matrix.postScale(scale, scale, halfWidth, halfHeight);
            matrix.postTranslate(currentX, currentY);
            paint.setAlpha(alpha);
    	}
        // Drawn on every call; when nothing changed, the matrix and alpha from the last rebuild
        // are reused.
        c.drawBitmap(image, matrix, paint);
        needsRedraw = false;
    }

    public Particle activate(long startingMilisecond, List modifiers) {
    	this.startingMilisecond = startingMilisecond;
    	this.modifiers = modifiers;
    	return this;
    }
    
    public void configure(long timeToLive, float emiterX, float emiterY) {
    	// Requires an image; its half size is also the pivot used in draw.
    	halfWidth = image.getWidth()/2;
    	halfHeight = image.getHeight()/2;
        // Unless gravity includes LEFT, the emitter point becomes the image's horizontal centre:
        // emitter x 200 with a 40-pixel-wide image gives startX 180.
        if (containsFlag(imageGravity, Gravity.LEFT)) {
        	startX = emiterX;
    	} else {
    		startX = emiterX - halfWidth;
    	}
        if (containsFlag(imageGravity, Gravity.TOP)) {
        	startY = emiterY;
    	} else {
    		startY = emiterY - halfHeight;
    	}
    	// Offsets set by setInitialPositionAdjustment apply after gravity and only take effect
    	// here.
    	startX += initialOffsetX;
    	startY += initialOffsetY;
    	currentX = startX;
    	currentY = startY;
    	this.timeToLive = timeToLive;
        needsRedraw = true;
    }
    
    private static boolean containsFlag(int flagSet, int flag) {
        // True when every bit of flag is already in flagSet.
        return (flagSet | flag) == flagSet;
    }
    
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		needsRedraw = true;
	}

	public void setScale(float scale) {
		this.scale = scale;
		needsRedraw = true;
	}

	public void setInitialAlpha(int initialAlpha) {
		this.initialAlpha = initialAlpha;
		needsRedraw = true;
	}

	public void setInitialRotation(float initialRotation) {
		this.initialRotation = initialRotation;
		needsRedraw = true;
	}

	public void setImage(Bitmap image) {
		this.image = image;
		needsRedraw = true;
	}

	public void setStartingMilisecond(long startingMilisecond) {
		this.startingMilisecond = startingMilisecond;
        needsRedraw = true;
	}
	
	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
        needsRedraw = true;
	}
	
	public void setSpeedX(float speedX) {
		this.speedX = speedX;
        needsRedraw = true;
	}
	
	public void setSpeedY(float speedY) {
		this.speedY = speedY;
        needsRedraw = true;
	}
	
	public void setAccelerationX(float accelerationX) {
		this.accelerationX = accelerationX;
        needsRedraw = true;
	}
	
	public void setAccelerationY(float accelerationY) {
		this.accelerationY = accelerationY;
        needsRedraw = true;
	}
	
	public void setCurrentX(float currentX) {
		this.currentX = currentX;
        needsRedraw = true;
	}
	
	public void setCurrentY(float currentY) {
		this.currentY = currentY;
        needsRedraw = true;
	}
	
	public void setInitialPositionAdjustment(int pixels, int pixels2) {
		initialOffsetX = pixels;
		initialOffsetY = pixels2;
	}
	
	public void setImageGravity(int gravity) {
		this.imageGravity = gravity;
	}
	
	public float getScale() {
		return scale;
	}

	public int getAlpha() {
		return alpha;
	}

	public int getInitialAlpha() {
		return initialAlpha;
	}

	public Bitmap getImage() {
		return image;
	}

	public long getStartingMilisecond() {
		return startingMilisecond;
	}

	public int getImageGravity() {
		return imageGravity;
	}

	public float getRotationSpeed() {
		return rotationSpeed;
	}

	public float getSpeedX() {
		return speedX;
	}

	public float getSpeedY() {
		return speedY;
	}

	public float getAccelerationX() {
		return accelerationX;
	}

	public float getAccelerationY() {
		return accelerationY;
	}

	public float getCurrentX() {
		return currentX;
	}

	public float getCurrentY() {
		return currentY;
	}

	public float getInitialRotation() {
		return initialRotation;
	}
}
