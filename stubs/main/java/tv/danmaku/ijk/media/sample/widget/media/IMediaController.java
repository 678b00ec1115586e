// Stand-in for the media controller interface of ijkplayer's sample app
// (tv.danmaku.ijk.media.sample.widget.media.IMediaController), which no package registry serves.
// The app calls nothing on it; it only hands one to IjkVideoView.
package tv.danmaku.ijk.media.sample.widget.media;

public interface IMediaController {
}
