/*
 * A Function0 that returns the fragment it was built with; here it serves as the owner producer
 * whose ViewModelStore backs a fragment's view model.
 */
package expense.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FragmentOwnerProvider extends Lambda<Fragment> implements Function0<Fragment>  {
    final Fragment fragment;

    public FragmentOwnerProvider(Fragment owner) {
        super(0);
        fragment = owner;
    }

    @Override
    public final Fragment invoke() {
        return fragment;
    }
}
