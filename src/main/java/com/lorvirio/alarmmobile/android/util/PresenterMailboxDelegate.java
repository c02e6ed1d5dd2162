package com.lorvirio.alarmmobile.android.util;

import java.io.Serializable;

/**
 * Only the key is stored, so after serialization the delegate still reaches the item kept in
 * PresenterCache under that key.
 */
public class PresenterMailboxDelegate<I> implements Serializable {

  private final String mMailboxKey;

  /**
   * note: do not reuse the mailboxKey for multiple mailboxes in the app, otherwise collisions may occur.
   */
  public PresenterMailboxDelegate(String mailboxKey) {
    mMailboxKey = mailboxKey;
  }

  public String getMailboxKey() {
    return mMailboxKey;
  }

  public I takeMailboxItem(PresenterCache presenterCache) {
    // Returns null if nothing was posted. The item is removed when read.
    return (I) presenterCache.takeMailboxItem(mMailboxKey);
  }

  public void putMailboxItem(PresenterCache presenterCache, I data) {
    presenterCache.cacheMailboxItem(mMailboxKey, data);
  }
}
