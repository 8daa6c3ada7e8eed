/*
 * EventBus message whose keyword SearchActivity fills in and searches for.
 */
package com.telbenix.mihua.search

class SearchKeywordEvent(val keyword: String?)
