// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which is not served.
// The code only holds a field of this type and never creates or calls one.
package com.jeremyfeinstein.slidingmenu.lib;

public class SlidingMenu {
}
