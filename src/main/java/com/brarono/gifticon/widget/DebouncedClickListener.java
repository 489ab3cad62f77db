/*
 * Forwards a click to onSafeClick, then ignores further clicks on this listener until a callback
 * posted to the clicked view re-enables them 300 ms later.
 */
package com.brarono.gifticon.widget;

import android.view.View;

abstract class DebouncedClickListener implements View.OnClickListener
{
  private boolean clickEnabled = true;

  private void enableClick() {
    clickEnabled = true;
  }

  @Override
  public void onClick(final View v)
  {
    if (clickEnabled)
    {
      clickEnabled = false;
      v.postDelayed(DebouncedClickListener.this::enableClick, 300);
      onSafeClick(v);
    }
  }

  public abstract void onSafeClick(View view);
}
