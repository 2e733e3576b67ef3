package com.brideno.core;

/** A viewing option of a video; the catalogue sends none yet. */
public class ViewOptions {
}
