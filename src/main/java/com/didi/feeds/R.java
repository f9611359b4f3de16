package com.didi.feeds;

public final class R {
}
