package com.lanvavia.controller;

import tv.danmaku.ijk.media.sample.widget.media.IMediaController;

/**
 * 视频播放控制器: the controller handed to the IjkVideoView of the video screens. The screens draw
 * their own play/pause buttons and progress bar, so it adds no controls of its own.
 */
public class MineVideoMediaController implements IMediaController {
}
