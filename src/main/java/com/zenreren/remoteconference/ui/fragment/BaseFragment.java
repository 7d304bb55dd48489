/*
 * Empty subclass of the Fragmentation library's SupportFragment; it adds no behaviour.
 */
package com.zenreren.remoteconference.ui.fragment;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment {
}
