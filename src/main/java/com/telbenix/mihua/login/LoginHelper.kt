package com.telbenix.mihua.login

class LoginHelper
