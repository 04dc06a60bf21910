/*
 * Builds a text sticker from typed text and style choices. The EditText is mirrored into the
 * preview TextView txtName. Controls restyle that preview: a horizontal list of ten asset fonts,
 * bold and italic buttons, a colour picker, a random gradient shader and an opacity slider. On
 * confirm, doSaveText renders the lnvImageStyle layout into a bitmap, hands it to session, and
 * returns the text to the caller with RESULT_OK. Pressing back asks for confirmation before
 * leaving without a sticker.
 */
package com.cyrirel.photosuit.montage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.cyrirel.photosuit.montage.adapter.TextStyleAdapter;
import com.cyrirel.photosuit.montage.widget.GradientManager;

import java.util.ArrayList;
import java.util.Random;

public class AddTextActivity extends ParentActivity {
    ImageView ic_img_back;
    ImageView img_ok;
    private ImageView imgBold, imgNormal, imgItalic, imgBoldItalic, imgPickColor, imgColorEffect;
    private EditText edtText;
    RecyclerView recyclerTextStyle;
    public ArrayList<Typeface> mTextStyle;
    public TextStyleAdapter textStyleAdapter;
    public GridLayoutManager gridLayoutManager;
    public Typeface typeface;
    /**
     * Style flag passed with typeface to setTypeface by each style button; starts as NORMAL, so
     * the first render is unstyled.
     */
    int fontStyle = Typeface.NORMAL;
    /**
     * Last colour confirmed in the picker; it also seeds the picker the next time it opens,
     * starting from white.
     */
    int selectedColor = Color.WHITE;
    /**
     * Mirrors the EditText content; overwritten on every change and read again in doSaveText.
     */
    String text;
    private GradientManager mGradientManager;
    private Random mRandom = new Random();
    /**
     * Preview size sampled on each gradient click, so each new gradient is sized to the TextView
     * as it is laid out at that moment.
     */
    private int mWidth, mHeight;
    private Shader shader;
    SeekBar seekBarOpacity;
    LinearLayout lnvImageStyle;
    public TextView txtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_text_activity);

        // Order matters: initUI must look up the views before initData sets an adapter on
        // recyclerTextStyle and initClickEvents attaches listeners, or those fields would still be
        // null.
        initUI();
        initData();
        initClickEvents();
        displayAdmobBanner();

        session.displayInterstitialAds(AddTextActivity.this);
    }

    @Override
    public void initUI() {
        ic_img_back = findViewById(R.id.ic_img_back);
        img_ok = findViewById(R.id.img_ok);
        edtText = findViewById(R.id.edtText);
        txtName = findViewById(R.id.txtName);
        imgBold = findViewById(R.id.imgBold);
        imgNormal = findViewById(R.id.imgNormal);
        imgItalic = findViewById(R.id.imgItalic);
        imgBoldItalic = findViewById(R.id.imgBoldItalic);
        imgPickColor = findViewById(R.id.imgPickColor);
        imgColorEffect = findViewById(R.id.imgColorEffect);
        recyclerTextStyle = findViewById(R.id.recyclerTextStyle);
        seekBarOpacity = findViewById(R.id.seekBarOpacity);
        lnvImageStyle = findViewById(R.id.lnvImageStyle);

        // Span count 1 with HORIZONTAL orientation gives a single row, so the font samples sit
        // side by side and scroll sideways.
        gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerTextStyle.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void initClickEvents() {
        ic_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBack runs before the interstitial request, on this button only; the system
                // back key goes through the confirmation dialog in onBackPressed instead.
                goBack();
                session.displayInterstitialAds(AddTextActivity.this);
            }
        });

        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSaveText();
            }
        });

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change copies the whole current content, so the preview always shows
                // exactly what is typed, including an empty string after deleting everything.
                text = charSequence.toString();
                txtName.setText(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        seekBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // Progress is divided by 100 to get an alpha, e.g. 40 becomes 0.4 and 100 becomes
                // fully opaque.
                float opacity = progresValue / (float) 100;
                Log.e("Alpha", opacity + "      " + progresValue);
                txtName.setAlpha(opacity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        imgBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.displayInterstitialAds(AddTextActivity.this);
                fontStyle = Typeface.BOLD;
                // Combines whatever font is currently in typeface with the bold flag; the other
                // three style buttons differ only in the flag they store.
                txtName.setTypeface(typeface, fontStyle);
            }
        });

        imgBoldItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.displayInterstitialAds(AddTextActivity.this);
                fontStyle = Typeface.BOLD_ITALIC;
                txtName.setTypeface(typeface, fontStyle);
            }
        });

        imgItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.displayInterstitialAds(AddTextActivity.this);
                fontStyle = Typeface.ITALIC;
                txtName.setTypeface(typeface, fontStyle);
            }
        });

        imgNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.displayInterstitialAds(AddTextActivity.this);
                fontStyle = Typeface.NORMAL;
                txtName.setTypeface(typeface, fontStyle);
            }
        });

        imgPickColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a flower-style colour wheel seeded with the last confirmed colour. Only
                // the positive button changes state, so cancelling leaves both selectedColor and
                // the preview untouched.
                ColorPickerDialogBuilder
                        .with(AddTextActivity.this)
                        .setTitle("Apply Frames Effect")
                        .initialColor(selectedColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                Toast.makeText(AddTextActivity.this, "onColorSelected: 0x" + Integer.toHexString(selectedColor), Toast.LENGTH_SHORT);
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The callback parameter has the same name as the field, so the
                                // field is reached through AddTextActivity.this to store the
                                // chosen colour.
                                AddTextActivity.this.selectedColor = selectedColor;
                                session.displayInterstitialAds(AddTextActivity.this);
                                txtName.setTextColor(AddTextActivity.this.selectedColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });

        imgColorEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.displayInterstitialAds(AddTextActivity.this);
                mWidth = txtName.getWidth();
                mHeight = txtName.getHeight();
                Point point = new Point(mWidth, mHeight);
                mGradientManager = new GradientManager(AddTextActivity.this, point);
                // nextInt(3) yields 0, 1 or 2, picking a linear, radial or sweep gradient with
                // equal chance. A fresh GradientManager is made on each click for the current
                // size.
                int index = mRandom.nextInt(3);
                if (index == 0) {
                    shader = mGradientManager.getRandomLinearGradient();
                } else if (index == 1) {
                    shader = mGradientManager.getRandomRadialGradient();
                } else {
                    shader = mGradientManager.getRandomSweepGradient();
                }
                // Software layer for this view, then the shader goes straight onto the TextView's
                // paint, so the glyphs are filled with the gradient rather than the flat text
                // colour.
                txtName.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                txtName.getPaint().setShader(shader);
            }
        });
    }

    public void doSaveText() {
        // Clears any error marker left on the field before checking the input again.
        edtText.setError(null);
        text = edtText.getText().toString();

        // Empty input: the hint turns red and the activity stays open, with nothing rendered,
        // stored or returned.
        if (text.length() < 1) {
            edtText.setHintTextColor(Color.RED);
            edtText.setHint("Please input text");
            return;
        } else {
            // Caching must be on for getDrawingCache to return a rendered bitmap of the layout.
            lnvImageStyle.setDrawingCacheEnabled(true);

            // UNSPECIFIED specs let the layout take its natural size, and it is then laid out at
            // the origin with that size, so the captured bitmap is sized to its content.
            lnvImageStyle.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            lnvImageStyle.layout(0, 0, lnvImageStyle.getMeasuredWidth(), lnvImageStyle.getMeasuredHeight());

            lnvImageStyle.buildDrawingCache(true);
            // createBitmap copies the cache so the result outlives the cache, which is turned off
            // on the next line.
            Bitmap drawingCache = Bitmap.createBitmap(lnvImageStyle.getDrawingCache());
            lnvImageStyle.setDrawingCacheEnabled(false);

            // The bitmap travels through session, not the intent; only the plain text goes back as
            // an extra.
            session.setBitmapTextSticker(drawingCache);


            // Reuses the launching intent as the result, adding the text under the key "text".
            Intent intent = getIntent();
            intent.putExtra("text", text);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void initData() {
        mTextStyle = new ArrayList<>();
        // Loads fonts/1.ttf through fonts/10.ttf, ten typefaces in order; the adapter receives
        // them in that same order.
        for (int i = 1; i < 11; i++) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + i + ".ttf");
            mTextStyle.add(typeface);
        }
        textStyleAdapter = new TextStyleAdapter(this, mTextStyle);
        recyclerTextStyle.setAdapter(textStyleAdapter);
    }

    @Override
    public void onBackPressed() {
        // Not cancelable, so only Yes (leave through goBack) or Cancel (stay) closes it; the
        // default back handling is not called.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Exit Without Text?");
        builder.setMessage("Do you want to go back without add text?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                goBack();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();

    }
}
