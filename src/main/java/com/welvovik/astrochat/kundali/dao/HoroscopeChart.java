/*
 * Declares an empty, package-private Serializable type with no fields or behaviour.
 */
package com.welvovik.astrochat.kundali.dao;

import java.io.Serializable;

class HoroscopeChart implements Serializable {
}
