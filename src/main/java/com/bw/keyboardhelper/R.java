package com.bw.keyboardhelper;

public final class R {
    private R() {
    }
}
