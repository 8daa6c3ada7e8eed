/*
 * Empty interface; it only types SearchTitle's listener property.
 */
package com.telbenix.mihua.search

interface SearchTitleListener
