/*
 * Empty marker class with no data, for use as an event type.
 */
package com.pridelia.bigproject.event

class PaymentEvent
