package com.lanrato.riversdk.router;

public final class R {
}
