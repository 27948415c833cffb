package com.ixrania.taxidriver.stack

import java.util.Stack

/**
 * Flutter pages opened over the guide screen, newest on top.
 */
class PageStack : Stack<PageModel>()
