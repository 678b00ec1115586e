// Stand-in for ijkplayer's native library loader type (tv.danmaku.ijk.media.player.IjkLibLoader), which no
// package registry serves. The app only passes null for it; the stand-in player loads no native code.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
