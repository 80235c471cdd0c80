// Stand-in for the Fragmentation library's me.yokeyword.fragmentation.SupportFragment (not
// served by any registry): the app uses none of its members, so it is a plain support Fragment.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
}
