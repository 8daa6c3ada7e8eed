package com.telbenix.mihua.login

class LoginConstants
