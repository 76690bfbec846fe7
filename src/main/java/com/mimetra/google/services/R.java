package com.mimetra.google.services;

public final class R {
}
