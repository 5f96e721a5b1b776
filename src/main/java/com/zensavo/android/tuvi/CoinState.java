package com.zensavo.android.tuvi;

/** A coin's turn: the face it starts on, then the face it lands on. */
enum CoinState {
    HEADS_HEADS, HEADS_TAILS, TAILS_HEADS, TAILS_TAILS, UNKNOWN
}
