/*
 * Empty marker event posted on EventBus after VIP time saves remotely.
 */
package com.pridelia.bigproject.event

class VipEvent
