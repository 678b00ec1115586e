// Stand-in for the TextDrawable library's ColorGenerator (com.amulyakhare:textdrawable), which no package registry
// serves: a random colour for a letter avatar, with only what the app calls (ColorGenerator.MATERIAL.getRandomColor()).
package com.amulyakhare.textdrawable.util;

import java.util.Random;

/** Picks colours at random from a fixed palette. */
public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6, 0xFF4FC3F7, 0xFF4DD0E1,
            0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFFF8A65, 0xFFD4E157, 0xFFFFD54F, 0xFFFFB74D, 0xFFA1887F});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
