// Stand-in for the GDT ad SDK's video options (com.qq.e.ads.cfg.VideoOption); no video plays here, so they change
// nothing.
package com.qq.e.ads.cfg

class VideoOption internal constructor() {
    class Builder {
        fun setAutoPlayMuted(muted: Boolean) = this
        fun build() = VideoOption()
    }
}
