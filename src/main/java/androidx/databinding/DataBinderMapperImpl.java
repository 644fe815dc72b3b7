package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up: the app's mapper, which brings in lib_base's and the
 * library adapters' through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new cn.li4.zhentibanlv.DataBinderMapperImpl());
  }
}
