/*
 * Empty subclass of BaseFragment; it adds no members of its own.
 */
package app.legacy;

import fragments.BaseFragment;

public class LegacyFragmentBase extends BaseFragment {
}
