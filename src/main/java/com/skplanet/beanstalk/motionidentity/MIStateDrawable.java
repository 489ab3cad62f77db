/*
 * Base for drawables that react to view state. Subclasses register the state sets they care about
 * and test incoming state arrays against them. The motion is not started by draw or by visibility.
 */
package com.skplanet.beanstalk.motionidentity;

import android.util.StateSet;

import java.util.ArrayList;

public abstract class MIStateDrawable extends MIDrawable {

	private ArrayList states;

	public MIStateDrawable() {
		states = new ArrayList();
		setImmediateMode(false);
	}

	public void addState(int [] iStateSet) {
		states.add(iStateSet);
	}

	public ArrayList getStateList() {
		return states;
	}

	/**
	 * True when any registered set matches, checked in registration order; with no registered sets
	 * the result is false.
	 */
	protected boolean isMatchedFromInterestedState(int [] iStateSet) {
		int [] state;
		
		int i, count = states.size();
		
		for (i = 0; i < count; i++) {
			state = (int [])states.get(i);
			if (StateSet.stateSetMatches(state, iStateSet)) {
				return true;
			}
		}
		
		return false;
	}

	public boolean isStateful() {
		return true;
	}

	protected abstract boolean onStateChange(int [] iStateSet);
	
	// Only invalidates on a visibility change; the motion is not started or stopped here
	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = (isVisible() != visible);
		if (changed) {
			invalidateSelf();
		}
		return changed;
	}

}
