package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil loads: the app's mapper and, through its
 * dependencies, those of the libraries (written by hand; a data-binding build generates it).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.caltevel.ouba.DataBinderMapperImpl());
  }
}
