/*
 * Carries no fields; receivers can only react to its type.
 */
package com.telbenix.mihua.login

class CloseLoginEvent
