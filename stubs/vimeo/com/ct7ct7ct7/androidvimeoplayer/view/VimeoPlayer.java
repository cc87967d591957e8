// Stand-in for the Vimeo Android player library (not served here): the player type, which the app
// names only as the type of an unused field.
package com.ct7ct7ct7.androidvimeoplayer.view;

public class VimeoPlayer {
}
