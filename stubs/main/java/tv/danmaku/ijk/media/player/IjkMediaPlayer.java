// Stand-in for ijkplayer's player class (tv.danmaku.ijk.media.player.IjkMediaPlayer), which no package
// registry serves. Only the static calls the app makes; there is no native code behind them, so they
// do nothing.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {

    /** Would load the native player libraries, through the given loader or the system's. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /** Would start native profiling of the named library. */
    public static void native_profileBegin(String libName) {
    }

    /** Would stop native profiling. */
    public static void native_profileEnd() {
    }
}
