/*
 * Holds one payment option's price text, description and recommended flag.
 */
package com.telbenix.mihua.download

class GooglePayBean(var price: String? = null, var description: String? = null, var recommended :Boolean = false)
