/*
 * TEMPORARY placeholder until issue 5 lands; deleted at merge. Stands for
 * src/main/java/com/telbenix/mihua/search/SearchActivity.kt, which stays out of the compile for
 * now: the Me tab's search icon opens it by its route.
 */
package com.telbenix.mihua.search

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/activity/search")
class SearchActivity : AppCompatActivity()
