package com.landano.zhinengtoubao.backend;

/** Invitations (HttpUrlUtils.HomeUrl.INVITATION_*). */
class Invitation {

    static void register(final BackendServer server) {
    }
}
