/*
 * Replaces the parent's view creation with a layout inflated from fragment_webcontent_scrollview,
 * stores it in the inherited rootView and passes it to setupView before returning it.
 */
package com.brarono.gifticon.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarono.gifticon.R;

public class WebInScrollViewContentFragment extends WebContentFragment
{
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    rootView = (ViewGroup) inflater.inflate(R.layout.fragment_webcontent_scrollview, container, false);
    setupView(rootView);
    return rootView;
  }
}
