/*
 * Receives an untyped data object from a fragment, which callers must cast themselves.
 */
package com.telvobex.mobility.framework;

public interface OnFragmentInteractionListener {

    void onFragmentInteraction(Object data);
}
