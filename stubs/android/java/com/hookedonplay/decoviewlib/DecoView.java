// Stand-in for DecoView (com.github.bmarrdev:android-DecoView-charting), written for this project;
// not the library's code. The app only declares fields of this type.
package com.hookedonplay.decoviewlib;

/**
 * A plain class here; the library's DecoView is an Android View.
 */
public class DecoView {
}
