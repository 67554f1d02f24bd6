package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name (normally generated): it registers the app's
 * mapper, which brings in the base adapters' mapper as its dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        addMapper(new com.oracle.expenses.DataBinderMapperImpl());
    }
}
