package com.telbenix.mihua.bean

/**
 * 作品分类, as CategoryList builds them and as they are cached in JSON.
 */
class JCategoryBean {
    var list_id: Int = 0
    var list_name: String? = null
}
