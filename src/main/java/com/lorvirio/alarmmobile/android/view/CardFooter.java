package com.lorvirio.alarmmobile.android.view;

import android.view.View;

/**
 * One tab of a dashboard card's footer: a header that can be tapped and the content it opens.
 */
public interface CardFooter {

    View getHeader();

    View getContent();

    /**
     * Whether tapping the header opens the content.
     */
    boolean canOpen();

    void onOpen();

    void activateHeader();

    void deactivateHeader();
}
