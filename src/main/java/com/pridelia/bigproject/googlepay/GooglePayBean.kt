/*
 * One price option: display price, description and whether it is recommended.
 */
package com.pridelia.bigproject.googlepay

class GooglePayBean(
    var price: String? = null,
    //描述
    var description: String? = null,
    //是否是推荐选项
    var recommended: Boolean = false
)
