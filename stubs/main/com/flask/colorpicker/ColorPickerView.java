// Stand-in for the flask colour picker library (not served by the registries here): a row of
// colour swatches, one per hue step; a tap selects a swatch and reports its colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Integer[] colors;
    private int selectedColor;

    public ColorPickerView(Context context, int density, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        selectedColor = initialColor;
        colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            colors[i] = color;
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }
            });
            addView(swatch, new LayoutParams(0, 120, 1f));
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        return colors;
    }
}
