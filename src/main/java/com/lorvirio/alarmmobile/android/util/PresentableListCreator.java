package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.businessobject.PresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;

import java.util.ArrayList;

/**
 * Maps a list of source objects S to presentables D through the factory given at construction.
 */
public final class PresentableListCreator<S, D extends DevicePresentable, C extends PresentableFactory<S, D>> {

    private C mPresentableFactory;

    public PresentableListCreator(C presentableFactory) {
        this.mPresentableFactory = presentableFactory;
    }

    /**
     * Method to convert an arraylist of generic objects S to an arraylist of appropriate
     * D, utilizing the {@link PresentableFactory} defined in the constructor.
     *
     * @param objects input generic objects; {@link #mPresentableFactory} should be able to build a
     *                D from an S
     * @param presentableParams optional params passed to the factory, or null
     * @return an {@link ArrayList} of Ds
     */
    public ArrayList<D> createPresentableList(ArrayList<S> objects, PresentableParams presentableParams) {
        // Never returns null: a null or empty input yields an empty list. The output keeps the
        // input order, with one D per S.
        ArrayList<D> presentableList = new ArrayList<>();

        if (!ListUtils.isNullOrEmpty(objects)) {
            for (S item : objects) {
                // A null params selects the factory's single-argument overload instead of passing
                // null through.
                if (presentableParams == null)
                    presentableList.add(mPresentableFactory.newPresentable(item));
                else
                    presentableList.add(mPresentableFactory.newPresentable(item, presentableParams));
            }
        }

        return presentableList;
    }

    public ArrayList<D> createPresentableList(ArrayList<S> objects) {
        return createPresentableList(objects, null);
    }
}
