/*
 * A single shared instance keeps presenters and loose mailbox objects in two separate maps keyed
 * by string tags. Every method is synchronized on that instance, so calls from different threads
 * see one consistent state.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.view.View;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public class PresenterCache {

  private static PresenterCache instance = new PresenterCache();

  private SimpleArrayMap<String, AlarmPresenter<?, ?>> presenters;
  private SimpleArrayMap<String, Object> presentersMailbox;

  private PresenterCache() {
    presenters = new SimpleArrayMap<>();
    presentersMailbox = new SimpleArrayMap<>();
  }

  public static PresenterCache getInstance() {
    return instance;
  }

  public synchronized void cache(final String tag, final AlarmPresenter<?, ?> presenter) {
    presenters.put(tag, presenter);
  }

  public synchronized void cacheMailboxItem(String tag, Object data) {
    // The check runs before the put, so a rejected object is never stored.
    if (data instanceof View || data instanceof Fragment || data instanceof Activity) {
      throw new RuntimeException(); // views, fragments and activities must not be held in the mailbox
    }
    presentersMailbox.put(tag, data);
  }

  public synchronized void remove(String tag) {
    // Only the presenter map is touched; a mailbox item under the same tag stays until it is taken
    // or cleared.
    presenters.remove(tag);
  }

  public final synchronized <T extends AlarmPresenter<?, ?>> T get(final String tag) {
    // The cast is unchecked, so asking for the wrong presenter type fails with ClassCastException
    // at the caller's assignment, not here.
    return (T) presenters.get(tag);
  }

  /**
   * returns the object in the mailbox or null if none exists, then removes it from the mailbox
   */
  public synchronized Object takeMailboxItem(String tag) {
    return presentersMailbox.remove(tag);
  }

  public synchronized void clear() {
    presenters.clear();
    presentersMailbox.clear();
  }
}
