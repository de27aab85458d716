// Stand-in for DecoView's SeriesItem (com.github.bmarrdev:android-DecoView-charting), written for
// this project; not the library's code. The app only declares fields of this type.
package com.hookedonplay.decoviewlib.charts;

public class SeriesItem {
}
