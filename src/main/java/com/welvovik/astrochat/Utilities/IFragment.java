/*
 * Callbacks for fragments that a host can enable, disable and refresh, optionally by integer key
 * or with an object.
 */
package com.welvovik.astrochat.Utilities;

public interface IFragment {

    void enableWithKey(int key);

    void enableFragment();

    void disableFragment();

    void updateWithKey(int key);

    void updateWithObject(Object object, int key);

    void updateFragment();

}
