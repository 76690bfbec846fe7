package com.lanrato.riversdk.common;

public final class R {
}
