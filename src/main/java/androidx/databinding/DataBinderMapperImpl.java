package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name (generated in a Gradle build): it merges the mappers of
 * the app's modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dravoro.lucky.DataBinderMapperImpl());
  }
}
