package androidx.databinding;

/**
 * Stand-in for the app-level mapper the binding compiler generates; DataBindingUtil creates it and
 * asks it for the binding of each inflated layout.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.brideno.core.DataBinderMapperImpl());
    }
}
