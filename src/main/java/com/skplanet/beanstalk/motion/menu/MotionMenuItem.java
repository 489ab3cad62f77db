/*
 * A MenuItem backed by an inflated view showing an icon and a title, used as one entry of the
 * motion popup menus. Properties live in fields, and once inflateItemView has built the view the
 * icon and title setters also push their values into it. Checkable, checked, hidden and enabled
 * states share one int of bit flags. Action views, intents, submenus, some shortcut setters and
 * show-as-action throw UnsupportedOperationException, and invoke hands a click to the listener.
 */
package com.skplanet.beanstalk.motion.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skplanet.beanstalk.R;

class MotionMenuItem implements MenuItem {
	private final int groupId;
	private final int itemId;
	private final int category;
	private final int order;
	private MenuItem.OnMenuItemClickListener clickListener;

	private Context context;
	/**
	 * 0 means no layout was chosen, and inflateItemView then falls back to the default item
	 * layout.
	 */
	private int layoutResId;

	/**
	 * Null until inflateItemView runs, so setters called before that only store their values.
	 */
	private View itemView;
	private int iconResId = 0;
	private Drawable icon;
	private CharSequence title;
	private CharSequence condensedTitle;

	private char numericShortcut;
	private char alphabeticShortcut;

	// Default: visible | enabled
	private int flags = 0x10;

	private LayoutInflater inflater;

	public MotionMenuItem(Context context, final int group, final int id,
			final int categoryOrder, final int ordering,
			final CharSequence title) {
		this.context = context;
		this.itemId = id;
		this.groupId = group;
		this.category = categoryOrder;
		this.order = ordering;
		this.title = title;
	}

	@Override
	public boolean collapseActionView() {
		return false;
	}

	@Override
	public boolean expandActionView() {
		return false;
	}

	@Override
	public ActionProvider getActionProvider() {
		throw new UnsupportedOperationException();
	}

	@Override
	public View getActionView() {
		throw new UnsupportedOperationException();
	}

	@Override
	public char getAlphabeticShortcut() {
		return alphabeticShortcut;
	}

	@Override
	public int getGroupId() {
		return groupId;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public Intent getIntent() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getItemId() {
		return itemId;
	}

	public View getItemView() {
		return itemView;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		throw new UnsupportedOperationException();
	}

	@Override
	public char getNumericShortcut() {
		return numericShortcut;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public SubMenu getSubMenu() {
		throw new UnsupportedOperationException();
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public CharSequence getTitleCondensed() {
		// Falls back to the full title when no condensed title was set.
		return condensedTitle != null ? condensedTitle : title;
	}

	@Override
	public boolean hasSubMenu() {
		return false;
	}

	/**
	 * setView must come first for a custom layout to take effect; each call inflates a fresh view
	 * and replaces the previous one.
	 */
	public void inflateItemView() {
		if (layoutResId == 0) {
			layoutResId = R.layout.default_motion_menu_item;
		}

		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Inflated with no parent, so the caller is the one that attaches it.
		itemView = inflater.inflate(layoutResId, null);

		ImageView iconView = (ImageView) itemView
				.findViewById(R.id.icon);
		TextView titleView = itemView.findViewById(R.id.title);

		// Both ids are required; a layout missing either throws, with itemView already pointing at
		// the new view.
		if (iconView != null && titleView != null) {
			iconView.setImageDrawable(icon);
			titleView.setText(title);
			// This only hides the title; a later setTitle with text shows it again.
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			}
		} else {
			throw new IllegalStateException(
					"View must contain IDs - \"icon\", \"title\"");
		}
	}

	public boolean invoke() {
		// Returns false when no listener is set, otherwise whatever the listener returns.
		return clickListener != null && clickListener.onMenuItemClick(this);
	}

	@Override
	public boolean isActionViewExpanded() {
		return false;
	}

	@Override
	public boolean isCheckable() {
		return (flags & 1) != 0;
	}

	@Override
	public boolean isChecked() {
		return (flags & 2) != 0;
	}

	@Override
	public boolean isEnabled() {
		return (flags & 0x10) != 0;
	}

	@Override
	public boolean isVisible() {
		// Bit 8 marks the item hidden, so a clear bit means visible; the starting flags of 0x10
		// therefore mean enabled and visible.
		return (flags & 8) == 0;
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setActionView(int resId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setActionView(View view) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		alphabeticShortcut = alphaChar;
		return this;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		// Clears the bit, then ORs in the new value, leaving the other flags untouched.
		flags = (flags & ~1) | (checkable ? 1 : 0);
		return this;
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		flags = (flags & ~2) | (checked ? 2 : 0);
		return this;
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		flags = (flags & ~0x10) | (enabled ? 0x10 : 0);
		return this;
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
		// Clearing the resource id leaves the drawable as the only record of the current icon.
		iconResId = 0;

		if (itemView != null) {
			ImageView iconView = (ImageView) itemView
					.findViewById(R.id.icon);
			if (iconView != null) {
				iconView.setImageDrawable(this.icon);
			}
		}
		return this;
	}

	@Override
	public MenuItem setIcon(int iconRes) {
		iconResId = iconRes;
		// The drawable is loaded as well, so getIcon returns it even before any view exists.
		icon = context.getResources().getDrawable(iconRes);

		if (itemView != null) {
			ImageView iconView = (ImageView) itemView
					.findViewById(R.id.icon);
			if (iconView != null) {
				iconView.setImageResource(iconResId);
			}
		}
		return this;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		numericShortcut = numericChar;
		return this;
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setOnMenuItemClickListener(
			OnMenuItemClickListener menuItemClickListener) {
		clickListener = menuItemClickListener;
		return this;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setShowAsAction(int actionEnum) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		this.title = title;

		if (itemView != null) {
			TextView titleView = itemView.findViewById(R.id.title);
			if (titleView != null) {
				titleView.setText(title);
				// Unlike inflateItemView, this both hides an empty title and shows a non-empty one
				// again.
				titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
			}
		}
		return this;
	}

	@Override
	public MenuItem setTitle(int title) {
		String titleString = context.getResources().getString(title);
		// Resolves the string resource and reuses the CharSequence setter so the view is updated
		// the same way.
		setTitle(titleString);
		return this;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		// Stored only; the item view never shows the condensed title.
		condensedTitle = title;
		return this;
	}

	public void setView(int layoutResId) {
		// Takes effect only at the next inflateItemView call.
		this.layoutResId = layoutResId;
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		// Inverted: visible clears bit 8 and hidden sets it.
		flags = ((flags & ~8) | (visible ? 0 : 8));
		return this;
	}
}
