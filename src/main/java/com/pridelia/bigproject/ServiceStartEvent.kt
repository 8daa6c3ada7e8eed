/*
 * Empty marker event posted on the EventBus before the accessibility settings open.
 */
package com.pridelia.bigproject

class ServiceStartEvent
