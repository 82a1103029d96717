package com.landano.zhinengtoubao.backend;

/** Business cards (HttpUrlUtils.HomeUrl.MECARD_*). */
class Card {

    static void register(final BackendServer server) {
    }
}
