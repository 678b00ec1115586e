package com.lanvavia;

/** The nearby list reached through My Locations: the same list as Nearbyvpins, under the name its callers use. */
public class Nearbymix extends Nearbyvpins {
}
