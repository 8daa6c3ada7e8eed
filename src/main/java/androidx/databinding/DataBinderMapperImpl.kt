package androidx.databinding

/**
 * DataBindingUtil 在类初始化时创建的布局表（编译器本应生成），这里只合并本应用的表。
 */
class DataBinderMapperImpl : MergedDataBinderMapper() {
    init {
        addMapper(com.telbenix.mihua.DataBinderMapperImpl())
    }
}
