/*
 * Data-free event type; posting one on the EventBus makes MyFragment refresh its account panel.
 */
package com.telbenix.mihua.my

class MyEmptyHolder()
