/*
 * Implements Menu as a plain list of MotionMenuItems, supporting only add, find, remove, clear,
 * get and size. The sub-menu, group, intent, identifier-action, shortcut-action and qwerty methods
 * throw UnsupportedOperationException. Each added item gets a click listener that forwards to the
 * Callback, so setCallback must run before any item is clicked.
 */
package com.skplanet.beanstalk.motion.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

/** 모션 팝업 메뉴의 아이템들을 담는 Menu 구현 */
class MotionPopupMenuBuilder implements Menu {

	public interface Callback {
		boolean onMenuItemSelected(MotionPopupMenuBuilder menuBuilder, MotionMenuItem item);
	}
	/**
	 * The list position is the display index that getItem(index) and the menu's layout loops use.
	 */
	private ArrayList items;
	private Context context;

	private Callback callback;
	
	/**
	 * Linear scan; with duplicate ids the first match wins, and -1 means no match.
	 */
	private int indexOfItemId(int id) {
		ArrayList items = this.items;
		for(int i = 0, len = items.size(); i < len; ++i) {
			if ( ((MotionMenuItem)items.get(i)).getItemId() == id )
				return i;
		}
		return -1;
	}
	
	@Override
	public MenuItem add(int resTitle) {
		// Order 0 inserts at the front, so add(R1) then add(R2) gives R2, R1: the first goes to
		// min(0,0)=0, the second to min(0,1)=0.
		return this.add(0,0,0,resTitle);
	}

	@Override
	public SubMenu addSubMenu(int resTitle) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem add(	int groupId,
			final int itemId,
			int order,
			int resTitle) {
		// The resource id is resolved to a string here, so an invalid id fails before any item is
		// created.
		String strValue = context.getResources().getString(resTitle);
		return add(groupId, itemId, order, strValue);
	}

	@Override
	public SubMenu addSubMenu(	int groupId,
			int itemId,
			int order,
			int resTitle) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem add(	int groupId,
			final int itemId,
			int order,
			java.lang.CharSequence title) {
		final MotionMenuItem item = new MotionMenuItem(context, groupId, itemId, 0, order, title);
		// order is used as the list index, capped at size(). add(title) passes size(), so adding
		// A, B and C in turn gives A, B, C.
		items.add(Math.min(order, items.size()), item);
		// The callback's result is ignored and false is always returned.
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				callback.onMenuItemSelected( MotionPopupMenuBuilder.this, item);
				return false;
			}
		});
		
		return item;

	}

	@Override
	public SubMenu addSubMenu(	int groupId,
			int itemId,
			int order,
			java.lang.CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem add(java.lang.CharSequence title) {
		return this.add(0,0,items.size(),title);
	}

	@Override
	public SubMenu addSubMenu(java.lang.CharSequence title) {
		throw new UnsupportedOperationException();
	}


	public MotionPopupMenuBuilder(Context context){
		this.context = context;
		items = new ArrayList();
	}

	@Override
	public int addIntentOptions(	int groupId,
			int itemId,
			int order,
			ComponentName caller,
			Intent[] specifics,
			Intent intent,
			int flags,
			MenuItem[] outSpecificItems) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		items.clear();
	}

	/**
	 * No state to release; nothing happens.
	 */
	@Override
	public void close() {
		
	}

	@Override
	public MenuItem findItem(int id) {
		// An unknown id gives index -1, and null is returned.
		int index = indexOfItemId(id);
		// The cast requires every stored element to be a MenuItem.
		return index < 0 ? null : (MenuItem) items.get(index);
	}

	@Override
	public MenuItem getItem(int index) {
		// An index outside 0..size()-1 throws IndexOutOfBoundsException.
		return (MenuItem)items.get(index);
	}

	/**
	 * Returns the live list itself; changes to it change this menu.
	 */
	public ArrayList getItems() {
		return items;
	}

	@Override
	public boolean hasVisibleItems() {
		ArrayList items = this.items;
		for (int i = 0, size = items.size(); i < size; i++) {
			// Only visibility is checked; an empty menu returns false.
			if (((MotionMenuItem) items.get(i)).isVisible()) 
				return true;
			
		}
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		// No shortcut keys are supported, so this is always false.
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeGroup(int groupId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeItem(int id) {
		// An unknown id is ignored.
		int index = indexOfItemId(id);
		if (index >= 0)
			items.remove(index);
	}

	public void setCallback(Callback callback) {
		// MotionPopupMenu registers itself here in its constructor.
		this.callback = callback;
		
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		// Drives the per-item loops in MotionPopupMenu and MotionMenuView, and the
		// completed-motion count check.
		return items.size();
	}

}
