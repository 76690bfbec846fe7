package com.lanrato.riversdk.core.net;

public final class R {}
