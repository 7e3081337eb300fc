// Stand-in for dkplayer (com.dueeeke.videoplayer): player options.
package com.dueeeke.videoplayer.player;

/** Player options; only isLooping has an effect in this stand-in. */
public class PlayerConfig {
    public final boolean isLooping, enableCache, enableMediaCodec;

    private PlayerConfig(Builder b) {
        isLooping = b.looping;
        enableCache = b.cache;
        enableMediaCodec = b.mediaCodec;
    }

    /** Builds a PlayerConfig; every option is off by default. */
    public static class Builder {
        private boolean looping, cache, mediaCodec;

        public Builder setLooping() {
            looping = true;
            return this;
        }

        public Builder enableCache() {
            cache = true;
            return this;
        }

        public Builder enableMediaCodec() {
            mediaCodec = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
