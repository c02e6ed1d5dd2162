/*
 * Builds a dashboard card by inflating the shared card layout and stacking an optional header,
 * content and footer section into its inner container. Each section is a Content that inflates its
 * own view in setup, gets a click listener that calls its handleClick, and is refreshed by update.
 * Call createView (or createAndAttachView) before attachView or update. destroyView tears each
 * section down, detaches the card and clears mView, so a later createView builds everything again.
 * The content's overlay is parented to the outer card view rather than to the inner container.
 * Subclasses only have to supply a PermissionsChecker.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.sectoralarm.sectoradc.R;

@Deprecated
public abstract class AlarmCard {
    /**
     * Inner view group (id container) that holds the sections; set in createView and still set
     * after destroyView, which uses it when tearing the sections down.
     */
    protected ViewGroup mContainer;
    /**
     * Root card view; null means the card is not built, and createView does nothing while it is
     * non-null.
     */
    protected ViewGroup mView;
    private Header mHeader;
    private Content mContent;
    private Footer mFooter;


    /**
     * Any of the three sections may be null; the has* checks then skip that section in every step.
     */
    @Deprecated
    public AlarmCard(Header header, Content content, Footer footer) {
        this.mHeader = header;
        this.mContent = content;
        this.mFooter = footer;
    }

    public void createView(Context context, LayoutInflater inflater) {
        if (null == this.mView) {
            // Inflated with no parent, so the card stays detached until attachView adds it to a
            // container.
            this.mView = (ViewGroup) inflater.inflate(R.layout.adc_dashboard_card, null, false);
            this.mContainer = (ViewGroup) this.mView.findViewById(R.id.container);

            // Sections are added to the container in the order header, content, footer; each is
            // set up before its view is fetched, because getView returns what setup inflated.
            if (hasHeader()) {
                this.mHeader.setup(context, inflater, this.mContainer);
                this.mHeader.attachClickListener(getHeaderClickListener());

                this.mContainer.addView(this.mHeader.getView());
            }

            if (hasContent()) {
                this.mContent.setup(context, inflater, this.mContainer);
                this.mContent.attachClickListener(getContentClickListener());

                this.mContainer.addView(this.mContent.getView());

                // The overlay is set up against the outer card view and added there, so it is not
                // one of the stacked sections in mContainer.
                if (this.mContent.hasOverlay()) {
                    this.mContent.getOverlay().setup(context, inflater, this.mView);
                    this.mView.addView(this.mContent.getOverlay().getView());
                }
            }

            if (hasFooter()) {
                this.mFooter.setup(context, inflater, this.mContainer);
                this.mFooter.attachClickListener(getFooterClickListener());

                this.mContainer.addView(this.mFooter.getView());
            }
        }
    }

    /**
     * Does nothing before createView. Android rejects adding a view that already has a parent, so
     * call detachView before attaching the card to another container.
     */
    public void attachView(ViewGroup container) {
        if (null != this.mView) {
            container.addView(this.mView);
        }
    }

    public void createAndAttachView(Context context,
                                    LayoutInflater inflater,
                                    ViewGroup container) {
        createView(context, inflater);
        attachView(container);
    }

    /**
     * Removes the card from whatever parent it has; nothing happens when it is not built or not
     * attached.
     */
    public void detachView() {
        if (null != this.mView
                && null != this.mView.getParent()) {
            ((ViewGroup) this.mView.getParent()).removeView(this.mView);
        }
    }

    /**
     * A section whose view is null (never set up, or torn down) is skipped, so update is harmless
     * before createView or after destroyView.
     */
    public void update() {
        if (hasHeader()
                && null != this.mHeader.getView()) {
            this.mHeader.update();
        }

        if (hasContent()
                && null != this.mContent.getView()) {
            this.mContent.update();
        }

        if (hasFooter()
                && null != this.mFooter.getView()) {
            this.mFooter.update();
        }
    }

    /**
     * The overlay is torn down before its content, using the outer view it was added to. If the
     * card was never built, the sections get a null container, which AlarmCardContent.tearDown
     * ignores.
     */
    public void destroyView() {
        if (hasHeader()) {
            this.mHeader.tearDown(this.mContainer);
        }

        if (hasContent()) {
            if (this.mContent.hasOverlay()) {
                this.mContent.getOverlay().tearDown(this.mView);
            }

            this.mContent.tearDown(this.mContainer);
        }

        if (hasFooter()) {
            this.mFooter.tearDown(this.mContainer);
        }

        detachView();
        // Clearing mView lets the next createView inflate a fresh card.
        this.mView = null;
    }

    /**
     * Adds nothing to Content; it only marks which constructor slot a section fills.
     */
    @Deprecated
    public interface Header extends Content {
    }

    @Deprecated
    public interface Content {
        void attachClickListener(View.OnClickListener clickListener);

        View getView();

        void tearDown(ViewGroup container);

        void setup(Context context,
                   LayoutInflater inflater,
                   ViewGroup container);

        boolean hasOverlay();

        Content getOverlay();

        void update();

        void handleClick();
    }

    @Deprecated
    public interface Footer extends Content {
    }

    public abstract PermissionsChecker getPermissionsChecker();

    public Content getContent() {
        return mContent;
    }

    public boolean hasFooter() {
        return null != this.mFooter;
    }

    public boolean hasHeader() {
        return null != this.mHeader;
    }

    public boolean hasContent() {
        return null != this.mContent;
    }

    public View.OnClickListener getHeaderClickListener() {
        // Each call returns a new listener; it reads mHeader when the click happens, not when the
        // listener is created.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmCard.this.mHeader.handleClick();
            }
        };
    }

    public View.OnClickListener getContentClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmCard.this.mContent.handleClick();
            }
        };
    }

    public View.OnClickListener getFooterClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmCard.this.mFooter.handleClick();
            }
        };
    }
}
