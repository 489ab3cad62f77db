/*
 * Supplies the two tab fragments by position. It holds each only through a weak reference and
 * creates a new instance whenever that reference has been cleared.
 */
package gifticon.ui;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import fragment.FragmentPagerBase;
import com.brarono.gifticon.widget.SimpleGifticonFragment46;
import com.brarono.gifticon.widget.WebContentFragment;

import java.lang.ref.WeakReference;

/**
 * 간편형/웹메뉴 탭별 화면구성을 처리하기 위한 adapter
 * 
 *
 */
public class TabFragmentAdapter extends FragmentPagerBase {
	private WeakReference simpleFragmentRef;
	private WeakReference webFragmentRef;

	public TabFragmentAdapter() {
		simpleFragmentRef = new WeakReference(new SimpleGifticonFragment46());
		webFragmentRef = new WeakReference(new WebContentFragment());
	}

	@Override
	public void clear() {
		// Drops the base class's fragment array and clears both weak references, so the next
		// getter call creates fresh fragments.
		SparseArray fragments = this.fragments;
		if (fragments != null) {
			fragments.clear();
			this.fragments = null;
		}
		if (simpleFragmentRef != null) {
			simpleFragmentRef.clear();
		}
		if (webFragmentRef != null) {
			webFragmentRef.clear();
		}
	}

	@Override
	public Fragment getFragment(int position) {
		Fragment fragment;

		// Position 0, and any position other than 1, gives the web fragment; position 1 gives the
		// simple fragment.
		switch (position) {
		case 0:
			fragment = getWebFragment();
			break;

		case 1:
			fragment = getSimpleFragment();
			break;

		default:
			fragment = getWebFragment();
		}

		return fragment;
	}

	public Fragment getSimpleFragment() {
		Fragment fragment;

		// The reference is cleared either by clear() or by garbage collection once nothing else
		// holds the fragment; in both cases a new fragment is made here.
		if (simpleFragmentRef.get() == null) {
			simpleFragmentRef = new WeakReference(new SimpleGifticonFragment46());
			fragment = (Fragment) simpleFragmentRef.get();

		} else {
			fragment = (Fragment) simpleFragmentRef.get();
		}

		return fragment;
	}

	public Fragment getWebFragment() {
		Fragment fragment;

		if (webFragmentRef.get() == null) {
			webFragmentRef = new WeakReference(new WebContentFragment());
			fragment = (Fragment) webFragmentRef.get();

		} else {
			fragment = (Fragment) webFragmentRef.get();
		}

		return fragment;
	}
}
