package androidx.databinding

/**
 * 数据绑定编译器为每个应用生成的组件接口；本应用没有需要实例的绑定适配器，所以是空接口。
 */
interface DataBindingComponent
