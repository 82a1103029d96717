package com.landano.zhinengtoubao.backend;

/** The champion tab and the media detail screen (HttpUrlUtils.ChampionUrl). */
class Champion {

    static void register(final BackendServer server) {
    }
}
