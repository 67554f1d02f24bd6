package app.createreport;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Returns the view model store of the owner supplied by the wrapped provider.
public final class ViewModelStoreProvider extends Lambda implements Function0 {
    final Function0 provider;

    public ViewModelStoreProvider(Function0 fragmentSupplier) {
        super(0);
        this.provider = fragmentSupplier;
    }

    @Override
    public final ViewModelStore invoke() {
        // The supplier is invoked again on every call. Its result must be a ViewModelStoreOwner,
        // or this throws ClassCastException.
        return ((ViewModelStoreOwner) this.provider.invoke()).getViewModelStore();
    }
}
