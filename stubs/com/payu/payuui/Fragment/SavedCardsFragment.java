/*
 * Stand-in for the PayU UI library's saved-cards page, which the recurring checkout's page adapter creates; the
 * checkout stand-in shows no pages, so it holds nothing.
 */
package com.payu.payuui.Fragment;

import androidx.fragment.app.Fragment;

public class SavedCardsFragment extends Fragment {
}
