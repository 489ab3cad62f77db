/*
 * Base for a pull-to-refresh UI: a subclass supplies the view, reacts to state changes and starts
 * the refresh, then reports the outcome to the listener given to setDataRefreshListener.
 */
package com.skplanet.beanstalk.motion;

import android.view.View;

public abstract class PullToRefreshDelegate {
  public static interface IDataRefreshListener {
    public void onRefreshComplete();
    public void onError();
  }

  protected IDataRefreshListener dataRefreshListener;

  abstract public View getView();
  abstract public void onStateChange(int oldState, int newState);
  abstract public void refresh();

  /**
   * Both notify methods do nothing when no listener is set.
   */
  protected void notifyRefreshComplete() {
    IDataRefreshListener listener = dataRefreshListener;

    if (listener != null) {
      listener.onRefreshComplete();
    }
  }

  protected void notifyRefreshError() {
    IDataRefreshListener listener = dataRefreshListener;

    if (listener != null) {
      listener.onError();
    }
  }

  public void setDataRefreshListener(IDataRefreshListener listener) {
    dataRefreshListener = listener;
  }
}
