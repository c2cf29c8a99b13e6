package com.syrafen.ftm.activity;

/**
 * Constants shared by the app's screens. AboutActivity implements it; it holds none yet.
 */
public interface GlobalConstants
{
}
