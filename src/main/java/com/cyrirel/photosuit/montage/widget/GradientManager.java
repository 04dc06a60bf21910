/*
 * Makes shaders of two to four random opaque colours spread over the width and height fixed at
 * construction; each call draws new colours.
 */
package com.cyrirel.photosuit.montage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import java.util.Random;

/**
 * Builds gradients of random colours that cover an area of the given size.
 */
public class GradientManager {
    private final Random mRandom = new Random();
    private final Point mSize;

    public GradientManager(Context context, Point size) {
        this.mSize = size;
    }

    private int[] randomColors() {
        // nextInt(3) gives 0 to 2, so two to four colours; the null positions passed with them
        // spread them evenly.
        int[] colors = new int[2 + mRandom.nextInt(3)];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.rgb(mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256));
        }
        return colors;
    }

    public Shader getRandomLinearGradient() {
        return new LinearGradient(0, 0, mSize.x, mSize.y, randomColors(), null, Shader.TileMode.MIRROR);
    }

    public Shader getRandomRadialGradient() {
        // Half the longer side, at least 1 so a zero size still gives a positive radius; 400 by
        // 300 gives 200.
        float radius = Math.max(1, Math.max(mSize.x, mSize.y) / 2f);
        return new RadialGradient(mSize.x / 2f, mSize.y / 2f, radius, randomColors(), null, Shader.TileMode.MIRROR);
    }

    public Shader getRandomSweepGradient() {
        return new SweepGradient(mSize.x / 2f, mSize.y / 2f, randomColors(), null);
    }
}
