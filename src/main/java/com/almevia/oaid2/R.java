package com.almevia.oaid2;

public final class R {
    private R() {

    }
}
