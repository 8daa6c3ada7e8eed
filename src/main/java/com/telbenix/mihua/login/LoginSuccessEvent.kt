/*
 * Has no fields, so an instance signals by its type alone.
 */
package com.telbenix.mihua.login

class LoginSuccessEvent
