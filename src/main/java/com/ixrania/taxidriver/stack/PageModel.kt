/*
 * An entry on PageStack; putPage stores the page's channel name as its title.
 */
package com.ixrania.taxidriver.stack

class PageModel(val title: String)
