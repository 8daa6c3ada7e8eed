/*
 * Empty interface that declares no methods, so implementing it only adds the type.
 */
package com.telbenix.mihua.search

interface SearchEventListener
