package com.telvobex.mobility.v2.view.material;

import android.os.Parcelable;

/**
 * Parcelable so that an implementation can be passed inside a Bundle.
 */
public interface OnListFragmentInteractionListener<E> extends Parcelable {

    /**This method will be invoked by fragment, when user selects items from list
     * implmentation Class will handle it
     * @param item
     */
    void onListFragmentInteraction(E item);
}
