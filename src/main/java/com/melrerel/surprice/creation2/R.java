package com.melrerel.surprice.creation2;

public final class R
{
}
