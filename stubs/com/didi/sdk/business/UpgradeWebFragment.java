/*
 * Stand-in for the shell library's app-upgrade web page fragment
 * (com.didi.sdk.business.UpgradeWebFragment), a Fragment provider of the SPI index. Its page is
 * served from the maker's web host, which this build doesn't reach: the fragment shows nothing.
 */
package com.didi.sdk.business;

import androidx.fragment.app.Fragment;

public class UpgradeWebFragment extends Fragment {
}
