package com.landano.zhinengtoubao.backend;

/** Voices (HttpUrlUtils.VoiceUrl). */
class Voice {

    static void register(final BackendServer server) {
    }
}
