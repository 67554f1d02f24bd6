/*
 * Wraps a fragment as a zero-argument function for the Kotlin view-model lazy;
 * AttachmentViewerFragment passes it to ViewModelStoreProvider so its view model uses that
 * fragment's own store.
 */
package app.createreport;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the given fragment itself when invoked.
public final class FragmentProvider extends Lambda implements Function0 {
    final Fragment fragment;

    public FragmentProvider(Fragment $fragment) {
        super(0);
        this.fragment = $fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
