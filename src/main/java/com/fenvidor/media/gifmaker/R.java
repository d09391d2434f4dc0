package com.fenvidor.media.gifmaker;

public final class R {
}
