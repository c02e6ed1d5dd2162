package com.lorvirio.alarmmobile.android.businessobject;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Page order of a multi-page wizard, kept as a stack so going back returns to the page shown
 * before. Subclasses push the first page and decide which page comes next.
 */
public abstract class WizardFlowController<P> {

    protected final Deque<P> mPageStack = new ArrayDeque<>();

    protected void pushPage(P page) {
        mPageStack.push(page);
    }

    /**
     * The page shown now; null before the first page is pushed.
     */
    public P getCurrentPage() {
        return mPageStack.peek();
    }

    /**
     * Returns to the previous page. The first page is never removed.
     */
    public void goBackAPage() {
        if (mPageStack.size() > 1) {
            mPageStack.pop();
        }
    }
}
