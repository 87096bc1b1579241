/*
 * Empty fragment that adds nothing to the Fragment base class.
 */
package com.seldatra.sharemoneybook;

import androidx.fragment.app.Fragment;

public class FragmentUsers extends Fragment {

}
